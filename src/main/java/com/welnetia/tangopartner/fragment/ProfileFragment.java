/*
 * Shows the user's profile summary from UserPref, refreshes it from the profile call, and keeps
 * two request badges up to date. onCreateView and onResume both draw the summary from stored prefs
 * through showProfile, while getProfileData writes the server's values back into UserPref, with
 * the "empty" marker for gaps, and draws again. Badges come from stored counts on resume and from
 * local "SomeAction" broadcasts while the fragment is resumed. Opening the matching row clears the
 * count in UserPref, the static field and the badge. The static profile fields are rewritten on
 * every showProfile call.
 */
package com.welnetia.tangopartner.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.welnetia.tangopartner.R;
import com.welnetia.tangopartner.activity.CabeceoReceivedActivity;
import com.welnetia.tangopartner.activity.CabeceoSentActivity;
import com.welnetia.tangopartner.activity.HomeActivity;
import com.welnetia.tangopartner.activity.TangoPartnerActivity;
import com.welnetia.tangopartner.activity.TangoProActivity;
import com.welnetia.tangopartner.helper.CommonUtils;
import com.welnetia.tangopartner.helper.UserPref;
import com.welnetia.tangopartner.model.ProfileDataModal;
import com.welnetia.tangopartner.model.TangoMemberListModel;
import com.welnetia.tangopartner.networkServices.APIExecutor;
import com.welnetia.tangopartner.responsemodal.ProfileResponse;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Home tab: the user's profile summary, the new-request and new-partner badges, and the rows that
 * open cabeceos received, cabeceos sent, tango friends and top pros.
 */
public class ProfileFragment extends Fragment implements View.OnClickListener {

    /* Profile values shared with HomeActivity, filled from the profile call or the stored prefs. */
    public static String dateOfBirth, i_am, patner_Preferences;
    /* Set by MyFirebaseMessagingService when a request or an accepted request arrives. */
    public static String new_request, new_partner;

    /**
     * The host must be an Activity: onAttach casts the context without checking.
     */
    private Activity mActivity;
    private OnFragmentInteractionListener mListener;
    private UserPref userPref;
    private CircleImageView profile_iv;
    private TextView person_name_tv, age_tv, home_city_tv, level_tv, partner_pref_tv, new_request_tv, new_partner_tv;
    /**
     * Present only between onResume and onPause.
     */
    private BroadcastReceiver badgeReceiver;

    public interface OnFragmentInteractionListener {
        void onFragmentSetMembers(List<TangoMemberListModel> tangoMemberListModels);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.mActivity = (Activity) context;
        // A host that does not implement the listener leaves mListener null.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        userPref = new UserPref(mActivity);
        profile_iv = view.findViewById(R.id.profile_iv);
        person_name_tv = view.findViewById(R.id.person_name_tv);
        age_tv = view.findViewById(R.id.age_tv);
        home_city_tv = view.findViewById(R.id.home_city_tv);
        level_tv = view.findViewById(R.id.level_tv);
        partner_pref_tv = view.findViewById(R.id.partner_pref_tv);
        new_request_tv = view.findViewById(R.id.new_request_tv);
        new_partner_tv = view.findViewById(R.id.new_partner_tv);
        RelativeLayout cabeceo_received_rl = view.findViewById(R.id.cabeceo_received_rl);
        RelativeLayout cabeceo_sent_rl = view.findViewById(R.id.cabeceo_sent_rl);
        RelativeLayout tango_partner_rl = view.findViewById(R.id.tango_partner_rl);
        RelativeLayout tango_pro_rl = view.findViewById(R.id.tango_pro_rl);
        cabeceo_received_rl.setOnClickListener(this);
        cabeceo_sent_rl.setOnClickListener(this);
        tango_partner_rl.setOnClickListener(this);
        tango_pro_rl.setOnClickListener(this);

