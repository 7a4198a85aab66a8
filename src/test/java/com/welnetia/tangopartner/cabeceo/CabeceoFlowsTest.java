/*
 * Drives the cabeceo screens end to end under Robolectric against ApiStandIn and the Firebase test
 * backends: receiving, accepting, rejecting and blocking requests, sending them from the pros
 * list, buying credits, reporting a member and managing tango partners. Each test starts from the
 * seeded backend that setUp restores, signs in seeded members through the Twitter login, opens
 * activities directly and taps their views. Replies are awaited by polling the main looper through
 * AppHost.idleUntil, wrapped by the row, next, waitToast and value helpers. Several tests switch
 * members partway through, and each switch clears local data first.
 */
package com.welnetia.tangopartner.cabeceo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.welnetia.tangopartner.AppHost;
import com.welnetia.tangopartner.R;
import com.welnetia.tangopartner.activity.CabeceoInfoActivity;
import com.welnetia.tangopartner.activity.CabeceoPriceActivity;
import com.welnetia.tangopartner.activity.CabeceoReceivedActivity;
import com.welnetia.tangopartner.activity.CabeceoSentActivity;
import com.welnetia.tangopartner.activity.CardDetailsActivity;
import com.welnetia.tangopartner.activity.ChatActivity;
import com.welnetia.tangopartner.activity.HomeActivity;
import com.welnetia.tangopartner.activity.NewCabeceoInfoActivity;
import com.welnetia.tangopartner.activity.ReportActivity;
import com.welnetia.tangopartner.activity.TangoPartnerActivity;
import com.welnetia.tangopartner.activity.TangoProActivity;
import com.welnetia.tangopartner.helper.UserPref;
import com.welnetia.tangopartner.networkServices.APIExecutor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.ApiStandIn;

@RunWith(RobolectricTestRunner.class)
public class CabeceoFlowsTest {
    /**
     * The ApiStandIn handle from setUp, used to make card payments succeed and to read the records
     * it stores.
     */
    private ApiStandIn api;

    @Before
    public void setUp() {
        // Restoring the seed before each test keeps the tests independent: a request accepted or a
        // credit bought in one test does not show up in the next.
        api = AppHost.freshStart();
        // These statics outlive any activity instance, so they are emptied here to keep a plan
        // chosen in an earlier test from carrying over.
        CabeceoPriceActivity.amount = "";
        CabeceoPriceActivity.cabeceo = "";
    }

    @Test
    public void acceptedCabeceoMakesBothFriends() {
        // signIn returns the Firebase uid, which keys the chatslist paths below.
        String me = signIn("Ana", "ana@tango.test");
        // Ana and Diego had chatted before: each has a chatslist entry for the other.
        FirebaseDatabase.getInstance().getReference("chatslist").child(me).child("uid-diego").child("id").setValue("uid-diego");
        FirebaseDatabase.getInstance().getReference("chatslist").child("uid-diego").child(me).child("id").setValue(me);

        CabeceoReceivedActivity received = open(CabeceoReceivedActivity.class, null);
        RecyclerView list = received.findViewById(R.id.cabeceo_received_RV);
        assertEquals("Diego", text(row(list, 0), R.id.user_name_TV));
        row(list, 0).findViewById(R.id.right_round_check_IV).performClick();
        waitToast("Cabeceo accepted.");
        // The accepted row leaves the list at once, before the database writes checked below have
        // landed.
        assertEquals(0, list.getAdapter().getItemCount());
        // Accepting sets friendStatus to "friend" on both members' chatslist entries; the wait
        // covers both because the writes complete asynchronously.
        AppHost.idleUntil(() -> "friend".equals(value("chatslist/" + me + "/uid-diego/friendStatus"))
                && "friend".equals(value("chatslist/uid-diego/" + me + "/friendStatus")));

        RecyclerView friends = open(TangoPartnerActivity.class, null).findViewById(R.id.tango_partner_RV);
        // Two partners after accepting: the one Ana already had, plus Diego in second place.
        AppHost.idleUntil(() -> friends.getAdapter() != null && friends.getAdapter().getItemCount() == 2);
        assertEquals("Diego", text(row(friends, 1), R.id.freind_name_tv));
    }

