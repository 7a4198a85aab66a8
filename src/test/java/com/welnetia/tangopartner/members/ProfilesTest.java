/*
 * Drives the Find tab's profile screens end to end under Robolectric against the ApiStandIn
 * server. Each test starts with AppHost.freshStart and signs in, or goes through findTab. It opens
 * a member or pro profile through the row's intent, waits for the loader to hide, then checks the
 * rendered views. For a cabeceo, the profile's result is handed back to HomeActivity, which must
 * drop that row and update its count. Reporting goes from the profile's dialog into
 * ReportActivity, and blocking goes from received cabeceos through settings into the block list.
 * The 4000dp-tall qualifier gives the RecyclerViews room to lay out every row, so child views can
 * be read directly.
 */
package com.welnetia.tangopartner.members;

import static com.welnetia.tangopartner.members.FindTabTest.findTab;
import static com.welnetia.tangopartner.members.FindTabTest.row;
import static com.welnetia.tangopartner.members.FindTabTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.welnetia.tangopartner.AppHost;
import com.welnetia.tangopartner.R;
import com.welnetia.tangopartner.activity.BlockListActivity;
import com.welnetia.tangopartner.activity.CabeceoReceivedActivity;
import com.welnetia.tangopartner.activity.HomeActivity;
import com.welnetia.tangopartner.activity.NewCabeceoInfoActivity;
import com.welnetia.tangopartner.activity.NewCabeceoProInfoActivity;
import com.welnetia.tangopartner.activity.ReportActivity;
import com.welnetia.tangopartner.activity.SettingActivity;
import com.welnetia.tangopartner.networkServices.APIExecutor;
import com.welnetia.tangopartner.networkServices.RetrofitApiInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.ApiStandIn;

