/*
 * Runs the signed-in user's home screen: a toolbar with a side drawer of menu rows, each opening
 * another screen, and a three-tab bar that swaps a profile, member-search or messages fragment
 * into one container. onCreate builds the views, records the Firebase uid, picks the starting tab
 * from the "from" extra and pushes the device token to the Realtime Database. Two lists are shared
 * with the fragments: tangoMemberListModels is handed to each FindMemberFragmentList and can be
 * replaced through onFragmentSetMembers, while friendsIds fills through addFriendsIds and is sent
 * to the server when the user moves to tab 0 or 2. A local broadcast receiver, registered in
 * onResume and removed in onPause, shows or hides the message badge.
 */
package com.welnetia.tangopartner.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.welnetia.tangopartner.R;
import com.welnetia.tangopartner.fragment.FindMemberFragmentList;
import com.welnetia.tangopartner.fragment.MessagesFragment;
import com.welnetia.tangopartner.fragment.ProfileFragment;
import com.welnetia.tangopartner.helper.CommonUtils;
import com.welnetia.tangopartner.helper.UserPref;
import com.welnetia.tangopartner.messagenotifications.Token;
import com.welnetia.tangopartner.model.TangoMemberListModel;
import com.welnetia.tangopartner.networkServices.APIExecutor;
import com.welnetia.tangopartner.networkServices.RetrofitApiInterface;
import com.welnetia.tangopartner.responsemodal.LogoutResponse;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Tab callbacks drive fragment swaps, drawer row clicks launch activities, and ProfileFragment
 * reports its member list back through onFragmentSetMembers.
 */
public class HomeActivity extends AppCompatActivity implements View.OnClickListener, TabLayout.BaseOnTabSelectedListener, GoogleApiClient.OnConnectionFailedListener, ProfileFragment.OnFragmentInteractionListener {