        // Stored values show at once; the server refresh follows only when a connection is
        // available.
        showProfile();
        if (CommonUtils.isNetworkConnected(mActivity)) {
            getProfileData();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the stored prefs each time the tab becomes visible, so changes made while
        // paused show up.
        showProfile();
        showBadge(new_request_tv, userPref.getNewRequestCount());
        showBadge(new_partner_tv, userPref.getNewPartnerCount());
        // The message dot in HomeActivity is shown only for the stored status "new_msg" and is
        // skipped if that static view is null.
        if (HomeActivity.message_count_tv != null) {
            HomeActivity.message_count_tv.setVisibility(userPref.getNewMsgStatus().equals("new_msg") ? View.VISIBLE : View.GONE);
        }

        // A new receiver is made on each resume and handles only "New Request" and "Request
        // Accepted", each updating its own badge with the sent count.
        badgeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String from = intent.getStringExtra("response_from");
                String count = intent.getStringExtra("count");
                if ("New Request".equals(from)) {
                    showBadge(new_request_tv, count);
                } else if ("Request Accepted".equals(from)) {
                    showBadge(new_partner_tv, count);
                }
            }
        };
        // Paired with the unregister in onPause, so broadcasts update badges only while the
        // fragment is resumed.
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(badgeReceiver, new IntentFilter("SomeAction"));
    }

    @Override
    public void onPause() {
        super.onPause();
        if (badgeReceiver != null) {
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(badgeReceiver);
        }
        // Cleared so a second onPause does not try to unregister the same receiver again.
        badgeReceiver = null;
    }

    @Override
    public void onClick(View v) {
        // Stays null for any other view id, so nothing is started.
        Intent intent = null;
        if (v.getId() == R.id.cabeceo_received_rl) {
            // Opening received requests clears the new-request count in the static field, the
            // prefs and the badge before leaving.
            new_request = null;
            userPref.setNewRequestCount("0");
            new_request_tv.setVisibility(View.GONE);
            intent = new Intent(mActivity, CabeceoReceivedActivity.class);
        } else if (v.getId() == R.id.cabeceo_sent_rl) {
            intent = new Intent(mActivity, CabeceoSentActivity.class);
        } else if (v.getId() == R.id.tango_partner_rl) {
            // Opening the partner list clears the new-partner count the same way.
            new_partner = null;
            userPref.setNewPartnerCount("0");
            new_partner_tv.setVisibility(View.GONE);
            intent = new Intent(mActivity, TangoPartnerActivity.class);
        } else if (v.getId() == R.id.tango_pro_rl) {
            intent = new Intent(mActivity, TangoProActivity.class);
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    // A count of "0", an empty or an unreadable count hides the badge.
    private void showBadge(TextView badge, String count) {
        // A null count makes parseInt throw and stays 0, so the badge hides; negative numbers hide
        // it too, and "007" shows as "7".
        int value = 0;
        try {
            value = Integer.parseInt(count);
        } catch (Exception e) {
        }
        if (value > 0) {
            badge.setText(String.valueOf(value));
            badge.setVisibility(View.VISIBLE);
        } else {
            badge.setVisibility(View.GONE);
        }
    }

    // Shows the summary from the stored prefs, where "empty" marks a value not set yet.
    private void showProfile() {
        // Also called from the network callback, which can arrive after the fragment is detached
        // and its views are unusable.
        if (!isAdded()) {
            return;
        }
        // Falls back to the account user name when no display name is stored.
        String name = userPref.getDisplayName().equals("empty") ? userPref.getUserName() : userPref.getDisplayName();
        person_name_tv.setText(name);

        String dob = userPref.getDob();
        // An unset or empty date gives a null static field and, below, no age.
        dateOfBirth = dob.equals("empty") || dob.isEmpty() ? null : dob;
        int age = getAge(dateOfBirth);
        // An age of 0 or less leaves the label blank instead of formatting home_age_format.
        age_tv.setText(age > 0 ? getString(R.string.home_age_format, age) : "");

        String gender = userPref.getGender();
        // The static i_am and patner_Preferences fields are null when unset, which also drops
        // their part of the preference line.
        i_am = gender.equals("empty") ? null : gender;
        String lookingFor = userPref.getLookingFor();
        patner_Preferences = lookingFor.equals("empty") ? null : lookingFor;

        String city = userPref.getHomeCity();
        home_city_tv.setText(city.equals("empty") ? "" : city);
        String level = userPref.getTangoLevel();
        // A stored level such as "Intermediate" shows as "Level: Intermediate"; the "empty" marker
        // shows nothing.
        level_tv.setText(level.equals("empty") ? "" : "Level: " + level);

        StringBuilder pref = new StringBuilder();
        if (i_am != null) {
            pref.append("I am a ").append(roleName(i_am));
        }
        if (patner_Preferences != null) {
            pref.append(pref.length() > 0 ? " - " : "").append("Looking for a ").append(roleName(patner_Preferences));
        }
        partner_pref_tv.setText(pref.toString());

        // Glide.with(this) ties the load to the fragment's lifecycle; an empty or failed URL shows
        // the placeholder drawable.
        Glide.with(this)
                .load(userPref.getUserProfile())
                .placeholder(R.drawable.girl)
                .error(R.drawable.girl)
                .into(profile_iv);
    }

    // The profile screens store "male" for leader, "female" for follower and "both".
    private String roleName(String value) {
        if (value.equals("male")) {
            return "leader";
        } else if (value.equals("female")) {
            return "follower";
        } else if (value.equals("both")) {
            return "leader and follower";
        }
        // Any other stored value is shown unchanged.
        return value;
    }

    // Dates of birth are kept as dd-MM-yyyy; anything else gives no age.
    private int getAge(String dob) {
        if (dob == null) {
            return 0;
        }
        try {
            // Parsed with a fixed US locale so the date pattern does not depend on the device
            // language.
            Date date = new SimpleDateFormat("dd-MM-yyyy", Locale.US).parse(dob);
            Calendar birth = Calendar.getInstance();
            birth.setTime(date);
            Calendar today = Calendar.getInstance();
            int age = today.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
            // The year difference, minus one if this year's birthday is still ahead; for example,
            // a birth month of 8 and a current month of 3 turn a difference of 35 into 34.
            if (today.get(Calendar.MONTH) < birth.get(Calendar.MONTH) || (today.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && today.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
                age--;
            }
            return age;
        } catch (Exception e) {
            // Any parse error gives 0, which the caller shows as a blank age.
            return 0;
        }
    }

    // Refreshes the stored profile from the server, then the summary.
    private void getProfileData() {
        APIExecutor.getClient(mActivity).getProfileData().enqueue(new Callback<ProfileResponse>() {
            @Override
            public void onResponse(Call<ProfileResponse> call, Response<ProfileResponse> response) {
                // The body's code must also be "200"; an HTTP 200 with another body code is
                // ignored without a message.
                if (response.code() == 200 && response.body() != null && "200".equals(response.body().getCode())) {
                    ProfileDataModal data = response.body().getProfileDataModals();
                    if (data != null) {
                        // Each field goes through orEmpty so a missing value is stored as "empty"
                        // and overwrites the old one.
                        userPref.setDob(orEmpty(data.getDob()));
                        userPref.setGender(orEmpty(data.getGender()));
                        userPref.setLookingFor(orEmpty(data.getLookingfor()));
                        userPref.setHomeCity(orEmpty(data.getHome_city()));
                        userPref.setTangoLevel(orEmpty(data.getLevel()));
                        userPref.setUserProfile(orEmpty(data.getImage()));
                        userPref.setDisplayName(orEmpty(data.getDisplay_name()));
                        // The user name is kept when the server sends none, since showProfile
                        // falls back to it.
                        if (data.getName() != null) {
                            userPref.setUserName(data.getName());
                        }
                        // Redraws from the prefs just written; showProfile returns early if the
                        // fragment has been detached.
                        showProfile();
                    }
                } else if (response.code() != 200) {
                    CommonUtils.showToastMsg(mActivity, response.message());
                }
            }

            @Override
            public void onFailure(Call<ProfileResponse> call, Throwable t) {
                // Any network failure shows only a fixed message; the stored summary stays on
                // screen.
                CommonUtils.showToastMsg(mActivity, "Failed to load");
            }
        });
    }

    // A missing or empty value is stored as the "empty" marker the other screens expect.
    private String orEmpty(String value) {
        // For example, null or "" becomes "empty", while "Paris" is kept.
        return value == null || value.isEmpty() ? "empty" : value;
    }
}
