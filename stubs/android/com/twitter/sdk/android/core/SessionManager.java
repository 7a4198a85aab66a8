// Stand-in for Twitter Kit (not served here): the signed-in session, kept in memory.
package com.twitter.sdk.android.core;

public class SessionManager<T> {
    private T active;

    public synchronized T getActiveSession() {
        return active;
    }

    public synchronized void setActiveSession(T session) {
        active = session;
    }

    public synchronized void clearActiveSession() {
        active = null;
    }
}
