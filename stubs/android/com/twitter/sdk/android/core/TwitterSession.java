// Stand-in for Twitter Kit (not served here): a signed-in Twitter account.
package com.twitter.sdk.android.core;

public class TwitterSession {
    private final long userId;
    private final String userName;
    private final String name;
    private final String email;

    public TwitterSession(long userId, String userName, String name, String email) {
        this.userId = userId;
        this.userName = userName;
        this.name = name;
        this.email = email;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    /** Display name of the account (stand-in: from the "tangopartner.twitter.name" setting). */
    public String getName() {
        return name;
    }

    /** Email of the account (stand-in: from the "tangopartner.twitter.email" setting). */
    public String getEmail() {
        return email;
    }
}
