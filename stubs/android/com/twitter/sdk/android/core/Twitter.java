// Stand-in for Twitter Kit (not served here): initialization; signs in as the identity the
// settings "tangopartner.twitter.name" / "tangopartner.twitter.email" give.
package com.twitter.sdk.android.core;

public class Twitter {
    private static TwitterConfig config;

    public static void initialize(TwitterConfig twitterConfig) {
        config = twitterConfig;
        TwitterCore.reset();
    }

    public static TwitterConfig getConfig() {
        return config;
    }
}