    @Test
    public void receivedRowBlocksUnblocksOpensProfileAndRejects() {
        signIn("Bruno", "bruno@tango.test");
        CabeceoReceivedActivity received = open(CabeceoReceivedActivity.class, null);
        RecyclerView list = received.findViewById(R.id.cabeceo_received_RV);
        // Carla's request is the first row in Bruno's seeded received list.
        View r = row(list, 0);
        assertEquals("Carla", text(r, R.id.user_name_TV));

        // The settings icon must be tapped first so that block_rl is shown.
        r.findViewById(R.id.setting_IV).performClick();
        assertTrue(r.findViewById(R.id.block_rl).isShown());
        r.findViewById(R.id.block_rl).performClick();
        // Blocking replaces the accept controls in right_rl with the blocked label once the server
        // answers, hence the wait.
        AppHost.idleUntil(() -> r.findViewById(R.id.blocked_tv_rl).isShown());
        assertFalse(r.findViewById(R.id.right_rl).isShown());
        r.findViewById(R.id.setting_IV).performClick();
        r.findViewById(R.id.unblock_rl).performClick();
        AppHost.idleUntil(() -> r.findViewById(R.id.right_rl).isShown());

        r.findViewById(R.id.my_profile_IV).performClick();
        Intent profile = shadowOf(received).getNextStartedActivity();
        assertEquals(NewCabeceoInfoActivity.class.getName(), profile.getComponent().getClassName());
        // The profile screen receives Carla's member id, "3" in the seed, as its id extra.
        assertEquals("3", profile.getStringExtra("id"));

        r.findViewById(R.id.cross_IV).performClick();
        waitToast("Cabeceo rejected.");
        // A freshly opened list shows no_resultsRL, so the server stored the rejection; the row
        // was not only removed from the screen.
        CabeceoReceivedActivity again = open(CabeceoReceivedActivity.class, null);
        AppHost.idleUntil(() -> again.findViewById(R.id.no_resultsRL).isShown());
    }

    @Test
    public void aBlockedSenderStaysBlockedWhenAnotherCabeceoIsAccepted() throws Exception {
        signIn("Elena", "elena@tango.test");
        // Elena sends her request straight through the API as the signed-in member rather than
        // through the UI; execute() blocks the test thread until the reply arrives, so the request
        // exists before Bruno signs in.
        APIExecutor.getClient(RuntimeEnvironment.getApplication()).sendFreindRequest("2", "1").execute();
        signIn("Bruno", "bruno@tango.test");
        RecyclerView list = open(CabeceoReceivedActivity.class, null).findViewById(R.id.cabeceo_received_RV);
        View carla = row(list, 0);
        carla.findViewById(R.id.setting_IV).performClick();
        carla.findViewById(R.id.block_rl).performClick();
        AppHost.idleUntil(() -> carla.findViewById(R.id.blocked_tv_rl).isShown());
        assertEquals("Elena", text(row(list, 1), R.id.user_name_TV));
        row(list, 1).findViewById(R.id.right_round_check_IV).performClick();
        waitToast("Cabeceo accepted.");
        AppHost.idleUntil(() -> list.getChildCount() == 1);
        // The remaining row is Carla's, and it must still show the block after the list changes.
        assertTrue(row(list, 0).findViewById(R.id.blocked_tv_rl).isShown());
        assertFalse(row(list, 0).findViewById(R.id.right_rl).isShown());
    }

    @Test
    public void noBalanceLeadsToPlans() {
        // Diego's seeded balance is zero, as the balance check in the payment test shows.
        signIn("Diego", "diego@tango.test");
        TangoProActivity pros = open(TangoProActivity.class, null);
        RecyclerView list = pros.findViewById(R.id.tango_partner_RV);
        assertEquals("Sofia", text(row(list, 0), R.id.freind_name_tv));
        // With nothing to spend, sending opens the plans screen instead of sending a request.
        row(list, 0).findViewById(R.id.send_cabeceo_btn).performClick();
        // next() polls because the start can follow an asynchronous reply.
        Intent plansIntent = next(pros);
        assertEquals(CabeceoPriceActivity.class.getName(), plansIntent.getComponent().getClassName());

        CabeceoPriceActivity plans = open(CabeceoPriceActivity.class, plansIntent);
        View top = row((RecyclerView) plans.findViewById(R.id.cabaseo_plans_rv), 0);
        assertEquals("40 Cabeceos", text(top, R.id.plan_cabeceo_tv));
        assertEquals("\u20AC 19.99", text(top, R.id.plan_amount_tv));
        plans.findViewById(R.id.cabeceo_purchase_RL).performClick();
        assertEquals("Please select plan for purchase", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(plans).getNextStartedActivity());
    }

