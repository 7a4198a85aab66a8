/*
 * Runs social sign-in for the login screen. A Facebook, Google or Twitter tap yields a display
 * name and email, which are used to create or sign into a Firebase email/password account and then
 * to log in against the app's REST backend through Retrofit. Every provider path meets in
 * registerWithFirebase. It creates the Firebase user and writes a credentials record, or falls
 * back to signing in when the account already exists, and both branches then call userLogIn with
 * the Firebase uid. userLogIn stores the returned profile in UserPref and Paper, logs a
 * per-provider analytics event, and opens HomeActivity or BasicProfileActivity depending on how
 * complete the profile is. Results from the provider sign-in screens come back through
 * onActivityResult, so the SDK clients built in InitViews must exist before any button is handled.
 */
package com.welnetia.tangopartner.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.agrawalsuneet.dotsloader.loaders.TrailingCircularDotsLoader;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.welnetia.tangopartner.R;
import com.welnetia.tangopartner.helper.CommonUtils;
import com.welnetia.tangopartner.helper.UserPref;
import com.welnetia.tangopartner.messagenotifications.Token;
import com.welnetia.tangopartner.model.FirebaseUserModel;
import com.welnetia.tangopartner.model.LogInUserModal;
import com.welnetia.tangopartner.networkServices.APIExecutor;
import com.welnetia.tangopartner.networkServices.RetrofitApiInterface;
import com.welnetia.tangopartner.responsemodal.LogInResponse;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.models.User;

