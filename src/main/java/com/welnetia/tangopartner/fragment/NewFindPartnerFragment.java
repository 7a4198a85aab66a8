/*
 * Shows a swipeable deck of partner cards and turns each swipe into an action on another member.
 * The cards come either from a list passed to the constructor or, if that list is empty, from an
 * asynchronous getAllTangoMember server call that also decides whether the deck, its buttons or a
 * no-results panel are visible. A left swipe passes the member id to HomeActivity.addFriendsIds,
 * and a right swipe sends a friend request with status "1". The shared field count holds how many
 * cards remain and drives the static HomeActivity.find_count badge. onAttach must run before
 * onCreateView, because view setup reads the stored Activity for resources, preferences, toasts
 * and the network client.
 */
package com.welnetia.tangopartner.fragment;

import static android.text.Html.FROM_HTML_MODE_LEGACY;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.agrawalsuneet.dotsloader.loaders.TrailingCircularDotsLoader;
import com.daprlabs.cardstack.SwipeDeck;
import com.welnetia.tangopartner.R;
import com.welnetia.tangopartner.activity.CabeceoPriceActivity;
import com.welnetia.tangopartner.activity.HomeActivity;
import com.welnetia.tangopartner.adapter.NewSwipeDeckApdapter;
import com.welnetia.tangopartner.helper.CommonUtils;
import com.welnetia.tangopartner.helper.UserPref;
import com.welnetia.tangopartner.model.TangoMemberListModel;
import com.welnetia.tangopartner.networkServices.APIExecutor;
import com.welnetia.tangopartner.networkServices.RetrofitApiInterface;
import com.welnetia.tangopartner.responsemodal.FreindRequestResponse;
import com.welnetia.tangopartner.responsemodal.TangoMemberResponse;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Hosted by HomeActivity, because the swipe callback casts getActivity() to it and the count badge
 * is that activity's static find_count view.
 */
public class NewFindPartnerFragment extends Fragment implements View.OnClickListener {


    private Activity mActivity;
    private View view;
    private SwipeDeck swipe_deck_list;
    private TextView notification_txt, under_line_txt, area_txt_tv;
    /**
     * Cards loaded from the server; it starts empty in initViews and is replaced by each
     * successful fetch.
     */
    private List<TangoMemberListModel> tangoMemberListModels;
    private NewSwipeDeckApdapter swipeDeckApdapter;
    private RelativeLayout like_rl, dislike_rl, no_reults_rl, accept_rl, no_resultsRL;
    private UserPref userPref;
    /**
     * Cards handed in by the constructor; when non-empty they take priority over the server list,
     * both for the adapter and for looking up ids by swipe position.
     */
    private List<TangoMemberListModel> localList = new ArrayList<>();
    private RetrofitApiInterface retrofitApiInterface;
    /**
     * Remaining cards for the badge; set to the list size on load and lowered by one after each
     * left swipe or accepted right-swipe request.
     */
    private int count;
    private FirebaseAnalytics firebaseAnalytics;

    private TrailingCircularDotsLoader dots_loader;

    /**
     * cards must be non-null because size() is called at once; with 12 cards the badge count
     * starts at 12.
     */
    public NewFindPartnerFragment(List<TangoMemberListModel> cards) {
        this.localList = cards;
        this.count = this.localList.size();
    }

    /**
     * Leaves localList as the empty list from its initializer and count at 0, so initViews goes to
     * the network fetch.
     */
    public NewFindPartnerFragment() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast needs the host Context to be an Activity, otherwise onAttach throws
        // ClassCastException.
        mActivity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Smaller screens get a compact deck layout
        int screenHeight = mActivity.getResources().getConfiguration().screenHeightDp;
        // For example, a device reporting 640dp gets fragment_new_find_partner and one reporting
        // 560dp gets small_findpartner_deck; both layouts must hold every view id read in
        // initViews.
        if (screenHeight >= 600) {
            view = inflater.inflate(R.layout.fragment_new_find_partner, container, false);
        } else {
            view = inflater.inflate(R.layout.small_findpartner_deck, container, false);
        }


        initViews(view);

