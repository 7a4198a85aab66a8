// Stand-in for Twitter Kit (not served here): a logger writing to android.util.Log at or above a level.
package com.twitter.sdk.android.core;

import android.util.Log;

public class DefaultLogger {
    private final int level;

    public DefaultLogger(int level) {
        this.level = level;
    }

    public void log(int priority, String message) {
        if (priority >= level) Log.println(priority, "Twitter", message);
    }
}
