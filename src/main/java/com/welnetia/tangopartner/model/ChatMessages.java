package com.welnetia.tangopartner.model;

/**
 * One chat message under message/<room>. type is "text" or "photo" (content is then the photo URL),
 * timestamp epoch milliseconds, read whether the receiver has seen it. Stored in the Firebase Realtime Database, which maps it through its public getters and setters.
 */
public class ChatMessages {

    private String type;
    private String content;
    private String fromID;
    private String toID;
    private long timestamp;
    /**
     * The database maps the boolean getter isRead() to the key "read".
     */
    private boolean read;
    /**
     * The count is text, not a number.
     */
    private String msg_count;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFromID() {
        return fromID;
    }

    public void setFromID(String fromID) {
        this.fromID = fromID;
    }

    public String getToID() {
        return toID;
    }

    public void setToID(String toID) {
        this.toID = toID;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public String getMsg_count() {
        return msg_count;
    }

    public void setMsg_count(String msg_count) {
        this.msg_count = msg_count;
    }

    /**
     * The Realtime Database needs a no-arg constructor to deserialize a message.
     */
    public ChatMessages() {
    }

    /**
     * Several arguments are Strings in a row, so swapping type, content, fromID or toID still
     * compiles. Keep this exact order.
     */
    public ChatMessages(String type, String content, String fromID, String toID, long timestamp, boolean read, String msg_count) {
        this.type = type;
        this.content = content;
        this.fromID = fromID;
        this.toID = toID;
        this.timestamp = timestamp;
        this.read = read;
        this.msg_count = msg_count;
    }
}