    @Test
    public void freeCabeceoOncePerDayThenSent() {
        signIn("Diego", "diego@tango.test");
        CabeceoPriceActivity plans = open(CabeceoPriceActivity.class, null);
        // The first free claim of the day succeeds and closes the plans screen.
        plans.findViewById(R.id.get_free_cabeceo_rl).performClick();
        waitToast("You got a free cabeceo.");
        assertTrue(plans.isFinishing());
        CabeceoPriceActivity again = open(CabeceoPriceActivity.class, null);
        // A second claim on the same day is refused, and the screen stays open.
        again.findViewById(R.id.get_free_cabeceo_rl).performClick();
        waitToast("You already got your free cabeceo today.");
        assertFalse(again.isFinishing());

        RecyclerView list = open(TangoProActivity.class, null).findViewById(R.id.tango_partner_RV);
        View r = row(list, 0);
        // The free credit pays for this request; the row then switches to the waiting state.
        r.findViewById(R.id.send_cabeceo_btn).performClick();
        AppHost.idleUntil(() -> row(list, 0).findViewById(R.id.btn_waiting_responce_fl).isShown());
        RecyclerView sent = open(CabeceoSentActivity.class, null).findViewById(R.id.cabeceo_sent_RV);
        // The new request appears as the second sent row, under Sofia's full name rather than the
        // short "Sofia" shown in the pros list.
        assertEquals("Sofia Mendez", text(row(sent, 1), R.id.user_name_TV));
    }

    @Test
    public void cardPaymentDeclinedUnlessBillingPays() throws Exception {
        signIn("Diego", "diego@tango.test");
        CabeceoPriceActivity plans = open(CabeceoPriceActivity.class, null);
        // Row 1 is the 9.99 plan, which checkout receives as the amount extra.
        row((RecyclerView) plans.findViewById(R.id.cabaseo_plans_rv), 1).findViewById(R.id.plan_rl).performClick();
        plans.findViewById(R.id.cabeceo_purchase_RL).performClick();
        Intent checkout = shadowOf(plans).getNextStartedActivity();
        assertEquals("9.99", checkout.getStringExtra("amount"));
        CardDetailsActivity card = open(CardDetailsActivity.class, checkout);
        // A 12-digit number is rejected synchronously, so the toast is read without waiting.
        fillCard(card, "424242424242", "1230");
        assertEquals("Please enter valid card number", ShadowToast.getTextOfLatestToast());
        // A valid number with only "12" as the expiry fails the next check.
        fillCard(card, "4242424242424242", "12");
        assertEquals("Please enter expiry date", ShadowToast.getTextOfLatestToast());
        fillCard(card, "4242424242424242", "1230");
        // By default ApiStandIn declines cards, so the balance stays "0".
        waitToast("Your card was declined.");
        assertEquals("0", balance(card));

        api.setPaymentsPaid(true);
        fillCard(card, "4242424242424242", "1230");
        // The 9.99 plan adds 15 cabeceos, taking the balance from "0" to "15"; success opens
        // HomeActivity and finishes checkout.
        waitToast("Payment successful. 15 cabeceos added.");
        assertEquals(HomeActivity.class.getName(), next(card).getComponent().getClassName());
        assertTrue(card.isFinishing());
        assertEquals("15", balance(card));
    }

    @Test
    public void sentCabeceoInfoLeadsToReport() {
        signIn("Carla", "carla@tango.test");
        CabeceoSentActivity sent = open(CabeceoSentActivity.class, null);
        View r = row((RecyclerView) sent.findViewById(R.id.cabeceo_sent_RV), 0);
        // Row 0 of Carla's sent list is her request to Bruno.
        r.findViewById(R.id.my_profile_IV).performClick();
        Intent infoIntent = shadowOf(sent).getNextStartedActivity();
        CabeceoInfoActivity info = open(CabeceoInfoActivity.class, infoIntent);
        // The info screen fills in the name after its profile call, so the test waits for it on
        // the decor view.
        AppHost.idleUntil(() -> "Bruno Diaz".equals(text(info.getWindow().getDecorView(), R.id.person_name_tv)));
        // Reporting asks for confirmation first; the positive button of the latest dialog confirms
        // it.
        info.findViewById(R.id.report_user_tv).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent reportIntent = next(info);
        assertEquals(ReportActivity.class.getName(), reportIntent.getComponent().getClassName());
        // The report screen is told whom to report by Firebase uid, not by member id.
        assertEquals("uid-bruno", reportIntent.getStringExtra("fcm_uid"));
        ReportActivity report = open(ReportActivity.class, reportIntent);
        // user_id is private, so it is read by reflection; the wait ends once it is no longer "".
        AppHost.idleUntil(() -> !"".equals(ReflectionHelpers.getField(report, "user_id"))); // the member lookup
        ((TextView) report.findViewById(R.id.message_et)).setText("Rude messages");
        report.findViewById(R.id.send_btn).performClick();
        waitToast("Thank you. Your report has been sent.");
        // ApiStandIn stored the report with userTo "2", the member id that uid-bruno resolved to.
        assertEquals("2", api.records("report").get(0).get("userTo"));
    }

