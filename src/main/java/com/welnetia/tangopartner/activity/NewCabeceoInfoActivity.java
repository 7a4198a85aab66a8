/*
 * Shows another dancer's profile loaded from the server and lets the viewer send a cabeceo request
 * or go on to report the user. In initViews the intent extra "from" picks the lookup: "chat_list"
 * loads by uid through getCabeceoInfoByUid, and any other value loads by id through getCabeceoInfo
 * and also fires a notify request; "tango_partner" adds a status update, and "new_cabeceo" sets a
 * flag that changes which actions are shown. Both loaders fill the same views and fields in their
 * Retrofit success callback, including fcm_uid, which the report link needs before it does
 * anything. infoCall holds the running profile request so onDestroy can cancel it, and a
 * successful send hands userID and friendStatus back to the caller through setResult.
 */
package com.welnetia.tangopartner.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.agrawalsuneet.dotsloader.loaders.TrailingCircularDotsLoader;
import com.bumptech.glide.Glide;
import com.welnetia.tangopartner.R;
import com.welnetia.tangopartner.adapter.CabeceoImageSlidingAdapter;
import com.welnetia.tangopartner.adapter.SelectedPartnersListAdapter;
import com.welnetia.tangopartner.helper.CommonUtils;
import com.welnetia.tangopartner.model.ProfileGalleryModal;
import com.welnetia.tangopartner.model.UserInfoDataModal;
import com.welnetia.tangopartner.networkServices.APIExecutor;
import com.welnetia.tangopartner.networkServices.RetrofitApiInterface;
import com.welnetia.tangopartner.responsemodal.FreindRequestResponse;
import com.welnetia.tangopartner.responsemodal.LogoutResponse;
import com.welnetia.tangopartner.responsemodal.UserInfoResponse;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.rishabhharit.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One onClick switch serves the two pager arrows, the send button and the report link; the back
 * arrow gets its own listener that just finishes the activity.
 */
public class NewCabeceoInfoActivity extends AppCompatActivity implements View.OnClickListener {