        return view;
    }

    private void initViews(View v) {
        // Starting with an empty list instead of null lets the size check in getTangoMembersList
        // run before the first fetch returns.
        tangoMemberListModels = new ArrayList<>();

        firebaseAnalytics = FirebaseAnalytics.getInstance(mActivity);
        userPref = new UserPref(mActivity);

        // The client is created before the fetch below, which uses it at once.
        retrofitApiInterface = APIExecutor.getClient(mActivity);
        swipe_deck_list = v.findViewById(R.id.swipe_deck_list);
        dislike_rl = v.findViewById(R.id.dislike_rl);
        like_rl = v.findViewById(R.id.like_rl);
        notification_txt = v.findViewById(R.id.notification_txt);
        area_txt_tv = v.findViewById(R.id.area_txt_tv);
        no_reults_rl = v.findViewById(R.id.no_reults_rl);
        accept_rl = v.findViewById(R.id.accept_rl);
        dots_loader = v.findViewById(R.id.dots_loader);
        under_line_txt = v.findViewById(R.id.under_line_txt);
        no_resultsRL = v.findViewById(R.id.no_resultsRL);

        swipe_deck_list.setHardwareAccelerationEnabled(true);
        // Use the list handed in by the caller if there is one, otherwise fetch from the server
        if (localList != null && localList.size() > 0) {
            swipeDeckApdapter = new NewSwipeDeckApdapter(mActivity, localList);
            swipe_deck_list.setAdapter(swipeDeckApdapter);
            // The left and right image ids are child views inside each card layout from the
            // adapter, shown as the card is dragged.
            swipe_deck_list.setLeftImage(R.id.left_image);
            swipe_deck_list.setRightImage(R.id.right_image);
        } else if (CommonUtils.isNetworkConnected(mActivity)) {
            getTangoMembersList();
        } else {
            CommonUtils.showToastMsg(mActivity, mActivity.getResources().getString(R.string.network_error));
        }

        // replace wraps every occurrence of the word in a red font tag, so "matches for you in
        // your area today" becomes "matches for you in your <font color='#bf4434'>area</font>
        // today".
        String areaHtml = "matches for you in your area today".replace("area", "<font color='#bf4434'>area</font>");
        String notificationHtml = "You will receive a notification the".replace("notification", "<font color='#bf4434'>notification</font>");

        // The two-argument fromHtml exists from API 24 (N); older devices use the one-argument
        // form, which parses the same tags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            area_txt_tv.setText(Html.fromHtml(areaHtml, FROM_HTML_MODE_LEGACY));
            notification_txt.setText(Html.fromHtml(notificationHtml, FROM_HTML_MODE_LEGACY));
            under_line_txt.setText(Html.fromHtml("Make sure your <u><font color='#bf4434'>profile</font></u> and<br/><u><font color='#bf4434'>tango preferences</font></u> are filled out", FROM_HTML_MODE_LEGACY));
        } else {
            area_txt_tv.setText(Html.fromHtml(areaHtml));
            notification_txt.setText(Html.fromHtml(notificationHtml));
            under_line_txt.setText(Html.fromHtml("Make sure your <u><font color='#bf4434'>profile</font></u> and<br/><u><font color='#bf4434'>tango preferences</font></u> are filled out"));

        }


        // Both buttons route to onClick, which tells them apart by view id.
        dislike_rl.setOnClickListener(this);
        like_rl.setOnClickListener(this);


        swipe_deck_list.setEventCallback(new SwipeDeck.SwipeEventCallback() {
            @Override
            public void cardSwipedLeft(int position) {
                // Uses the same non-empty localList test as initViews, so position indexes into
                // the same list the adapter was given.
                if (localList != null && localList.size() > 0) {
                    // A left swipe makes no server call; the id is only handed to HomeActivity.
                    String member_id = localList.get(position).getId();
                    ((HomeActivity) getActivity()).addFriendsIds(member_id);
                    // The badge is refreshed right after the decrement; when count reaches 0 the
                    // badge is hidden instead of showing 0.
                    count = count - 1;
                    if (count > 0) {
                        HomeActivity.find_count.setVisibility(View.VISIBLE);
                        // Large counts are shown in thousands
                        if (count > 1000) {
                            int k_value = count / 1000;
                            HomeActivity.find_count.setText(String.valueOf(k_value)+"k");
                        } else {
                            HomeActivity.find_count.setText(String.valueOf(count));
                        }

                    } else {
                        HomeActivity.find_count.setVisibility(View.GONE);
                    }
                } else {
                    // The server-list branch, used when no list was passed in; it updates the
                    // badge the same way as the branch above.
                    String member_id = tangoMemberListModels.get(position).getId();
                    ((HomeActivity) getActivity()).addFriendsIds(member_id);
                    count = count - 1;
                    if (count > 0) {
                        HomeActivity.find_count.setVisibility(View.VISIBLE);
                        if (count > 1000) {
                            int k_value = count / 1000;
                            HomeActivity.find_count.setText(String.valueOf(k_value)+"k");
                        } else {
                            HomeActivity.find_count.setText(String.valueOf(count));
                        }
                    } else {
                        HomeActivity.find_count.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void cardSwipedRight(int position) {
                String member_id;
                if (localList != null && localList.size() > 0) {
                    // Picks the id the same way as cardSwipedLeft; count is not changed here but
                    // only once the server accepts the request.
                    member_id = localList.get(position).getId();
                } else {
                    member_id = tangoMemberListModels.get(position).getId();
                }
                // With no network the swipe still removes the card from the deck, but no request
                // is sent and the badge is not lowered.
                if (CommonUtils.isNetworkConnected(mActivity)) {
                    sendRequest(member_id, "1");
                } else {
                    CommonUtils.showToastMsg(mActivity, mActivity.getResources().getString(R.string.network_error));
                }
            }

            // No cardsDepleted, cardActionDown or cardActionUp handling; the badge reaching 0 is
            // the only end-of-deck signal.
            @Override
            public void cardsDepleted() {

            }

            @Override
            public void cardActionDown() {

            }

            @Override
            public void cardActionUp() {

            }
        });


    }

    private void getTangoMembersList() {
        // The loader stays visible until one of the branches below hides it.
        dots_loader.setVisibility(View.VISIBLE);
        Call<TangoMemberResponse> call = retrofitApiInterface.getAllTangoMember();
        call.enqueue(new Callback<TangoMemberResponse>() {
            @Override
            public void onResponse(Call<TangoMemberResponse> call, Response<TangoMemberResponse> response) {
                // The outcome comes from both the HTTP status and the code string in the body:
                // HTTP 200 with body code "200" loads the cards, HTTP 200 with any other body code
                // shows no results plus the server message, HTTP 201 with body code "201" shows no
                // results with no toast, and any other HTTP status shows a toast of the HTTP
                // reason phrase.
                if (response.code() == 200) {
                    if (response.body() != null) {
                        String code = response.body().getCode();
                        String message = response.body().getMessage();
                        if (code.equalsIgnoreCase("200")) {
                            dots_loader.setVisibility(View.GONE);
                            if (tangoMemberListModels.size() > 0) {
                                tangoMemberListModels.clear();
                            }
                            // The field now points at the list from the response, so the adapter
                            // and later swipe lookups use this new list.
                            tangoMemberListModels = response.body().getTangoMemberListModels();
                            // count restarts at the fetched size; for example 2,500 members show
                            // "2k" on the badge because integer division drops the remainder,
                            // while exactly 1000 shows "1000".
                            count = tangoMemberListModels.size();
                            if (tangoMemberListModels.size() > 0) {
                                no_resultsRL.setVisibility(View.GONE);
                                swipe_deck_list.setVisibility(View.VISIBLE);
                                accept_rl.setVisibility(View.VISIBLE);
                                like_rl.setVisibility(View.VISIBLE);
                                dislike_rl.setVisibility(View.VISIBLE);


                                // A new adapter is built on each successful fetch, not refreshed
                                // in place.
                                swipeDeckApdapter = new NewSwipeDeckApdapter(mActivity, tangoMemberListModels);
                                swipe_deck_list.setAdapter(swipeDeckApdapter);
                                swipe_deck_list.setLeftImage(R.id.left_image);
                                swipe_deck_list.setRightImage(R.id.right_image);
                                if (count > 0) {
                                    HomeActivity.find_count.setVisibility(View.VISIBLE);
                                    if (count > 1000) {
                                        int k_value = count / 1000;
                                        HomeActivity.find_count.setText(String.valueOf(k_value)+"k");
                                    } else {
                                        HomeActivity.find_count.setText(String.valueOf(count));
                                    }
                                } else {
                                    HomeActivity.find_count.setVisibility(View.GONE);
                                }
                            } else {
                                // An empty list hides the deck and both buttons so only the
                                // no-results panel shows.
                                like_rl.setVisibility(View.GONE);
                                dislike_rl.setVisibility(View.GONE);
                                swipe_deck_list.setVisibility(View.GONE);
                                accept_rl.setVisibility(View.GONE);
                                no_resultsRL.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // A body code other than "200" shows no-results but leaves the deck's
                            // visibility as it was.
                            no_resultsRL.setVisibility(View.VISIBLE);
                            accept_rl.setVisibility(View.GONE);
                            like_rl.setVisibility(View.GONE);
                            dislike_rl.setVisibility(View.GONE);
                            dots_loader.setVisibility(View.GONE);
                            CommonUtils.showToastMsg(mActivity, message);
                        }
                    }
                } else if (response.code() == 201) {
                    if (response.body() != null) {
                        String code = response.body().getCode();
                        String message = response.body().getMessage();
                        if (code.equals("201")) {
                            dots_loader.setVisibility(View.GONE);
                            no_resultsRL.setVisibility(View.VISIBLE);
                            accept_rl.setVisibility(View.GONE);
                            like_rl.setVisibility(View.GONE);
                            dislike_rl.setVisibility(View.GONE);
                        }
                    }

                } else {
                    dots_loader.setVisibility(View.GONE);
                    CommonUtils.showToastMsg(mActivity, response.message());
                }
            }

            @Override
            public void onFailure(Call<TangoMemberResponse> call, Throwable t) {
                // Runs on network errors or when the body can't be parsed; the loader is hidden
                // and a fixed message replaces any detail from the throwable.
                dots_loader.setVisibility(View.GONE);
                CommonUtils.showToastMsg(mActivity, "Failed to load");
            }
        });
    }


    /**
     * frnd_status is sent to the server as given; the only caller here passes "1" for a right
     * swipe.
     */
    private void sendRequest(String member_id, String frnd_status) {
        Call<FreindRequestResponse> call = retrofitApiInterface.sendFreindRequest(member_id, frnd_status);
        call.enqueue(new Callback<FreindRequestResponse>() {
            @Override
            public void onResponse(Call<FreindRequestResponse> call, Response<FreindRequestResponse> response) {
                if (response.code() == 200) {
                    if (response.body() != null) {
                        String code = response.body().getCode();
                        String message = response.body().getMessage();
                        // Only an accepted request logs the analytics event and lowers count, so a
                        // rejected like leaves the badge as it was.
                        if (code.equalsIgnoreCase("200")) {
                            Bundle bundle = new Bundle();
                            // The timestamp is epoch milliseconds as a string, and the trigger
                            // event name is repeated as the logged event name.
                            bundle.putString("DateTime", "" + System.currentTimeMillis());
                            bundle.putString("TriggerEvent", "SwipeLikeCabeceo");
                            bundle.putString("Operating_system", "Android");
                            bundle.putString("Mobile_device", android.os.Build.MODEL);
                            bundle.putString("ScreenName", "FindPartnerScreen");
                            // The user's stored address from UserPref is sent as the event
                            // location.
                            bundle.putString("EventOnUserLocation", userPref.getUserAddress());
                            firebaseAnalytics.logEvent("SwipeLikeCabeceo", bundle);
                            count = count - 1;
                            if (count > 0) {
                                HomeActivity.find_count.setVisibility(View.VISIBLE);
                                if (count > 1000) {
                                    int k_value = count / 1000;
                                    HomeActivity.find_count.setText(String.valueOf(k_value)+"k");
                                } else {
                                    HomeActivity.find_count.setText(String.valueOf(count));
                                }
                            } else {
                                HomeActivity.find_count.setVisibility(View.GONE);
                            }

                        } else if (message.equals("You have no cabeceo balance.")) {
                            // Started from the activity, so it works whether or not the fragment
                            // is still attached when the response arrives.
                            mActivity.startActivity(new Intent(mActivity, CabeceoPriceActivity.class));
                        }
                    }
                } else {
                    // Any HTTP status other than 200 shows the HTTP reason phrase, not a message
                    // from the body.
                    CommonUtils.showToastMsg(mActivity, response.message());
                }
            }

            @Override
            public void onFailure(Call<FreindRequestResponse> call, Throwable t) {
                // Shows the throwable's own message, which may be null, unlike the fixed text used
                // when the member list fails to load.
                CommonUtils.showToastMsg(mActivity, t.getMessage());
            }
        });
    }


    @Override
    public void onClick(View v) {
        // The buttons give a second way to swipe: dislike moves the top card left and like moves
        // it right, each with 180 passed to the deck.
        switch (v.getId()) {
            case R.id.dislike_rl:
                swipe_deck_list.swipeTopCardLeft(180);
                break;
            case R.id.like_rl:
                swipe_deck_list.swipeTopCardRight(180);
                break;
        }

    }
}
