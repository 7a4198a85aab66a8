// Stand-in for Twitter Kit (not served here): holds the session manager (in memory, fresh per
// Twitter.initialize, i.e. per application start).
package com.twitter.sdk.android.core;

public class TwitterCore {
    private static TwitterCore instance;
    private final SessionManager<TwitterSession> sessionManager = new SessionManager<>();

    static synchronized void reset() {
        instance = new TwitterCore();
    }

    public static synchronized TwitterCore getInstance() {
        if (instance == null) {
            if (Twitter.getConfig() == null) throw new IllegalStateException("Must initialize Twitter before using getInstance()");
            instance = new TwitterCore();
        }
        return instance;
    }

    public SessionManager<TwitterSession> getSessionManager() {
        return sessionManager;
    }
}
