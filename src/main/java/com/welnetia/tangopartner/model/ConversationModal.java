/*
 * Pairs a chat partner's user record with the last message's text, type and count. All four values
 * are set once through the constructor and there are no setters, so a changed conversation needs a
 * new instance.
 */
package com.welnetia.tangopartner.model;

/**
 * A row of the conversation list: the other user and the conversation's last message.
 */
public class ConversationModal {

    private FirebaseUserModel firebaseUserModel;
    private String lastMessage;
    private String msgType;
    /**
     * The count is kept as text, so callers must parse it before comparing or adding.
     */
    private String msgCount;

    public FirebaseUserModel getFirebaseUserModel() {
        return firebaseUserModel;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public String getMsgType() {
        return msgType;
    }

    public String getMsgCount() {
        return msgCount;
    }

    public ConversationModal(FirebaseUserModel firebaseUserModel, String lastMessage, String msgType, String msgCount) {
        this.firebaseUserModel = firebaseUserModel;
        this.lastMessage = lastMessage;
        this.msgType = msgType;
        this.msgCount = msgCount;
    }
}
