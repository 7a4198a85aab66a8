/*
 * Robolectric tests of the sign-in flow that starts in LoginActivity for Twitter, Google and
 * Facebook accounts. Each helper clicks a provider icon and feeds the provider's answer back into
 * the activity. It then waits for the screen the app starts next: BasicProfileActivity for a new
 * user, HomeActivity for a returning one. The tests then check the Firebase user and database,
 * UserPref and the backend profile. Every test first calls AppHost.freshStart; the Facebook path
 * also needs GraphStandIn.me set before its login click, because the shadowed Graph request
 * answers from that static field.
 */
package com.welnetia.tangopartner.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestAsyncTask;
import com.facebook.GraphResponse;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.welnetia.tangopartner.AppHost;
import com.welnetia.tangopartner.R;
import com.welnetia.tangopartner.activity.BasicProfileActivity;
import com.welnetia.tangopartner.activity.HomeActivity;
import com.welnetia.tangopartner.activity.LoginActivity;
import com.welnetia.tangopartner.helper.UserPref;
import com.welnetia.tangopartner.model.ProfileDataModal;
import com.welnetia.tangopartner.networkServices.APIExecutor;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Date;

import stubserver.ApiStandIn;

/**
 * The Config line installs GraphStandIn as the shadow of GraphRequest, so every Graph request made
 * in these tests goes through its executeAsync.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SignInTest.GraphStandIn.class)
public class SignInTest {

    /** Facebook's Graph service: answers the "me" request with the identity the test gives. */
    @Implements(GraphRequest.class)
    public static class GraphStandIn {
        /**
         * Static, so it is shared by every shadowed request; facebook() sets it before the click,
         * and it must be set before a "me" request is answered, since the posted callback calls
         * me.toString().
         */
        static JSONObject me;
        /**
         * Robolectric injects the GraphRequest this shadow stands for, which gives access to its
         * path and callback.
         */
        @RealObject GraphRequest request;

        @Implementation
        protected GraphRequestAsyncTask executeAsync() {
            // Only the "me" path is answered; a request for any other path never gets its
            // callback. The answer is posted to the main looper rather than called directly, so it
            // arrives later, as a network reply would, once the looper runs.
            if ("me".equals(request.getGraphPath()))
                new Handler(Looper.getMainLooper()).post(() ->
                        request.getCallback().onCompleted(new GraphResponse(request, null, me.toString(), me)));
            // No task object is returned.
            return null;
        }
    }

    private final Application app = app();

    /**
     * Returns the first activity the login screen starts after the current point.
     * getNextStartedActivity consumes each intent it returns, so the result is kept in a one-slot
     * array, which the lambda can assign where it could not assign a local.
     */
    private static Intent next(LoginActivity login) {
        Intent[] next = new Intent[1];
        AppHost.idleUntil(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        return next[0];
    }

    private static String screen(Intent intent) {
        // Tests compare this with SomeActivity.class.getName() to tell which screen the app chose.
        return intent.getComponent().getClassName();
    }

    /** The host's part: Google's sign-in screen returns the account the test chooses. */
    private static Intent google(String name, String email) throws Exception {
        // A new activity on each call, so a second sign-in in one test starts from a fresh login
        // screen.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.googlePlusIV).performClick();
        GoogleSignInAccount account = GoogleSignInAccount.zab(new JSONObject().put("id", "g" + email.hashCode())
                .put("email", email).put("displayName", name).put("expirationTime", "4102444800000")
                .put("obfuscatedIdentifier", "o" + email.hashCode()).put("grantedScopes", new org.json.JSONArray()
                        .put("email").put("profile")).toString());
        // The result is paired with the intent the Google click just started, and carries the
        // account under "googleSignInAccount", as the sign-in screen would return it.
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("googleSignInAccount", account));
        return next(login);
    }

    /** The host's part: Facebook's login screen grants a token; the Graph stand-in gives the profile fields. */
    private static Intent facebook(String first, String last, String email) throws Exception {
        // The Graph "me" answer uses id "f" + email.hashCode(), the same user id the token below
        // carries, so the profile and the token describe one account.
        GraphStandIn.me = new JSONObject().put("id", "f" + email.hashCode()).put("first_name", first)
                .put("last_name", last).put("email", email);
        // the host starts the providers the manifest declares: Facebook's initialises its SDK from the settings
        ProviderInfo init = app().getPackageManager()
                .resolveContentProvider(app().getPackageName() + ".FacebookInitProvider", 0);
        // If the manifest declares no such provider, init is null and the test stops here.
        Robolectric.setupContentProvider(Class.forName(init.name).asSubclass(ContentProvider.class));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.facebookIV).performClick();
        // The Facebook click starts its login screen; its extras hold the login request that the
        // result must answer.
        Intent loginScreen = shadowOf(login).getNextStartedActivity();
        Parcelable request = loginScreen.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        // The token is issued for the app's own facebook_app_id and grants the email and
        // public_profile permissions.
        AccessToken token = new AccessToken("token-" + email, app().getString(R.string.facebook_app_id),
                "f" + email.hashCode(),
                Arrays.asList("email", "public_profile"), null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB,
                new Date(4102444800000L), new Date(), new Date(4102444800000L));
        // createTokenResult is not public, so it is looked up with getDeclaredMethod and opened
        // with setAccessible; its first parameter type is taken from the request's runtime class.
        Method result = Class.forName("com.facebook.login.LoginClient$Result")
                .getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        result.setAccessible(true);
        // Static method, hence invoke(null, ...); the result goes back against the login screen's
        // own intent with RESULT_OK.
        shadowOf(login).receiveResult(loginScreen, Activity.RESULT_OK,
                new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) result.invoke(null, request, token)));
        return next(login);
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static ProfileDataModal backendProfile() throws Exception {
        // A synchronous Retrofit call through the app's own API client, so it reads what sign-in
        // stored at the backend; on an error reply body() is null and the test fails here with a
        // NullPointerException.
        return APIExecutor.getClient(app()).getProfileData().execute().body().getProfileDataModals();
    }

    private static Object dbValue(String path) {
        // Slot 0 holds the value and slot 1 a done flag, because null is itself a valid answer for
        // an empty path and cannot mark completion.
        Object[] value = {null, false};
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override public void onDataChange(DataSnapshot s) { value[0] = s.getValue(); value[1] = true; }
            // A cancelled read leaves the flag false, so the wait below keeps going.
            @Override public void onCancelled(DatabaseError e) { }
        });
        AppHost.idleUntil(() -> (Boolean) value[1]);
        return value[0];
    }

    @Test
    public void twitterNewUserGetsAccountsAndBasicProfile() throws Exception {
        AppHost.freshStart();
        assertEquals(BasicProfileActivity.class.getName(), screen(AppHost.signIn("Nina Paz", "nina@tango.test")));
        // The current user is the account Firebase created or signed in during AppHost.signIn.
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        assertEquals("nina@tango.test", dbValue("users/" + uid + "/credentials/email"));
        assertEquals("Nina Paz", dbValue("users/" + uid + "/credentials/name"));
        UserPref pref = new UserPref(app);
        assertTrue(pref.isLoggedIn());
        // "new" matches the BasicProfileActivity screen asserted above.
        assertEquals("new", pref.getUserStatus());
        assertEquals("twitter", pref.getLoginType());
        assertEquals("nina@tango.test", backendProfile().getEmail());
    }

    @Test
    public void googleNewUserThenReturningUserWhoseFirebaseAccountExists() throws Exception {
        AppHost.freshStart();
        assertEquals(BasicProfileActivity.class.getName(), screen(google("Gil Rey", "gil@tango.test")));
        assertEquals("Gil Rey", backendProfile().getName());

        // Ana is sent straight to HomeActivity on her first sign-in in this test, so the app
        // already treats her as a returning user.
        assertEquals(HomeActivity.class.getName(), screen(google("Ana Lopez", "ana@tango.test")));
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // Only the current user is cleared; the Firebase account for this email stays, so the next
        // sign-in meets it again.
        FirebaseAuth.getInstance().signOut();
        // Firebase refuses a second create of the email: the app signs in to the same account instead
        Intent home = google("Ana Lopez", "ana@tango.test");
        assertEquals(HomeActivity.class.getName(), screen(home));
        assertEquals("login", home.getStringExtra("from"));
        // The same uid shows the app reused the existing Firebase account instead of making a
        // second one.
        assertEquals(uid, FirebaseAuth.getInstance().getCurrentUser().getUid());
        UserPref pref = new UserPref(app);
        assertEquals("old", pref.getUserStatus());
        // The display name is the first word of "Ana Lopez".
        assertEquals("Ana", pref.getDisplayName());
        assertEquals("gmail", pref.getLoginType());
    }

    @Test
    public void facebookNewUserThenReturningUser() throws Exception {
        AppHost.freshStart();
        assertEquals(BasicProfileActivity.class.getName(), screen(facebook("Lia", "Gomez", "lia@tango.test")));
        // The user name joins first and last name: "Lia" + "Gomez" gives "Lia Gomez".
        assertEquals("Lia Gomez", new UserPref(app).getUserName());
        assertEquals("facebook", new UserPref(app).getLoginType());
        assertEquals(HomeActivity.class.getName(), screen(facebook("Bruno", "Diaz", "bruno@tango.test")));
        // For the returning user only the first name becomes the display name.
        assertEquals("Bruno", new UserPref(app).getDisplayName());
    }

    @Test
    public void anAccountTheSignInServiceRefusesIsReported() {
        AppHost.freshStart();
        // The Twitter account is given through system properties, read when the Twitter icon is
        // clicked.
        System.setProperty("tangopartner.twitter.name", "Ana Lopez");
        System.setProperty("tangopartner.twitter.email", "ana@tango"); // Firebase refuses it as badly formatted
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.twitterIV).performClick();
        AppHost.idleUntil(() -> "LogIn with Firebase failed".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the busy indicator is hidden again and no next screen is started.
        assertEquals(android.view.View.GONE, login.findViewById(R.id.dots_loader).getVisibility());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void backendLoginAnsweringNotFoundShowsItsMessage() {
        ApiStandIn api = AppHost.freshStart();
        // the backend's address answers 404 to every call
        System.setProperty("tangopartner.api_url", api.url() + "down/");
        System.setProperty("tangopartner.twitter.name", "Ana Lopez");
        System.setProperty("tangopartner.twitter.email", "ana@tango.test");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.twitterIV).performClick();
        // "Not Found" is the HTTP reason phrase of the 404 answer, shown as the toast.
        AppHost.idleUntil(() -> "Not Found".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals(android.view.View.GONE, login.findViewById(R.id.dots_loader).getVisibility());
        // A failed backend login must not leave the user marked as logged in.
        assertFalse(new UserPref(app).isLoggedIn());
    }
}
