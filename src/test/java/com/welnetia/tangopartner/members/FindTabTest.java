/*
 * Robolectric tests of the Find tab on the home screen: the member list with distance and level,
 * search, sending a cabeceo, and what happens with no cabeceo balance. The class runs on a 400dp
 * by 4000dp screen so every member row is laid out as a child. The helpers read rows straight from
 * the RecyclerView's children in display order, find a row by its shown name, and read text by
 * view id. One test sleeps the test thread so that a server reply is still waiting on the main
 * thread when the second tap comes.
 */
package com.welnetia.tangopartner.members;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.welnetia.tangopartner.AppHost;
import com.welnetia.tangopartner.R;
import com.welnetia.tangopartner.activity.CabeceoPriceActivity;
import com.welnetia.tangopartner.activity.HomeActivity;
import com.welnetia.tangopartner.activity.NewCabeceoInfoActivity;
import com.welnetia.tangopartner.activity.NewCabeceoProInfoActivity;
import com.welnetia.tangopartner.model.RequestReceivedListModal;
import com.welnetia.tangopartner.networkServices.APIExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The Find tab: members with distance and level, search, send cabeceo, no balance. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class FindTabTest {

    /** Signs in, opens Home and its Find tab, and waits for the member list. */
    static HomeActivity findTab(String name, String email) {
        // Uses AppHost.signIn, whose Intent goes straight to HomeActivity without a check on its
        // target.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, AppHost.signIn(name, email)).setup().get();
        ((TabLayout) home.findViewById(R.id.home_tabLayout)).getTabAt(1).select();
        // Tab 1 is Find. The wait needs a laid-out child and not just an adapter, because rows are
        // read from children.
        AppHost.idleUntil(() -> list(home).getAdapter() != null && list(home).getChildCount() > 0);
        return home;
    }

    static RecyclerView list(Activity home) { return home.findViewById(R.id.tango_partner_RV); }

    /** The rows shown, as "name|distance|level". */
    static List<String> rows(Activity home) {
        RecyclerView rv = list(home);
        // Draining the main looper first applies any pending filter or adapter change. Child order
        // is then the order shown on screen.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View r = rv.getChildAt(i);
            out.add(text(r, R.id.freind_name_tv) + "|" + text(r, R.id.distance_tv) + "|" + text(r, R.id.level_tv));
        }
        return out;
    }

    static String text(View v, int id) { return ((TextView) v.findViewById(id)).getText().toString(); }

    /**
     * Throws instead of returning null, so a missing member fails with its name.
     */
    static View row(Activity home, String name) {
        RecyclerView rv = list(home);
        for (int i = 0; i < rv.getChildCount(); i++)
            if (text(rv.getChildAt(i), R.id.freind_name_tv).equals(name)) return rv.getChildAt(i);
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void sendCabeceoFromFindTabReachesTheMember() throws Exception {
        AppHost.freshStart();
        HomeActivity home = findTab("Ana Lopez", "ana@tango.test");
        // Rows come nearest first and the count label shows 4. find_count is a static field on
        // HomeActivity, so it reflects the activity last built.
        assertEquals(List.of("Sofia|Less than a KM|Advance", "Carla|3KM|Beginner", "Elena|5KM|Advance", "Marco|206KM|Advance"), rows(home));
        assertEquals("4", HomeActivity.find_count.getText().toString());

        // A sent cabeceo removes that member from the list and lowers the count from 4 to 3.
        row(home, "Carla").findViewById(R.id.send_cabeceo_btn).performClick();
        AppHost.idleUntil(() -> list(home).getAdapter().getItemCount() == 3);
        assertEquals(List.of("Sofia|Less than a KM|Advance", "Elena|5KM|Advance", "Marco|206KM|Advance"), rows(home));
        assertEquals("3", HomeActivity.find_count.getText().toString());

        // The receiving member signs in and must see exactly one received request, from the first
        // member.
        AppHost.signInOnOwnPhone("Carla Ruiz", "carla@tango.test");
        List<RequestReceivedListModal> received = APIExecutor.getClient(RuntimeEnvironment.getApplication())
                .getAllReceivedList().execute().body().getRequestReceivedListModals();
        assertEquals(1, received.size());
        assertEquals("Ana", received.get(0).getName());
    }

    @Test
    public void cabeceosSentOnTwoRowsBeforeTheRepliesRemoveThoseTwo() throws Exception {
        stubserver.ApiStandIn api = AppHost.freshStart();
        HomeActivity home = findTab("Ana Lopez", "ana@tango.test");
        // Both tapped rows must be gone at the end, even though the second tap happens while the
        // first reply is queued on the main thread and not yet handled.
        row(home, "Carla").findViewById(R.id.send_cabeceo_btn).performClick();
        for (int i = 0; i < 500 && api.pushes().isEmpty(); i++) Thread.sleep(20); // Carla's reply is on its way, not handled
        // The extra 300 ms gives the reply that follows the push time to arrive before the second
        // tap.
        Thread.sleep(300);
        row(home, "Elena").findViewById(R.id.send_cabeceo_btn).performClick();
        AppHost.idleUntil(() -> list(home).getAdapter().getItemCount() == 2);
        assertEquals(List.of("Sofia|Less than a KM|Advance", "Marco|206KM|Advance"), rows(home));
    }

    @Test
    public void withNoBalanceTheCabeceoOpensThePlans() {
        AppHost.freshStart();
        HomeActivity home = findTab("Diego Sosa", "diego@tango.test");
        // The item count before the tap must still hold after it, since a cabeceo refused for
        // balance removes no row.
        int before = list(home).getAdapter().getItemCount();
        row(home, "Carla").findViewById(R.id.send_cabeceo_btn).performClick();
        AppHost.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(CabeceoPriceActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(before, list(home).getAdapter().getItemCount());

        // The same refusal from the member's profile screen: the price screen opens and the send
        // button stays visible.
        Activity carla = ProfilesTest.open(home, "Carla", NewCabeceoInfoActivity.class);
        carla.findViewById(R.id.send_cabeceo_btn).performClick();
        AppHost.idleUntil(() -> shadowOf(carla).peekNextStartedActivity() != null);
        assertEquals(CabeceoPriceActivity.class.getName(), shadowOf(carla).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ProfilesTest.shown(carla, R.id.send_cabeceo_btn));

        // On a pro profile the refusal is a toast instead of the price screen, and the cabeceo
        // button stays shown.
        Activity sofia = ProfilesTest.open(home, "Sofia", NewCabeceoProInfoActivity.class);
        sofia.findViewById(R.id.cabeceo_btn).performClick();
        AppHost.idleUntil(() -> "You have no cabeceo balance.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ProfilesTest.shown(sofia, R.id.cabeceo_btn));
    }

    @Test
    public void searchFiltersByNameCityOrAddressAndClearingRestores() {
        AppHost.freshStart();
        HomeActivity home = findTab("Ana Lopez", "ana@tango.test");
        EditText search = home.findViewById(R.id.plain_text_input);
        // Matching ignores case: a city in lower case and an address part in upper case both
        // match. Empty text restores all four rows.
        search.setText("montevideo");
        assertEquals(List.of("Elena|5KM|Advance", "Marco|206KM|Advance"), rows(home));
        search.setText("RECOLETA");
        assertEquals(List.of("Carla|3KM|Beginner"), rows(home));
        search.setText("");
        assertEquals(4, rows(home).size());
    }
}