    private RelativeLayout setting_rl, me_rl, invite_friends_rl, feedback_rl, guidelines_rl, faq_rl, privacy_rl, etiquette_rl, terms_rl, policy_rl, disclaimer_rl, tango_listings_rl, discover_rl, tango_schools_rl, online_offers_rl;
    private TabLayout myTabLayout;
    private Toolbar toolbar;
    /**
     * Static so other classes can reach the header avatar. It points at the view of the most
     * recently created instance.
     */
    public static CircleImageView profile_pic_iv;
    private TextView tab_name_TV, user_name_tv, app_version_tv;
    private NavigationView navigationView;
    private int[] tabIcons = {R.drawable.ic_user, R.drawable.ic_location, R.drawable.ic_message};
    private UserPref userPref;
    private TabLayout.Tab homeTab, findPartnertab, messageTab;
    /**
     * Badge views inside the custom tab layouts, made static so other classes can update the
     * counts. They are assigned in setupTabIcons.
     */
    public static TextView find_count, message_count_tv;
    private ProgressDialog progressDialog;
    private RetrofitApiInterface retrofitApiInterface;
    /**
     * Reference shared with FindMemberFragmentList instances. onFragmentSetMembers may swap it for
     * the fragment's own list, and tabs 0 and 2 clear whichever list is current.
     */
    private List<TangoMemberListModel> tangoMemberListModels;
    /**
     * Ids queued by addFriendsIds until skipFriends sends them. The list is emptied only after the
     * server confirms.
     */
    private List<String> friendsIds;
    private BroadcastReceiver myReciever;
    private String listArray;
    /**
     * Value of the "from" launch extra. It becomes null when the extra is absent.
     */
    private String from = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.w("tomas", "HOME onCreate");

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        InitViews();
        printHashKey();
    }


    private void printHashKey() {
        // Log the SHA hash of each signing certificate
        try {
            // Looks the package up by a fixed name with GET_SIGNATURES. Each certificate is hashed
            // on its own, so a package with two signers logs two lines.
            PackageInfo info = getPackageManager().getPackageInfo("com.welnetia.tangopartner", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                // "SHA" resolves to SHA-1 in standard Java providers. Base64.DEFAULT in the log
                // call appends a trailing newline.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.e("sha1", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run before anything that touches the views or tabs, because every widget field,
     * listener and the first fragment are set here.
     */
    private void InitViews() {

        friendsIds = new ArrayList<>();
        userPref = new UserPref(this);
        progressDialog = new ProgressDialog(this);
        retrofitApiInterface = APIExecutor.getClient(this);
        tangoMemberListModels = new ArrayList<>();
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        toolbar = findViewById(R.id.toolbar);
        me_rl = findViewById(R.id.me_rl);
        setting_rl = findViewById(R.id.setting_rl);
        invite_friends_rl = findViewById(R.id.invite_friends_rl);
        feedback_rl = findViewById(R.id.feedback_rl);
        faq_rl = findViewById(R.id.faq_rl);
        privacy_rl = findViewById(R.id.privacy_rl);
        guidelines_rl = findViewById(R.id.guidelines_rl);
        myTabLayout = findViewById(R.id.home_tabLayout);
        profile_pic_iv = findViewById(R.id.profile_picIv);
        etiquette_rl = findViewById(R.id.etiquette_rl);
        terms_rl = findViewById(R.id.terms_rl);
        policy_rl = findViewById(R.id.policy_rl);
        disclaimer_rl = findViewById(R.id.disclaimer_rl);
        app_version_tv = findViewById(R.id.app_version_tv);
        tab_name_TV = toolbar.findViewById(R.id.tab_name_TV);
        navigationView = findViewById(R.id.nav_view);
        user_name_tv = findViewById(R.id.user_name_tv);
        tango_listings_rl = findViewById(R.id.tango_listings_rl);
        discover_rl = findViewById(R.id.discover_rl);
        tango_schools_rl = findViewById(R.id.tango_schools_rl);
        online_offers_rl = findViewById(R.id.online_offers_rl);


        // Lets AppCompat load vector drawables that are referenced through resources on older
        // platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        // Get the current user
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        // When nobody is signed in, the uid already stored in UserPref is left untouched.
        if (firebaseUser != null){
        userPref.setMyUid(firebaseUser.getUid());
        }

        setUserStatus();

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        drawer.setDrawerListener(toggle);
        toggle.syncState();
        // With the drawer indicator disabled, the toggle shows the custom menu icon instead of the
        // hamburger animation. A toolbar navigation click then goes to the listener set below
        // rather than opening the drawer automatically.
        toggle.setDrawerIndicatorEnabled(false);
        toggle.setHomeAsUpIndicator(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_menu, getTheme()));
        toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works as a toggle: a tap closes the drawer if any part of it is visible,
                // otherwise it opens it from the start edge.
                if (drawer.isDrawerVisible(Gravity.START)) {
                    drawer.closeDrawer(Gravity.START);
                } else {
                    drawer.openDrawer(Gravity.START);
                }
            }
        });

        // Must run before the intent handling below, because that code calls select() on homeTab
        // and findPartnertab, which are created here.
        setupTabIcons();

        // The listener is attached after the tabs are added, so TabLayout's automatic selection of
        // the first added tab fires no callback and no fragment is loaded by it.
        myTabLayout.setOnTabSelectedListener(this);
        setting_rl.setOnClickListener(this);
        me_rl.setOnClickListener(this);
        privacy_rl.setOnClickListener(this);
        guidelines_rl.setOnClickListener(this);
        faq_rl.setOnClickListener(this);
        feedback_rl.setOnClickListener(this);
        invite_friends_rl.setOnClickListener(this);
        etiquette_rl.setOnClickListener(this);
        terms_rl.setOnClickListener(this);
        disclaimer_rl.setOnClickListener(this);
        policy_rl.setOnClickListener(this);
        tango_listings_rl.setOnClickListener(this);
        discover_rl.setOnClickListener(this);
        tango_schools_rl.setOnClickListener(this);
        online_offers_rl.setOnClickListener(this);


        Intent above = getIntent();
        if (above != null) {
            // Writing the constants first in the equals calls handles a missing extra: a null
            // "from" falls through to the profile branch.
            from = above.getStringExtra("from");
            if ("dailogfragment".equals(from)) {
                // findPartnertab.select() then fires onTabSelected for position 1, which replaces
                // the container again with a second FindMemberFragmentList over the same list.
                changeFragment(new FindMemberFragmentList(tangoMemberListModels));
                findPartnertab.select();
            } else if ("profile_visit_notification".equals(from)) {
                changeFragment(new FindMemberFragmentList(tangoMemberListModels));
                findPartnertab.select();
            } else {
                // Reuses a ProfileFragment already held by the manager under this tag, for example
                // one restored after recreation, instead of stacking a duplicate.
                Fragment myFragment = getSupportFragmentManager().findFragmentByTag("ProfileFragment.TAG");
                if (myFragment == null) {
                    myFragment = new ProfileFragment();
                    Log.w("tomas PROFILE1", "creating profile fragment");
                } else {
                    Log.w("tomas PROFILE1", "ALREADY created profile fragment");
                }
                changeFragmentTag(myFragment, "ProfileFragment.TAG");
                // homeTab is already the selected tab, so this triggers only the empty
                // onTabReselected. The fragment committed just above is what the user sees.
                homeTab.select();
            }
        }

        try {
            // Reads this app's own versionName for the drawer footer, for example "Version - 2.1"
            // when the version name is "2.1".
            PackageInfo packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            String version = packageInfo.versionName;
            app_version_tv.setText("Version - " + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Runs asynchronously after onCreate returns. On success the token is always cached in
        // UserPref, but it is written to the database only when a Firebase user is signed in at
        // completion time.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {

                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (task.isSuccessful()) {

                            // Get the current user
                            FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
                            String deviceToken = task.getResult().getToken();
                            Log.d("SToken", "" + deviceToken);
                            userPref.setDeviceToken(deviceToken);
                            if (firebaseUser != null) {
                                updateToken(deviceToken);
                            }


                        }

                    }
                });


    }

    /**
     * commitAllowingStateLoss lets the swap run even after the activity state has been saved. The
     * cost is that the change can be lost if the activity is later restored.
     */
    private void changeFragmentTag(Fragment fragment, String tag) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frame_container, fragment, tag);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Adds no tag, so these fragments cannot be found again with findFragmentByTag the way the
     * profile fragment can.
     */
    private void changeFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frame_container, fragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Precondition: a Firebase user must be signed in, and the caller checks this. The token is
     * written to Tokens/<uid>, replacing any token stored there earlier.
     */
    private void updateToken(String deviceToken) {

        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();

        DatabaseReference reference = FirebaseDatabase.getInstance().getReference("Tokens");
        Token token = new Token(deviceToken);
        Log.d("SUid", "" + firebaseUser.getUid());
        reference.child(firebaseUser.getUid()).setValue(token);
    }


    // Stores the current user's id in shared preferences
    private void setUserStatus() {
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();

        if (firebaseUser != null) {
            String currentUserID = firebaseUser.getUid();
            SharedPreferences sharedPreferences = getSharedPreferences("SP_USER", MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("Current_USERID", currentUserID);
            editor.apply();
        }
    }

    /**
     * The add order fixes the positions onTabSelected relies on: 0 is home/profile, 1 is find
     * partner, 2 is messages.
     */
    private void setupTabIcons() {
        homeTab = myTabLayout.newTab();
        homeTab.setCustomView(R.layout.home_tab);
        myTabLayout.addTab(homeTab);

        findPartnertab = myTabLayout.newTab();
        findPartnertab.setCustomView(R.layout.find_partner);
        myTabLayout.addTab(findPartnertab);
        // The badge views are looked up inside each tab's inflated custom view, so they exist only
        // after setCustomView.
        find_count = findPartnertab.getCustomView().findViewById(R.id.count_tv);

        messageTab = myTabLayout.newTab();
        messageTab.setCustomView(R.layout.messages_view);
        myTabLayout.addTab(messageTab);
        message_count_tv = messageTab.getCustomView().findViewById(R.id.message_count_tv);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.option_menu, menu);
        // Returning true makes the inflated option menu visible.
        return true;
    }

    /**
     * Dispatches on the clicked drawer row id. Ids not listed here are ignored.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.me_rl) {
            Intent intent = new Intent(this, EditProfileActivity.class);
            // Marks the launch as coming from the drawer's profile row for EditProfileActivity.
            intent.putExtra("from", "profile");
            // CLEAR_TOP: if the target activity is already in the task, the activities above it
            // are removed instead of stacking another copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (v.getId() == R.id.setting_rl) {
            Intent intent = new Intent(this, SettingActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

        } else if (v.getId() == R.id.invite_friends_rl) {

            shareImageWithText();
        } else if (v.getId() == R.id.feedback_rl) {
            Intent intent = new Intent(this, FeedbackActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (v.getId() == R.id.faq_rl) {
            Intent intent = new Intent(this, FAQActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (v.getId() == R.id.privacy_rl) {
            Intent intent = new Intent(this, PrivacyPolicyActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (v.getId() == R.id.guidelines_rl) {
            Intent intent = new Intent(this, GuideLinesActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (v.getId() == R.id.etiquette_rl) {
            Intent intent = new Intent(this, EtiquetteActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (v.getId() == R.id.terms_rl) {
            Intent intent = new Intent(this, TermsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (v.getId() == R.id.disclaimer_rl) {
            Intent intent = new Intent(this, Disclaimer.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (v.getId() == R.id.policy_rl) {
            Intent intent = new Intent(this, PrivacyNoticeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (v.getId() == R.id.tango_listings_rl) {
            Intent intent = new Intent(this, DBActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (v.getId() == R.id.discover_rl) {
            Intent intent = new Intent(this, DiscActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (v.getId() == R.id.tango_schools_rl) {
            Intent intent = new Intent(this, SchoolActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (v.getId() == R.id.online_offers_rl) {
            Intent intent = new Intent(this, OffersActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    /**
     * Builds a plain-text invite and lets the user pick a target app through a chooser. Any
     * exception is swallowed, so a failure leaves the tap with no visible effect.
     */
    private void shareImageWithText() {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Tango");
            String shareMessage = "\n" +
                    "\n" +
                    "Hey! I just joined the Tango Partner app to find tango dancers around me wherever I am . Do you want to join me? " +
                    "It's available both on Google Play and App Store.Hug\n";
            // Appends the store link for this app's own package id, so the link follows whatever
            // package the app is built under.
            shareMessage += "https://play.google.com/store/apps/details?id=" + getPackageName();

            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
            startActivity(Intent.createChooser(shareIntent, "Share via"));
        } catch (Exception e) {

        }
    }

    /**
     * Tabs 0 and 2 clear the cached member list and send any queued skipped ids before swapping
     * fragments. Tab 1 builds a fresh FindMemberFragmentList over the current list. For example,
     * if ids are queued while on tab 1 and the user switches to tab 2, skipFriends sends them
     * first.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        Log.w("tomas", "HOME onTabSelected : " + String.valueOf(tab.getPosition()));
        if (tab.getPosition() == 0) {
            if (tangoMemberListModels.size() > 0) {
                tangoMemberListModels.clear();
            }
            if (friendsIds.size() > 0) {
                skipFriends();
            }
            // Uses the same tag lookup as the launch path, so returning to tab 0 reuses the
            // existing ProfileFragment.
            Fragment myFragment = getSupportFragmentManager().findFragmentByTag("ProfileFragment.TAG");
            if (myFragment == null) {
                myFragment = new ProfileFragment();
                Log.w("tomas PROFILE2", "creating profile fragment");
            } else {
                Log.w("tomas PROFILE2", "ALREADY created profile fragment");
            }
            changeFragmentTag(myFragment, "ProfileFragment.TAG");
        } else if (tab.getPosition() == 1) {
            // Each visit creates a new fragment, but it receives the shared list instance rather
            // than a copy.
            changeFragment(new FindMemberFragmentList(tangoMemberListModels));
        } else if (tab.getPosition() == 2) {
            if (tangoMemberListModels.size() > 0) {
                tangoMemberListModels.clear();
            }
            if (friendsIds.size() > 0) {
                skipFriends();
            }
            changeFragment(new MessagesFragment());
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    protected void onResume() {
        Log.w("tomas", "HOME onResume");
        super.onResume();

        // The "empty" value marks a user with no display name. For example, a display name of
        // "empty" with user name "ana" shows "ana" in both the drawer and the toolbar.
        if (userPref.getDisplayName().equals("empty")) {
            user_name_tv.setText(userPref.getUserName());
            tab_name_TV.setText(userPref.getUserName());
        } else {
            user_name_tv.setText(userPref.getDisplayName());
            tab_name_TV.setText(userPref.getDisplayName());
        }


        // Skips the Glide load when the activity is finishing, so no image request is tied to an
        // activity that is closing. The placeholder image also covers a missing or failed profile
        // URL.
        if (!isFinishing()) {
            Glide.with(this)
                    .load(userPref.getUserProfile())
                    .placeholder(R.drawable.girl)
                    .error(R.drawable.girl)
                    .into(profile_pic_iv);
        }

        // A new receiver is registered on every resume and removed in onPause, so it listens only
        // while the screen is in the foreground. Senders must broadcast the "YourAction" action
        // locally for it to fire.
        myReciever = new MyBroadCastReciever();
        IntentFilter intentFilter = new IntentFilter("YourAction");
        LocalBroadcastManager.getInstance(this).registerReceiver(myReciever, intentFilter);

        if (ProfileFragment.dateOfBirth != null && ProfileFragment.i_am != null) {
            if (ProfileFragment.patner_Preferences != null) {
            }
        }
    }

    /**
     * Broadcasts are expected to carry a "msg_status" extra. "new_msg" shows the messages badge
     * and any other value hides it.
     */
    public class MyBroadCastReciever extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getStringExtra("msg_status").equals("new_msg")) {
                message_count_tv.setVisibility(View.VISIBLE);
            } else {
                message_count_tv.setVisibility(View.GONE);
            }

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The null check and reset let onPause run safely even if onResume never registered a
        // receiver, and they keep one instance from being unregistered twice.
        if (myReciever != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(myReciever);
        }
        myReciever = null;
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Replaces the shared reference rather than copying, so later FindMemberFragmentList instances
     * and tab clears act on the fragment's list.
     */
    @Override
    public void onFragmentSetMembers(List<TangoMemberListModel> tangoMemberListModels) {
        this.tangoMemberListModels = tangoMemberListModels;
    }

    /**
     * Forwards each result to every fragment in the manager. Each fragment must filter by
     * requestCode, because it also receives results it did not request.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.w("tomas", "HOME onActivityResult");

        super.onActivityResult(requestCode, resultCode, data);

        FragmentManager fm = getSupportFragmentManager();
        for (Fragment fragment : fm.getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Appends with no duplicate check, so an id added twice is sent twice.
     */
    public void addFriendsIds(String s) {
        friendsIds.add(s);
    }


    /**
     * Serializes the queued ids with Gson and re-parses them into an org.json JSONArray for the
     * Retrofit call. For example, ["a","b"] becomes the JSON text ["a","b"] and a two-element
     * JSONArray.
     */
    private void skipFriends() {
        listArray = new Gson().toJson(friendsIds);
        JSONArray jsonarr = null;
        try {
            jsonarr = new JSONArray(listArray);
            Log.d("ShamaJson", "" + jsonarr.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        retrofitApiInterface.skipCabeceo(jsonarr).enqueue(new Callback<LogoutResponse>() {
            @Override
            public void onResponse(Call<LogoutResponse> call, Response<LogoutResponse> response) {

                // Success needs both HTTP 200 and a body code of "200". Only then are the ids
                // cleared; otherwise they stay queued and are sent again on the next switch to tab
                // 0 or 2.
                if (response.code() == 200) {

                    if (response.body() != null) {
                        String code = response.body().getCode();
                        String message = response.body().getMessage();
                        if (code.equals("200")) {
                            friendsIds.clear();
                        } else {
                            CommonUtils.showToastMsg(HomeActivity.this, message);
                        }
                    }

                } else {
                    // A non-200 HTTP status shows the HTTP reason phrase as a toast, and the
                    // queued ids are kept.
                    CommonUtils.showToastMsg(HomeActivity.this, response.message());
                }
            }

            @Override
            public void onFailure(Call<LogoutResponse> call, Throwable t) {
                // Network or parsing failures show the throwable's message, and friendsIds is left
                // intact for a later retry.
                CommonUtils.showToastMsg(HomeActivity.this, t.getMessage());
            }
        });

    }

}
