/*
 * Robolectric tests for the listing screens (milongas, festivals, schools and online offers) and
 * for the partner and pro-profile screens reached from them, run on the data AppHost.freshStart()
 * seeds. Each screen is built from the Intent its caller would send. The helpers then lay out the
 * RecyclerView and read each row's views to check grouping, headers, search, row reuse and taps.
 * Leads sent from a row are checked through the pushes the ApiStandIn records, with owners' FCM
 * tokens written under Tokens in FirebaseDatabase before the tap. One test points the seed at an
 * edited copy through a system property set only around freshStart.
 */
package com.welnetia.tangopartner.listings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;
import com.welnetia.tangopartner.AppHost;
import com.welnetia.tangopartner.R;
import com.welnetia.tangopartner.activity.CabeceoPriceActivity;
import com.welnetia.tangopartner.activity.FestivalActivity;
import com.welnetia.tangopartner.activity.MilongaActivity;
import com.welnetia.tangopartner.activity.MilongaPartnerActivity;
import com.welnetia.tangopartner.activity.NewCabeceoProInfoActivity;
import com.welnetia.tangopartner.activity.OffersActivity;
import com.welnetia.tangopartner.activity.SchoolActivity;
import com.welnetia.tangopartner.messagenotifications.Token;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import stubserver.ApiStandIn;

@RunWith(RobolectricTestRunner.class)
public class ListingsTest {

    /** The screen opened as its caller would, once its list has loaded. */
    private static <T extends Activity> T open(Class<T> screen, Intent intent, int listId) {
        // setClass changes the given Intent itself, so an Intent popped from another screen is
        // retargeted to screen before use. The wait ends once the adapter holds at least one item.
        T a = Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
        RecyclerView rv = a.findViewById(listId);
        AppHost.idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        return a;
    }

