/*
 * Runs a two-tab edit-profile screen with a custom toolbar. On start it styles the photos tab as
 * selected and places ProfilePhotosFragment into frameContainer. Pressing the details tab opens
 * BasicProfileActivity and closes this screen rather than swapping fragments. done_TV and RL are
 * public static, so other classes can reach them through the class name, and each new instance
 * overwrites them.
 */
package com.welnetia.tangopartner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.welnetia.tangopartner.R;
import com.welnetia.tangopartner.fragment.ProfileDetailsFragment;
import com.welnetia.tangopartner.fragment.ProfilePhotosFragment;

public class EditProfileActivity extends AppCompatActivity implements View.OnClickListener {

    private Toolbar toolbar;
    /**
     * Assigned in setupToolbar only when a toolbar is found. Otherwise it keeps whatever value it
     * had before.
     */
    public static TextView done_TV;
    private RelativeLayout photos_RL,details_RL;
    public static RelativeLayout RL;
    private TextView photos_TV,details_TV;
    private ProfileDetailsFragment profileDetailsFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        initViews();
    }

    /**
     * setupToolbar runs first, because it assigns done_TV and the toolbar views. The tab views
     * must be found before photosUI styles them.
     */
    private void initViews() {
        setupToolbar();
        photos_TV=findViewById(R.id.photos_TV);
        details_TV=findViewById(R.id.details_TV);
        photos_RL=findViewById(R.id.photos_RL);
        details_RL=findViewById(R.id.details_RL);
        RL=findViewById(R.id.RL);

        photos_RL.setOnClickListener(this);
        details_RL.setOnClickListener(this);
        // The photos tab is chosen on every creation, so the screen always opens on photos.
        photosUI();
    }

    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        // setting up toolbar
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            TextView mTitle = findViewById(R.id.activity_Name_TV);
            done_TV = findViewById(R.id.done_TV);
            ImageView backArrow_IV = findViewById(R.id.backArrow_IV);

            mTitle.setVisibility(View.VISIBLE);
            backArrow_IV.setVisibility(View.VISIBLE);
            done_TV.setVisibility(View.VISIBLE);
            // The back arrow goes through the activity's onClick. The title gets its own listener
            // below, and both end in onBackPressed.
            backArrow_IV.setOnClickListener(this);
            mTitle.setText("Edit Profile");
            done_TV.setText("Done");

            mTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }
    @Override
    public void onClick(View view) {
        // A tap on the already-selected photos tab does nothing.
        if (view.getId()==R.id.photos_RL){
            // photos tab is already shown
        }else if (view.getId()==R.id.details_RL){
            // Instead of calling detailUI, the details tab starts another activity, and finish()
            // takes this screen off the back stack.
            startActivity(new Intent(EditProfileActivity.this,BasicProfileActivity.class));
            finish();
        }else if (view.getId()==R.id.backArrow_IV){
            onBackPressed();
        }

    }

    /**
     * The selected tab gets the blue gradient with white text, and the other tab gets the white
     * gradient with background-colored text.
     */
    public void photosUI(){
        photos_TV.setTextColor(getResources().getColor(R.color.colorWhite));
        photos_RL.setBackground(getResources().getDrawable(R.drawable.blue_gradient));
        details_RL.setBackground(getResources().getDrawable(R.drawable.white_gradient));
        details_TV.setTextColor(getResources().getColor(R.color.colorBackground));

        // commitAllowingStateLoss commits even after the activity's state has been saved, but the
        // change can be lost if the activity is later restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.frameContainer, new ProfilePhotosFragment()).commitAllowingStateLoss();
    }

    /**
     * Mirrors photosUI's styling with the tabs swapped, but it does not replace the fragment in
     * frameContainer.
     */
    private void detailUI(){
        details_TV.setTextColor(getResources().getColor(R.color.colorWhite));
        details_RL.setBackground(getResources().getDrawable(R.drawable.blue_gradient));
        photos_RL.setBackground(getResources().getDrawable(R.drawable.white_gradient));
        photos_TV.setTextColor(getResources().getColor(R.color.colorBackground));

    }
}
