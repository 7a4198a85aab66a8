/*
 * Shows one member's profile, whose id arrives as the "id" intent extra. InitViews binds the views
 * and, when online, getCabeceoInfo starts a Retrofit call kept in infoCall. Its callback fills the
 * location, distance, name, age and description, and stores fcm_uid. It then shows either a paging
 * gallery with the profile image first, or a single image loaded with Glide. The report link opens
 * a confirmation dialog only after a successful load has set fcm_uid, and confirming starts
 * ReportActivity with that uid.
 */
package com.welnetia.tangopartner.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.agrawalsuneet.dotsloader.loaders.TrailingCircularDotsLoader;
import com.bumptech.glide.Glide;
import com.welnetia.tangopartner.R;
import com.welnetia.tangopartner.adapter.SlidingImageAdapter;
import com.welnetia.tangopartner.helper.CommonUtils;
import com.welnetia.tangopartner.model.ProfileGalleryModal;
import com.welnetia.tangopartner.model.UserInfoDataModal;
import com.welnetia.tangopartner.networkServices.APIExecutor;
import com.welnetia.tangopartner.networkServices.RetrofitApiInterface;
import com.welnetia.tangopartner.responsemodal.UserInfoResponse;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CabeceoInfoActivity extends AppCompatActivity implements View.OnClickListener {
    private ViewPager image_viewpager;
    private CirclePageIndicator indicator;
    private TextView lives_text_tv, distance_tv, description_tv, report_user_tv;
    private ImageView back_iv;
    private TextView person_name_tv, age_tv;
    private ImageView person_image;
    private RetrofitApiInterface retrofitApiInterface;
    /**
     * Set by getCabeceoInfo, and still null if no request was started, for example when offline.
     */
    private Call<UserInfoResponse> infoCall;
    private String id = "";
    private List<ProfileGalleryModal> profileGalleryModals;
    /**
     * Keeps its initial value until a successful response sets it, and onClick checks it to tell
     * whether a profile has loaded.
     */
    private String fcm_uid = "";
    private TrailingCircularDotsLoader dots_loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cabeceo_info);

        InitViews();


    }

    /**
     * Cancels a profile load still running, so its callback no longer touches this screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (infoCall != null) infoCall.cancel();
    }

    private void InitViews() {
        retrofitApiInterface = APIExecutor.getClient(this);
        profileGalleryModals = new ArrayList<ProfileGalleryModal>();
        image_viewpager = findViewById(R.id.image_viewpager);
        indicator = findViewById(R.id.indicator);
        lives_text_tv = findViewById(R.id.lives_text_tv);
        distance_tv = findViewById(R.id.distance_tv);
        description_tv = findViewById(R.id.description_tv);
        back_iv = findViewById(R.id.back_iv);
        person_name_tv = findViewById(R.id.person_name_tv);
        person_image = findViewById(R.id.person_image);
        age_tv = findViewById(R.id.age_tv);
        dots_loader = findViewById(R.id.dots_loader);
        report_user_tv = findViewById(R.id.report_user_tv);

        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        Intent intent = getIntent();
        if (intent != null) {
            // When the extra is absent, id becomes null and the request is still made with it.
            id = intent.getStringExtra("id");
            if (CommonUtils.isNetworkConnected(CabeceoInfoActivity.this) == true) {
                getCabeceoInfo(id);

            } else {
                CommonUtils.showToastMsg(CabeceoInfoActivity.this, getResources().getString(R.string.network_error));
            }

        }

        report_user_tv.setOnClickListener(this);
    }

    private void getCabeceoInfo(String id) {
        dots_loader.setVisibility(View.VISIBLE);
        infoCall = retrofitApiInterface.getInfo(id);
        infoCall.enqueue(new Callback<UserInfoResponse>() {
            @Override
            public void onResponse(Call<UserInfoResponse> call, Response<UserInfoResponse> response) {
                if (response.code() == 200) {
                    if (response.body() != null) {
                        String code = response.body().getCode();
                        String message = response.body().getMessage();
                        if (code.equalsIgnoreCase("200")) {
                            dots_loader.setVisibility(View.GONE);
                            UserInfoDataModal userInfoDataModal = response.body().getUserInfoDataModal();
                            fcm_uid = userInfoDataModal.getFcm_uid();
                            lives_text_tv.setText("Currently in  " + userInfoDataModal.getAddress());
                            // A distance of exactly "1" is shown as under a kilometre; any other
                            // value, including "0", is shown with a KM suffix; none leaves it empty.
                            if (userInfoDataModal.getDistance() != null) {
                                if (userInfoDataModal.getDistance().equals("1")) {
                                    distance_tv.setText("Less than a KM");
                                } else {

                                    distance_tv.setText(userInfoDataModal.getDistance() + " KM Away");
                                }
                            }

                            person_name_tv.setText(userInfoDataModal.getName());

                            // The age is concatenated as is, so a value of 27 shows "27 years".
                            age_tv.setText(userInfoDataModal.getAge() + " years");

                            description_tv.setText(userInfoDataModal.getDescription());

                            // The response's gallery list is used directly, and the profile image
                            // is inserted into it at index 0 so it becomes the first page. For
                            // example, two gallery images plus a profile image give three pages.
                            profileGalleryModals = userInfoDataModal.getGalleryModals();
                            String image = userInfoDataModal.getImage();
                            if (image != null) {
                                ProfileGalleryModal profileGalleryModal = new ProfileGalleryModal();
                                profileGalleryModal.setImage(image);
                                // Only the image field matters for this added entry; id and
                                // user_id are set to empty strings rather than left unset.
                                profileGalleryModal.setId("");
                                profileGalleryModal.setUser_id("");
                                profileGalleryModals.add(0, profileGalleryModal);
                            }
                            // A size of 0 means both the gallery and the profile image were
                            // absent. Glide then gets a null image and shows the girl drawable
                            // given as the error image.
                            if (profileGalleryModals.size() > 0) {
                                person_image.setVisibility(View.GONE);
                                image_viewpager.setVisibility(View.VISIBLE);
                                indicator.setVisibility(View.VISIBLE);
                                image_viewpager.setAdapter(new SlidingImageAdapter(CabeceoInfoActivity.this, profileGalleryModals));
                                indicator.setViewPager(image_viewpager);
                                // The radius is set in pixels, so 5 is scaled by screen density.
                                // On a density of 3.0 the dots get a 15-pixel radius.
                                final float density = getResources().getDisplayMetrics().density;
                                indicator.setRadius(5 * density);
                            } else {
                                person_image.setVisibility(View.VISIBLE);
                                image_viewpager.setVisibility(View.GONE);
                                indicator.setVisibility(View.GONE);
                                Glide.with(CabeceoInfoActivity.this)
                                        .load(userInfoDataModal.getImage())
                                        .error(R.drawable.girl)
                                        .into(person_image);

                            }
                        } else {
                            dots_loader.setVisibility(View.GONE);
                            CommonUtils.showToastMsg(CabeceoInfoActivity.this, message);
                        }
                    }
                } else {
                    dots_loader.setVisibility(View.GONE);
                    CommonUtils.showToastMsg(CabeceoInfoActivity.this, response.message());
                }
            }

            @Override
            public void onFailure(Call<UserInfoResponse> call, Throwable t) {
                dots_loader.setVisibility(View.GONE);
                // A call cancelled in onDestroy also arrives here, and the check keeps it from
                // toasting for a closed screen.
                if (!call.isCanceled()) CommonUtils.showToastMsg(CabeceoInfoActivity.this, "Failed to load");
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the report link is routed through this listener; the back arrow has its own
        // anonymous listener.
        if (v.getId() == R.id.report_user_tv) {
            if (!fcm_uid.equals("")) {
                showReportDialog();
            }

        }
    }

    /**
     * Confirming passes the uid to the report screen under the "fcm_uid" key. This activity stays
     * in the back stack beneath it, so returning lands back on the profile.
     */
    private void showReportDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Confirmation");
//        setting the message of alert dialog .
        builder.setMessage(getString(R.string.report_con_msg));
//        This will set the dialog positive button.
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(CabeceoInfoActivity.this, ReportActivity.class);
                intent.putExtra("fcm_uid", fcm_uid);
                startActivity(intent);
            }
        });
//        this will set the dialog negative button
        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
//creating the alertdialog object
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
