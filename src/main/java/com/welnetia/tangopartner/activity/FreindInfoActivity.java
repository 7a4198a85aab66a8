/*
 * Shows another user's profile, fetched from the server by the "id" extra of the launching intent.
 * InitViews binds the views and, when the network is reported connected, calls getCabeceoInfo.
 * That method enqueues a Retrofit request and fills the screen in the callback. The callback shows
 * either a swipeable gallery with a page indicator or a single image view. The dots loader is
 * shown while the request is in flight, and the callback branches hide it when they report a
 * result.
 */
package com.welnetia.tangopartner.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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

public class FreindInfoActivity extends AppCompatActivity
{
    private ImageView back_iv,person_image;
    private ViewPager image_viewpager;
    private CirclePageIndicator indicator;
    private TextView lives_text_tv,distance_tv,description_tv,person_name_tv,age_tv;
    private RetrofitApiInterface retrofitApiInterface;
    /**
     * Replaced by the server's gallery list in the success callback, which may then insert the
     * profile image at the front.
     */
    private List<ProfileGalleryModal> profileGalleryModals;
    private ProgressDialog progressDialog;
    private TrailingCircularDotsLoader dots_loader;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_freind_info);
        // Must run after setContentView, because findViewById only finds views in the inflated
        // layout.
        InitViews();
    }

    private void InitViews()
    {
        // Built once here and used by getCabeceoInfo for the profile request.
        retrofitApiInterface = APIExecutor.getClient(this);
        profileGalleryModals = new ArrayList<>();
        progressDialog = new ProgressDialog(this);
        image_viewpager = findViewById(R.id.image_viewpager);
        indicator = findViewById(R.id.indicator);
        lives_text_tv = findViewById(R.id.lives_text_tv);
        distance_tv =findViewById(R.id.distance_tv);
        description_tv = findViewById(R.id.description_tv);
        back_iv = findViewById(R.id.back_iv);
        person_name_tv = findViewById(R.id.person_name_tv);
        person_image  = findViewById(R.id.person_image);
        age_tv =findViewById(R.id.age_tv);
        dots_loader = findViewById(R.id.dots_loader);

        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });

        Intent intent  =  getIntent();
        if (intent!=null)
        {
            // getStringExtra returns null when the extra is absent, and that null is passed on to
            // the request unchanged.
            String id =  intent.getStringExtra("id");

            // When offline no request is made: the layout keeps its default contents and only a
            // toast is shown.
            if (CommonUtils.isNetworkConnected(this))
                getCabeceoInfo(id);
            else
                CommonUtils.showToastMsg(this,getResources().getString(R.string.network_error));

        }
    }

    private void getCabeceoInfo(String id)
    {
        dots_loader.setVisibility(View.VISIBLE);
        // Retrofit's enqueue runs the call off the main thread and delivers these callbacks on the
        // Android main thread, so views can be updated directly inside them.
        retrofitApiInterface.getFreindInfo(id).enqueue(new Callback<UserInfoResponse>() {
            @Override
            public void onResponse(Call<UserInfoResponse> call, Response<UserInfoResponse> response) {
                // Two status checks apply: the HTTP status code and a code string inside the body.
                // Both must be 200 before any profile data is displayed.
                if (response.code()==200)
                {
                    if (response.body()!=null)
                    {
                        String code = response.body().getCode();
                        String message = response.body().getMessage();
                        if (code.equalsIgnoreCase("200"))
                        {
                            dots_loader.setVisibility(View.GONE);
                            UserInfoDataModal userInfoDataModal =  response.body().getUserInfoDataModal();

                            lives_text_tv.setText("Currently in  "+userInfoDataModal.getAddress());
                            // Distance is compared as a string: "1" becomes "Less than a KM", and
                            // any other value such as "5" becomes "5 KM Away".
                            if (userInfoDataModal.getDistance().equals("1"))
                                distance_tv.setText("Less than a KM");
                            else
                                distance_tv.setText(""+userInfoDataModal.getDistance()+" KM Away");

                            person_name_tv.setText(userInfoDataModal.getName());
                            age_tv.setText(userInfoDataModal.getAge()+" years");
                            description_tv.setText(userInfoDataModal.getDescription());
                            // The server's list is used as is, and the insertion below changes it
                            // in place.
                            profileGalleryModals = userInfoDataModal.getGalleryModals();

                            // The profile picture is shown first in the gallery
                            String gallery_image = userInfoDataModal.getImage();
                            // With 3 gallery entries and a profile image the list grows to 4
                            // pages, with the profile image on page 0. The id fields get empty
                            // strings rather than being left unset.
                            if(gallery_image!=null)
                            {
                                ProfileGalleryModal galleryModal = new ProfileGalleryModal();
                                galleryModal.setImage(gallery_image);
                                galleryModal.setId("");
                                galleryModal.setUser_id("");
                                profileGalleryModals.add(0,galleryModal);

                            }

                            // Falls back to the single image view only when there is neither a
                            // profile image nor any gallery entry.
                            if (profileGalleryModals.size()>0)
                            {
                                person_image.setVisibility(View.GONE);
                                image_viewpager.setVisibility(View.VISIBLE);
                                indicator.setVisibility(View.VISIBLE);
                                image_viewpager.setAdapter(new SlidingImageAdapter(FreindInfoActivity.this,profileGalleryModals));
                                // The indicator reads the pager's adapter when it is attached, so
                                // the adapter must be set on the line before.
                                indicator.setViewPager(image_viewpager);
                                // Converts a 5 dp radius to pixels: at density 2.0 the dots get a
                                // 10 px radius.
                                final float density = getResources().getDisplayMetrics().density;
                                indicator.setRadius(5 * density);
                            }else
                            {
                                person_image.setVisibility(View.VISIBLE);
                                image_viewpager.setVisibility(View.GONE);
                                indicator.setVisibility(View.GONE);
                                // The response can arrive after the user has left the screen.
                                // Skipping the Glide load then avoids starting an image request
                                // against a closing activity.
                                if (!isFinishing()) {
                                    // This branch is reached only when getImage returned null, so
                                    // Glide has no model to load and the girl drawable given as
                                    // the error image is what shows.
                                    Glide.with(FreindInfoActivity.this).load(userInfoDataModal.getImage())
                                            .error(R.drawable.girl).into(person_image);
                                }
                            }

                        }
                        else
                        {
                            // The HTTP call succeeded but the server reported its own failure
                            // code, so its message is shown instead.
                            dots_loader.setVisibility(View.GONE);
                            CommonUtils.showToastMsg(FreindInfoActivity.this,message);
                        }
                    }
                }else
                {
                    // For a non-200 HTTP status, the toast shows the HTTP reason phrase.
                    dots_loader.setVisibility(View.GONE);
                    CommonUtils.showToastMsg(FreindInfoActivity.this,response.message());
                }

            }

            @Override
            public void onFailure(Call<UserInfoResponse> call, Throwable t)
            {
                // Reached on network errors or when the response cannot be converted, and no
                // server message is available then.
                dots_loader.setVisibility(View.GONE);
                CommonUtils.showToastMsg(FreindInfoActivity.this,"Failed to load");
            }
        });

    }
}
