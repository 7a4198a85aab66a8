package com.welnetia.tangopartner.model;

/**
 * A user's users/<uid>/credentials node. url is the profile photo, status "online" or "offline",
 * createTime the epoch milliseconds of the user's last sent or received message (as text). partner is 1
 * for a pro, filled from the API by the conversation list. Sorting puts the most recent conversation first.
 * Stored in the Firebase Realtime Database, which maps it through its public getters and setters.
 */
public class FirebaseUserModel implements Comparable<FirebaseUserModel> {

    private String name;
    private String email;
    private String url;
    private String status;
    private String createTime;
    private String description;
    private String uId;
    private String match_chat;
    /**
     * Not set by the constructor, so it stays 0 (not a pro) until the conversation list sets it.
     */
    private int partner;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * The odd capitalisation of getuId/setuId fixes the stored key. Renaming either one changes
     * how the node maps.
     */
    public String getuId() {
        return uId;
    }

    public void setuId(String uId) {
        this.uId = uId;
    }

    public String getMatch_chat() {
        return match_chat;
    }

    public void setMatch_chat(String match_chat) {
        this.match_chat = match_chat;
    }

    public int getPartner() {
        return partner;
    }

    public void setPartner(int partner) {
        this.partner = partner;
    }

    /**
     * The Realtime Database needs the no-arg constructor.
     */
    public FirebaseUserModel() {
    }

    /**
     * partner is not a parameter and starts at 0.
     */
    public FirebaseUserModel(String name, String email, String url, String status, String createTime, String description,
                             String uId, String match_chat) {
        this.name = name;
        this.email = email;
        this.url = url;
        this.status = status;
        this.createTime = createTime;
        this.description = description;
        this.uId = uId;
        this.match_chat = match_chat;
    }

    /**
     * A null time throws NullPointerException and a non-numeric one throws NumberFormatException.
     * Both are caught and give 0, so such users sort as oldest. Surrounding spaces are allowed: "
     * 1500 " gives 1500.
     */
    private static long millis(String time) {
        try {
            return Long.parseLong(time.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Newest createTime first. */
    @Override
    public int compareTo(FirebaseUserModel other) {
        // The arguments are reversed to sort newest first: this at 1000 and other at 2000 gives
        // compare(2000, 1000) = 1, so this goes after. Long.compare avoids the overflow a
        // subtraction could cause.
        return Long.compare(millis(other.createTime), millis(createTime));
    }
}
