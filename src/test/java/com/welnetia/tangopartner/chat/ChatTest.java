/*
 * Drives the chat screens end to end under Robolectric and checks both the rows each screen shows
 * and the Firebase Realtime Database paths the app writes. Every test starts from
 * AppHost.freshStart and then signs users in one after another in the same process. The order of
 * as(...) calls therefore decides who sends each message and whose screen reads it. Each
 * participant keeps a copy of the conversation under message/ followed by their own uid and then
 * the partner's, so Bruno's copy of a chat with Ana is bruno + ana.
 */
package com.welnetia.tangopartner.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.welnetia.tangopartner.AppHost;
import com.welnetia.tangopartner.R;
import com.welnetia.tangopartner.activity.ChatActivity;
import com.welnetia.tangopartner.activity.FullScreentImageActivity;
import com.welnetia.tangopartner.activity.HomeActivity;
import com.welnetia.tangopartner.activity.OffersActivity;
import com.welnetia.tangopartner.activity.TangoPartnerActivity;
import com.welnetia.tangopartner.messagenotifications.Token;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;
import java.util.Map;

import stubserver.ApiStandIn;

/** Jobs 15-16: Ana and Bruno (tango friends in the seed) chat, each signed in on "their phone" in turn. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * Returned by freshStart; its pushes() list is read only by the offline-push test.
     */
    private ApiStandIn api;
    private String ana, bruno;

    @Before
    public void twoUsers() throws Exception {
        // Ana signs in first and Bruno second, so every test begins with Bruno as the current
        // FirebaseAuth user unless it switches.
        api = AppHost.freshStart();
        as("Ana");
        ana = FirebaseAuth.getInstance().getCurrentUser().getUid();
        as("Bruno");
        bruno = FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /** The user's own phone: no Twitter session left by the other user, then the login screen. */
    private static Intent as(String name) {
        return AppHost.signInOnOwnPhone(name, name.toLowerCase() + "@tango.test");
    }

    /** Opens the chat with the first tango friend from the friends list, as the user does. */
    private static ChatActivity chat() {
        // The friends screen is built anew on each call, so its list belongs to whoever is signed
        // in at that moment.
        TangoPartnerActivity friends = Robolectric.buildActivity(TangoPartnerActivity.class).setup().get();
        row(friends, R.id.tango_partner_RV, 0).findViewById(R.id.message_IV).performClick();
        // Robolectric only records the started intent, so the chat activity is built from it by
        // hand.
        return Robolectric.buildActivity(ChatActivity.class, shadowOf(friends).getNextStartedActivity()).setup().get();
    }

    private static void send(ChatActivity chat, String text) {
        RecyclerView rv = chat.findViewById(R.id.chat_rv);
        // Counting items before the click lets the wait below end only once the new message has
        // appeared, so callers can read its row straight away.
        int before = rv.getAdapter().getItemCount();
        ((TextView) chat.findViewById(R.id.editTextMessage)).setText(text);
        chat.findViewById(R.id.sendMessage_IV).performClick();
        AppHost.idleUntil(() -> rv.getAdapter().getItemCount() > before);
    }

    private static View row(Activity a, int list, int i) {
        // getChildAt indexes laid-out child views, not adapter positions, so the wait needs the
        // list view to exist and to hold at least i + 1 children.
        AppHost.idleUntil(() -> a.findViewById(list) != null && ((RecyclerView) a.findViewById(list)).getChildCount() > i);
        return ((RecyclerView) a.findViewById(list)).getChildAt(i);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static Object db(String path) {
        // A one-slot array lets the anonymous listener hand its value back to this method.
        Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override public void onDataChange(DataSnapshot s) { value[0] = s.getValue(); }
            @Override public void onCancelled(DatabaseError e) { }
        });
        // Idling the main looper delivers the single-value callback; value[0] stays null for an
        // absent path, for onCancelled, or if no callback arrives, and the tests read null as
        // deleted.
        shadowOf(Looper.getMainLooper()).idle();
        return value[0];
    }

    private static Map<?, ?> onlyMessage(String room) {
        Map<?, ?> messages = (Map<?, ?>) db("message/" + room);
        // Asserts the room holds exactly one message and returns that message's field map.
        assertEquals(1, messages.size());
        return (Map<?, ?>) messages.values().iterator().next();
    }

    @Test
    public void messageShowsUnreadInPartnersListThenReadInTheChat() {
        ChatActivity chat = chat();
        send(chat, "Hola Ana");
        // Row 0 of Bruno's chat is the message he just sent.
        assertEquals("Hola Ana", text(row(chat, R.id.chat_rv, 0), R.id.text_view_sender_message));

        // Ana's home screen is kept as a controller so it can be paused, resumed and destroyed
        // later in the test.
        ActivityController<HomeActivity> homeScreen = Robolectric.buildActivity(HomeActivity.class, as("Ana")).setup();
        HomeActivity home = homeScreen.get();
        // A local broadcast with action "YourAction" and msg_status "new_msg" is what makes the
        // home screen show its message count.
        LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent("YourAction").putExtra("msg_status", "new_msg"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, HomeActivity.message_count_tv.getVisibility());
        ((TabLayout) home.findViewById(R.id.home_tabLayout)).getTabAt(2).select();
        View row = row(home, R.id.recycler_view_users, 0);
        assertEquals(View.GONE, HomeActivity.message_count_tv.getVisibility());
        assertEquals("Bruno", text(row, R.id.user_name_tv).trim());
        assertEquals("Hola Ana", text(row, R.id.lastMsg_tv));
        // The badge on Bruno's row marks his message as unread for Ana.
        assertEquals(View.VISIBLE, row.findViewById(R.id.notification_badge).getVisibility());

        row.findViewById(R.id.main_rl).performClick();
        ChatActivity anaChat = Robolectric.buildActivity(ChatActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("Hola Ana", text(row(anaChat, R.id.chat_rv, 0), R.id.text_view_sender_message));
        // Opening the chat as Ana must set read to true on her copy, ana + bruno.
        AppHost.idleUntil(() -> Boolean.TRUE.equals(onlyMessage(ana + bruno).get("read")));
        // The home screen is not rebuilt, so its badge has to clear from a live update.
        AppHost.idleUntil(() -> row(home, R.id.recycler_view_users, 0).findViewById(R.id.notification_badge).getVisibility() == View.GONE);

        RecyclerView users = home.findViewById(R.id.recycler_view_users);
        // Each resume swaps in a new adapter; repeating it sets up the check at the end that Bruno
        // is listed only once.
        for (int i = 0; i < 2; i++) {                    // Ana leaves the app and comes back, twice
            RecyclerView.Adapter<?> shown = users.getAdapter();
            homeScreen.pause().resume();
            AppHost.idleUntil(() -> users.getAdapter() != shown);
        }
        // Deleting the row must also remove Ana's chatslist entry for Bruno.
        row(home, R.id.recycler_view_users, 0).findViewById(R.id.delete_layout).performClick();
        AppHost.idleUntil(() -> users.getChildCount() == 0);
        assertNull(db("chatslist/" + ana + "/" + bruno));

        // Bruno writes again: he is listed once
        as("Bruno");
        send(chat(), "Otra vez");
        // Waits for Bruno's row to come back on Ana's screen, then lets half a second of
        // wall-clock time pass so any extra entries would have time to arrive before the count is
        // checked.
        row(home, R.id.recycler_view_users, 0);
        long later = System.currentTimeMillis() + 500;
        AppHost.idleUntil(() -> System.currentTimeMillis() > later);
        assertEquals(1, users.getAdapter().getItemCount());
        homeScreen.pause().stop().destroy();            // leaving the screen lets go of its listeners
    }

    @Test
    public void twoChatsDeletedOneRightAfterTheOther() {
        // Sofia signs in only to record her uid before Ana takes over.
        AppHost.signInOnOwnPhone("Sofia Mendez", "sofia.pro@tango.test");
        String sofia = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // Ana's sign-in intent is kept to build her home screen later.
        Intent home = as("Ana");
        send(chat(), "Hola Bruno");
        OffersActivity offers = Robolectric.buildActivity(OffersActivity.class).setup().get();
        // Ana's second chat is opened from the message button on the first offer.
        row(offers, R.id.tango_offer_RV, 0).findViewById(R.id.message_fl).performClick();
        send(Robolectric.buildActivity(ChatActivity.class, shadowOf(offers).getNextStartedActivity()).setup().get(), "Hola Sofia");

        HomeActivity a = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        ((TabLayout) a.findViewById(R.id.home_tabLayout)).getTabAt(2).select();
        // The second row is fetched before any deletion, and both delete clicks happen without
        // idling in between, so the second removal starts before the first finishes.
        View second = row(a, R.id.recycler_view_users, 1);
        row(a, R.id.recycler_view_users, 0).findViewById(R.id.delete_layout).performClick();
        second.findViewById(R.id.delete_layout).performClick();     // before the first removal is done
        AppHost.idleUntil(() -> ((RecyclerView) a.findViewById(R.id.recycler_view_users)).getAdapter().getItemCount() == 0);
        assertNull(db("chatslist/" + ana + "/" + bruno));
        assertNull(db("chatslist/" + ana + "/" + sofia));
    }

    @Test
    public void galleryPhotoAfterAnEarlierDenialIsUploadedShownAndOpensFullScreen() {
        ChatActivity chat = chat();
        Application app = RuntimeEnvironment.getApplication();
        // Reporting that a rationale should be shown marks READ_MEDIA_IMAGES as denied once
        // before.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_IMAGES, true);
        chat.findViewById(R.id.attach_IV).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        ShadowActivity.PermissionsRequest asked = shadowOf(chat).getLastRequestedPermission();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // Robolectric does not call back on its own, so the grant is recorded and the result is
        // delivered to the activity directly.
        chat.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent picker = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, picker.getAction());
        // The picker is a chooser that wraps a GET_CONTENT intent.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) picker.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8 by 8 PNG is registered under a content URI so the app can read real image bytes
        // after the pick.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));
        View row = row(chat, R.id.chat_rv, 0);
        Map<?, ?> sent = onlyMessage(bruno + ana);
        assertEquals("photo", sent.get("type"));
        // The stored content is a URI whose path names a file that exists on disk.
        assertTrue(new File(Uri.parse((String) sent.get("content")).getPath()).isFile());
        // Both participants' copies must hold an identical message map.
        assertEquals(sent, onlyMessage(ana + bruno));

        row.findViewById(R.id.imageView).performClick();
        Intent full = shadowOf(chat).getNextStartedActivity();
        assertEquals(FullScreentImageActivity.class.getName(), full.getComponent().getClassName());
        assertEquals(sent.get("content"), full.getStringExtra("imageUrl"));
        // Building the full-screen activity checks that it starts with that intent.
        Robolectric.buildActivity(FullScreentImageActivity.class, full).setup();
    }

    @Test
    public void pushGoesToTheReceiverOnlyWhileOffline() {
        // A token for Ana gives the expected push its "to" value, "ana-phone".
        FirebaseDatabase.getInstance().getReference("Tokens").child(ana).setValue(new Token("ana-phone"));
        // With Ana's status removed, the first message covers the case of no status being stored.
        FirebaseDatabase.getInstance().getReference("users").child(ana).child("credentials/status").removeValue();
        send(chat(), "Antes");                           // no status stored for Ana
        as("Ana");
        // Opening the chat as Ana marks her online, so "Hola" is sent while she is present.
        chat();                                          // Ana is in the chat: online
        as("Bruno");
        send(chat(), "Hola");
        as("Ana");
        // Pressing back must store "offline" before Bruno's last message.
        chat().onBackPressed();                          // she has left the chat: offline
        AppHost.idleUntil(() -> "offline".equals(db("users/" + ana + "/credentials/status")));
        as("Bruno");
        send(chat(), "Otra");
        AppHost.idleUntil(() -> !api.pushes().isEmpty());
        List<Map<String, String>> pushes = api.pushes();
        // Exactly one push means neither "Antes" nor "Hola" produced one, only "Otra".
        assertEquals(1, pushes.size());
        assertEquals("ana-phone", pushes.get(0).get("to"));
        assertEquals("New Message", pushes.get(0).get("title"));
        assertTrue(pushes.get(0).get("body").endsWith(": Otra"));
    }

    @Test
    public void swipingForOlderMessagesShowsEachMessageOnce() {
        ChatActivity chat = chat();
        send(chat, "uno");
        // SwipeRefreshLayout has no public getter for its listener, so the private field mListener
        // is read by reflection and called directly.
        SwipeRefreshLayout.OnRefreshListener swipe = ReflectionHelpers.getField(chat.findViewById(R.id.swipe_refresh), "mListener");
        swipe.onRefresh();                               // nothing older yet
        shadowOf(Looper.getMainLooper()).idle();
        send(chat, "dos");
        swipe.onRefresh();
        shadowOf(Looper.getMainLooper()).idle();
        // After two refreshes the list must still hold exactly the two sent messages.
        assertEquals(2, ((RecyclerView) chat.findViewById(R.id.chat_rv)).getAdapter().getItemCount());
    }

    @Test
    public void ownMessageDeletedByLongPressThenChatCleared() {
        ChatActivity chat = chat();
        send(chat, "uno");
        send(chat, "dos");
        // Row 0 is Bruno's own "uno"; a long press opens the delete confirmation.
        row(chat, R.id.chat_rv, 0).findViewById(R.id.main_rl).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idleUntil(() -> ((RecyclerView) chat.findViewById(R.id.chat_rv)).getAdapter().getItemCount() == 1);
        assertEquals("dos", text(row(chat, R.id.chat_rv, 0), R.id.text_view_sender_message));
        assertEquals("dos", onlyMessage(bruno + ana).get("content"));
        // The single delete changes only Bruno's copy, and Ana's copy keeps both messages.
        assertEquals(2, ((Map<?, ?>) db("message/" + ana + bruno)).size());

        // Clearing the chat removes Bruno's whole room and leaves Ana's copy as it was.
        chat.findViewById(R.id.delete_iv).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((RecyclerView) chat.findViewById(R.id.chat_rv)).getAdapter().getItemCount());
        assertNull(db("message/" + bruno + ana));
        assertEquals(2, ((Map<?, ?>) db("message/" + ana + bruno)).size());
    }
}
