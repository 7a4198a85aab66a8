/*
 * Shows one dance professional's public profile and lets the viewer send a cabeceo request, open
 * the profile's website or Facebook link, and page through a photo gallery. initViews binds the
 * views, reads the "id" and "from" extras and starts one of two profile requests. Both requests
 * hand a successful result to setProDetails, which fills the texts, gallery, video and the offer,
 * event, itinerary and category lists, and hides each section that has no data. setProDetails also
 * stores friendID and fcm_uid, which the click handlers check before acting. infoCall keeps the
 * pending profile request so that onDestroy can cancel it.
 */
package com.welnetia.tangopartner.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.agrawalsuneet.dotsloader.loaders.TrailingCircularDotsLoader;
import com.bumptech.glide.Glide;
import com.welnetia.tangopartner.R;
import com.welnetia.tangopartner.adapter.CabeceoProImageSlidingAdapter;
import com.welnetia.tangopartner.adapter.SelectedPartnersListAdapter;
import com.welnetia.tangopartner.adapter.TangoItinProInfoAdapter;
import com.welnetia.tangopartner.adapter.TangoMilongasProInfoAdapter;
import com.welnetia.tangopartner.adapter.TangoOfferProInfoAdapter;
import com.welnetia.tangopartner.helper.CommonUtils;
import com.welnetia.tangopartner.model.ProfileGalleryModal;
import com.welnetia.tangopartner.model.TangoItineraryListModel;
import com.welnetia.tangopartner.model.TangoMilongaListModal;
import com.welnetia.tangopartner.model.TangoOfferListModal;
import com.welnetia.tangopartner.model.UserInfoDataModal;
import com.welnetia.tangopartner.networkServices.APIExecutor;
import com.welnetia.tangopartner.networkServices.RetrofitApiInterface;
import com.welnetia.tangopartner.responsemodal.FreindRequestResponse;
import com.welnetia.tangopartner.responsemodal.LogoutResponse;
import com.welnetia.tangopartner.responsemodal.SampleResponse;
import com.welnetia.tangopartner.responsemodal.UserInfoResponse;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragmentX;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.rishabhharit.roundedimageview.RoundedImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements View.OnClickListener so one onClick handles the gallery arrows, the cabeceo button
 * and both link buttons. The back arrow gets its own listener in initViews.
 */
public class NewCabeceoProInfoActivity extends AppCompatActivity implements View.OnClickListener {

    private Button cabeceo_btn, website_btn, fb_btn;
    private View website_VL, fb_VL;
    private RelativeLayout website_RL, fb_RL;
    private RetrofitApiInterface retrofitApiInterface;
    private Call<UserInfoResponse> infoCall;
    private ViewPager image_viewpager;
    private RecyclerView selected_searching_rv, other_dances_rv;
    private ImageView back_iv;
    private TextView cabeceo_name_tv, age_tv, located_tv, current_loc_tv, cabeceo_tango_level_tv, lives_in_tv, story_tv, tango_line_tv, description_tv,
            yrs;
    private RelativeLayout tango_level_rl, description_rl, pre_next_rl, right_scroll_rl, left_scroll_rl,
            age_rl, cabaseo_rl, report_rl;
    private LinearLayout searching_ll, other_dance_ll, dance_offer_ll, tango_level_ll, tango_line_ll, category_ll,
            video_ll, online_offers_ll, events_ll,
            itin_ll;
    private TrailingCircularDotsLoader dots_loader;
    private RoundedImageView person_image;
    private CabeceoProImageSlidingAdapter adapter;
    private List<ProfileGalleryModal> profileGalleryModals;
    private List<String> stringList, otherDancesList, canCategoryList;
    /**
     * friendID and fcm_uid stay empty until setProDetails runs. onClick checks them for emptiness,
     * so their buttons do nothing before a profile has loaded. from keeps the "from" extra of the
     * launching Intent.
     */
    private String friendID = "", from = "", fcm_uid = "";
    /**
     * Set in initViews when from is "new_cabeceo". setProDetails then hides the cabeceo button
     * whatever the friend status says.
     */
    private boolean from_new_cabeceo;
    private YouTubePlayerSupportFragmentX youTubePlayerFragment;
    private YouTubePlayerView youTubePlayerView;
    private YouTubePlayer youTubePlayer;
    private Fragment youtube_player_fragment;
    private View offers_vv, events_vv, category_vv, itin_vv, video_vv;
    private RecyclerView offers_rv, milongas_rv, itin_rv;
    private FrameLayout onlie_offers_tv, tango_line_fl;
    private TextView pro_name_tv, pro_tango_line_tv;
    private RecyclerView category_rv;
    /**
     * The "id" extra. It is sent to getInfoByUID when from is "chat_list", and to getInfo in every
     * other case.
     */
    private String id = "";
    private OnCabeceoListener mListener;
    private List<String> canOfferList;