    private ViewPager image_viewpager;
    private ImageView back_iv;
    private TextView cabeceo_name_tv, age_tv, located_tv, current_loc_tv, lives_in_tv, cabeceo_tango_level_tv;
    private RelativeLayout tango_level_rl;
    private RetrofitApiInterface retrofitApiInterface;
    /**
     * Holds only the latest profile request; each loader overwrites it before enqueuing, so
     * onDestroy cancels whichever lookup was started last.
     */
    private Call<UserInfoResponse> infoCall;
    /**
     * The empty defaults are replaced by the intent extras in initViews, and getStringExtra
     * returns null for a key the intent lacks.
     */
    private String id = "", from = "", friend = "";
    private CabeceoImageSlidingAdapter adapter;
    private LinearLayout searching_ll, other_dance_ll, dance_offer_ll, tango_level_ll, tango_line_ll;
    private TextView yrs, tango_line_tv;
    /**
     * Starts as an empty list but is replaced by the list in the server model on a successful
     * load, and the profile picture is then inserted at its front.
     */
    private List<ProfileGalleryModal>profileGalleryModals;
    /**
     * Like the gallery list, these three start empty and are swapped for the server's lists, which
     * decide whether each chip section is shown.
     */
    private List<String>stringList, otherDancesList, canOfferList;
    private RecyclerView selected_searching_rv, other_dances_rv, offer_rv;
    private TrailingCircularDotsLoader dots_loader;
    private RoundedImageView person_image;
    private RelativeLayout description_rl, pre_next_rl, right_scroll_rl, left_scroll_rl, cabaseo_rl;
    private TextView description_tv, report_user_tv;
    private Button send_cabeceo_btn;
    /**
     * Stays empty until a profile load succeeds; onClick opens the report dialog only when this is
     * non-empty, so tapping report before data arrives does nothing.
     */
    private String fcm_uid = "";
    /**
     * Set in initViews while still on the main thread, before any Retrofit callback can run there,
     * so both loaders see its final value when they decide which actions to show.
     */
    private boolean from_new_cabeceo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_cabeceo_info);
        initViews();

    }

    /**
     * Cancels a profile load still running, so its callback no longer touches this screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling makes the enqueued callback go to onFailure with a cancelled call, where the
        // toast is skipped.
        if (infoCall != null) infoCall.cancel();
    }

    private void initViews() {

        // Every request in this screen goes through this one client, built with the activity as
        // its context.
        retrofitApiInterface = APIExecutor.getClient(NewCabeceoInfoActivity.this);

        profileGalleryModals = new ArrayList<>();
        stringList = new ArrayList<>();
        otherDancesList = new ArrayList<>();
        canOfferList = new ArrayList<>();

        image_viewpager = findViewById(R.id.image_viewpager);
        selected_searching_rv = findViewById(R.id.selected_searching_rv);
        other_dances_rv = findViewById(R.id.other_dances_rv);
        offer_rv = findViewById(R.id.offer_rv);

        back_iv = findViewById(R.id.back_iv);
        cabeceo_name_tv = findViewById(R.id.cabeceo_name_tv);
        age_tv = findViewById(R.id.age_tv);
        located_tv = findViewById(R.id.located_tv);
        current_loc_tv = findViewById(R.id.current_loc_tv);
        lives_in_tv = findViewById(R.id.lives_in_tv);
        cabeceo_tango_level_tv = findViewById(R.id.cabeceo_tango_level_tv);
        tango_level_rl = findViewById(R.id.tango_level_rl);

        searching_ll = findViewById(R.id.searching_ll);
        other_dance_ll = findViewById(R.id.other_dance_ll);
        dance_offer_ll = findViewById(R.id.dance_offer_ll);
        dots_loader = findViewById(R.id.dots_loader);
        person_image = findViewById(R.id.person_image);
        description_rl = findViewById(R.id.description_rl);
        description_tv = findViewById(R.id.description_tv);
        pre_next_rl = findViewById(R.id.pre_next_rl);
        right_scroll_rl = findViewById(R.id.right_scroll_rl);
        left_scroll_rl = findViewById(R.id.left_scroll_rl);
        tango_level_ll = findViewById(R.id.tango_level_ll);
        tango_line_ll = findViewById(R.id.tango_line_ll);
        tango_line_tv = findViewById(R.id.tango_line_tv);
        cabaseo_rl = findViewById(R.id.cabaseo_rl);
        send_cabeceo_btn = findViewById(R.id.send_cabeceo_btn);
        report_user_tv = findViewById(R.id.report_user_tv);

        // All loading and the new_cabeceo flag depend on the extras read here; without an intent
        // only the click listeners below are set.
        Intent intent = getIntent();
        if (intent != null) {
            id = intent.getStringExtra("id");
            from = intent.getStringExtra("from");
            friend = intent.getStringExtra("friend");

            // The chat list path loads by uid with no network check and sends no notify request;
            // every other source needs a connection and otherwise only shows the network error
            // toast.
            if (from.equals("chat_list")) {
                getCabeceoInfoByUid(id);
            } else {
                if (CommonUtils.isNetworkConnected(NewCabeceoInfoActivity.this)){
                    getCabeceoInfo(id);
                    // Sent next to the id lookup; its reply changes nothing on screen and its
                    // failure is silent.
                    notifyUserForNotification(id);
                }else {
                    CommonUtils.showToastMsg(NewCabeceoInfoActivity.this,
                            getResources().getString(R.string.network_error));
                }

            }

            // A tango_partner source also posts a status update, so up to three requests run at
            // once for that source, all reporting back on the main thread.
            if (from.equals("tango_partner")){

                if (CommonUtils.isNetworkConnected(NewCabeceoInfoActivity.this)){
                    updateNewUserStatus(id);
                }else {
                    CommonUtils.showToastMsg(NewCabeceoInfoActivity.this,
                            getResources().getString(R.string.network_error));
                }

            }
            // Only the exact value "new_cabeceo" sets the flag; the loaders use it to hide the
            // send area and keep the report link visible.
            if (from.equals("new_cabeceo")){
                from_new_cabeceo = true;

            }else {
                from_new_cabeceo = false;
            }

        }

        left_scroll_rl.setOnClickListener(this);
        right_scroll_rl.setOnClickListener(this);
        send_cabeceo_btn.setOnClickListener(this);

        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        report_user_tv.setOnClickListener(this);



    }

    /**
     * Posts a status update for the shown user; success is silent, and a toast appears only for a
     * body code other than "200", a non-200 HTTP status, or a transport failure.
     */
    private void updateNewUserStatus(String id) {
        retrofitApiInterface.updateNewUserStatus(id).enqueue(new Callback<LogoutResponse>() {
            @Override
            public void onResponse(Call<LogoutResponse> call, Response<LogoutResponse> response) {
                if (response.code() == 200){
                    if (response.body()!= null){
                        String responseCode = response.body().getCode();
                        String msg = response.body().getMessage();
                        if (!responseCode.equals("200")){
                            CommonUtils.showToastMsg(NewCabeceoInfoActivity.this, msg);
                        }
                    }
                }else {
                    CommonUtils.showToastMsg(NewCabeceoInfoActivity.this, response.message());
                }
            }

            @Override
            public void onFailure(Call<LogoutResponse> call, Throwable t) {
                CommonUtils.showToastMsg(NewCabeceoInfoActivity.this, t.getMessage());

            }
        });
    }

    /**
     * Asks the server to notify the given user; the reply's success value is read into a local and
     * the screen is not touched either way.
     */
    private void notifyUserForNotification(String otherUid) {

        retrofitApiInterface.notifyUserForNotification(otherUid).enqueue(new Callback<com.welnetia.tangopartner.messagenotifications.Response>() {
            @Override
            public void onResponse(Call<com.welnetia.tangopartner.messagenotifications.Response> call, Response<com.welnetia.tangopartner.messagenotifications.Response> response) {
                if (response.code() == 200){
                    if (response.body() != null){
                        int responseCode = response.body().success;
                    }
                }
            }

            @Override
            public void onFailure(Call<com.welnetia.tangopartner.messagenotifications.Response> call, Throwable t) {

            }
        });
    }

    /**
     * Shows the dots loader, keeps the call in infoCall for cancelling, and on a body code of
     * "200" fills every section from the returned model in a fixed order: actions, tagline,
     * location text, photos, distance, chip lists, then level.
     */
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

                        // The server reports its own status as a string inside an HTTP 200 reply,
                        // compared ignoring case; any other code hides the loader and toasts the
                        // server's message.
                        if (code.equalsIgnoreCase("200")) {
                            dots_loader.setVisibility(View.GONE);

                            UserInfoDataModal userInfoDataModal = response.body().getUserInfoDataModal();

                            // Recorded first so the report link works as soon as the profile has
                            // arrived.
                            fcm_uid = userInfoDataModal.getFcm_uid();

                            profileGalleryModals = userInfoDataModal.getGalleryModals();


                            String profile_picture_url = userInfoDataModal.getImage();
                            String description = userInfoDataModal.getDescription();

                            // A friend value of "0" shows both the send area and the report link;
                            // any other value hides both.
                            if (userInfoDataModal.getFriend().equals("0")){
                                cabaseo_rl.setVisibility(View.VISIBLE);
                                report_user_tv.setVisibility(View.VISIBLE);
                            }else {
                                cabaseo_rl.setVisibility(View.GONE);
                                report_user_tv.setVisibility(View.GONE);
                            }
                            // Coming from the new cabeceo list overrides the friend check: the
                            // send area is always hidden and the report link always shown.
                            if (from_new_cabeceo){
                                cabaseo_rl.setVisibility(View.GONE);
                                report_user_tv.setVisibility(View.VISIBLE);
                            }

                            // The raw description also fills the tagline row; null hides that row.
                            if (description == null){
                                tango_line_ll.setVisibility(View.GONE);
                            }else {
                                tango_line_ll.setVisibility(View.VISIBLE);
                                tango_line_tv.setText(description);
                            }

                            String address = userInfoDataModal.getAddress();
                            // In this id lookup "Lives in" comes from the home city and "Currently
                            // in" from the address; the uid lookup uses the address for both
                            // lines.
                            if (userInfoDataModal.getHome_city() != null) {

                                lives_in_tv.setText("Lives in "+userInfoDataModal.getHome_city());
                            }

                            if (profile_picture_url != null) {
                                ProfileGalleryModal modal = new ProfileGalleryModal();
                                modal.setImage(profile_picture_url);
                                modal.setId("");
                                modal.setUser_id("");
                                // The main picture goes to index 0 so it is the pager's first
                                // page, ahead of the gallery; with three gallery images plus a
                                // picture the pager gets four pages and the arrows show.
                                profileGalleryModals.add(0,modal);
                            }

                            String cabeceo_name = userInfoDataModal.getDisplay_name();

                            // Display name is preferred and the plain name is the fallback; both
                            // it and age are handed to the pager adapter.
                            if (cabeceo_name == null) {
                                cabeceo_name = userInfoDataModal.getName();
                            }

                            String age = userInfoDataModal.getAge();

                            // One page shows the pager without arrows, two or more add the arrows,
                            // and zero pages switch to the single image with the quoted
                            // description.
                            if (profileGalleryModals.size() > 0) {
                                if (profileGalleryModals.size() == 1) {

                                    pre_next_rl.setVisibility(View.GONE);
                                    image_viewpager.setVisibility(View.VISIBLE);
                                    person_image.setVisibility(View.GONE);
                                    description_rl.setVisibility(View.GONE);
                                    adapter = new CabeceoImageSlidingAdapter(NewCabeceoInfoActivity.this, profileGalleryModals, cabeceo_name, age);
                                    image_viewpager.setAdapter(adapter);
                                } else {
                                    pre_next_rl.setVisibility(View.VISIBLE);
                                    image_viewpager.setVisibility(View.VISIBLE);
                                    person_image.setVisibility(View.GONE);
                                    description_rl.setVisibility(View.GONE);
                                    adapter = new CabeceoImageSlidingAdapter(NewCabeceoInfoActivity.this, profileGalleryModals, cabeceo_name, age);
                                    image_viewpager.setAdapter(adapter);
                                }
                            } else {
                                person_image.setVisibility(View.VISIBLE);
                                description_rl.setVisibility(View.VISIBLE);
                                image_viewpager.setVisibility(View.GONE);

                                // Zero pages means getImage returned null, since a non-null
                                // picture would have added a page, so Glide gets a null model here
                                // and the error drawable covers that case.
                                Glide.with(NewCabeceoInfoActivity.this).load(userInfoDataModal.getImage()).error(R.drawable.girl).into(person_image);
                                if (description != null) {

                                    description_rl.setVisibility(View.VISIBLE);

                                    // Wraps the description in coloured &quot entities and renders
                                    // it as HTML, so any markup inside the description is
                                    // interpreted as well.
                                    String desc_txt = "<font color='#bf4434'> &quot</font>" +" "+ description +" "+"<font color='#bf4434'>" +" &quot</font>";

                                    // From Android N the two-argument fromHtml with compact mode
                                    // is used; older versions only have the one-argument form.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                                        description_tv.setText(Html.fromHtml(desc_txt,HtmlCompat.FROM_HTML_MODE_COMPACT));
                                    } else {

                                        description_tv.setText(Html.fromHtml(desc_txt));

                                    }
                                } else {
                                    // Here a missing description keeps the box visible with empty
                                    // text, whereas the uid lookup hides the box.
                                    description_rl.setVisibility(View.VISIBLE);
                                    description_tv.setText("");
                                }
                            }


                            String level = userInfoDataModal.getLevel();

                            if (userInfoDataModal.getDistance() != null) {

                                if (userInfoDataModal.getDistance().equals("1")) {
                                    located_tv.setText("I'm Currently Less than A km  from you");
                                } else {
                                    located_tv.setText("I'm Currently " + userInfoDataModal.getDistance() + "km from you");

                                }

                            }

                            if (userInfoDataModal.getAddress() !=null){
                                current_loc_tv.setText("Currently in "+userInfoDataModal.getAddress());
                            }


                            // Each of the three lists hides its section when empty and otherwise
                            // gets a fresh flexbox chip adapter.
                            stringList = userInfoDataModal.getSearching_for();

                            otherDancesList = userInfoDataModal.getOther_dances();
                            canOfferList = userInfoDataModal.getOffers();

                            if (stringList.size() == 0) {
                                searching_ll.setVisibility(View.GONE);
                            } else {
                                searching_ll.setVisibility(View.VISIBLE);
                                setSearchingAdapter(stringList);
                            }

                            if (otherDancesList.size() == 0) {
                                other_dance_ll.setVisibility(View.GONE);
                            } else {
                                other_dance_ll.setVisibility(View.VISIBLE);
                                otherDancesAdapter(otherDancesList);

                            }
                            if (canOfferList.size() == 0) {
                                dance_offer_ll.setVisibility(View.GONE);
                            } else {
                                dance_offer_ll.setVisibility(View.VISIBLE);
                                setDancesAdapter(canOfferList);
                            }

                            // Both the level container and its row are hidden for a null or empty
                            // level so no empty label remains.
                            if (level == null || level.isEmpty()) {
                                tango_level_ll.setVisibility(View.GONE);
                                tango_level_rl.setVisibility(View.GONE);
                            } else {
                                tango_level_ll.setVisibility(View.VISIBLE);
                                tango_level_rl.setVisibility(View.VISIBLE);
                                cabeceo_tango_level_tv.setText(level);
                            }

                        } else {
                            // A server code other than "200" still has to clear the loader, since
                            // the success branch is the only other place that hides it.
                            dots_loader.setVisibility(View.GONE);
                            CommonUtils.showToastMsg(NewCabeceoInfoActivity.this, message);
                        }
                    }
                } else {
                    dots_loader.setVisibility(View.GONE);
                    CommonUtils.showToastMsg(NewCabeceoInfoActivity.this, response.message());
                }
            }

            @Override
            public void onFailure(Call<UserInfoResponse> call, Throwable t) {
                dots_loader.setVisibility(View.GONE);
                // A call cancelled in onDestroy lands here too; the check keeps the toast from
                // appearing for a screen that is closing.
                if (!call.isCanceled()) CommonUtils.showToastMsg(NewCabeceoInfoActivity.this, "Failed to load");

            }
        });
    }

    /**
     * Same flow as getCabeceoInfo but via the uid endpoint, with these differences: the address
     * feeds "Lives in", "Currently in" takes the home city then the address, the distance text
     * says "Located ... away", and a missing description hides the description box.
     */
    private void getCabeceoInfoByUid(String id) {

        dots_loader.setVisibility(View.VISIBLE);
        infoCall = retrofitApiInterface.getInfoByUID(id);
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

                            profileGalleryModals = userInfoDataModal.getGalleryModals();


                            String profile_picture_url = userInfoDataModal.getImage();
                            String description = userInfoDataModal.getDescription();

                            // Same action visibility rules as the id lookup: friend "0" shows send
                            // and report, other values hide both, and the new_cabeceo flag then
                            // hides send but shows report.
                            if (userInfoDataModal.getFriend().equals("0")){
                                cabaseo_rl.setVisibility(View.VISIBLE);
                                report_user_tv.setVisibility(View.VISIBLE);
                            }else {
                                cabaseo_rl.setVisibility(View.GONE);
                                report_user_tv.setVisibility(View.GONE);
                            }
                            if (from_new_cabeceo){
                                cabaseo_rl.setVisibility(View.GONE);
                                report_user_tv.setVisibility(View.VISIBLE);
                            }

                            if (description == null){
                                tango_line_ll.setVisibility(View.GONE);
                            }else {
                                tango_line_ll.setVisibility(View.VISIBLE);
                                tango_line_tv.setText(description);
                            }

                            String address = userInfoDataModal.getAddress();
                            // This lookup uses the address for "Lives in", where the id lookup
                            // uses the home city.
                            if (address != null) {

                                lives_in_tv.setText("Lives in "+address);
                            }


                            if (profile_picture_url != null) {
                                ProfileGalleryModal modal = new ProfileGalleryModal();
                                modal.setImage(profile_picture_url);
                                modal.setId("");
                                modal.setUser_id("");
                                // Index 0 again puts the main picture before the gallery, so the
                                // page count, and with it the arrow choice below, counts that
                                // picture.
                                profileGalleryModals.add(0,modal);
                            }

                            String cabeceo_name = userInfoDataModal.getDisplay_name();

                            if (cabeceo_name == null) {
                                cabeceo_name = userInfoDataModal.getName();
                            }

                            String age = userInfoDataModal.getAge();

                            if (profileGalleryModals.size() > 0) {
                                if (profileGalleryModals.size() == 1) {

                                    pre_next_rl.setVisibility(View.GONE);
                                    image_viewpager.setVisibility(View.VISIBLE);
                                    person_image.setVisibility(View.GONE);
                                    description_rl.setVisibility(View.GONE);
                                    adapter = new CabeceoImageSlidingAdapter(NewCabeceoInfoActivity.this, profileGalleryModals, cabeceo_name, age);
                                    image_viewpager.setAdapter(adapter);
                                } else {
                                    pre_next_rl.setVisibility(View.VISIBLE);
                                    image_viewpager.setVisibility(View.VISIBLE);
                                    person_image.setVisibility(View.GONE);
                                    description_rl.setVisibility(View.GONE);
                                    adapter = new CabeceoImageSlidingAdapter(NewCabeceoInfoActivity.this, profileGalleryModals, cabeceo_name, age);
                                    image_viewpager.setAdapter(adapter);
                                }
                            } else {
                                person_image.setVisibility(View.VISIBLE);
                                description_rl.setVisibility(View.VISIBLE);
                                image_viewpager.setVisibility(View.GONE);

                                Glide.with(NewCabeceoInfoActivity.this).load(userInfoDataModal.getImage()).error(R.drawable.girl).into(person_image);
                                if (description != null) {

                                    description_rl.setVisibility(View.VISIBLE);

                                    String desc_txt = "<font color='#bf4434'> &quot</font>" +" "+ description +" "+"<font color='#bf4434'>" +" &quot</font>";

                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                                        description_tv.setText(Html.fromHtml(desc_txt,HtmlCompat.FROM_HTML_MODE_COMPACT));
                                    } else {

                                        description_tv.setText(Html.fromHtml(desc_txt));

                                    }
                                } else {
                                    // Without a description the whole box is hidden here, leaving
                                    // only the image.
                                    description_rl.setVisibility(View.GONE);
                                }
                            }


                            String level = userInfoDataModal.getLevel();

                            if (userInfoDataModal.getDistance() != null) {

                                if (userInfoDataModal.getDistance().equals("1")) {
                                    // Same rule as the id lookup: exactly "1" gives the
                                    // less-than-a-km text, any other value is inserted as-is
                                    // before "km away from you".
                                    located_tv.setText("I'm Located Less than A km away from you");
                                } else {
                                    located_tv.setText("I'm Located " + userInfoDataModal.getDistance() + "km away from you");

                                }

                            }
                            // Both lines write the same view, so when home city and address are
                            // both present the address wins; the home city shows only when the
                            // address is null.
                            if (userInfoDataModal.getHome_city() != null) {
                                current_loc_tv.setText("Currently in "+userInfoDataModal.getHome_city());
                            }

                            if (userInfoDataModal.getAddress() !=null){
                                current_loc_tv.setText("Currently in "+userInfoDataModal.getAddress());
                            }

                            stringList = userInfoDataModal.getSearching_for();

                            otherDancesList = userInfoDataModal.getOther_dances();
                            canOfferList = userInfoDataModal.getOffers();

                            // Each list is checked for size, and a non-empty one replaces the
                            // section's adapter on every successful load.
                            if (stringList.size() == 0) {
                                searching_ll.setVisibility(View.GONE);
                            } else {
                                searching_ll.setVisibility(View.VISIBLE);
                                setSearchingAdapter(stringList);
                            }

                            if (otherDancesList.size() == 0) {
                                other_dance_ll.setVisibility(View.GONE);
                            } else {
                                other_dance_ll.setVisibility(View.VISIBLE);
                                otherDancesAdapter(otherDancesList);

                            }
                            if (canOfferList.size() == 0) {
                                dance_offer_ll.setVisibility(View.GONE);
                            } else {
                                dance_offer_ll.setVisibility(View.VISIBLE);
                                setDancesAdapter(canOfferList);
                            }

                            if (level == null || level.isEmpty()) {
                                tango_level_ll.setVisibility(View.GONE);
                                tango_level_rl.setVisibility(View.GONE);
                            } else {
                                tango_level_ll.setVisibility(View.VISIBLE);
                                tango_level_rl.setVisibility(View.VISIBLE);
                                cabeceo_tango_level_tv.setText(level);
                            }

                        } else {
                            dots_loader.setVisibility(View.GONE);
                            CommonUtils.showToastMsg(NewCabeceoInfoActivity.this, message);
                        }
                    }
                } else {
                    dots_loader.setVisibility(View.GONE);
                    CommonUtils.showToastMsg(NewCabeceoInfoActivity.this, response.message());
                }
            }

            @Override
            public void onFailure(Call<UserInfoResponse> call, Throwable t) {
                dots_loader.setVisibility(View.GONE);
                if (!call.isCanceled()) CommonUtils.showToastMsg(NewCabeceoInfoActivity.this, "Failed to load");

            }
        });
    }


    /**
     * Gives the searching list a new row-wrapping flexbox manager, so chips flow left to right and
     * break onto new lines, plus a new SelectedPartnersListAdapter over the list from the server.
     */
    private void setSearchingAdapter(List<String> stringList) {

        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(NewCabeceoInfoActivity.this);
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
        flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
        selected_searching_rv.setLayoutManager(flexboxLayoutManager);

        SelectedPartnersListAdapter selectedPartnersListAdapter = new SelectedPartnersListAdapter(
                NewCabeceoInfoActivity.this,
                stringList);
        selected_searching_rv.setAdapter(selectedPartnersListAdapter);

    }

    /**
     * Same chip layout as setSearchingAdapter, applied to the other dances list with its own
     * manager and adapter.
     */
    private void otherDancesAdapter(List<String> stringList) {
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(NewCabeceoInfoActivity.this);
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
        flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
        other_dances_rv.setLayoutManager(flexboxLayoutManager);

        SelectedPartnersListAdapter dancesListAdapter = new SelectedPartnersListAdapter(NewCabeceoInfoActivity.this, stringList);
        other_dances_rv.setAdapter(dancesListAdapter);

    }

    /**
     * Same chip layout again, this time for the offers list.
     */
    private void setDancesAdapter(List<String> stringList) {
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(NewCabeceoInfoActivity.this);
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
        flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
        offer_rv.setLayoutManager(flexboxLayoutManager);

        SelectedPartnersListAdapter dancesListAdapter = new SelectedPartnersListAdapter(NewCabeceoInfoActivity.this, stringList);
        offer_rv.setAdapter(dancesListAdapter);
    }




    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id; ids not listed here fall through and nothing
        // happens.
        switch (view.getId()) {

            case R.id.left_scroll_rl:
                // Asks for the previous page with smooth scrolling; ViewPager clamps the index, so
                // on page 0 the request for -1 stays on page 0.
                image_viewpager.setCurrentItem(getItemofviewpager(-1), true);
                break;

            case R.id.right_scroll_rl:
                // Asks for the next page; on the last page, for example page 3 of 4, the request
                // for 4 is clamped back to 3.
                image_viewpager.setCurrentItem(getItemofviewpager(+1), true);
                break;

            case R.id.send_cabeceo_btn:
                sendCabeceo();
                break;

            case R.id.report_user_tv:
                // The report dialog needs the fcm_uid from a successful profile load; before that
                // the tap is ignored.
                if (!fcm_uid.equals("")){
                    showReportDialog();
                }
                break;


        }
    }

    /**
     * Sends friend status "1" for the id from the intent once a connection is present; without one
     * only the network error toast appears.
     */
    private void sendCabeceo() {

        if (CommonUtils.isNetworkConnected(NewCabeceoInfoActivity.this)) {
            sendRequest(id, "1");
        } else {
            CommonUtils.showToastMsg(NewCabeceoInfoActivity.this, getResources().getString(R.string.network_error));
        }


    }

    /**
     * On a body code of "200" it returns the result to the caller and hides the button; the
     * activity stays open, so the result is delivered only when the user leaves.
     */
    private void sendRequest(String userID, String friend_status) {

        retrofitApiInterface.sendFreindRequest(userID, friend_status).enqueue(new Callback<FreindRequestResponse>() {
            @Override
            public void onResponse(Call<FreindRequestResponse> call, Response<FreindRequestResponse> response) {
                if (response.code() == 200) {
                    if (response.body() != null) {

                        String code = response.body().getCode();
                        String message = response.body().getMessage();

                        // The result intent carries the target id and status "1" so the calling
                        // screen can update that user's row.
                        if (code.equalsIgnoreCase("200")) {
                            Intent intent = new Intent();
                            intent.putExtra("userID", userID);
                            intent.putExtra("friendStatus", "1");
                            setResult(RESULT_OK, intent);
                            send_cabeceo_btn.setVisibility(View.GONE);
                        } else {

                            // Only this exact server message opens CabeceoPriceActivity; any other
                            // rejection shows nothing to the user.
                            if (message.equals("You have no cabeceo balance.")){
                                startActivity(new Intent(NewCabeceoInfoActivity.this, CabeceoPriceActivity.class));
                            }

                        }
                    }
                } else {
                    // A non-200 HTTP status shows the HTTP reason text, while a transport failure
                    // below shows the exception message.
                    CommonUtils.showToastMsg(NewCabeceoInfoActivity.this, response.message());
                }
            }

            @Override
            public void onFailure(Call<FreindRequestResponse> call, Throwable t) {

                CommonUtils.showToastMsg(NewCabeceoInfoActivity.this, t.getMessage());
            }
        });

    }

    /**
     * Adds the offset to the current page without bounds checks; the range is left to ViewPager's
     * clamping in setCurrentItem.
     */
    private int getItemofviewpager(int i) {
        return image_viewpager.getCurrentItem() + i;
    }

    /**
     * Builds a confirmation dialog; OK opens ReportActivity for the loaded user and CANCEL just
     * dismisses it.
     */
    private void showReportDialog() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

// Setting Dialog Title
        alertDialogBuilder.setTitle("Confirmation");

// Setting Dialog Message
        alertDialogBuilder.setMessage(getString(R.string.report_con_msg));

// On pressing OK button
        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                Intent intent = new Intent(NewCabeceoInfoActivity.this, ReportActivity.class);
                // The report screen receives the user's fcm_uid from the profile reply, not the id
                // from the intent.
                intent.putExtra("fcm_uid",fcm_uid);
                startActivity(intent);

           }
        });

// on pressing cancel button
        alertDialogBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });

// Showing Alert Message
        alertDialogBuilder.create().show();
    }
}