import io.paperdb.Paper;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The activity is its own click listener for the Facebook and Google icons, and its own
 * connection-failure listener for the auto-managed GoogleApiClient.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener, GoogleApiClient.OnConnectionFailedListener {

    private static final String TAG = "LoginActivity";
    /**
     * The three provider buttons. twitterIV gets an anonymous listener, and the other two route
     * through onClick.
     */
    private ImageView twitterIV, googlePlusIV, facebookIV;
    /**
     * Progress indicator. It is made visible when the Twitter profile fetch or the Firebase
     * registration starts, and hidden as Firebase or backend results arrive.
     */
    private TrailingCircularDotsLoader dots_loader;
    /**
     * Holds the same FirebaseAuth singleton as firebaseAuth. It is assigned in InitViews but not
     * read again in this class.
     */
    private FirebaseAuth mAuth;
    private CallbackManager callbackManager;
    /**
     * Root of the Realtime Database; new user records are written under users/<uid>/credentials.
     */
    private DatabaseReference userDatabase;
    /**
     * Auth instance used for create, sign-in and current-user lookups throughout the registration
     * chain.
     */
    private FirebaseAuth firebaseAuth;
    /**
     * Supplies the Google sign-in intent; the result returns under RC_SIGN_IN.
     */
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Built with enableAutoManage, so its connect and disconnect follow this activity's lifecycle.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Request code that onActivityResult matches to pick out the Google sign-in result from the
     * Facebook and Twitter ones.
     */
    private static final int RC_SIGN_IN = 7;
    /**
     * Local preference store for the device token and for the profile fields saved after a
     * successful backend login.
     */
    private UserPref userPref;
    private FirebaseAnalytics firebaseAnalytics;
    /**
     * Twitter auth client; it must receive onActivityResult calls to finish an authorize() flow.
     */
    private TwitterAuthClient TwittClient;
    /**
     * Retrofit interface used by userLogIn to reach the backend login endpoint.
     */
    private RetrofitApiInterface retrofitApiInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the window to fullscreen before the layout is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_login);
        // InitViews must run before any click can be handled, because the click paths and
        // onActivityResult use the clients it creates.
        InitViews();
    }

    //This Method is using for initialise all views
    private void InitViews() {

        // These lists start empty and are replaced by the server's lists after login before being
        // written to Paper.
        searchingForList = new ArrayList<>();
        otherDancesList = new ArrayList<>();
        canOfferList = new ArrayList<>();

        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        userPref = new UserPref(this);
        // The Retrofit client is created once here and reused for every login attempt from this
        // screen.
        retrofitApiInterface = APIExecutor.getClient(this);
        firebaseAuth = FirebaseAuth.getInstance();
        userDatabase = FirebaseDatabase.getInstance().getReference();

        facebookIV = findViewById(R.id.facebookIV);
        twitterIV = findViewById(R.id.twitterIV);
        dots_loader = findViewById(R.id.dots_loader);
        googlePlusIV = findViewById(R.id.googlePlusIV);
        // Starts the asynchronous FCM token fetch early, so that userPref may already hold a token
        // when userLogIn reads it.
        getToken();

        mAuth = FirebaseAuth.getInstance();
        TwittClient = new TwitterAuthClient();
        // Paper must be initialised before userLogIn writes the dance lists to Paper.book().
        Paper.init(this);

        facebookIV.setOnClickListener(this);
        googlePlusIV.setOnClickListener(this);

        // Twitter uses its own listener, but it applies the same connectivity check as the
        // Facebook and Google branches in onClick.
        twitterIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isNetworkConnected(LoginActivity.this))
                    doTwitterLogIn();
                else
                    CommonUtils.showToastMsg(LoginActivity.this, getResources().getString(R.string.network_error));

            }
        });

        // DEFAULT_SIGN_IN plus requestEmail makes the returned account include an email, which the
        // Google handlers require to be non-empty.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
        // enableAutoManage registers this activity both as lifecycle owner and as the
        // OnConnectionFailedListener.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();


        // A single CallbackManager receives Facebook results; onActivityResult forwards to it.
        callbackManager = CallbackManager.Factory.create();
        // Logs the app's signing-certificate hash each time the screen is created.
        printHashKey();

    }

    /**
     * Reads the package signatures, SHA-digests each one and logs it Base64-encoded under the tag
     * sha1. The two caught exceptions are only printed, so a lookup failure does not affect login.
     */
    private void printHashKey() {
        // Add code to print out the key hash
        try {
            // The package name is given as a literal, so the lookup succeeds only when it matches
            // this installed package.
            PackageInfo info = getPackageManager().getPackageInfo("com.welnetia.tangopartner", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                // A new digest is made per signature so that hashes do not run together when more
                // than one signature is present.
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

    //This Method is using for get a device token using Firebase
    private void getToken() {

        // The listener fires once the instance-id task completes. A failed task is ignored and
        // leaves any previously stored token in place.
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(@NonNull Task<InstanceIdResult> task) {
                if (task.isSuccessful()) {

                    FirebaseUser mUser = FirebaseAuth.getInstance().getCurrentUser();
                    String newToken = task.getResult().getToken();
                    // The token is stored whether or not a user is signed in; userLogIn later
                    // sends this stored value to the backend.
                    userPref.setDeviceToken(newToken);

                    // updateToken needs a current Firebase user because it keys the token by uid,
                    // so it is only called when one exists.
                    if (mUser != null) {
                        updateToken(newToken);
                    }
                }
            }
        });
    }

    //This Method is calling when login button of Tweeter click
    private void doTwitterLogIn() {
        // authorize() is only started when the Twitter SDK has no active session; with an existing
        // session this method does nothing further.
        TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
        if (session == null) {
            TwittClient.authorize(LoginActivity.this, new Callback<TwitterSession>() {
                @Override
                public void success(Result<TwitterSession> result) {
                    // On success the new session is used to ask the Twitter API for the account's
                    // email, which sign-in alone does not return.
                    TwitterSession session = result.data;
                    fetchTwitterEmail(session);
                }

                @Override
                public void failure(TwitterException exception) {
                    CommonUtils.showToastMsg(LoginActivity.this, exception.getMessage());
                }
            });
        }

    }

    //This Method is using for login with the help of Facebook, we are getting here some information like ID, Email etc
    private void doFacebookLogIn() {
        // A token counts as logged in only if it exists and has not expired.
        AccessToken token = AccessToken.getCurrentAccessToken();
        boolean isLoggedIn = token != null && !token.isExpired();
        if (isLoggedIn) {
            // Logging out first makes logInWithReadPermissions show a fresh login instead of
            // reusing the current token.
            LoginManager.getInstance().logOut();
        }
        // Tries the native Facebook app first and falls back to a web dialog when it is not
        // available.
        LoginManager.getInstance().setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);
        // Requests email and public_profile; getUserProfile reads both email and the name fields.
        LoginManager.getInstance().logInWithReadPermissions(LoginActivity.this, Arrays.asList("email", "public_profile"));
        // The callback is registered on the shared callbackManager. The login result reaches it
        // when onActivityResult forwards the activity result.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                AccessToken accessToken = loginResult.getAccessToken();
                getUserProfile(accessToken);
            }

            @Override
            public void onCancel() {
                Toast.makeText(LoginActivity.this, "Cancel", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(FacebookException error) {
                Toast.makeText(LoginActivity.this, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    //This Method is using for getting EmailId of the Facebook user
    private void getUserProfile(AccessToken access_token) {
        // The /me Graph request returns a JSON object. A null object, for example on a request
        // error, is silently ignored.
        GraphRequest request = GraphRequest.newMeRequest(access_token, (object, response) -> {

            if (object != null) {
                try {
                    // getString throws JSONException if a requested field is absent, for example
                    // when the user withheld email. That case is only logged, so no registration
                    // starts.
                    String first_name = object.getString("first_name");
                    String last_name = object.getString("last_name");
                    String email = object.getString("email");
                    // The id is read but its value is not kept.
                    object.getString("id");
                    // Builds the display name from two parts, e.g. first_name "Ana" and last_name
                    // "Ruiz" give "Ana Ruiz".
                    String user_name = first_name + " " + last_name;

                    // The same fixed password literal is passed on every provider path, so the
                    // create and sign-in calls in the Firebase chain use matching credentials for
                    // a given email.
                    if (CommonUtils.isNetworkConnected(LoginActivity.this))
                        registerWithFirebase(email, "12345678", user_name, "facebook");
                    else
                        CommonUtils.showToastMsg(LoginActivity.this, getResources().getString(R.string.network_error));


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        Bundle parameters = new Bundle();
        // Limits the Graph response to the four fields parsed in the callback above.
        parameters.putString("fields", "first_name, last_name, email, id");
        request.setParameters(parameters);
        request.executeAsync();
    }

    //This Method is using for getting the Twitter user's email
    private void fetchTwitterEmail(final TwitterSession twitterSession) {
        // The loader is shown before the email request because this network call can take a
        // moment.
        dots_loader.setVisibility(View.VISIBLE);
        TwitterApiClient twitterApiClient = new TwitterApiClient(twitterSession);
        // The second flag asks verifyCredentials to skip status data, and the third asks for the
        // account email.
        twitterApiClient.getAccountService().verifyCredentials(true, false, true).enqueue(new Callback<User>() {
            @Override
            public void success(Result<User> result) {
                User user = result.data;

                String twitterEmail = user.email;
                String fname, lname;
                try {
                    // Splits the Twitter name on single spaces. "Ana Ruiz" gives "Ana" and "Ruiz",
                    // and "Ana Maria Ruiz" gives "Ana" and "Maria".
                    fname = user.name.split(" ")[0];
                    lname = user.name.split(" ")[1];
                } catch (Exception e) {
                    // A one-word name such as "Ana" makes index 1 throw, so the whole name becomes
                    // the first name and the last name is empty.
                    fname = user.name;
                    lname = "";
                }
                // Both the email and the first name must be non-null and non-empty. Twitter
                // returns a null email when the account has none, which leads to the error toast.
                if (twitterEmail != null && fname != null) {
                    if (!twitterEmail.equals("") && !fname.equals(""))
                        if (CommonUtils.isNetworkConnected(LoginActivity.this))
                            registerWithFirebase(twitterEmail, "12345678", fname + " " + lname, "twitter");
                        else
                            CommonUtils.showToastMsg(LoginActivity.this, getResources().getString(R.string.network_error));
                    else
                        Toast.makeText(LoginActivity.this, "We are unable to get your email id/username", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(LoginActivity.this, "We are unable to get your email id/username", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void failure(TwitterException error) {
                CommonUtils.showToastMsg(LoginActivity.this, error.getMessage());
            }
        });
    }


    /**
     * Handles only the Facebook and Google icons; Twitter clicks go to their own listener.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.facebookIV) {
            if (CommonUtils.isNetworkConnected(LoginActivity.this))
                doFacebookLogIn();
            else
                CommonUtils.showToastMsg(LoginActivity.this, getResources().getString(R.string.network_error));


        } else if (view.getId() == R.id.googlePlusIV) {

            if (CommonUtils.isNetworkConnected(LoginActivity.this))
                googleSignIn();
            else
                CommonUtils.showToastMsg(LoginActivity.this, getResources().getString(R.string.network_error));

        }
    }

    //This Method is using for handle the login as Google.
    private void googleSignIn() {
        // The chosen account comes back in onActivityResult under RC_SIGN_IN and is handled by
        // handleGoogleSignInResult.
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Applies the same checks as handleGoogleSignInResult, but works on a GoogleSignInResult
     * object. Only a successful result is acted on.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        Log.d(TAG, "handleSignInResult:" + result.isSuccess());
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            String userName = acct.getDisplayName();
            String email = acct.getEmail();
            if (userName != null && email != null) {
                if (!userName.equals("") && !email.equals("")) {
                    if (CommonUtils.isNetworkConnected(LoginActivity.this))
                        registerWithFirebase(email, "12345678", userName, "gmail");
                    else
                        CommonUtils.showToastMsg(LoginActivity.this, getResources().getString(R.string.network_error));
                } else {
                    CommonUtils.showToastMsg(LoginActivity.this, "We are not getting your gmail id please check your network connection");
                }
            } else {
                CommonUtils.showToastMsg(LoginActivity.this, "We are not getting your gmail id please check your network connection");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is forwarded to each SDK in turn. Each one recognises its own request code,
        // so the same call can carry a Twitter, Facebook or Google result.
        if (TwittClient != null) {
            TwittClient.onActivityResult(requestCode, resultCode, data);
        }
        // Facebook's callback manager is only given results that carry an Intent.
        if (data != null)
            callbackManager.onActivityResult(requestCode, resultCode, data);


        // Only the Google flow is matched by request code here. getSignedInAccountFromIntent
        // returns a task that is already complete, so getResult can be read at once.
        if (requestCode == RC_SIGN_IN) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleGoogleSignInResult(task);
        }
    }

    /**
     * Unpacks the finished Google sign-in task and starts Firebase registration with the account's
     * display name and email.
     */
    private void handleGoogleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException when sign-in failed or was cancelled. That case is
            // only logged with its status code and nothing is shown to the user.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);

            String userName = account.getDisplayName();
            String email = account.getEmail();
            // Both the name and the email must be non-null and non-empty before registration. An
            // account with no display name falls into the error toast.
            if (userName != null && email != null) {
                if (!userName.equals("") && !email.equals("")) {
                    if (CommonUtils.isNetworkConnected(LoginActivity.this))
                        registerWithFirebase(email, "12345678", userName, "gmail");
                    else
                        CommonUtils.showToastMsg(LoginActivity.this, getResources().getString(R.string.network_error));
                } else {
                    CommonUtils.showToastMsg(LoginActivity.this, "We are not getting your gmail id please check your network connection");
                }
            } else {
                CommonUtils.showToastMsg(LoginActivity.this, "We are not getting your gmail id please check your network connection");
            }
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            Log.w(TAG, "signInResult:failed code=" + e.getStatusCode());
        }
    }

    //This Method is using for Login user.
    private void userLogIn(String email, String name, String phoneNo, String type, String device_token
            , String platform, String fid) {

        // Sends the email, name, fixed phone literal, provider type, stored device token, platform
        // and Firebase uid, together with an app version string and the device brand and model, to
        // the login endpoint.
        retrofitApiInterface.getUserLogIn(email, name, phoneNo, type, device_token, platform, fid, "3.1.9", Build.BRAND + " " +
                Build.MODEL).enqueue(new retrofit2.Callback<LogInResponse>() {
            @Override
            public void onResponse(Call<LogInResponse> call, Response<LogInResponse> response) {

                // Success requires HTTP 201 and also a body code of "200". Any other HTTP status
                // hides the loader and shows the HTTP message; a 201 with a null body does
                // nothing.
                if (response.code() == 201) {
                    if (response.body() != null) {
                        // code is compared with equals, so a missing code field in a 201 body
                        // would throw here.
                        String code = response.body().getCode();
                        String message = response.body().getMessage();

                        if (code.equals("200")) {
                            dots_loader.setVisibility(View.GONE);
                            LogInUserModal modal = response.body().getLogInUserModal();
                            // The backend user id becomes the analytics user id and, as a string,
                            // the stored user id.
                            firebaseAnalytics.setUserId(String.valueOf(modal.getId()));

                            // Set all user information into local db
                            userPref.setAccessToken(modal.getToken());
                            // Session fields are written to UserPref before routing, so the next
                            // screen can read them.
                            userPref.setUserId(String.valueOf(modal.getId()));
                            userPref.setEmail(modal.getEmail());
                            userPref.setUserName(modal.getName());
                            userPref.setLoginType(type);
                            userPref.setLoggedIn(true);

                            // Missing optional profile fields are stored as the sentinel "empty"
                            // instead of null. Home city is also replaced when it is an empty
                            // string.
                            if (modal.getGender() != null)
                                userPref.setGender(modal.getGender());
                            else
                                userPref.setGender("empty");


                            if (modal.getDob() != null)
                                userPref.setDob(modal.getDob());
                            else
                                userPref.setDob("empty");


                            if (modal.getImage() != null)
                                userPref.setUserProfile(modal.getImage());
                            else
                                userPref.setUserProfile("empty");

                            if (modal.getHome_city() != null && !modal.getHome_city().equals(""))
                                userPref.setHomeCity(modal.getHome_city());
                            else
                                userPref.setHomeCity("empty");

                            if (modal.getDescription() == null)
                                userPref.setDescription("empty");
                            else
                                userPref.setDescription(modal.getDescription());


                            if (modal.getLevel() == null)
                                userPref.setTangoLevel("empty");
                            else
                                userPref.setTangoLevel(modal.getLevel());


                            if (modal.getDisplay_name() == null)
                                userPref.setDisplayName("empty");
                            else
                                userPref.setDisplayName(modal.getDisplay_name());


                            if (modal.getLookingfor() == null)
                                userPref.setLookingFor("empty");
                            else
                                userPref.setLookingFor(modal.getLookingfor());

                            // Get tango dance list and save it
                            searchingForList = modal.getSearching_for();
                            // The server's lists replace the empty ones created in InitViews and
                            // are persisted to Paper under fixed keys for other screens to read.
                            otherDancesList = modal.getOther_dances();
                            canOfferList = modal.getOffers();
                            Paper.book().write("selected_searchingPartner", searchingForList);
                            Paper.book().write("selected_otherDance", otherDancesList);
                            Paper.book().write("selectedDanceOffer", canOfferList);

                            // Check different type of login for facebook, gmail and twitter
                            if (type.equals("facebook")) {

                                // Each provider logs an event with the same bundle layout,
                                // differing only in the event and trigger name. The type values
                                // "facebook", "gmail" and "twitter" come from the callers.
                                Bundle bundle = new Bundle();
                                bundle.putString("DateTime", "" + System.currentTimeMillis());
                                bundle.putString("TriggerEvent", "FBLogin");
                                bundle.putString("Operating_system", "Android");
                                bundle.putString("Mobile_device", Build.MODEL);
                                bundle.putString("ScreenName", "LoginScreen");
                                bundle.putString("EventOnUserLocation", userPref.getUserAddress());
                                firebaseAnalytics.logEvent("FBLogin", bundle);

                            } else if (type.equals("gmail")) {

                                Bundle bundle = new Bundle();
                                bundle.putString("DateTime", "" + System.currentTimeMillis());
                                bundle.putString("TriggerEvent", "GoogleLogin");
                                bundle.putString("Operating_system", "Android");
                                bundle.putString("Mobile_device", Build.MODEL);
                                bundle.putString("ScreenName", "LoginScreen");
                                bundle.putString("EventOnUserLocation", userPref.getUserAddress());
                                firebaseAnalytics.logEvent("GoogleLogin", bundle);

                            } else if (type.equals("twitter")) {

                                Bundle bundle = new Bundle();
                                bundle.putString("DateTime", "" + System.currentTimeMillis());
                                bundle.putString("TriggerEvent", "TwitterLogin");
                                bundle.putString("Operating_system", "Android");
                                bundle.putString("Mobile_device", Build.MODEL);
                                bundle.putString("ScreenName", "LoginScreen");
                                bundle.putString("EventOnUserLocation", userPref.getUserAddress());
                                firebaseAnalytics.logEvent("TwitterLogin", bundle);
                            }

                            // Redirect to new user activity or old user according to there profile data
                            String gender = modal.getGender();
                            // The routing decision uses gender, home city, image and the
                            // looking-for value; the level field is not checked.
                            String city = modal.getHome_city();
                            String image = modal.getImage();
                            String tangoLevel = modal.getLookingfor();
                            // The user counts as existing only if gender is non-empty and city,
                            // image and looking-for are non-null. For example, gender "" sends the
                            // user to BasicProfileActivity even when the other fields are set.
                            if (gender != null && !gender.isEmpty() && image != null && city != null && tangoLevel != null) {
                                // Returning users keep the server's search distance and go to
                                // HomeActivity with from=login.
                                userPref.setUserStatus("old");
                                userPref.setDistance(modal.getDistance());
                                Log.w("tomas", "LoginActivity userLogIn");
                                Intent intent1 = new Intent(LoginActivity.this, HomeActivity.class);
                                intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent1.putExtra("from", "login");
                                startActivity(intent1);
                                finish();
                            } else {
                                // New users get a default distance of "700" and are sent to
                                // complete their basic profile.
                                userPref.setUserStatus("new");
                                userPref.setDistance("700");
                                Intent intent1 = new Intent(LoginActivity.this, BasicProfileActivity.class);
                                intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent1);
                                finish();
                            }
                        } else {
                            // A 201 response whose body code is not "200" shows the server's
                            // message.
                            dots_loader.setVisibility(View.GONE);
                            CommonUtils.showToastMsg(LoginActivity.this, message);
                        }
                    }
                } else {
                    dots_loader.setVisibility(View.GONE);
                    CommonUtils.showToastMsg(LoginActivity.this, response.message());
                }
            }

            @Override
            public void onFailure(Call<LogInResponse> call, Throwable t) {

                // A network or parse failure hides the loader and shows a generic message.
                dots_loader.setVisibility(View.GONE);
                CommonUtils.showToastMsg(LoginActivity.this, "Failed to load");
            }
        });

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    //This Method is using here for getting a user login with Firebase.
    private void getLogInWithFCM(String email, String password, String name, String type) {

        // Reached only when account creation collides with an existing email; this signs in with
        // the same email and password instead.
        firebaseAuth.signInWithEmailAndPassword(email, password).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    // The loader is hidden here, so the userLogIn request that follows runs with
                    // no progress shown.
                    dots_loader.setVisibility(View.GONE);
                    FirebaseUser firebaseUser = firebaseAuth.getCurrentUser();
                    if (firebaseUser != null) {
                        // The Firebase uid is sent to the backend as fid, linking the backend
                        // account to the Firebase account.
                        String fid = firebaseUser.getUid();

                        if (CommonUtils.isNetworkConnected(LoginActivity.this)) {
                            // The device token read here is whatever getToken stored in userPref
                            // by this time.
                            userLogIn(email, name, "5550100199", type, userPref.getDeviceToken(), "android", fid);
                        } else {
                            CommonUtils.showToastMsg(LoginActivity.this, getResources().getString(R.string.network_error));
                        }

                    } else {
                        CommonUtils.showToastMsg(LoginActivity.this, "Something went wrong please try again!");
                    }

                } else {
                    // Any sign-in error, such as a wrong password for an existing email, ends the
                    // chain with a toast.
                    dots_loader.setVisibility(View.GONE);
                    Toast.makeText(LoginActivity.this, "LogIn with Firebase failed", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //This Method is using here for registering a user with Firebase.
    private void registerWithFirebase(final String email, String password, final String name, final String type) {
        // The loader is shown before the email check, and the empty-email branch below does not
        // hide it.
        dots_loader.setVisibility(View.VISIBLE);
        // An empty or null email stops the chain, since Firebase email/password accounts need an
        // email.
        if (email != null && !email.equals("")) {
            // Passing this activity scopes the listener to the activity's lifecycle, so it is
            // removed when the activity stops.
            firebaseAuth.createUserWithEmailAndPassword(email, password).addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                @Override
                public void onComplete(@NonNull Task<AuthResult> task) {
                    // On success the new account is already the current user, which
                    // createUserInDatabase relies on when it reads the uid.
                    if (task.isSuccessful()) {

                        createUserInDatabase(email, name, type);

                    } else {

                        // Account already exists: sign in instead
                        if (task.getException() instanceof FirebaseAuthUserCollisionException) {
                            // A collision means the email is already registered, so the flow
                            // changes to signing in. Any other error ends with a toast.
                            getLogInWithFCM(email, password, name, type);
                        } else {
                            dots_loader.setVisibility(View.GONE);
                            Toast.makeText(LoginActivity.this, "LogIn with Firebase failed", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        } else {
            // No call in this branch hides the loader, so it stays visible after the toast.
            Toast.makeText(LoginActivity.this, "We are anable to access your email", Toast.LENGTH_SHORT).show();
        }
    }

    //Create new user in database
    public void createUserInDatabase(final String email, final String name, final String type) {

        // The result of cleanEmailAddress is not used; the raw email is stored in the model below.
        cleanEmailAddress(email);
           /*get current user data which i have used for register to the firebase*/
        FirebaseUser firebaseUser = firebaseAuth.getCurrentUser();
        // Assumes a current user exists; this holds when the method is called right after a
        // successful createUserWithEmailAndPassword.
        String FUID = firebaseUser.getUid();

        if (!FUID.equals("") && FUID != null) {
            // New records start with status "offline", the current time in milliseconds as a
            // string, the placeholder "empty", the uid, and "0".
            FirebaseUserModel firebaseUserModal = new FirebaseUserModel(name, email,"https://console.firebase.google.com/u/3/project/PROJECT_ID/storage/PROJECT_ID.appspot.com/files~2FusersProfilePics", "offline", "" + System.currentTimeMillis(), "empty"
                    , firebaseUser.getUid(), "0");
            // The write goes to users/<uid>/credentials, keyed by the same uid that is later sent
            // to the backend.
            userDatabase.child("users").child(firebaseAuth.getCurrentUser().getUid()).child("credentials").setValue(firebaseUserModal, new DatabaseReference.CompletionListener() {
                @Override
                public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {

                    // The completion listener does not check databaseError, so a failed write
                    // still goes on to the backend login.
                    dots_loader.setVisibility(View.GONE);
                    FirebaseUser firebaseUser = firebaseAuth.getCurrentUser();
                    if (firebaseUser != null) {
                        String fid = firebaseUser.getUid();
                        if (CommonUtils.isNetworkConnected(LoginActivity.this)) {
                            userLogIn(email, name, "5550100199", type, userPref.getDeviceToken(), "android", fid);

                        } else {
                            CommonUtils.showToastMsg(LoginActivity.this, getResources().getString(R.string.network_error));
                        }

                    } else {
                        CommonUtils.showToastMsg(LoginActivity.this, "Something went wrong please try again!");
                    }
                }
            });
        }
    }

    private String cleanEmailAddress(String email) {

        email = email.replace(".", "-");

        return email;
    }

    //This Method is using for update Device Token
    private void updateToken(String newToken) {

        // Callers reach this only after checking that a current user exists, since the uid is
        // dereferenced directly.
        FirebaseUser mu = FirebaseAuth.getInstance().getCurrentUser();
        // Device tokens are stored per user under Tokens/<uid>, wrapped in a Token object.
        DatabaseReference mRef = FirebaseDatabase.getInstance().getReference("Tokens");
        Token token = new Token(newToken);
        // The write is not awaited; completion or failure is not observed.
        mRef.child(mu.getUid()).setValue(token);
    }

    /**
     * Declared at the end of the class but created in InitViews and reassigned in userLogIn. They
     * may become null if the server omits a list.
     */
    private List<String> searchingForList, otherDancesList, canOfferList;
}