    @Test
    public void sentCabeceoInfoOpensWithoutLocation() {
        signIn("Frank", "frank@tango.test"); // a new member: no location given yet
        RecyclerView pros = open(TangoProActivity.class, null).findViewById(R.id.tango_partner_RV);
        row(pros, 0).findViewById(R.id.send_cabeceo_btn).performClick();
        // Even without coordinates the request goes out, and the row turns to waiting.
        AppHost.idleUntil(() -> row(pros, 0).findViewById(R.id.btn_waiting_responce_fl).isShown());
        String name = text(row(pros, 0), R.id.freind_name_tv);
        CabeceoSentActivity sent = open(CabeceoSentActivity.class, null);
        row((RecyclerView) sent.findViewById(R.id.cabeceo_sent_RV), 0).findViewById(R.id.my_profile_IV).performClick();
        CabeceoInfoActivity info = open(CabeceoInfoActivity.class, shadowOf(sent).getNextStartedActivity());
        // startsWith is used because the info screen can show a longer name than the list, as with
        // "Sofia" and "Sofia Mendez".
        AppHost.idleUntil(() -> text(info.getWindow().getDecorView(), R.id.person_name_tv).startsWith(name));
        // With no location, the distance field stays empty instead of showing a number.
        assertEquals("", text(info.getWindow().getDecorView(), R.id.distance_tv));
    }

    @Test
    public void friendsSearchChatAndUnfriend() {
        String me = signIn("Ana", "ana@tango.test");
        TangoPartnerActivity screen = open(TangoPartnerActivity.class, null);
        RecyclerView list = screen.findViewById(R.id.tango_partner_RV);
        // Waits for the first row so the filter below runs on a loaded list.
        row(list, 0);
        TextView search = screen.findViewById(R.id.plain_text_input);
        search.setText("xyz");
        // Filtering is synchronous: the count is read without waiting.
        assertEquals(0, list.getAdapter().getItemCount());
        search.setText("telmo");
        // "telmo" does not appear in the shown name, yet it finds Bruno, so the filter matches
        // more than the displayed name.
        View r = row(list, 0);
        assertEquals("Bruno", text(r, R.id.freind_name_tv));

        r.findViewById(R.id.message_IV).performClick();
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("uid-bruno", chat.getStringExtra("reciever_uid"));

        r.findViewById(R.id.message_setting_IV).performClick();
        r.findViewById(R.id.unfreind_rl).performClick();
        waitToast("Removed from your tango partners.");
        // The row is dropped locally at once; the chatslist write and the server state are checked
        // afterwards.
        assertEquals(0, list.getAdapter().getItemCount());
        AppHost.idleUntil(() -> "unfriend".equals(value("chatslist/" + me + "/uid-bruno/friendStatus")));
        TangoPartnerActivity again = open(TangoPartnerActivity.class, null);
        // A new screen shows no partners, so the server stored the removal.
        AppHost.idleUntil(() -> again.findViewById(R.id.no_resultsRL).isShown());
    }

    @Test
    public void topProsListAndSearch() {
        signIn("Ana", "ana@tango.test");
        TangoProActivity screen = open(TangoProActivity.class, null);
        RecyclerView list = screen.findViewById(R.id.tango_partner_RV);
        // Waiting for row 1 makes sure both pros are loaded before counting.
        row(list, 1);
        assertEquals(2, list.getAdapter().getItemCount());
        ((TextView) screen.findViewById(R.id.plain_text_input)).setText("montevideo");
        // "montevideo" leaves only Marco, so this filter also looks beyond names.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Marco", text(row(list, 0), R.id.freind_name_tv));
    }