    public interface OnCabeceoListener {
        void onCabeceoChildSent(String id, String status);
    }

    public void SetOnCabeceoChildSent(OnCabeceoListener listener) {
        this.mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initViews, because every findViewById there searches
        // this content view.
        setContentView(R.layout.activity_new_cabeceo_pro_info);
        initViews();
    }

    /**
     * Frees the YouTube player's resources and cancels a profile load still running, so its
     * callback no longer touches this screen. youTubePlayerView is always bound in initViews, which
     * onCreate calls, so it is non-null here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        youTubePlayerView.release();
        if (infoCall != null) infoCall.cancel();
    }

    private void initViews() {
        // The API client is created before the extras are read, because the profile request
        // started further down uses it right away.
        retrofitApiInterface = APIExecutor.getClient(this);
        profileGalleryModals = new ArrayList<>();
        stringList = new ArrayList<>();
        otherDancesList = new ArrayList<>();
        canOfferList = new ArrayList<>();
        canCategoryList = new ArrayList<>();
        cabeceo_btn = findViewById(R.id.cabeceo_btn);
        website_VL = findViewById(R.id.website_VL);
        fb_VL = findViewById(R.id.fb_VL);
        website_RL = findViewById(R.id.website_RL);
        fb_RL = findViewById(R.id.fb_RL);
        website_btn = findViewById(R.id.website_btn);
        fb_btn = findViewById(R.id.fb_btn);
        image_viewpager = findViewById(R.id.image_viewpager);
        selected_searching_rv = findViewById(R.id.selected_searching_rv);
        other_dances_rv = findViewById(R.id.other_dances_rv);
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
        story_tv = findViewById(R.id.story_tv);
        category_rv = findViewById(R.id.category_rv);
        category_ll = findViewById(R.id.category_ll);
        video_vv = findViewById(R.id.video_vv);
        video_ll = findViewById(R.id.video_ll);
        youTubePlayerView = findViewById(R.id.youtube_player_view);
        online_offers_ll = findViewById(R.id.online_offers_ll);
        events_ll = findViewById(R.id.events_ll);
        offers_vv = findViewById(R.id.offers_vv);
        events_vv = findViewById(R.id.events_vv);
        category_vv = findViewById(R.id.category_vv);
        itin_vv = findViewById(R.id.itin_vv);
        pro_name_tv = findViewById(R.id.pro_name_tv);
        pro_tango_line_tv = findViewById(R.id.pro_tango_line_tv);
        tango_line_fl = findViewById(R.id.tango_line_fl);
        offers_rv = findViewById(R.id.offers_rv);
        milongas_rv = findViewById(R.id.milongas_rv);
        itin_rv = findViewById(R.id.itin_rv);
        itin_ll = findViewById(R.id.itin_ll);
        // The two extras choose both the endpoint and whether the cabeceo button may appear, so
        // they are read only after every view is bound.
        Intent extras = getIntent();
        if (extras != null) {
            id = extras.getStringExtra("id");
            from = extras.getStringExtra("from");

            // For "chat_list" the id is sent to getInfoByUID without a connectivity check and
            // without notifyUserForNotification. Any other source loads by getInfo, but only when
            // a network is connected, and also sends the notification call. When offline, a toast
            // is shown and nothing loads.
            if (from.equals("chat_list")) {
                getCabeceoInfoByUid(id);
            } else {
                if (CommonUtils.isNetworkConnected(this)) {
                    getCabeceoInfo(id);
                    notifyUserForNotification(id);
                } else {
                    CommonUtils.showToastMsg(NewCabeceoProInfoActivity.this, getResources().getString(R.string.network_error));
                }

            }
            // This flag is set after the request is only enqueued. Retrofit delivers callbacks on
            // the main thread, which is busy until initViews returns, so setProDetails always sees
            // the final value.
            if (from.equals("new_cabeceo")) {
                from_new_cabeceo = true;
            } else {
                from_new_cabeceo = false;
            }
        }

        // These five views share the activity's onClick, which switches on the view id.
        left_scroll_rl.setOnClickListener(this);
        right_scroll_rl.setOnClickListener(this);
        website_btn.setOnClickListener(this);
        fb_btn.setOnClickListener(this);
        cabeceo_btn.setOnClickListener(this);
        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Marks the given user's status on the server. On HTTP 200 with body code "200" nothing is
     * shown. Another body code toasts the server's message, another HTTP status toasts its reason
     * phrase, and a transport failure toasts the exception message.
     */
    private void updateNewUserStatus(String id) {
        retrofitApiInterface.updateNewUserStatus(id).enqueue(new Callback<LogoutResponse>() {
            @Override
            public void onResponse(Call<LogoutResponse> call, Response<LogoutResponse> response) {
                if (response.code() == 200) {
                    if (response.body() != null) {
                        String code = response.body().getCode();
                        String message = response.body().getMessage();
                        if (code.equals("200")) {
                            //Nothing
                        } else {
                            CommonUtils.showToastMsg(NewCabeceoProInfoActivity.this, message);
                        }
                    }
                } else {
                    CommonUtils.showToastMsg(NewCabeceoProInfoActivity.this, response.message());
                }
            }

            @Override
            public void onFailure(Call<LogoutResponse> call, Throwable t) {
                CommonUtils.showToastMsg(NewCabeceoProInfoActivity.this, t.getMessage());
            }
        });
    }

