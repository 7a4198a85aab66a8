package com.welnetia.tangopartner.model;

/**
 * An entry of chatslist/<me>/<other>: id is the other user's uid, friendStatus "friend" or "unfriend",
 * timestamp the last change in epoch milliseconds. Stored in the Firebase Realtime Database, which maps it through its public getters and setters.
 */
public class ChatListModal {

    /**
     * The setters are what the Realtime Database uses to fill a read entry. Renaming a getter or
     * setter changes the stored key.
     */
    private String id;
    private String friendStatus;
    /**
     * Stays 0 until it is set or read.
     */
    private long timestamp;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFriendStatus() {
        return friendStatus;
    }

    public void setFriendStatus(String friendStatus) {
        this.friendStatus = friendStatus;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