    @Test
    public void proFriendMessageAndUnfriend() {
        String sofia = signIn("Sofia", "sofia.pro@tango.test");
        RecyclerView sofiaPros = open(TangoProActivity.class, null).findViewById(R.id.tango_partner_RV);
        assertEquals("Marco", text(row(sofiaPros, 0), R.id.freind_name_tv));
        // A pro can send a cabeceo to another pro; Sofia's row for Marco switches to waiting.
        row(sofiaPros, 0).findViewById(R.id.send_cabeceo_btn).performClick();
        AppHost.idleUntil(() -> row(sofiaPros, 0).findViewById(R.id.btn_waiting_responce_fl).isShown());

        signIn("Marco", "marco.pro@tango.test");
        RecyclerView received = open(CabeceoReceivedActivity.class, null).findViewById(R.id.cabeceo_received_RV);
        row(received, 0).findViewById(R.id.right_round_check_IV).performClick();
        waitToast("Cabeceo accepted.");

        TangoProActivity screen = open(TangoProActivity.class, null);
        RecyclerView list = screen.findViewById(R.id.tango_partner_RV);
        View r = row(list, 0);
        // For a partner, the pro row shows message controls; after unfriending it shows the send
        // button again.
        assertTrue(r.findViewById(R.id.message_rl).isShown());
        r.findViewById(R.id.message_IV).performClick();
        // The chat target is Sofia's uid, returned by her earlier signIn.
        assertEquals(sofia, shadowOf(screen).getNextStartedActivity().getStringExtra("reciever_uid"));
        r.findViewById(R.id.message_setting_IV).performClick();
        r.findViewById(R.id.unfreind_rl).performClick();
        waitToast("Removed from your tango partners.");
        AppHost.idleUntil(() -> row(list, 0).findViewById(R.id.send_cabeceo_btn).isShown());
    }

    // ---- helpers ----

    /** Logs out as the settings screen does, then signs in (another person: no Twitter session on the device). */
    private static String signIn(String name, String email) {
        // Clearing all UserPref data first leaves nothing of the previous member for the next
        // login to reuse.
        new UserPref(RuntimeEnvironment.getApplication()).clearAllData();
        AppHost.signInOnOwnPhone(name, email);
        // The returned uid is the Firebase one, which the chatslist paths and reciever_uid extras
        // use.
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    private static <T extends Activity> T open(Class<T> c, Intent intent) {
        // Copies the given intent so setting the class leaves the caller's intent unchanged; a
        // null intent becomes an empty one.
        Intent i = intent == null ? new Intent() : new Intent(intent);
        i.setClassName(RuntimeEnvironment.getApplication(), c.getName());
        // setup() runs create, start and resume, so the screen's first loads begin at once.
        return Robolectric.buildActivity(c, i).setup().get();
    }

    private static View row(RecyclerView list, int i) {
        // Waits until at least i + 1 row views are attached (for example, i = 1 needs two);
        // findViewByPosition then looks up the row by adapter position.
        AppHost.idleUntil(() -> list.getChildCount() > i);
        return list.getLayoutManager().findViewByPosition(i);
    }

    private static String text(View root, int id) {
        return String.valueOf(((TextView) root.findViewById(id)).getText());
    }

    private static Intent next(Activity a) {
        Intent[] n = new Intent[1];
        // The assignment inside the condition keeps the intent it found; polling is needed because
        // the start can follow an asynchronous reply.
        AppHost.idleUntil(() -> (n[0] = shadowOf(a).getNextStartedActivity()) != null);
        return n[0];
    }

    private static void waitToast(String text) {
        // Only the latest toast is compared, so a toast that another replaces before a poll is
        // never matched.
        AppHost.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void fillCard(Activity card, String number, String expiry) {
        ((TextView) card.findViewById(R.id.card_no_et)).setText(number);
        TextView exp = card.findViewById(R.id.expiration_date_et);
        // Cleared first because append adds to the earlier attempt: a leftover "12" plus "1230"
        // would give "121230".
        exp.setText("");
        // Typed one character per edit, as a user would, so any per-keystroke handling on the
        // field runs for each digit.
        for (char c : expiry.toCharArray()) exp.append(String.valueOf(c));
        ((TextView) card.findViewById(R.id.cvv_et)).setText("123");
        ((TextView) card.findViewById(R.id.cardholder_name_et)).setText("Diego Sosa");
        // Each call re-enters all four fields before paying, so the tests can retry on one screen.
        card.findViewById(R.id.pay_now_btn).performClick();
    }

    private static String balance(Activity a) throws Exception {
        // Reads the balance from the server with a blocking call; getCabeceo gives a string such
        // as "0" or "15".
        return APIExecutor.getClient(a).getProfileData().execute().body().getProfileDataModals().getCabeceo();
    }

    private static Object value(String path) {
        // v[1] marks that the read finished, which a null value in v[0] alone could not show.
        Object[] v = {null, false};
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot s) { v[0] = s.getValue(); v[1] = true; }

            // A cancelled read leaves v[1] false, so the wait below fails after 10 s.
            @Override
            public void onCancelled(DatabaseError e) { }
        });
        AppHost.idleUntil(() -> (Boolean) v[1]);
        return v[0];
    }
}
