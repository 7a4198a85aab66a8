// Stand-in for Twitter Kit (not served here): sign-in as the identity given by the settings
// (System properties "tangopartner.twitter.name" and "tangopartner.twitter.email").
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {
    public static final String NAME_SETTING = "tangopartner.twitter.name";
    public static final String EMAIL_SETTING = "tangopartner.twitter.email";

    public TwitterAuthClient() {
    }

    public void authorize(Activity activity, final Callback<TwitterSession> callback) {
        if (activity == null) throw new IllegalArgumentException("Activity must not be null.");
        if (callback == null) throw new IllegalArgumentException("Callback must not be null.");
        final String email = System.getProperty(EMAIL_SETTING);
        final String name = System.getProperty(NAME_SETTING, "");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (activity.isFinishing()) return;
            if (email == null || email.trim().isEmpty()) {
                callback.failure(new TwitterException("Authorization failed, request was canceled."));
                return;
            }
            String screenName = email.substring(0, Math.max(0, email.indexOf('@')));
            if (screenName.isEmpty()) screenName = email;
            TwitterSession session = new TwitterSession(
                    email.trim().toLowerCase().hashCode() & 0x7fffffffL, screenName, name, email.trim());
            TwitterCore.getInstance().getSessionManager().setActiveSession(session);
            callback.success(new Result<>(session, null));
        });
    }

    /** The stand-in's sign-in shows no screen of its own, so no result comes back here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
