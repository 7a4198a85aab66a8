/*
 * Hands push data maps straight to MyFirebaseMessagingService and inspects the notification it
 * posts under id 0, together with the intent saved in its content PendingIntent. Pushes come
 * either from a real app flow, recorded by ApiStandIn, or from the push helper. The tests cover
 * routing by title and ids, the counters stored in UserPref, and the badges on a live
 * HomeActivity.
 */
package com.welnetia.tangopartner.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.welnetia.tangopartner.AppHost;
import com.welnetia.tangopartner.R;
import com.welnetia.tangopartner.activity.ChatActivity;
import com.welnetia.tangopartner.activity.FestivalActivity;
import com.welnetia.tangopartner.activity.HomeActivity;
import com.welnetia.tangopartner.activity.MilongaActivity;
import com.welnetia.tangopartner.activity.NewCabeceoInfoActivity;
import com.welnetia.tangopartner.activity.OffersActivity;
import com.welnetia.tangopartner.helper.UserPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.ApiStandIn;

@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built on the same application as the service, so values the service stores can be read here.
     */
    private final UserPref pref = new UserPref(app);

    /** Hands a push to the service as the device does and returns the notification it posts. */
    private Notification receive(Map<String, String> data) {
        // A fresh service is created for each message, and the looper is idled so that any
        // main-thread work has run before the notification is read.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage.Builder("x@gcm.googleapis.com").setData(data).build());
        shadowOf(Looper.getMainLooper()).idle();
        // Every test relies on the service posting under id 0, so this returns the latest
        // notification.
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(0);
    }

    /**
     * For example, push("New Lead", "userid", "3") gives title "New Lead", body "New Lead body"
     * and userid "3"; an odd number of extra strings throws an index error.
     */
    private static Map<String, String> push(String title, String... kv) {
        Map<String, String> m = new HashMap<>();
        m.put("title", title);
        m.put("body", title + " body");
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    private static Intent tap(Notification n) {
        // Returns the intent that tapping the notification would start; the tests check a missing
        // contentIntent with assertNull rather than calling this.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    private HomeActivity home(Intent signedIn) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, signedIn).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /** Signs in on a phone of its own: that phone's device token, no session left from another member. */
    private Intent signInOnPhone(String token, String name, String email) {
        // The token is stored before signing in, so the app registers that token for the member.
        pref.setDeviceToken(token);
        return AppHost.signInOnOwnPhone(name, email);
    }

    @Test
    public void visitAndCabeceoFromAppReachMembersDeviceAndProfileBadge() {
        ApiStandIn api = AppHost.freshStart();
        // Elena signs in first to register dev-elena; Ana then opens the profile with id "5" and
        // sends a cabeceo, and two pushes are expected, the visit first.
        signInOnPhone("dev-elena", "Elena Vidal", "elena@tango.test");
        signInOnPhone("dev-ana", "Ana Lopez", "ana@tango.test");
        NewCabeceoInfoActivity profile = Robolectric.buildActivity(NewCabeceoInfoActivity.class,
                new Intent(app, NewCabeceoInfoActivity.class).putExtra("id", "5").putExtra("from", "tango_member")).setup().get();
        profile.findViewById(R.id.send_cabeceo_btn).performClick();
        AppHost.idleUntil(() -> api.pushes().size() == 2);
        List<Map<String, String>> pushes = api.pushes();

        // Elena signs in again so her home screen is running when both pushes arrive.
        HomeActivity home = home(signInOnPhone("dev-elena", "Elena Vidal", "elena@tango.test"));
        Map<String, String> visit = pushes.get(0), cabeceo = pushes.get(1);
        // Checks that the manifest routes MESSAGING_EVENT to this service.
        assertEquals(MyFirebaseMessagingService.class.getName(), app.getPackageManager().resolveService(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0).serviceInfo.name);
        assertEquals("dev-elena", visit.get("to"));
        assertEquals("dev-elena", cabeceo.get("to"));

        Notification n = receive(visit);
        assertEquals("Profile Visit", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(HomeActivity.class.getName(), tap(n).getComponent().getClassName());
        assertEquals("profile_visit_notification", tap(n).getStringExtra("from"));

        n = receive(cabeceo);
        assertEquals("New Request", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Ana sent you a cabeceo", n.extras.getString(Notification.EXTRA_TEXT));
        // The request count is stored as a string.
        assertEquals("1", pref.getNewRequestCount());
        TextView badge = home.findViewById(R.id.new_request_tv);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());
    }

    @Test
    public void acceptedRaisesStoredPartnerCountAndMessageMarksHomeTab() {
        AppHost.freshStart();
        HomeActivity home = home(AppHost.signIn("Ana Lopez", "ana@tango.test"));
        // Starting from "4" shows the accepted push raising the stored count by one, to "5".
        pref.setNewPartnerCount("4");

        // An accepted request posts a notification without any tap intent.
        assertNull(receive(push("Request Accepted", "userid", "2")).contentIntent);
        assertEquals("5", pref.getNewPartnerCount());
        TextView badge = home.findViewById(R.id.new_partner_tv);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("5", badge.getText().toString());

        // The message count starts hidden, and only the New Message push shows it.
        assertEquals(View.GONE, HomeActivity.message_count_tv.getVisibility());
        receive(push("New Message"));
        assertEquals("new_msg", pref.getNewMsgStatus());
        assertEquals(View.VISIBLE, HomeActivity.message_count_tv.getVisibility());
    }

    @Test
    public void leadOpensOfferMilongaFestivalOrChatByItsIds() {
        // The ids pick the target in this order: offerid, then milongaid, then festivalid, then
        // userid; with none of them the notification has no tap intent.
        Intent i = tap(receive(push("New Lead", "offerid", "o1", "milongaid", "m1", "userid", "3")));
        assertEquals(OffersActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("o1", i.getStringExtra("offerid"));
        i = tap(receive(push("New Lead", "milongaid", "m1", "festivalid", "f1")));
        assertEquals(MilongaActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("m1", i.getStringExtra("milongaid"));
        i = tap(receive(push("New Lead", "festivalid", "f1", "userid", "3")));
        assertEquals(FestivalActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("f1", i.getStringExtra("festivalid"));
        i = tap(receive(push("New Lead", "userid", "3")));
        assertEquals(ChatActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("3", i.getStringExtra("userid"));
        assertNull(receive(push("New Lead")).contentIntent);
    }

    @Test
    public void secondLeadTapOpensItsOwnEvent() {
        receive(push("New Lead", "milongaid", "1"));
        // The second lead's tap must carry its own id, "3", and not the "1" from the lead before
        // it.
        Intent i = tap(receive(push("New Lead", "milongaid", "3")));
        assertEquals("3", i.getStringExtra("milongaid"));
    }

    @Test
    public void otherTitlesOpenHome() {
        // Any other title opens the home screen with from set to "notification".
        Intent i = tap(receive(push("Tango news")));
        assertEquals(HomeActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("notification", i.getStringExtra("from"));
    }
}
