/*
 * Turns each incoming Firebase Cloud Messaging data message into a system notification and, for
 * some message kinds, into app state updates. onMessageReceived sets the shared context, UserPref
 * and FirebaseAnalytics fields, then passes the payload's body, title and id fields to
 * getNotification. getNotification must run after that setup because it reads all three fields. It
 * branches on the title: request, acceptance and message kinds update stored counters or flags,
 * log an analytics event and send a local broadcast, while profile-visit, lead and unrecognised
 * kinds build the activity intent a tap will open. Every branch then posts one notification with
 * id 0 on the "Default" channel.
 */
package com.welnetia.tangopartner.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welnetia.tangopartner.DemoApplication;
import com.welnetia.tangopartner.R;
import com.welnetia.tangopartner.activity.ChatActivity;
import com.welnetia.tangopartner.activity.FestivalActivity;
import com.welnetia.tangopartner.activity.HomeActivity;
import com.welnetia.tangopartner.activity.MilongaActivity;
import com.welnetia.tangopartner.activity.OffersActivity;
import com.welnetia.tangopartner.fragment.ProfileFragment;
import com.welnetia.tangopartner.helper.UserPref;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    private NotificationManager mNotificationManager;
    private FirebaseAnalytics firebaseAnalytics;
    /**
     * request_count, partner_count and msg_status are reloaded from UserPref at the start of every
     * getNotification call, so these starting values last only until the first message is handled.
     */
    private int request_count = 0;
    private int partner_count = 0;
    private String msg_status = "no_msg";
    private UserPref userPref;
    /**
     * Application context taken from DemoApplication on each data message; the local broadcasts go
     * out through it.
     */
    private Context context;

    public MyFirebaseMessagingService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // Only messages with a non-empty data map are handled; a message without data leaves the
        // fields unset and posts nothing.
        if (remoteMessage.getData().size() > 0) {

            Log.d(TAG, "onMessageRecieved : " + remoteMessage.getData().toString());
            // These three fields are set here rather than in onCreate, and getNotification reads
            // them, so it must not be called before this setup.
            context = DemoApplication.getAppContext();
            userPref = new UserPref(context);
            firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            for (String key : remoteMessage.getData().keySet()) {
                Log.d(TAG, "onMessageRecived : " + key + " Data : " + remoteMessage.getData().get(key));
            }
            Map<String, String> data = remoteMessage.getData();

            // The payload's "title" doubles as the message kind and must be present, since
            // getNotification calls equals on it. The four optional ids default to an empty string
            // so the New Lead branch can test them with equals without a null check. For example,
            // data with title "New Lead" and milongaid "42" opens MilongaActivity with milongaid
            // 42.
            getNotification(data.get("body"), data.get("title"), data.get("badge"),
                    data.containsKey("userid") ? data.get("userid") : "",
                    data.containsKey("offerid") ? data.get("offerid") : "",
                    data.containsKey("milongaid") ? data.get("milongaid") : "",
                    data.containsKey("festivalid") ? data.get("festivalid") : "");
        }
    }

    /**
     * Applies the side effects for one message kind, chooses the PendingIntent a tap will fire,
     * then posts the notification; message becomes the body text and notification_type the title.
     */
    private void getNotification(String message, String notification_type, String badge_count, String user_id,
                                 String offer_id, String milonga_id, String festival_id) {
        mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        PendingIntent contentIntent = null;
        // The stored counts must be decimal integer strings, since Integer.parseInt throws on
        // anything else, an empty string included.
        request_count = Integer.parseInt(userPref.getNewRequestCount());
        partner_count = Integer.parseInt(userPref.getNewPartnerCount());
        msg_status = userPref.getNewMsgStatus();
        // New Request, Request Accepted and New Message leave contentIntent null, so their
        // notifications open nothing when tapped. Instead they update stored state and notify
        // listeners through LocalBroadcastManager.
        if (notification_type.equals("New Request")) {
            ProfileFragment.new_request = "one_request";
            // Example: a stored count of "3" becomes 4, is saved back as "4" and sent as the
            // broadcast's count extra.
            request_count = request_count + 1;
            userPref.setNewRequestCount(String.valueOf(request_count));

            Bundle bundle = new Bundle();
            bundle.putString("DateTime", "" + System.currentTimeMillis());
            bundle.putString("TriggerEvent", "NotificationCabeceoReceived");
            bundle.putString("Operating_system", "Android");
            bundle.putString("Mobile_device", Build.MODEL);
            bundle.putString("ScreenName", "HomeScreen");
            bundle.putString("EventOnUserLocation", userPref.getUserAddress());
            firebaseAnalytics.logEvent("NotificationCabeceoReceived", bundle);

            // Receivers of the "SomeAction" broadcast tell request and acceptance updates apart by
            // the response_from extra.
            Intent intent = new Intent("SomeAction");
            intent.putExtra("response_from", "New Request");
            intent.putExtra("count", String.valueOf(request_count));
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        } else if (notification_type.equals("Request Accepted")) {
            ProfileFragment.new_partner = "one_partner";
            partner_count = partner_count + 1;
            userPref.setNewPartnerCount(String.valueOf(partner_count));

            Bundle bundle = new Bundle();
            bundle.putString("DateTime", "" + System.currentTimeMillis());
            bundle.putString("TriggerEvent", "NotificationCabeceoAccept");
            bundle.putString("Operating_system", "Android");
            bundle.putString("Mobile_device", Build.MODEL);
            bundle.putString("ScreenName", "HomeScreen");
            bundle.putString("EventOnUserLocation", userPref.getUserAddress());
            firebaseAnalytics.logEvent("NotificationCabeceoAccept", bundle);

            Intent intent = new Intent("SomeAction");
            intent.putExtra("response_from", "Request Accepted");
            intent.putExtra("count", String.valueOf(partner_count));
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        } else if (notification_type.equals("New Message")) {
            // A new message is recorded as a flag, not a counter: it is stored as "new_msg" and
            // sent on a separate "YourAction" broadcast.
            msg_status = "new_msg";
            userPref.setNewMsgStatus("new_msg");
            Bundle bundle = new Bundle();
            bundle.putString("DateTime", "" + System.currentTimeMillis());
            bundle.putString("TriggerEvent", "NotificationMessageReceived");
            bundle.putString("Operating_system", "Android");
            bundle.putString("Mobile_device", Build.MODEL);
            bundle.putString("ScreenName", "MessageScreen");
            bundle.putString("EventOnUserLocation", userPref.getUserAddress());
            firebaseAnalytics.logEvent("NotificationMessageReceived", bundle);

            Intent intent = new Intent("YourAction");
            intent.putExtra("msg_status", msg_status);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        } else if (notification_type.equals("Profile Visit")) {
            Log.w("pablo", "MyFirebaseMessagingService Profile visit");

            // The from extra tells HomeActivity it was opened from a profile-visit notification;
            // FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing HomeActivity in the
            // task.
            Intent intentHome = new Intent(this, HomeActivity.class);
            Bundle bndHome = new Bundle();
            intentHome.putExtras(bndHome);
            intentHome.putExtra("from", "profile_visit_notification");
            intentHome.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Every PendingIntent here uses request code 0 and matches the one before it; with
            // FLAG_UPDATE_CURRENT it carries the extras of the latest notification.
            contentIntent = PendingIntent.getActivity(this, 0,
                    intentHome, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else if (notification_type.equals("New Lead")) {
            // The first non-empty id wins, in the order offer, milonga, festival, user, and each
            // target receives that id under the key the payload used. If all four ids are empty,
            // contentIntent stays null.
            if (!offer_id.equals("")) {
                Intent intentHome = new Intent(this, OffersActivity.class);
                Bundle bndHome = new Bundle();
                intentHome.putExtras(bndHome);
                intentHome.putExtra("from", "new_lead_notification");
                intentHome.putExtra("offerid", offer_id);
                intentHome.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // FLAG_ONE_SHOT lets this PendingIntent be sent only once, and FLAG_IMMUTABLE
                // stops the receiving side from changing its extras.
                contentIntent = PendingIntent.getActivity(this, 0,
                        intentHome, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else if (!milonga_id.equals("")) {
                Intent intentHome = new Intent(this, MilongaActivity.class);
                Bundle bndHome = new Bundle();
                intentHome.putExtras(bndHome);
                intentHome.putExtra("from", "new_lead_notification");
                intentHome.putExtra("milongaid", milonga_id);
                intentHome.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                contentIntent = PendingIntent.getActivity(this, 0,
                        intentHome, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else if (!festival_id.equals("")) {
                Intent intentHome = new Intent(this, FestivalActivity.class);
                Bundle bndHome = new Bundle();
                intentHome.putExtras(bndHome);
                intentHome.putExtra("from", "new_lead_notification");
                intentHome.putExtra("festivalid", festival_id);
                intentHome.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                contentIntent = PendingIntent.getActivity(this, 0,
                        intentHome, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else if (!user_id.equals("")) {
                Intent intentHome = new Intent(this, ChatActivity.class);
                Bundle bndHome = new Bundle();
                intentHome.putExtras(bndHome);
                intentHome.putExtra("from", "new_lead_notification");
                intentHome.putExtra("userid", user_id);
                intentHome.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                contentIntent = PendingIntent.getActivity(this, 0,
                        intentHome, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            }
        } else {
            // Any other title falls back to opening HomeActivity with from set to "notification".
            Log.w("pablo", "MyFirebaseMessagingService from notification");
            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra("from", "notification");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            contentIntent = PendingIntent.getActivity(this, 0,
                    intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The builder's channel id "Default" must match the channel created below. The sound,
        // vibration and priority set on the builder take effect only below Android O; from O on,
        // the channel's settings decide. The vibration pattern alternates off and on durations in
        // milliseconds, starting with a 500 ms wait.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this, "Default")
                        .setSmallIcon(R.drawable.android_tango_app_icon)
                        .setContentTitle(notification_type)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setSound(soundUri)
                        .setVibrate(new long[]{500, 500, 500, 500, 500})
                        .setContentIntent(contentIntent);
        // PRIORITY_HIGH matters only below O; on O and later, the channel's IMPORTANCE_DEFAULT
        // sets how prominent the notification is.
        mBuilder.setPriority(Notification.PRIORITY_HIGH);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager)
                    getSystemService(NOTIFICATION_SERVICE);

            // Creating a channel whose id already exists does not change its importance, so the
            // settings from the first creation persist across calls.
            NotificationChannel channel = new NotificationChannel("Default", "Default channel", NotificationManager.IMPORTANCE_DEFAULT);
            if (notification_type.equals("New Message")) {
                nm.createNotificationChannel(channel);
                // Every kind posts with the same id 0, so each new notification replaces the one
                // currently shown instead of adding another.
                nm.notify(0, mBuilder.build());
            } else if (notification_type.equals("New Request")) {
                nm.createNotificationChannel(channel);
                nm.notify(0, mBuilder.build());

            } else if (notification_type.equals("Request Accepted")) {
                nm.createNotificationChannel(channel);
                nm.notify(0, mBuilder.build());

            } else if (notification_type.equals("Profile Visit")) {
                nm.createNotificationChannel(channel);
                nm.notify(0, mBuilder.build());

            } else if (notification_type.equals("New Lead")) {
                nm.createNotificationChannel(channel);
                nm.notify(0, mBuilder.build());

            } else {
                nm.createNotificationChannel(channel);
                nm.notify(0, mBuilder.build());
            }
        } else {
            // An unmatched type still posts, with the HomeActivity intent, as on O and later.
            if (notification_type.equals("New Message")) {
                notificationManager.notify(0, mBuilder.build());
            } else if (notification_type.equals("New Request")) {
                notificationManager.notify(0, mBuilder.build());
            } else if (notification_type.equals("Request Accepted")) {
                notificationManager.notify(0, mBuilder.build());
            } else if (notification_type.equals("Profile Visit")) {
                notificationManager.notify(0, mBuilder.build());
            } else if (notification_type.equals("New Lead")) {
                notificationManager.notify(0, mBuilder.build());
            } else {
                notificationManager.notify(0, mBuilder.build());
            }
        }
    }
}