    /** The rows the list shows, laid out on a tall screen. */
    private static List<View> rows(Activity a, int listId) {
        RecyclerView rv = a.findViewById(listId);
        // An exact height of 20000 px lets RecyclerView lay out every seeded item at once, so
        // findViewHolderForAdapterPosition finds a holder for each position. On a short list,
        // offscreen positions would give null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        // measure and layout are called by hand because nothing draws the activity in these tests.
        rv.layout(0, 0, 1080, 20000);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) out.add(rv.findViewHolderForAdapterPosition(i).itemView);
        return out;
    }

    /**
     * On a list one pixel high that keeps no spare row views, taps tapId (if any) in the first row, then scrolls
     * to the end: the first row's view is the one the last row is bound to.
     */
    private static View reusedForLast(Activity a, int listId, int tapId) {
        RecyclerView rv = a.findViewById(listId);
        // With the view cache at 0, a row scrolled off is not kept bound to its old position.
        rv.setItemViewCacheSize(0);
        // A list one pixel high shows a single row at a time.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1);
        // Emptying the pool after the first layout leaves only the holder on screen, so showing
        // the last item must rebind that same holder, which assertSame checks.
        rv.getRecycledViewPool().clear();
        View first = rv.findViewHolderForAdapterPosition(0).itemView;
        // The tap (for example on More) changes the first row's state. The rebound view must not
        // carry that state into the last item.
        if (tapId != 0) first.findViewById(tapId).performClick();
        // Scrolling 100000 px goes past the end of any seeded list, so the last position is the
        // one shown.
        rv.scrollBy(0, 100000);
        View last = rv.findViewHolderForAdapterPosition(rv.getAdapter().getItemCount() - 1).itemView;
        assertSame(first, last);
        return last;
    }

    private static String text(View row, int id) { return ((TextView) row.findViewById(id)).getText().toString(); }

    private static boolean shown(View row, int id) { return row.findViewById(id).getVisibility() == View.VISIBLE; }

    /**
     * All listing screens share the search field plain_text_input. The tests read rows right after
     * setText, so the filter has to apply at once.
     */
    private static void type(Activity a, String s) { ((EditText) a.findViewById(R.id.plain_text_input)).setText(s); }

    @Test
    public void milongasGroupedByCityThenDateAndFarFutureDropped() {
        AppHost.freshStart();
        AppHost.signIn("Ana Lopez", "ana@tango.test");
        // as the owner's lead push opens it
        MilongaActivity a = open(MilongaActivity.class, new Intent().putExtra("from", "new_lead_notification")
                .putExtra("milongaid", "3"), R.id.tango_offer_RV);
        RecyclerView list = a.findViewById(R.id.tango_offer_RV);
        // The milongaid extra makes the screen scroll to that event. After sorting, the row for
        // "3" sits at position 2.
        assertEquals(2, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition()); // scrolled to it
        List<View> rows = rows(a, R.id.tango_offer_RV);
        assertEquals(3, rows.size()); // "Milonga Lejana", 30 days ahead, is left out
        // Buenos Aires (nearer) first, its events by date; then Montevideo
        assertEquals("Milonga del Corazon", text(rows.get(0), R.id.mname_tv));
        assertEquals("Practica Palermo", text(rows.get(1), R.id.mname_tv));
        assertEquals("Milonga Rambla", text(rows.get(2), R.id.mname_tv));
        assertEquals("Buenos Aires (Argentina)", text(rows.get(0), R.id.hcity_tv));
        // The first row of a city shows both the city and date headers.
        assertTrue(shown(rows.get(0), R.id.hcity_LL) && shown(rows.get(0), R.id.date_LL));
        // A second event in the same city hides the city header but keeps its own date header,
        // since its date differs.
        assertTrue(!shown(rows.get(1), R.id.hcity_LL) && shown(rows.get(1), R.id.date_LL));
        // A new city shows its header again, with a separator above it.
        assertTrue(shown(rows.get(2), R.id.hcity_LL) && shown(rows.get(2), R.id.separator_LL));
        assertEquals("Montevideo (Uruguay)", text(rows.get(2), R.id.hcity_tv));

        // Search is case-insensitive: "rambla" matches one event, and clearing the text brings
        // back all three rows.
        type(a, "rambla");
        assertEquals(1, rows(a, R.id.tango_offer_RV).size());
        type(a, "");
        assertEquals(3, rows(a, R.id.tango_offer_RV).size());
    }

    @Test
    public void rowViewReusedForAnotherItemShowsThatItem() throws Exception {
        // the seed with a first offer that has no image and no name, and a third school
        Path seed = Files.createTempFile("seed", ".json");
        // The seed is rewritten as a string: the first offer loses its name and image, and a third
        // school is added after the closing brace of the second. Each replace needs an exact
        // match, or it leaves the text unchanged without error.
        Files.write(seed, new String(Files.readAllBytes(Paths.get("stubs/data/seed.json")), StandardCharsets.UTF_8)
                .replace("\"oname\": \"Online Technique Class\"", "\"oname\": \"\"").replace("\"offer1.png\"", "\"\"")
                .replace("\"url\": \"https://academiarp.test\"}", "\"url\": \"https://academiarp.test\"}, {\"id\": \"3\", "
                        + "\"sname\": \"Tango Norte\", \"city\": \"Rosario\", \"country\": \"Argentina\", \"url\": \"https://norte.test\"}")
                .getBytes(StandardCharsets.UTF_8));
        System.setProperty("tangopartner.seed", seed.toString());
        AppHost.freshStart();
        // Clearing the property right after freshStart keeps later tests on the default seed.
        System.clearProperty("tangopartner.seed");
        AppHost.signIn("Ana Lopez", "ana@tango.test");

        // More is tapped in the first milonga row. The view rebound for the last milonga must show
        // that item collapsed, with more_LL hidden, proline_RL shown and the label back to "More".
        View milonga = reusedForLast(open(MilongaActivity.class, new Intent(), R.id.tango_offer_RV), R.id.tango_offer_RV, R.id.more_RL);
        assertEquals("Milonga Rambla", text(milonga, R.id.mname_tv));
        assertTrue(!shown(milonga, R.id.more_LL) && shown(milonga, R.id.proline_RL));
        assertEquals("More", text(milonga, R.id.more_tv));

        // The same reuse check for schools, with the seed that now has three schools.
        View school = reusedForLast(open(SchoolActivity.class, new Intent(), R.id.tango_offer_RV), R.id.tango_offer_RV, R.id.more_RL);
        assertTrue(!shown(school, R.id.more_LL) && shown(school, R.id.proline_RL));
        assertEquals("More", text(school, R.id.more_tv));

        // The first offer row is bound to the offer with no name or image. The same view reused
        // for the last offer must show both its image and its name.
        View offer = reusedForLast(open(OffersActivity.class, new Intent(), R.id.tango_offer_RV), R.id.tango_offer_RV, 0);
        assertTrue(shown(offer, R.id.offer_IV) && shown(offer, R.id.offer_name_tv));
        assertEquals("Live DJ Set", text(offer, R.id.offer_name_tv));
    }

    @Test
    public void interestedSendsLeadPushToOwnerAndListsTheUser() {
        ApiStandIn api = AppHost.freshStart();
        // The owner's device token goes under the owner's uid in Tokens. The lead push must be
        // addressed to it, as the "to" check below shows.
        FirebaseDatabase.getInstance().getReference("Tokens").child("uid-sofia").setValue(new Token("sofia-device"));
        AppHost.signIn("Ana Lopez", "ana@tango.test");
        MilongaActivity a = open(MilongaActivity.class, new Intent(), R.id.tango_offer_RV);
        View row = rows(a, R.id.tango_offer_RV).get(0);
        assertEquals("Milonga del Corazon", text(row, R.id.mname_tv));
        row.findViewById(R.id.interested_btn).performClick();

        // The push is sent after asynchronous work, so the test waits for it before checking its
        // path, target, title, event id and body.
        AppHost.idleUntil(() -> !api.pushes().isEmpty());
        Map<String, String> push = api.pushes().get(0);
        assertEquals("leadNofityWithID", push.get("path"));
        assertEquals("sofia-device", push.get("to"));
        assertEquals("New Lead", push.get("title"));
        assertEquals("1", push.get("milongaid"));
        assertTrue(push.get("body").endsWith("Interested in your event Milonga del Corazon"));
        // The tap also opens the partner list for the event. That Intent is kept and reused below
        // for another member.
        Intent partners = shadowOf(a).getNextStartedActivity();
        assertEquals(MilongaPartnerActivity.class.getName(), partners.getComponent().getClassName());
        // Rows are read again because the list rebinds: the first row now offers Leave instead of
        // Interested and counts one lead.
        row = rows(a, R.id.tango_offer_RV).get(0);
        assertTrue(shown(row, R.id.leave_btn) && !shown(row, R.id.interested_btn));
        assertEquals("1", text(row, R.id.leads_tv));

        // another member, out of cabeceos, sees Ana among the interested; a cabeceo leads to the plans
        api.setBalance("carla@tango.test", 0);
        AppHost.signInOnOwnPhone("Carla Ruiz", "carla@tango.test");
        // Reusing the kept Intent gives the partner screen the event's extras. Its only listed
        // user is the first member, shown by first name.
        MilongaPartnerActivity p = open(MilongaPartnerActivity.class, partners, R.id.tango_partner_RV);
        assertEquals("Milonga del Corazon", ((TextView) p.findViewById(R.id.details_tv)).getText().toString());
        List<View> users = rows(p, R.id.tango_partner_RV);
        assertEquals(1, users.size());
        assertEquals("Ana", text(users.get(0), R.id.freind_name_tv));
        users.get(0).findViewById(R.id.send_cabeceo_btn).performClick();
        // With a zero balance, sending a cabeceo ends on the price screen. Each check pops one
        // started Intent until that one appears.
        AppHost.idleUntil(() -> {
            Intent next = shadowOf(p).getNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(CabeceoPriceActivity.class.getName());
        });
    }

    @Test
    public void offersTypeFilterSearchAndGetNow() throws Exception {
        ApiStandIn api = AppHost.freshStart();
        FirebaseDatabase.getInstance().getReference("Tokens").child("uid-sofia").setValue(new Token("sofia-device"));
        AppHost.signIn("Ana Lopez", "ana@tango.test");
        OffersActivity a = open(OffersActivity.class, new Intent(), R.id.tango_offer_RV);
        // All three seeded offers show before any filter.
        assertEquals(3, rows(a, R.id.tango_offer_RV).size());

        a.findViewById(R.id.filter_event).performClick(); // events off: the classes stay
        List<View> rows = rows(a, R.id.tango_offer_RV);
        assertEquals(2, rows.size());
        assertEquals("Online Class", text(rows.get(1), R.id.tag_tv));
        // Search combines with the type filter: with events off, "dj marco" matches nothing.
        // Turning events back on brings its one event row.
        type(a, "dj marco");
        assertEquals(0, rows(a, R.id.tango_offer_RV).size());
        a.findViewById(R.id.filter_event).performClick();
        rows = rows(a, R.id.tango_offer_RV);
        assertEquals(1, rows.size());
        assertEquals("Live DJ Set", text(rows.get(0), R.id.offer_name_tv));

        type(a, "");
        View first = rows(a, R.id.tango_offer_RV).get(0);
        first.findViewById(R.id.get_now_btn).performClick();
        // Get Now opens the offer's link as the Intent data and sends a lead push carrying the
        // offer id to the owner's token.
        assertEquals("https://sofia.tango.test/online-class", shadowOf(a).getNextStartedActivity().getDataString());
        AppHost.idleUntil(() -> !api.pushes().isEmpty());
        assertEquals("sofia-device", api.pushes().get(0).get("to"));
        assertEquals("1", api.pushes().get(0).get("offerid"));
        // a second tap opens the offer again but asks for no second lead
        first.findViewById(R.id.get_now_btn).performClick();
        // Each tap records a "pixel" call, so two records show that the second tap was handled.
        // The extra second of idling gives any late push time to arrive before the count is
        // checked.
        AppHost.idleUntil(() -> api.records("pixel").size() == 2);
        long end = System.currentTimeMillis() + 1000;
        AppHost.idleUntil(() -> System.currentTimeMillis() > end);
        assertEquals(1, api.pushes().size());

        // leads on two owners' offers answered together each reach their own owner
        FirebaseDatabase.getInstance().getReference("Tokens").child("uid-marco").setValue(new Token("marco-device"));
        // The second owner's token is written first, so the lead for that owner's offer has a
        // target.
        List<View> all = rows(a, R.id.tango_offer_RV);
        all.get(1).findViewById(R.id.get_now_btn).performClick();
        all.get(2).findViewById(R.id.get_now_btn).performClick();
        Thread.sleep(500); // both answers are in before the main thread takes them
        AppHost.idleUntil(() -> api.pushes().size() == 3);
        // The two pushes may come in either order, so they are compared as a set of token|offerid
        // pairs: offer 2 goes to the first owner and offer 3 to the second.
        assertEquals(Set.of("sofia-device|2", "marco-device|3"), api.pushes().subList(1, 3).stream()
                .map(p -> p.get("to") + "|" + p.get("offerid")).collect(Collectors.toSet()));
    }

    @Test
    public void proProfileListsFromOwnersAvatar() {
        ApiStandIn api = AppHost.freshStart();
        FirebaseDatabase.getInstance().getReference("Tokens").child("uid-sofia").setValue(new Token("sofia-device"));
        AppHost.signIn("Ana Lopez", "ana@tango.test");
        MilongaActivity a = open(MilongaActivity.class, new Intent(), R.id.tango_offer_RV);
        // Tapping the owner's avatar in the first milonga row opens the pro profile with that
        // owner's events, offers and itinerary lists.
        rows(a, R.id.tango_offer_RV).get(0).findViewById(R.id.my_profile_IV).performClick();
        NewCabeceoProInfoActivity pro = open(NewCabeceoProInfoActivity.class, shadowOf(a).getNextStartedActivity(), R.id.milongas_rv);
        List<View> events = rows(pro, R.id.milongas_rv);
        assertEquals(3, events.size());
        assertEquals("Milonga del Corazon", text(events.get(0), R.id.mname_tv));
        assertEquals(2, rows(pro, R.id.offers_rv).size());
        assertTrue(text(rows(pro, R.id.itin_rv).get(0), R.id.details_tv).endsWith("Rosario, Santa Fe, Argentina - Workshop weekend"));
        // Interested on the profile's event list sends the same lead push as the listing. The wait
        // matches it by event id, target and path instead of by position.
        events.get(0).findViewById(R.id.interested_btn).performClick();
        AppHost.idleUntil(() -> api.pushes().stream().anyMatch(m -> "1".equals(m.get("milongaid"))
                && "sofia-device".equals(m.get("to")) && "leadNofityWithID".equals(m.get("path"))));
        // After the lead is sent, that event row no longer shows its Interested button.
        assertTrue(!shown(rows(pro, R.id.milongas_rv).get(0), R.id.interested_btn));
    }

    @Test
    public void festivalsByMonthAndSchools() {
        AppHost.freshStart();
        AppHost.signIn("Ana Lopez", "ana@tango.test");
        FestivalActivity f = open(FestivalActivity.class, new Intent().putExtra("festivalid", "6"), R.id.tango_offer_RV);
        List<View> rows = rows(f, R.id.tango_offer_RV);
        assertEquals(3, rows.size());
        assertEquals("Buenos Aires Tango Festival", text(rows.get(0), R.id.mname_tv));
        assertEquals("Montevideo Marathon", text(rows.get(1), R.id.mname_tv));
        // The first festival always opens its month with a date header.
        assertTrue(shown(rows.get(0), R.id.date_LL));
        LocalDate today = LocalDate.now();
        // The expected header for the second festival is worked out from today's date. It is shown
        // only when today + 10 and today + 40 days fall in different months. On a 10th of June,
        // for example, the 20th of June and the 20th of July differ, so a header is shown.
        assertEquals(today.plusDays(10).getMonth() != today.plusDays(40).getMonth(), shown(rows.get(1), R.id.date_LL));
        type(f, "encuentro");
        assertEquals(1, rows(f, R.id.tango_offer_RV).size());
        type(f, "");
        rows = rows(f, R.id.tango_offer_RV);
        assertEquals("Rosario Encuentro", text(rows.get(2), R.id.mname_tv));
        assertFalse(shown(rows.get(2), R.id.date_LL)); // same month as the marathon: one header

        SchoolActivity s = open(SchoolActivity.class, new Intent(), R.id.tango_offer_RV);
        assertEquals(2, rows(s, R.id.tango_offer_RV).size());
        // A partial lower-case country name matches, so "urug" leaves only the school in that
        // country.
        type(s, "urug");
        View school = rows(s, R.id.tango_offer_RV).get(0);
        assertEquals("Academia Rio de la Plata", text(school, R.id.mname_tv));
        // More expands the row in place. The details button then opens the school's address as the
        // Intent data.
        school.findViewById(R.id.more_RL).performClick();
        assertTrue(shown(school, R.id.more_LL));
        school.findViewById(R.id.details_btn).performClick();
        assertEquals("https://academiarp.test", shadowOf(s).getNextStartedActivity().getDataString());
    }
}
