/*
 * Shows a swipeable deck of members loaded from the server and lets the user skip or like each
 * card, either by swiping or by tapping the dislike and like buttons. The member list and the
 * field count are shared by the loading callback, the swipe callbacks and the like-request
 * callback. count starts at the list size and drops by one on each skip and on each like the
 * server confirms. Its value is mirrored into the static badge HomeActivity.find_count. View
 * lookup in InitViews has to happen before loading starts, because the response callback writes
 * straight into those views.
 */
package com.welnetia.tangopartner.fragment;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.agrawalsuneet.dotsloader.loaders.TrailingCircularDotsLoader;
import com.daprlabs.cardstack.SwipeDeck;
import com.welnetia.tangopartner.R;
import com.welnetia.tangopartner.activity.CabeceoPriceActivity;
import com.welnetia.tangopartner.activity.HomeActivity;
import com.welnetia.tangopartner.adapter.SwipeDeckApdapter;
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

public class FindPartnerFragment extends Fragment implements View.OnClickListener {

    /**
     * Host activity, captured in onAttach and used as the Context for network checks, toasts,
     * preferences, analytics and the API client, so onAttach must run before InitViews.
     */
    private Activity mActivity;
    private SwipeDeck swipeDeck;
    private RelativeLayout accept_rl, invite_rl, no_reults_rl;
    private RelativeLayout dislike_rl, like_rl;
    private TextView link_tv, copy_link_tv, user_name_tv;
    private View view;
    /**
     * Cards backing the deck; swipe positions index into this list, so it has to be the same
     * instance that was handed to the current adapter.
     */
    private List<TangoMemberListModel> tangoMemberListModels;
    private SwipeDeckApdapter adapter;
    private RetrofitApiInterface retrofitApiInterface;
    private TrailingCircularDotsLoader dots_loader;
    private UserPref userPref;
    /**
     * Remaining-cards counter behind the badge; reset to the list size on each successful load.
     */
    private int count;
    private FirebaseAnalytics firebaseAnalytics;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast assumes the fragment is always attached to an Activity; any other Context type
        // would throw here.
        mActivity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_find_partner, container, false);
        // InitViews reads mActivity, so this relies on onAttach having run earlier in the
        // lifecycle.
        InitViews(view);
        return view;
    }

    private void InitViews(View view) {

        // Helpers are created before the first network call below, which uses retrofitApiInterface
        // and userPref.
        firebaseAnalytics = FirebaseAnalytics.getInstance(mActivity);
        userPref = new UserPref(mActivity);
        retrofitApiInterface = APIExecutor.getClient(mActivity);
        tangoMemberListModels = new ArrayList<>();

        no_reults_rl = view.findViewById(R.id.no_reults_rl);
        copy_link_tv = view.findViewById(R.id.copy_link_tv);
        user_name_tv = view.findViewById(R.id.user_name_tv);
        accept_rl = view.findViewById(R.id.accept_rl);
        dislike_rl = view.findViewById(R.id.dislike_rl);
        like_rl = view.findViewById(R.id.like_rl);
        link_tv = view.findViewById(R.id.link_tv);
        invite_rl = view.findViewById(R.id.invite_rl);
        dots_loader = view.findViewById(R.id.dots_loader);
        swipeDeck = view.findViewById(R.id.swipe_deck);
        swipeDeck.setHardwareAccelerationEnabled(true);

        dislike_rl.setOnClickListener(this);
        like_rl.setOnClickListener(this);
        copy_link_tv.setOnClickListener(this);
        invite_rl.setOnClickListener(this);

        // Loading only starts when a connection is present; otherwise a toast is shown and nothing
        // in this class retries until the view is created again.
        if (CommonUtils.isNetworkConnected(mActivity)) {
            getTangoMembersList();
        } else {
            CommonUtils.showToastMsg(mActivity, mActivity.getResources().getString(R.string.network_error));
        }
        user_name_tv.setText(userPref.getUserName());

        // Left swipes only log and decrement locally, while right swipes go through the server
        // first; depletion swaps the controls for the no-results panel.
        swipeDeck.setEventCallback(new SwipeDeck.SwipeEventCallback() {
            @Override
            public void cardSwipedLeft(int position) {
                Bundle params = new Bundle();
                // The timestamp is sent as milliseconds since the epoch, in string form.
                params.putString("DateTime", System.currentTimeMillis() + "");
                params.putString("TriggerEvent", "SwipeSkip");
                params.putString("Operating_system", "Android");
                params.putString("Mobile_device", Build.MODEL);
                params.putString("ScreenName", "FindPartnerScreen");
                params.putString("EventOnUserLocation", userPref.getUserAddress());
                firebaseAnalytics.logEvent("SwipeSkip", params);
                // Badge format: values above 1000 are shown in thousands using integer division,
                // so 1999 shows "1k" and 1000 itself shows "1000"; at 0 or below, the badge is
                // hidden.
                count = count - 1;
                if (count > 0) {
                    HomeActivity.find_count.setVisibility(View.VISIBLE);
                    if (count > 1000) {
                        int kCount = count / 1000;
                        HomeActivity.find_count.setText(String.valueOf(kCount) + "k");
                    } else {
                        HomeActivity.find_count.setText(String.valueOf(count));
                    }

                } else {
                    HomeActivity.find_count.setVisibility(View.GONE);
                }
            }

            @Override
            public void cardSwipedRight(int position) {
                // position is the swiped card's index in the adapter, used here to look up the
                // member id in the shared list.
                String friend_id = tangoMemberListModels.get(position).getId();
                if (CommonUtils.isNetworkConnected(mActivity)) {
                    // "1" is passed as the request type; count is not changed here but only in
                    // sendRequest once the server answers with code "200".
                    sendRequest(friend_id, "1");
                } else {
                    CommonUtils.showToastMsg(mActivity, mActivity.getResources().getString(R.string.network_error));
                }
            }

            @Override
            public void cardsDepleted() {
                // Runs once the last card has left; the badge and the accept panel are hidden
                // whatever count holds at that moment.
                HomeActivity.find_count.setVisibility(View.GONE);
                no_reults_rl.setVisibility(View.VISIBLE);
                accept_rl.setVisibility(View.GONE);
            }

            @Override
            public void cardActionDown() {

            }

            @Override
            public void cardActionUp() {

            }
        });

    }


    @Override
    public void onResume() {
        super.onResume();
        // The message badge is driven by a preference flag that is read on every resume; any value
        // other than "new_msg" hides it.
        if(userPref.getNewMsgStatus().equals("new_msg")){
            HomeActivity.message_count_tv.setVisibility(View.VISIBLE);
        }else{
            HomeActivity.message_count_tv.setVisibility(View.GONE);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    private void getTangoMembersList() {
        // The loader is shown before the call is queued, and the response branches hide it.
        dots_loader.setVisibility(View.VISIBLE);
        Call<TangoMemberResponse> responseCall = retrofitApiInterface.getAllTangoMember();
        responseCall.enqueue(new Callback<TangoMemberResponse>() {
            @Override
            public void onResponse(Call<TangoMemberResponse> call, Response<TangoMemberResponse> response) {
                // Both the HTTP status and the code field inside the body are checked. HTTP 200
                // with body code "200" (compared case-insensitively) is a success; any other body
                // code shows the server message as a toast along with the empty panel.
                if (response.code() == 200) {
                    if (response.body() != null) {
                        String code = response.body().getCode();
                        String msg = response.body().getMessage();
                        if (code.equalsIgnoreCase("200")) {
                            dots_loader.setVisibility(View.GONE);
                            if (tangoMemberListModels.size() > 0) {
                                tangoMemberListModels.clear();
                            }
                            // The field is replaced by the response's list, so the adapter and the
                            // swipe callbacks read this new instance from here on. count is reset
                            // to its size, so 25 members gives a badge of "25".
                            tangoMemberListModels = response.body().getTangoMemberListModels();
                            count = tangoMemberListModels.size();
                            if (tangoMemberListModels.size() > 0) {

                                no_reults_rl.setVisibility(View.GONE);
                                swipeDeck.setVisibility(View.VISIBLE);
                                accept_rl.setVisibility(View.VISIBLE);
                                like_rl.setVisibility(View.VISIBLE);
                                dislike_rl.setVisibility(View.VISIBLE);
                                // A fresh adapter is built on every successful load, and the
                                // layout ids R.id.left_image and R.id.right_image are passed to
                                // the deck as its left and right swipe images.
                                adapter = new SwipeDeckApdapter(tangoMemberListModels, mActivity);
                                swipeDeck.setAdapter(adapter);
                                swipeDeck.setLeftImage(R.id.left_image);
                                swipeDeck.setRightImage(R.id.right_image);
                                if (count > 0) {
                                    HomeActivity.find_count.setVisibility(View.VISIBLE);
                                    if (count > 1000) {
                                        int kCount = count / 1000;
                                        HomeActivity.find_count.setText(String.valueOf(kCount) + "k");
                                    } else {
                                        HomeActivity.find_count.setText(String.valueOf(count));
                                    }

                                } else {
                                    HomeActivity.find_count.setVisibility(View.GONE);
                                }

                            } else {
                                like_rl.setVisibility(View.GONE);
                                dislike_rl.setVisibility(View.GONE);
                                swipeDeck.setVisibility(View.GONE);
                                accept_rl.setVisibility(View.GONE);
                                no_reults_rl.setVisibility(View.VISIBLE);
                            }

                        } else {
                            no_reults_rl.setVisibility(View.VISIBLE);
                            accept_rl.setVisibility(View.GONE);
                            like_rl.setVisibility(View.GONE);
                            dislike_rl.setVisibility(View.GONE);
                            dots_loader.setVisibility(View.GONE);
                            CommonUtils.showToastMsg(mActivity, msg);
                        }

                    }
                } else if (response.code() == 201) {
                    // HTTP 201 with body code "201" is treated as an empty result: the no-results
                    // panel replaces the controls and no toast is shown.
                    if (response.body() != null) {
                        String code = response.body().getCode();
                        if (code.equals("201")) {
                            dots_loader.setVisibility(View.GONE);
                            no_reults_rl.setVisibility(View.VISIBLE);
                            accept_rl.setVisibility(View.GONE);
                            like_rl.setVisibility(View.GONE);
                            dislike_rl.setVisibility(View.GONE);
                        }

                    }

                } else {
                    // Any other HTTP status shows the response's reason message as a toast.
                    dots_loader.setVisibility(View.GONE);
                    CommonUtils.showToastMsg(mActivity, response.message());
                }
            }


            @Override
            public void onFailure(Call<TangoMemberResponse> call, Throwable t) {
                // Transport failures hide the loader and show a fixed text instead of the
                // throwable's message.
                dots_loader.setVisibility(View.GONE);
                CommonUtils.showToastMsg(mActivity, "Failed to load");

            }
        });
    }

    /**
     * Posts a request for the given member id with req_type; only a confirmed success logs the
     * like event and lowers count, using the same 1000-threshold badge format as the skip path.
     */
    private void sendRequest(String id, String req_type) {
        Call<FreindRequestResponse> requestCall = retrofitApiInterface.sendFreindRequest(id, req_type);
        requestCall.enqueue(new Callback<FreindRequestResponse>() {
            @Override
            public void onResponse(Call<FreindRequestResponse> call, Response<FreindRequestResponse> response) {
                if (response.code() == 200) {
                    if (response.body() != null) {
                        String code = response.body().getCode();
                        String msg = response.body().getMessage();
                        // The like is only counted when the body code is "200"; any other outcome
                        // leaves count unchanged, so the badge then lags behind the deck by one
                        // card.
                        if (code.equalsIgnoreCase("200")) {
                            Bundle params = new Bundle();
                            params.putString("DateTime", System.currentTimeMillis() + "");
                            params.putString("TriggerEvent", "SwipeLikeCabeceo");
                            params.putString("Operating_system", "Android");
                            params.putString("Mobile_device", Build.MODEL);
                            params.putString("ScreenName", "FindPartnerScreen");
                            params.putString("EventOnUserLocation", userPref.getUserAddress());
                            firebaseAnalytics.logEvent("SwipeLikeCabeceo", params);

                            count = count - 1;
                            if (count > 0) {
                                HomeActivity.find_count.setVisibility(View.VISIBLE);
                                if (count > 1000) {
                                    int kCount = count / 1000;
                                    HomeActivity.find_count.setText(String.valueOf(kCount) + "k");
                                } else {
                                    HomeActivity.find_count.setText(String.valueOf(count));
                                }

                            } else {
                                HomeActivity.find_count.setVisibility(View.GONE);
                            }

                        } else if (msg.equals("You have no cabeceo balance.")) {
                            startActivity(new Intent(mActivity, CabeceoPriceActivity.class));
                        }

                    }
                } else {
                    // Non-200 HTTP statuses show the reason message.
                    CommonUtils.showToastMsg(mActivity, response.message());
                }
            }

            @Override
            public void onFailure(Call<FreindRequestResponse> call, Throwable t) {
                // Network failures show the throwable's own message as a toast.
                CommonUtils.showToastMsg(mActivity, t.getMessage());
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The dislike and like buttons ask the deck to swipe its top card instead of calling
        // sendRequest or updating count themselves, passing 180 as the argument.
        if (view.getId() == R.id.dislike_rl) {
            swipeDeck.swipeTopCardLeft(180);
        } else if (view.getId() == R.id.like_rl) {
            swipeDeck.swipeTopCardRight(180);
        } else if (view.getId() == R.id.copy_link_tv) {
            // The trimmed text of link_tv is copied to the clipboard as plain text with no label.
            String text_link = link_tv.getText().toString().trim();
            ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Activity.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(null, text_link);
            clipboard.setPrimaryClip(clip);
        } else if (view.getId() == R.id.invite_rl) {
            shareImageWithText();
        }
    }

    /**
     * Builds a plain-text message that ends with a store listing link built from this app's
     * package name, then lets the user choose the target app through a chooser; any exception
     * raised while starting it is caught and nothing is shown.
     */
    private void shareImageWithText() {

        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_SUBJECT, "Tango");

            String shareBodyText = "\n" + "\n" +
                    "Hola," + "Tango lovers from around the world are waiting to hear from you." +
                    "Download the free app and meet new Tango friends," +
                    "Un abrazo" + "\n" + "https://play.google.com/store/apps/details?id=" + mActivity.getPackageName();
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, shareBodyText);
            startActivity(Intent.createChooser(intent, "Share via"));
        } catch (Exception e) {

        }

    }

}
