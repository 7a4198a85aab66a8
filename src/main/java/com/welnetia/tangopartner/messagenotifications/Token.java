package com.welnetia.tangopartner.messagenotifications;

/**
 * A device's push token, stored under Tokens/<uid> in the Realtime Database (mapped through the
 * no-arg constructor and the getter/setter).
 */
public class Token {

    /**
     * Kept as the only stored property, under the key "token".
     */
    private String token;

    /**
     * The Realtime Database needs this no-arg constructor to build the object when reading.
     */
    public Token() {
    }

    public Token(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