/** Member and pro profiles opened from the Find tab, reporting a member, the block list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class ProfilesTest {

    /** Opens the profile the Find tab's row starts, and waits for it to load. */
    static <T extends Activity> T open(HomeActivity home, String name, Class<T> screen) {
        // Clicking the row's more button makes the home start the profile, and Robolectric records
        // that intent instead of launching anything.
        row(home, name).findViewById(R.id.more_RL).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        // Guards against a row opening the wrong kind of profile, such as a member row starting
        // the pro screen.
        assertEquals(screen.getName(), opened.getComponent().getClassName());
        // Building the screen from the recorded intent carries over the extras the row put in it.
        T profile = Robolectric.buildActivity(screen, opened).setup().get();
        // The profile is only checked once the dots loader is GONE, which is how these tests tell
        // that the profile request has finished.
        AppHost.idleUntil(() -> profile.findViewById(R.id.dots_loader).getVisibility() == View.GONE);
        return profile;
    }

    /**
     * Reads one text per child of the list. For a RecyclerView, this covers only rows that have
     * been laid out, which is why the class uses a tall screen.
     */
    static List<String> texts(Activity a, int listId, int textId) {
        ViewGroup list = a.findViewById(listId);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) out.add(text(list.getChildAt(i), textId));
        return out;
    }

    /**
     * True only for VISIBLE, so both INVISIBLE and GONE count as hidden.
     */
    static boolean shown(Activity a, int id) { return a.findViewById(id).getVisibility() == View.VISIBLE; }

    @Test
    public void memberProfileShowsPhotosDetailsAndChipsAndItsCabeceoRemovesTheRow() {
        AppHost.freshStart();
        HomeActivity home = findTab("Carla Ruiz", "carla@tango.test");
        NewCabeceoInfoActivity ana = open(home, "Ana", NewCabeceoInfoActivity.class);
        ViewPager pager = ana.findViewById(R.id.image_viewpager);
        // Ana's profile carries two photos, one pager page each.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Ana", text(pager.getChildAt(0), R.id.sliding_name_tv));
        // Period.getYears counts only completed years, so the expected age stays one lower until
        // the birthday has passed this year.
        int age = Period.between(LocalDate.of(1990, 4, 12), LocalDate.now()).getYears();
        assertEquals(age + " yrs", text(pager.getChildAt(0), R.id.sliding_age_tv));
        // The right arrow advances the pager from page 0 to page 1.
        ana.findViewById(R.id.right_scroll_rl).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Intermediate", text(ana.getWindow().getDecorView(), R.id.cabeceo_tango_level_tv));
        assertEquals("Lives in Buenos Aires", text(ana.getWindow().getDecorView(), R.id.lives_in_tv));
        assertEquals("Currently in Palermo, Buenos Aires", text(ana.getWindow().getDecorView(), R.id.current_loc_tv));
        assertEquals(List.of("Milonga", "Practice"), texts(ana, R.id.selected_searching_rv, R.id.selected_partner_tv));
        assertEquals(List.of("Salsa"), texts(ana, R.id.other_dances_rv, R.id.selected_partner_tv));
        // A member profile hides the dance-offer block but shows both the cabeceo button and the
        // report link.
        assertTrue(!shown(ana, R.id.dance_offer_ll) && shown(ana, R.id.cabaseo_rl) && shown(ana, R.id.report_user_tv));

        ana.findViewById(R.id.send_cabeceo_btn).performClick();
        // The profile sets RESULT_OK once the cabeceo request succeeds, and only then is the
        // result ready to pass back.
        AppHost.idleUntil(() -> shadowOf(ana).getResultCode() == Activity.RESULT_OK);
        assertEquals(View.GONE, ana.findViewById(R.id.send_cabeceo_btn).getVisibility());
        // Delivers the profile's result intent to the home through the request it started for a
        // result, so the home's result handling removes the row.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(ana).getResultIntent());
        assertTrue(FindTabTest.rows(home).stream().noneMatch(r -> r.startsWith("Ana|")));
        // The count label must track the rows still listed after the removal.
        assertEquals(String.valueOf(FindTabTest.rows(home).size()), HomeActivity.find_count.getText().toString());
    }

    @Test
    public void cabeceoSentDuringASearchLeavesTheMemberOutOfTheWholeList() {
        AppHost.freshStart();
        HomeActivity home = findTab("Carla Ruiz", "carla@tango.test");
        // The full row count, taken before the search narrows the list.
        int all = FindTabTest.rows(home).size();
        EditText search = home.findViewById(R.id.plain_text_input);
        search.setText("Ana");
        // Typing Ana filters the list down to a single row.
        assertEquals(1, FindTabTest.rows(home).size());
        NewCabeceoInfoActivity ana = open(home, "Ana", NewCabeceoInfoActivity.class);
        ana.findViewById(R.id.send_cabeceo_btn).performClick();
        AppHost.idleUntil(() -> shadowOf(ana).getResultCode() == Activity.RESULT_OK);
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(ana).getResultIntent());
        // While still filtered, the count already reflects the whole list minus Ana.
        assertEquals(String.valueOf(all - 1), HomeActivity.find_count.getText().toString());
        // Clearing the search proves that Ana left the underlying full list, not just the filtered
        // view.
        search.setText("");
        assertEquals(all - 1, FindTabTest.rows(home).size());
        assertTrue(FindTabTest.rows(home).stream().noneMatch(r -> r.startsWith("Ana|")));
    }

    @Test
    public void fromChatsByUidAFriendHasNoActionsAndFromAReceivedCabeceoOnlyReport() {
        AppHost.freshStart();
        AppHost.signIn("Ana Lopez", "ana@tango.test");
        // From the chat list the profile is looked up by uid, with no Find row involved.
        Intent chat = new Intent().putExtra("id", "uid-bruno").putExtra("from", "chat_list");
        NewCabeceoInfoActivity bruno = Robolectric.buildActivity(NewCabeceoInfoActivity.class, chat).setup().get();
        AppHost.idleUntil(() -> bruno.findViewById(R.id.dots_loader).getVisibility() == View.GONE);
        assertEquals("Lives in San Telmo, Buenos Aires", text(bruno.getWindow().getDecorView(), R.id.lives_in_tv));
        // A friend reached from chats shows neither the cabeceo block nor the report link.
        assertTrue(!shown(bruno, R.id.cabaseo_rl) && !shown(bruno, R.id.report_user_tv));

        // From a received cabeceo the id is a plain member id, and the from extra changes which
        // actions appear.
        Intent received = new Intent().putExtra("id", "4").putExtra("from", "new_cabeceo");
        NewCabeceoInfoActivity diego = Robolectric.buildActivity(NewCabeceoInfoActivity.class, received).setup().get();
        AppHost.idleUntil(() -> diego.findViewById(R.id.dots_loader).getVisibility() == View.GONE);
        assertEquals("Leader, nuevo style.", text(diego.getWindow().getDecorView(), R.id.tango_line_tv));
        // A received cabeceo allows reporting the sender but not sending a cabeceo back.
        assertTrue(!shown(diego, R.id.cabaseo_rl) && shown(diego, R.id.report_user_tv));
    }

    @Test
    public void reportSendsTheReasonAndAnEmptyReasonIsRefused() {
        ApiStandIn api = AppHost.freshStart();
        NewCabeceoInfoActivity carla = open(findTab("Ana Lopez", "ana@tango.test"), "Carla", NewCabeceoInfoActivity.class);
        carla.findViewById(R.id.report_user_tv).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the dialog's positive button handler start ReportActivity
        // before its intent is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent reportIntent = shadowOf(carla).getNextStartedActivity();
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, reportIntent).setup().get();
        // user_id is private, so ReflectionHelpers reads it, and sending is only tried after the
        // member lookup has set it.
        AppHost.idleUntil(() -> !"".equals(ReflectionHelpers.getField(report, "user_id"))); // the member lookup

        ((EditText) report.findViewById(R.id.message_et)).setText("  ");
        report.findViewById(R.id.send_btn).performClick();
        assertEquals("Please enter your reason", ShadowToast.getTextOfLatestToast());
        // A whitespace-only reason is refused before any request, so the server has no report
        // record.
        assertTrue(api.records("report").isEmpty());

        ((EditText) report.findViewById(R.id.message_et)).setText("Rude messages");
        report.findViewById(R.id.send_btn).performClick();
        AppHost.idleUntil(report::isFinishing);
        // Map.of equality requires the record to hold exactly these three fields: sender, reported
        // member and the reason text.
        assertEquals(Map.of("from", "1", "userTo", "3", "description", "Rude messages"), api.records("report").get(0));
        assertEquals("Thank you. Your report has been sent.", ShadowToast.getTextOfLatestToast());

        // a member the lookup can't find can't be reported
        ReportActivity unknown = Robolectric.buildActivity(ReportActivity.class, new Intent().putExtra("fcm_uid", "uid-gone")).setup().get();
        // The lookup for an unknown uid fails with this toast, and the test waits for it before
        // checking the button.
        AppHost.idleUntil(() -> "Member not found.".equals(ShadowToast.getTextOfLatestToast()));
        // The send button stays disabled, so no report can be sent for a member the lookup did not
        // find.
        assertFalse(unknown.findViewById(R.id.send_btn).isEnabled());
    }

    @Test
    public void proProfileShowsItsDetailsListsAndLinksAndSendsACabeceo() {
        ApiStandIn api = AppHost.freshStart();
        HomeActivity home = findTab("Ana Lopez", "ana@tango.test");
        NewCabeceoProInfoActivity sofia = open(home, "Sofia", NewCabeceoProInfoActivity.class);
        View screen = sofia.getWindow().getDecorView();
        assertEquals("Sofia Mendez Tango", text(screen, R.id.pro_name_tv));
        // The pro's pager shows the tagline in its name slot, not the pro's name.
        assertEquals("Tango from the heart", text(((ViewGroup) sofia.findViewById(R.id.image_viewpager)).getChildAt(0), R.id.sliding_name_tv));
        assertEquals("Dancing and teaching since 2000.", text(screen, R.id.story_tv));
        assertEquals("Lives in: Buenos Aires", text(screen, R.id.lives_in_tv));
        assertEquals(List.of("Teacher", "Organizer"), texts(sofia, R.id.category_rv, R.id.selected_partner_tv));
        assertTrue(shown(sofia, R.id.video_ll) && sofia.findViewById(R.id.youtube_player_view) != null);
        assertEquals(List.of("Technique for followers", "Musicality in six lessons"), texts(sofia, R.id.offers_rv, R.id.description_tv));
        assertEquals(List.of("Milonga del Corazon", "Practica Palermo", "Buenos Aires Tango Festival"), texts(sofia, R.id.milongas_rv, R.id.mname_tv));
        List<String> stops = texts(sofia, R.id.itin_rv, R.id.details_tv);
        // Only the end of each itinerary line is fixed, so its leading part is not pinned by this
        // check.
        assertTrue(stops.size() == 2 && stops.get(0).endsWith(", Rosario, Santa Fe, Argentina - Workshop weekend"));
        Map<String, String> pixel = api.records("pixel").get(0);
        // Opening a pro profile records one view event on the server, with the pro's id and the
        // event type.
        assertEquals(List.of("6", "pro profile"), List.of(pixel.get("pro_id"), pixel.get("etype")));

        sofia.findViewById(R.id.cabeceo_btn).performClick();
        AppHost.idleUntil(() -> shadowOf(sofia).getResultCode() == Activity.RESULT_OK);
        // The cabeceo button hides after sending, so it cannot be sent twice.
        assertEquals(View.GONE, sofia.findViewById(R.id.cabeceo_btn).getVisibility());
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(sofia).getResultIntent());
        // Three rows remain once Sofia's row is dropped from Ana's list.
        assertEquals(3, FindTabTest.rows(home).size());
        assertTrue(FindTabTest.rows(home).stream().noneMatch(r -> r.startsWith("Sofia|")));

        // With a browser on the device, the links open their pages.
        ComponentName browser = new ComponentName("org.browser", "org.browser.Main");
        // Registers a browser activity so that VIEW intents have somewhere to resolve. Without it,
        // the package manager finds no handler for the links.
        shadowOf(sofia.getPackageManager()).addActivityIfNotPresent(browser);
        // The filter matches https VIEW intents in the default category, which is what the link
        // buttons start.
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(sofia.getPackageManager()).addIntentFilterForActivity(browser, web);
        sofia.findViewById(R.id.website_btn).performClick();
        // Each link button starts an intent whose data is the pro's page address.
        assertEquals("https://sofia.tango.test", shadowOf(sofia).getNextStartedActivity().getDataString());
        sofia.findViewById(R.id.fb_btn).performClick();
        assertEquals("https://facebook.com/sofia.tango.test", shadowOf(sofia).getNextStartedActivity().getDataString());

    }

    @Test
    public void aMemberBlockedFromReceivedCabeceosIsListedAndUnblocked() throws Exception {
        AppHost.freshStart();
        AppHost.signIn("Ana Lopez", "ana@tango.test");
        Activity received = Robolectric.buildActivity(CabeceoReceivedActivity.class).setup().get();
        // Ana has exactly one received cabeceo, and the test waits for its row to appear.
        AppHost.idleUntil(() -> ((RecyclerView) received.findViewById(R.id.cabeceo_received_RV)).getChildCount() == 1);
        ((RecyclerView) received.findViewById(R.id.cabeceo_received_RV)).getChildAt(0).findViewById(R.id.block_rl).performClick();
        // The blocked banner appearing marks the block request as done.
        AppHost.idleUntil(() -> shown(received, R.id.blocked_tv_rl));

        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.block_list_tv).performClick();
        // Builds the block list from the intent the settings screen started.
        BlockListActivity blocked = Robolectric.buildActivity(BlockListActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        AppHost.idleUntil(() -> ((RecyclerView) blocked.findViewById(R.id.block_list_Rv)).getChildCount() > 0);
        // The member blocked from received cabeceos shows up as the only entry.
        assertEquals(List.of("Diego"), texts(blocked, R.id.block_list_Rv, R.id.user_name_TV));
        ((RecyclerView) blocked.findViewById(R.id.block_list_Rv)).getChildAt(0).findViewById(R.id.unblock_btn).performClick();
        AppHost.idleUntil(() -> "Member unblocked.".equals(ShadowToast.getTextOfLatestToast()));
        // Idling again after the toast lets the list's removal land before the item count is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, ((RecyclerView) blocked.findViewById(R.id.block_list_Rv)).getAdapter().getItemCount());
        // Asks the server directly through the app's Retrofit client, so the unblock is confirmed
        // on the server and not just in the list.
        assertTrue(api().getAllBlockApi().execute().body().getBlockListModals().isEmpty());
    }

    /**
     * Builds the Retrofit interface with APIExecutor and the test application, so calls go to the
     * same server the screens use.
     */
    static RetrofitApiInterface api() { return APIExecutor.getClient(RuntimeEnvironment.getApplication()); }
}
