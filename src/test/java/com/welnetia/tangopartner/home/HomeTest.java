/*
 * Robolectric tests that drive the home screen and the screens it links to, against the ApiStandIn
 * that AppHost.freshStart() returns. Each test starts with freshStart and signs a member in
 * through AppHost. It builds HomeActivity from the Intent that sign-in returns, clicks views, and
 * reads the next started Intent from the activity's shadow to see where navigation went.
 * Server-side effects are checked through the ApiStandIn records and pushes, or by signing in as
 * another member and calling the API client directly. The helpers home, open and nextOf hold the
 * shared step of building a screen from the Intent that led to it.
 */
package com.welnetia.tangopartner.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.RemoteMessage;
import com.welnetia.tangopartner.AppHost;
import com.welnetia.tangopartner.R;
import com.welnetia.tangopartner.activity.*;
import com.welnetia.tangopartner.fcm.MyFirebaseMessagingService;
import com.welnetia.tangopartner.fragment.FindMemberFragmentList;
import com.welnetia.tangopartner.fragment.MessagesFragment;
import com.welnetia.tangopartner.fragment.ProfileFragment;
import com.welnetia.tangopartner.helper.UserPref;
import com.welnetia.tangopartner.networkServices.APIExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.ApiStandIn;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Requires that signing in on the member's own phone routes to HomeActivity, so a test fails
     * here and not later if the account lands elsewhere. The activity is then built from that same
     * Intent and run through Robolectric's setup lifecycle.
     */
    private static HomeActivity home(String name, String email) {
        Intent next = AppHost.signInOnOwnPhone(name, email);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(HomeActivity.class, next).setup().get();
    }

    /**
     * Clicks the view and pops the Intent the click started; getNextStartedActivity removes it
     * from the shadow's queue. It checks the target class, then builds the screen from that very
     * Intent so the caller's extras reach it.
     */
    private static <T extends Activity> T open(Activity from, int id, Class<T> screen) {
        from.findViewById(id).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /**
     * For screens that start their next activity only after asynchronous work. The one-element
     * array lets the lambda keep the Intent it pops, and the wait ends at the first non-null
     * Intent, which is returned.
     */
    private static Intent nextOf(Activity a) {
        Intent[] next = new Intent[1];
        AppHost.idleUntil(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void homeOpensOnProfileTabAndDrawerLinksOpenTheirScreens() {
        AppHost.freshStart();
        HomeActivity home = home("Ana Lopez", "ana@tango.test");
        TabLayout tabs = home.findViewById(R.id.home_tabLayout);
        // A new home screen starts on tab 0, which holds the profile fragment.
        assertEquals(0, tabs.getSelectedTabPosition());
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof ProfileFragment);
        Class<?>[] tabFragments = {FindMemberFragmentList.class, MessagesFragment.class, ProfileFragment.class};
        // Selecting tab (i + 1) % 3 visits tabs 1, 2 and then 0, which is why tabFragments lists
        // them in that order: at i = 2 tab 0 is selected again and ProfileFragment must come back.
        for (int i = 0; i < 3; i++) {
            tabs.getTabAt((i + 1) % 3).select();
            // Fragment transactions run on the main looper, so it is drained before the container
            // is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(tabFragments[i], home.getSupportFragmentManager().findFragmentById(R.id.frame_container).getClass());
        }
        TextView name = home.findViewById(R.id.person_name_tv);
        // The name label is filled in asynchronously with only the first part of the sign-in name,
        // so the test waits on it before the plain assert on the second label.
        AppHost.idleUntil(() -> "Ana".equals(name.getText().toString()));
        assertEquals("Ana", ((TextView) home.findViewById(R.id.user_name_tv)).getText().toString());
        assertTrue(((TextView) home.findViewById(R.id.app_version_tv)).getText().toString().startsWith("Version - "));

        // links and screens are parallel arrays, and links[i] must open screens[i]. A new drawer
        // entry needs an element at the same index in both.
        int[] links = {R.id.me_rl, R.id.setting_rl, R.id.feedback_rl, R.id.faq_rl, R.id.privacy_rl, R.id.guidelines_rl,
                R.id.etiquette_rl, R.id.terms_rl, R.id.disclaimer_rl, R.id.policy_rl, R.id.tango_listings_rl,
                R.id.discover_rl, R.id.tango_schools_rl, R.id.online_offers_rl};
        Class<?>[] screens = {EditProfileActivity.class, SettingActivity.class, FeedbackActivity.class, FAQActivity.class,
                PrivacyPolicyActivity.class, GuideLinesActivity.class, EtiquetteActivity.class, TermsActivity.class,
                Disclaimer.class, PrivacyNoticeActivity.class, DBActivity.class, DiscActivity.class, SchoolActivity.class,
                OffersActivity.class};
        for (int i = 0; i < links.length; i++) {
            home.findViewById(links[i]).performClick();
            // Each click's Intent is popped at once, so the next pass reads the Intent from its
            // own click and not a leftover one.
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        home.findViewById(R.id.invite_friends_rl).performClick();
        // Invite goes through a chooser: the share Intent travels inside the started Intent as
        // EXTRA_INTENT, and its text must hold the application's package name as an id parameter.
        Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.welnetia.tangopartner"));
    }

    @Test
    public void webPagesLoadTheirAddress() {
        // Each page is built with no extras and must have loaded an https address into its WebView
        // during setup.
        Class<?>[] pages = {FAQActivity.class, GuideLinesActivity.class, EtiquetteActivity.class, TermsActivity.class,
                Disclaimer.class, DBActivity.class, DiscActivity.class, PrivacyPolicyActivity.class, PrivacyNoticeActivity.class};
        for (Class<?> page : pages) {
            Activity a = Robolectric.buildActivity(page.asSubclass(Activity.class)).setup().get();
            // Two of the pages use the db_webView id and the rest use faq_webView.
            WebView web = a.findViewById(page == DBActivity.class || page == DiscActivity.class ? R.id.db_webView : R.id.faq_webView);
            String url = shadowOf(web).getLastLoadedUrl();
            // The page class and URL form the failure message, so a failure names the page. trim
            // lets a stored address with leading spaces pass.
            assertTrue(page + ": " + url, url != null && url.trim().startsWith("https://"));
        }
    }

    @Test
    public void newRequestPushShowsBadgeAndRowOpensReceivedList() throws Exception {
        ApiStandIn api = AppHost.freshStart();
        // The second sign-in becomes the current account, so the request below goes out as that
        // member. The server must answer "200" and queue a push whose receiver_id is "1".
        AppHost.signInOnOwnPhone("Elena Vidal", "elena@tango.test");
        assertEquals("200", APIExecutor.getClient(RuntimeEnvironment.getApplication())
                .sendFreindRequest("1", "1").execute().body().getCode());
        // Signing back in as the first member: the badge starts hidden because the push has not
        // been delivered yet.
        HomeActivity home = home("Ana Lopez", "ana@tango.test");
        TextView badge = home.findViewById(R.id.new_request_tv);
        assertEquals(View.GONE, badge.getVisibility());

        Map<String, String> push = api.pushes().get(0);
        assertEquals("1", push.get("receiver_id"));
        Bundle data = new Bundle();
        // The recorded push is replayed into the messaging service as a RemoteMessage whose data
        // bundle holds every recorded key and value.
        for (Map.Entry<String, String> e : push.entrySet()) data.putString(e.getKey(), e.getValue());
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());

        // Opening the received list hides the badge and resets the count kept in UserPref, which
        // is stored as the string "0".
        CabeceoReceivedActivity received = open(home, R.id.cabeceo_received_rl, CabeceoReceivedActivity.class);
        assertEquals(View.GONE, badge.getVisibility());
        assertEquals("0", new UserPref(home).getNewRequestCount());
        androidx.recyclerview.widget.RecyclerView list = received.findViewById(R.id.cabeceo_received_RV);
        AppHost.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2); // Elena's and Diego's (seed)
    }

    @Test
    public void settingIsSavedToTheServer() throws Exception {
        AppHost.freshStart();
        HomeActivity home = home("Ana Lopez", "ana@tango.test");
        SettingActivity settings = open(home, R.id.setting_rl, SettingActivity.class);
        Switch cabeceo = settings.findViewById(R.id.cabeceo_sw);
        // The cabeceo switch starts on for a freshly seeded account.
        assertTrue(cabeceo.isChecked());
        cabeceo.performClick();
        UserPref pref = new UserPref(settings);
        // The preference turns "0" only after the change has gone through, so the test waits for
        // it before checking the server.
        AppHost.idleUntil(() -> pref.getCabeceoSetting().equals("0"));

        // A request from another member is now refused with "403", which shows the setting reached
        // the server and is not only stored on the device.
        AppHost.signInOnOwnPhone("Elena Vidal", "elena@tango.test");
        assertEquals("403", APIExecutor.getClient(RuntimeEnvironment.getApplication())
                .sendFreindRequest("1", "1").execute().body().getCode());
    }

    @Test
    public void logoutReturnsToTheStartAndDeleteRemovesTheAccount() {
        AppHost.freshStart();
        SettingActivity settings = open(home("Ana Lopez", "ana@tango.test"), R.id.setting_rl, SettingActivity.class);
        // Logout must open the terms screen, sign out of FirebaseAuth and empty the stored access
        // token. nextOf waits because the screen change follows async work.
        settings.findViewById(R.id.logout_btn).performClick();
        assertEquals(TermsConditionActivity.class.getName(), nextOf(settings).getComponent().getClassName());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals("", new UserPref(settings).getAccessToken());

        // This sign-in uses AppHost.signIn, and its Intent is fed straight to HomeActivity without
        // checking its target.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, AppHost.signIn("Ana Lopez", "ana@tango.test")).setup().get();
        settings = open(home, R.id.setting_rl, SettingActivity.class);
        // Delete asks for confirmation first, so the positive button of the latest dialog is
        // pressed to confirm.
        settings.findViewById(R.id.delete_account_btn).performClick();
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(TermsConditionActivity.class.getName(), nextOf(settings).getComponent().getClassName());
        // After deletion the same credentials route to BasicProfileActivity instead of home, so
        // the account has to be created again.
        assertEquals(BasicProfileActivity.class.getName(),
                AppHost.signIn("Ana Lopez", "ana@tango.test").getComponent().getClassName());
    }

    @Test
    public void feedbackIsSentAndRefusedWhenEmpty() {
        ApiStandIn api = AppHost.freshStart();
        FeedbackActivity feedback = open(home("Ana Lopez", "ana@tango.test"), R.id.feedback_rl, FeedbackActivity.class);
        EditText message = feedback.findViewById(R.id.message_et);
        // With the field empty, the send is refused with a toast and no request is made.
        feedback.findViewById(R.id.send_btn).performClick();
        assertEquals("Please enter message", ShadowToast.getTextOfLatestToast());
        message.setText("Great app");
        feedback.findViewById(R.id.send_btn).performClick();
        // The send is asynchronous, so the test waits until the server records a feedback entry.
        // That entry must carry the typed text and the signed-in email.
        AppHost.idleUntil(() -> !api.records("feedback").isEmpty());
        Map<String, String> sent = api.records("feedback").get(0);
        assertEquals("Great app", sent.get("message"));
        assertEquals("ana@tango.test", sent.get("email"));
        // The field is cleared only after a successful send, so waiting on it also makes the
        // thank-you toast the latest one.
        AppHost.idleUntil(() -> message.getText().length() == 0);
        assertEquals("Thank you for your feedback.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, api.records("feedback").size()); // the refused one was not sent
    }
}