    /**
     * Nothing about this call reaches the user. Every response and every failure ends without a
     * toast or a view change.
     */
    private void notifyUserForNotification(String id) {
        retrofitApiInterface.notifyUserForNotification(id)
                .enqueue(new Callback<com.welnetia.tangopartner.messagenotifications.Response>() {
                    @Override
                    public void onResponse(Call<com.welnetia.tangopartner.messagenotifications.Response> call,
                            Response<com.welnetia.tangopartner.messagenotifications.Response> response) {
                        if (response.code() == 200) {
                            if (response.body() != null) {
                                int code = response.body().success;
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<com.welnetia.tangopartner.messagenotifications.Response> call, Throwable t) {

                    }
                });
    }

    /**
     * Runs on the main thread from either profile callback and turns one UserInfoDataModal into
     * the whole screen. It has no reset step: fields and visibilities are set from this single
     * result, and a section hidden here stays hidden.
     */
    private void setProDetails(UserInfoDataModal infoDataModal) {
        // friendID is kept for the cabeceo request and the pixel event. fcm_uid is kept for the
        // report screen.
        friendID = infoDataModal.getId();
        fcm_uid = infoDataModal.getFcm_uid();
        // The server's gallery list replaces the empty list from initViews. The main image is
        // later inserted at index 0 of this same list.
        profileGalleryModals = infoDataModal.getGalleryModals();
        String images = infoDataModal.getImage();
        String description = infoDataModal.getDescription();
        String hook_line = infoDataModal.getHook_line();
        String name = infoDataModal.getProperName();
        pro_name_tv.setText(name);
        // Records a view of the "pro profile" screen for this id, with both matched and ticked
        // sent as "0".
        pixelTick(friendID,"0","0","pro profile");
        // The button is shown only when getFriend() is "0", and it carries the profile id as its
        // tag. The from_new_cabeceo check below can still hide it.
        if (infoDataModal.getFriend().equals("0")) {
            cabeceo_btn.setVisibility(View.VISIBLE);
            cabeceo_btn.setTag(infoDataModal.getId());
        } else {
            cabeceo_btn.setVisibility(View.GONE);
        }
        if(from_new_cabeceo){
            cabeceo_btn.setVisibility(View.GONE);
        }
        // The hook line, when not empty, replaces the description as the caption passed to the
        // gallery adapter. Otherwise a missing description becomes "". For example, hook line
        // "Come dance" with description "Teacher" gives the caption "Come dance".
        if (!hook_line.isEmpty()) {
            description = hook_line;
        } else {
            if (description == null)
                description = "";
        }
        //Facebook
        String fb_link = infoDataModal.getFb_link();
        // The tag carries the link that onClick opens. With no link, both the row and its divider
        // are hidden, so the button can't be reached. The website block below works the same way.
        if (fb_link != null && !fb_link.isEmpty()) {
            fb_btn.setTag(fb_link);
        } else {
            fb_RL.setVisibility(View.GONE);
            fb_VL.setVisibility(View.GONE);
        }

        String website = infoDataModal.getWebsite();
        if (website != null && !website.isEmpty()) {
            website_btn.setTag(website);
        } else {
            website_RL.setVisibility(View.GONE);
            website_VL.setVisibility(View.GONE);
        }

        // The value is handed to the player as the video id, cued at 0 seconds. The lambda runs
        // once the player is ready, which may be after this method returns.
        final String video_link = infoDataModal.getYoutube_link();
        if (video_link != null && !video_link.equals("")) {
            video_ll.setVisibility(View.VISIBLE);
            video_vv.setVisibility(View.VISIBLE);
            youTubePlayerView.getYouTubePlayerWhenReady(youTubePlayer -> {
                youTubePlayer.cueVideo(video_link, 0);
            });
        } else {
            video_ll.setVisibility(View.GONE);
            video_vv.setVisibility(View.GONE);
        }

        String story = infoDataModal.getStory();
        if (story != null) {
            story_tv.setText(story);
        } else {
            story_tv.setText("");
        }
        // With no home city, lives_in_tv keeps whatever text the layout gives it.
        if (infoDataModal.getHome_city() != null) {
            lives_in_tv.setText("Lives in: " + infoDataModal.getHome_city());
        }
        // The main image is inserted at position 0, so the slider opens on it ahead of the gallery
        // photos. Its id and user_id are set to "" because it is not a gallery row.
        if (images != null) {
            ProfileGalleryModal profileGalleryModal = new ProfileGalleryModal();
            profileGalleryModal.setImage(images);
            profileGalleryModal.setId("");
            profileGalleryModal.setUser_id("");
            profileGalleryModals.add(0, profileGalleryModal);
        }

        String displayName = infoDataModal.getDisplay_name();
        if (displayName == null) {
            displayName = infoDataModal.getName();
        }
        String friendStatus = infoDataModal.getFriend();

        // One image hides the previous/next arrows, since there is nothing to scroll to. More than
        // one shows them. Both cases give the adapter the list, the friend status, the profile id
        // and the caption. For example, a main image plus two gallery photos makes three pages
        // with the arrows shown.
        if (profileGalleryModals.size() > 0) {
            if (profileGalleryModals.size() == 1) {
                pre_next_rl.setVisibility(View.GONE);
                image_viewpager.setVisibility(View.VISIBLE);
                person_image.setVisibility(View.GONE);
                description_rl.setVisibility(View.GONE);
                adapter = new CabeceoProImageSlidingAdapter(NewCabeceoProInfoActivity.this, profileGalleryModals, friendStatus, infoDataModal.getId(),
                        description);
                image_viewpager.setAdapter(adapter);
            } else {
                pre_next_rl.setVisibility(View.VISIBLE);
                image_viewpager.setVisibility(View.VISIBLE);
                person_image.setVisibility(View.GONE);
                description_rl.setVisibility(View.GONE);
                adapter = new CabeceoProImageSlidingAdapter(NewCabeceoProInfoActivity.this, profileGalleryModals, friendStatus, infoDataModal.getId(),
                        description);
                image_viewpager.setAdapter(adapter);
            }
        } else {
            person_image.setVisibility(View.VISIBLE);
            description_rl.setVisibility(View.VISIBLE);
            image_viewpager.setVisibility(View.GONE);
            Glide.with(NewCabeceoProInfoActivity.this).load(infoDataModal.getImage()).error(R.drawable.girl).into(person_image);
            // The hook line wins here too. Otherwise the description is shown when it is non-null.
            if (!hook_line.isEmpty()) {
                description_rl.setVisibility(View.VISIBLE);
                description_tv.setText(hook_line);
            } else {
                if (description == null) {
                    description_rl.setVisibility(View.GONE);
                    description_tv.setText("");
                } else {
                    description_rl.setVisibility(View.VISIBLE);
                    description_tv.setText(description);
                }
            }
        }

        // Categories show as wrapping chips, laid out by setCategoryAdapter. With an empty list,
        // both the section and its divider are hidden.
        canCategoryList = infoDataModal.getCategory();
        if (canCategoryList.size() == 0) {
            category_ll.setVisibility(View.GONE);
            category_vv.setVisibility(View.GONE);
        } else {
            category_ll.setVisibility(View.VISIBLE);
            setCategoryAdapter(canCategoryList);
        }

        // Online offers, events and itinerary follow the same rule. A non-empty list shows the
        // section and attaches a vertical adapter. An empty list hides the section and its
        // divider.
        if (infoDataModal.getOnline_offers().size() > 0) {
            online_offers_ll.setVisibility(View.VISIBLE);
            setOffersAdapter(infoDataModal.getOnline_offers());
        } else {
            online_offers_ll.setVisibility(View.GONE);
            offers_vv.setVisibility(View.GONE);
        }

        if (infoDataModal.getTango_events().size() > 0) {
            events_ll.setVisibility(View.VISIBLE);
            setEventsAdapter(infoDataModal.getTango_events());
        } else {
            events_ll.setVisibility(View.GONE);
            events_vv.setVisibility(View.GONE);
        }

        if (infoDataModal.getItinerary().size() > 0) {
            itin_ll.setVisibility(View.VISIBLE);
            setItinAddapter(infoDataModal.getItinerary());
        } else {
            itin_ll.setVisibility(View.GONE);
            itin_vv.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the loader and keeps the call in infoCall so that onDestroy can cancel it. Body code
     * "200" is compared without regard to case and leads to setProDetails. Any other body code
     * toasts the server message, and a non-200 HTTP status toasts the reason phrase.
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
                        if (code.equalsIgnoreCase("200")) {
                            dots_loader.setVisibility(View.GONE);
                            UserInfoDataModal infoDataModal = response.body().getUserInfoDataModal();
                            setProDetails(infoDataModal);
                        } else {
                            dots_loader.setVisibility(View.GONE);
                            CommonUtils.showToastMsg(NewCabeceoProInfoActivity.this, message);
                        }

                    }
                } else {
                    dots_loader.setVisibility(View.GONE);
                    CommonUtils.showToastMsg(NewCabeceoProInfoActivity.this, response.message());
                }
            }

            @Override
            public void onFailure(Call<UserInfoResponse> call, Throwable t) {
                dots_loader.setVisibility(View.GONE);
                // A call cancelled from onDestroy also ends in onFailure. This check stops a
                // "Failed to load" toast from appearing on a closing screen.
                if (!call.isCanceled()) CommonUtils.showToastMsg(NewCabeceoProInfoActivity.this, "Failed to load");
            }
        });
    }

    /**
     * Same flow as getCabeceoInfo, but it looks the profile up by uid through getInfoByUID.
     * initViews uses it when from is "chat_list".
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
                            UserInfoDataModal infoDataModal = response.body().getUserInfoDataModal();
                            setProDetails(infoDataModal);
                        } else {
                            dots_loader.setVisibility(View.GONE);
                            CommonUtils.showToastMsg(NewCabeceoProInfoActivity.this, message);
                        }
                    }
                } else {
                    dots_loader.setVisibility(View.GONE);
                    CommonUtils.showToastMsg(NewCabeceoProInfoActivity.this, response.message());
                }
            }

            @Override
            public void onFailure(Call<UserInfoResponse> call, Throwable t) {
                dots_loader.setVisibility(View.GONE);
                if (!call.isCanceled()) CommonUtils.showToastMsg(NewCabeceoProInfoActivity.this, "Failed to load");
            }
        });
    }

    /**
     * A FlexboxLayoutManager with ROW direction and WRAP lets the chips fill each line and then
     * continue on the next, instead of scrolling in one row. otherDancesAdapter and
     * setCategoryAdapter lay out their lists the same way.
     */
    private void setSearchingAdapter(List<String> strings) {
        FlexboxLayoutManager manager = new FlexboxLayoutManager(NewCabeceoProInfoActivity.this);
        manager.setFlexDirection(FlexDirection.ROW);
        manager.setFlexWrap(FlexWrap.WRAP);
        selected_searching_rv.setLayoutManager(manager);
        SelectedPartnersListAdapter adapter = new SelectedPartnersListAdapter(NewCabeceoProInfoActivity.this, strings);
        selected_searching_rv.setAdapter(adapter);
    }

    private void otherDancesAdapter(List<String> strings) {
        FlexboxLayoutManager manager = new FlexboxLayoutManager(NewCabeceoProInfoActivity.this);
        manager.setFlexDirection(FlexDirection.ROW);
        manager.setFlexWrap(FlexWrap.WRAP);
        other_dances_rv.setLayoutManager(manager);
        SelectedPartnersListAdapter adapter = new SelectedPartnersListAdapter(NewCabeceoProInfoActivity.this, strings);
        other_dances_rv.setAdapter(adapter);
    }

    /**
     * Lists the online offers vertically, with no reversed layout, in the order the server sent
     * them.
     */
    private void setOffersAdapter(List<TangoOfferListModal> tangoOfferListModalList) {
        LinearLayoutManager manager = new LinearLayoutManager(NewCabeceoProInfoActivity.this, LinearLayoutManager.VERTICAL, false);
        offers_rv.setLayoutManager(manager);
        TangoOfferProInfoAdapter adapter = new TangoOfferProInfoAdapter(NewCabeceoProInfoActivity.this, tangoOfferListModalList);
        offers_rv.setAdapter(adapter);
    }

    /**
     * Tango events are shown in milongas_rv through TangoMilongasProInfoAdapter.
     */
    private void setEventsAdapter(List<TangoMilongaListModal> byCabeceoDataModals) {
        LinearLayoutManager manager = new LinearLayoutManager(NewCabeceoProInfoActivity.this, LinearLayoutManager.VERTICAL, false);
        milongas_rv.setLayoutManager(manager);
        TangoMilongasProInfoAdapter adapter = new TangoMilongasProInfoAdapter(NewCabeceoProInfoActivity.this, byCabeceoDataModals);
        milongas_rv.setAdapter(adapter);
    }

    /**
     * Lists the itinerary entries vertically, in the order the server sent them.
     */
    private void setItinAddapter(List<TangoItineraryListModel> tangoItineraryListModelList) {
        LinearLayoutManager manager = new LinearLayoutManager(NewCabeceoProInfoActivity.this, LinearLayoutManager.VERTICAL, false);
        itin_rv.setLayoutManager(manager);
        TangoItinProInfoAdapter adapter = new TangoItinProInfoAdapter(NewCabeceoProInfoActivity.this, tangoItineraryListModelList);
        itin_rv.setAdapter(adapter);
    }

    private void setCategoryAdapter(List<String> categoryListModels) {
        FlexboxLayoutManager manager = new FlexboxLayoutManager(NewCabeceoProInfoActivity.this);
        manager.setFlexDirection(FlexDirection.ROW);
        manager.setFlexWrap(FlexWrap.WRAP);
        category_rv.setLayoutManager(manager);
        SelectedPartnersListAdapter adapter = new SelectedPartnersListAdapter(NewCabeceoProInfoActivity.this, categoryListModels);
        category_rv.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_scroll_rl:
                // The arrows move one page back or forward from the current page. ViewPager clamps
                // an index outside its range. For example, pressing left on page 0 asks for -1 and
                // stays on page 0.
                image_viewpager.setCurrentItem(getItemofviewpager(-1), true);
                break;
            case R.id.right_scroll_rl:
                image_viewpager.setCurrentItem(getItemofviewpager(1), true);
                break;
            case R.id.cabeceo_btn:
                Log.d("cabaceo", "cabeceo clicked");
                // friendID is empty until a profile loads, so an early tap does nothing. Otherwise
                // the request is sent with status "1", but only when a network is connected.
                if (friendID != null && friendID.length() > 0) {
                    if (CommonUtils.isNetworkConnected(NewCabeceoProInfoActivity.this)) {
                        sendRequest(friendID, "1");
                    } else {
                        CommonUtils.showToastMsg(NewCabeceoProInfoActivity.this, getResources().getString(R.string.network_error));
                    }
                }
                break;
            case R.id.report_rl:
                // The report dialog opens only once fcm_uid is known from a loaded profile.
                if (!fcm_uid.equals("")) {
                    showReportDialog();
                }
                break;
            case R.id.website_btn:
            case R.id.fb_btn:
                Log.d("WWW", "www clicked");
                Object tag = v.getTag();
                if (tag == null)
                    return;
                String website = tag.toString();
                if (website != null && website.length() > 0) {
                    if (!website.startsWith("https://") && !website.startsWith("http://")) {
                        website = "http://" + website;
                    }
                    Uri url = Uri.parse(website);
                    Intent i = new Intent(Intent.ACTION_VIEW, url);
                    if (i.resolveActivity(getPackageManager()) != null) {
                        startActivity(i);
                    }
                }
        }
    }

    /**
     * Sends the cabeceo request for the given user and status. On HTTP 200 with body code "200",
     * it sets RESULT_OK with "userID" and "friendStatus" "1", so a caller that started this screen
     * for a result can update that user. It then hides the button so the request can't be sent
     * twice. Failures only show a toast.
     */
    private void sendRequest(String user, String status) {
        retrofitApiInterface.sendFreindRequest(user, status).enqueue(new Callback<FreindRequestResponse>() {
            @Override
            public void onResponse(Call<FreindRequestResponse> call, Response<FreindRequestResponse> response) {
                if (response.code() == 200) {
                    if (response.body() != null) {
                        String code = response.body().getCode();
                        String message = response.body().getMessage();
                        if (code.equalsIgnoreCase("200")) {
                            Intent dummyIntent = new Intent();
                            dummyIntent.putExtra("userID", friendID);
                            dummyIntent.putExtra("friendStatus", "1");
                            setResult(RESULT_OK, dummyIntent);
                            cabeceo_btn.setVisibility(View.GONE);
                        } else {
                            CommonUtils.showToastMsg(NewCabeceoProInfoActivity.this, message);
                        }
                    }
                } else {
                    CommonUtils.showToastMsg(NewCabeceoProInfoActivity.this, response.message());
                }
            }

            @Override
            public void onFailure(Call<FreindRequestResponse> call, Throwable t) {
                CommonUtils.showToastMsg(NewCabeceoProInfoActivity.this, t.getMessage());
            }
        });
    }

    /**
     * Adds the offset to the current page without bounds checks. The range is left to
     * ViewPager.setCurrentItem.
     */
    private int getItemofviewpager(int i) {
        return image_viewpager.getCurrentItem() + i;
    }

    /**
     * Asks for confirmation first. OK opens ReportActivity with this profile's fcm_uid, and CANCEL
     * only closes the dialog.
     */
    private void showReportDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(NewCabeceoProInfoActivity.this);
        builder.setTitle("Confirmation");
        builder.setMessage(getString(R.string.report_con_msg));
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(NewCabeceoProInfoActivity.this, ReportActivity.class);
                intent.putExtra("fcm_uid", fcm_uid);
                startActivity(intent);
            }
        });
        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Stamps the event with the device's current date (yyyy-MM-dd) and time (HH:mm:ss) in the
     * default time zone. Both values come from one Calendar reading, so they can't straddle
     * midnight. Note that pixelEvent takes ticked before matched, the reverse of this method's
     * parameter order. The outcome is only logged under the tag "PIXEL".
     */
    private void pixelTick(String cabeceoID, String matched, String ticked, String screen){
        Calendar c = Calendar.getInstance();
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat simpleTime = new SimpleDateFormat("HH:mm:ss");
        String current_date = simpleDate.format(c.getTime());
        String current_time = simpleTime.format(c.getTime());

        retrofitApiInterface.pixelEvent(ticked,matched,cabeceoID,current_date,current_time,screen).enqueue(new Callback<SampleResponse>() {
            @Override
            public void onResponse(Call<SampleResponse> call, Response<SampleResponse> response) {
                if(response.code()==200){
                    Log.w("PIXEL", "OK");
                }else{
                    Log.w("PIXEL",response.message());
                }
            }

            @Override
            public void onFailure(Call<SampleResponse> call, Throwable t) {
                Log.w("PIXEL","failed to load");
            }
        });
    }

}
