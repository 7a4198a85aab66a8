/*
 * Shows one image full-screen. The image URL is read from the "imageUrl" intent extra and loaded
 * into the image view by Glide, with the girl drawable shown if loading fails. The back arrow
 * closes the screen like the system back button.
 */
package com.welnetia.tangopartner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.welnetia.tangopartner.R;

public class FullScreentImageActivity extends AppCompatActivity {

private ImageView back_iv,full_img_iv;
private String image_url;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screent_image);
        InitViews();
    }

    private void InitViews() {

        back_iv = findViewById(R.id.back_iv);
        full_img_iv = findViewById(R.id.full_img_iv);

        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        Intent intent  = getIntent();
        if (intent!=null)
        {
            // A missing extra yields null, and Glide then shows the error drawable rather than any
            // image.
            image_url =  intent.getStringExtra("imageUrl");
            Glide.with(this).load(image_url).error(R.drawable.girl).into(full_img_iv);
        }
    }
}
