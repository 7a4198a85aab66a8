/*
 * Opens a chat between two users by writing messages to the realtime database, then sends
 * notifications to both sides. SendMessage pushes an icebreaker (preMsg with a fixed sentence
 * added) and the message into both copies of the conversation, then calls createChatList and
 * updateUserTimeStamp and logs an analytics event. createChatList reads both chat-list entries.
 * The sender-side read can start fireNotification, which leads to sendNotification, then
 * checkUserStatus, then sendFireNotification, and pushes to the receiver only when they are
 * offline. The receiver-side read ends in notifyOwner, which fetches the sender's token and calls
 * the lead endpoint. Every step after the writes runs in asynchronous single-value callbacks that
 * read the fields set in the constructor, so the two chains have no fixed order relative to each
 * other.
 */
package com.welnetia.tangopartner.fcm;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.welnetia.tangopartner.helper.UserPref;
import com.welnetia.tangopartner.messagenotifications.Response;
import com.welnetia.tangopartner.messagenotifications.Token;
import com.welnetia.tangopartner.model.ChatMessages;
import com.welnetia.tangopartner.model.FirebaseUserModel;
import com.welnetia.tangopartner.networkServices.APIExecutor;
import com.welnetia.tangopartner.networkServices.RetrofitApiInterface;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Each instance keeps its own message state, so callbacks still pending from an earlier instance
 * use that instance's values.
 */
public class MyFCMMessaging {

    private FirebaseAnalytics firebaseAnalytics;
    private String sender = "", receiver = "", msg = "", preMsg = "";
    private String type = "text";
    private RetrofitApiInterface apiService;
    private UserPref userPref;
    private String ownerMessage = "";
    private String ownerTitle = "";

    /**
     * These three ids are passed unchanged to the lead-notification call in sendToOwner.
     */
    private String offerid = "";
    private String milongaid = "";
    private String festivalid = "";

    /**
     * msg and type make up the chat message, while message and title are kept only for the owner
     * notification. preMsg gets a fixed sentence added to it, so "Hi." becomes "Hi. You can use
     * this chat ...", and a null preMsg becomes the text "null" followed by that sentence.
     */
    public MyFCMMessaging(String sender, String receiver, String preMsg, String msg, String type, String message,
                          String title, Context context, String offer_id, String milonga_Id, String festival_Id) {
        this.sender = sender;
        this.receiver = receiver;
        this.msg = msg;
        this.preMsg = preMsg + " You can use this chat to ask questions and further clarifications.";
        this.type = type;
        this.ownerMessage = message;
        this.ownerTitle = title;
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        apiService = APIExecutor.getClient(context);
        userPref = new UserPref(context);
        this.offerid = offer_id;
        this.milongaid = milonga_Id;
        this.festivalid = festival_Id;
    }

    public void SendMessage() {
        // Each conversation is stored twice under keys joined in opposite orders: sender "a1" and
        // receiver "b2" give "a1b2" and "b2a1", one copy for each side.
        String sendMsgNode = sender + receiver;
        String receiveMsgNode = receiver + sender;
        // Both messages take their timestamps here, before any write happens.
        ChatMessages chat_icebreaker = new ChatMessages(type,
                preMsg, sender, receiver, Calendar.getInstance().getTimeInMillis(), false, "1");
        ChatMessages chat_msg = new ChatMessages(type,
                msg, sender, receiver, Calendar.getInstance().getTimeInMillis(), false, "1");
        DatabaseReference reference1 = FirebaseDatabase.getInstance().getReference("message").child(sendMsgNode);
        DatabaseReference reference2 = FirebaseDatabase.getInstance().getReference("message").child(receiveMsgNode);
        // push() makes a new child with a generated key on each write, so calling SendMessage
        // again adds more messages instead of overwriting.
        reference1.push().setValue(chat_icebreaker);
        reference2.push().setValue(chat_icebreaker);
        // Pauses the calling thread about 100 ms between the icebreaker writes and the message
        // writes. An interruption is swallowed and the message is still written.
        try {
            Thread.sleep(100);
        } catch (InterruptedException ignored) {
        }
        reference1.push().setValue(chat_msg);
        reference2.push().setValue(chat_msg);
        // Both calls start asynchronous work and return at once, so the analytics event below is
        // logged before any notification goes out.
        createChatList();
        updateUserTimeStamp();

        String userAddress = userPref.getUserAddress();
        // A null address is replaced with "empty" so the bundle always carries this key.
        if (userAddress == null) {
            userAddress = "empty";
        }
        Bundle bundle = new Bundle();
        bundle.putString("DateTime", "" + System.currentTimeMillis());
        bundle.putString("TriggerEvent", "MessageSent");
        bundle.putString("Operating_system", "Android");
        bundle.putString("Mobile_device", android.os.Build.MODEL);
        bundle.putString("ScreenName", "MessageScreen");
        bundle.putString("EventOnUserLocation", userAddress);
        firebaseAnalytics.logEvent("MessageSent", bundle);
    }

    /**
     * Writes the same createTime string to both users' credentials. updateChildren merges it, so
     * other credential fields stay as they are.
     */
    private void updateUserTimeStamp() {
        DatabaseReference reference = FirebaseDatabase.getInstance().getReference("users").child(sender).child("credentials");
        DatabaseReference reference2 = FirebaseDatabase.getInstance().getReference("users").child(receiver).child("credentials");
        Map<String, Object> userMap = new HashMap<>();
        userMap.put("createTime", String.valueOf(Calendar.getInstance().getTimeInMillis()));
        reference.updateChildren(userMap);
        reference2.updateChildren(userMap);
    }

    /**
     * Starts two independent reads, one for each direction of the chat list. Each read writes a
     * missing entry and then leads into a notification chain.
     */
    private void createChatList() {
        DatabaseReference senderRef = FirebaseDatabase.getInstance().getReference("chatslist").child(sender).child(receiver);
        senderRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // If the entry exists, the receiver is notified only when friendStatus is
                // "friend". If it is missing, the entry is created and the receiver is always
                // notified.
                if (dataSnapshot.exists()) {
                    String friendStatus = String.valueOf(dataSnapshot.child("friendStatus").getValue());
                    if (friendStatus.equals("friend")) {
                        if (type.equals("text")) {
                            fireNotification(msg);
                        } else {
                            String messageBody = "Sent you photo";
                            fireNotification(messageBody);
                        }
                    }
                } else {
                    Map<String, Object> userMap = new HashMap<>();
                    userMap.put("id", receiver);
                    userMap.put("friendStatus", "friend");
                    userMap.put("timestamp", Calendar.getInstance().getTimeInMillis());
                    senderRef.updateChildren(userMap);
                    // Any type other than "text" sends the fixed body "Sent you photo" instead of
                    // the message text.
                    if (type.equals("text")) {
                        fireNotification(msg);
                    } else {
                        String messageBody = "Sent you photo";
                        fireNotification(messageBody);
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });

        DatabaseReference receiverRef = FirebaseDatabase.getInstance().getReference("chatslist").child(receiver).child(sender);
        receiverRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // On the receiver's side only a missing entry is created, and an existing one is
                // left untouched. notifyOwner runs after both branches, but onCancelled skips it.
                if (dataSnapshot.exists()) {
                    String friendStatus = String.valueOf(dataSnapshot.child("friendStatus").getValue());
                    if (friendStatus.equals("friend")) {
                    }
                } else {
                    Map<String, Object> userMap = new HashMap<>();
                    userMap.put("id", sender);
                    userMap.put("friendStatus", "friend");
                    userMap.put("timestamp", Calendar.getInstance().getTimeInMillis());
                    receiverRef.updateChildren(userMap);
                }
                notifyOwner();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
    }

    // sends the lead notification to the sender's device token
    public void notifyOwner() {
        // The token lives at Tokens/<sender>. If that node is absent, getValue returns null and
        // nothing is sent.
        DatabaseReference reference = FirebaseDatabase.getInstance().getReference().child("Tokens/" + sender);
        reference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                Log.d("Owner Token:", dataSnapshot.toString());
                Token token = dataSnapshot.getValue(Token.class);
                if (token != null) {
                    String tkey = token.getToken();
                    sendToOwner(tkey);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
    }

    /**
     * Sends the owner's title and message, together with the current user id from UserPref and the
     * three ids, to the lead endpoint. Failures and non-200 responses end the chain with no retry.
     */
    private void sendToOwner(String userToken) {
        String client_id = userPref.getUserId();
        apiService.leadNofityWithID(userToken, ownerTitle, ownerMessage, client_id, offerid,
                milongaid, festivalid).enqueue(new Callback<Response>() {
            @Override
            public void onResponse(@NonNull Call<Response> call, @NonNull retrofit2.Response<Response> response) {
                if (response.code() == 200) {
                    if (response.body() != null) {
                        int success = response.body().success;
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<Response> call, @NonNull Throwable t) {
            }
        });

    }

    private void notifyClient() {
    }

    /**
     * Returns the display name when it is not null, "" or "empty". Otherwise it returns "Client"
     * if the stored name is set, and if not, it returns the stored name as it is.
     */
    private String getClientName() {
        String pName = userPref.getDisplayName();
        if (pName != null && !pName.equals("") && !pName.equals("empty")) {
            return pName;
        }
        String ppName = userPref.getName();
        if (ppName != null && !ppName.equals("") && !ppName.equals("empty")) {
            return "Client";
        }
        return userPref.getName();
    }

    /**
     * Reads the sender's name from their credentials node and passes it with the body to
     * sendNotification, which builds the push text from both.
     */
    private void fireNotification(String messageBody) {
        DatabaseReference reference;
        reference = FirebaseDatabase.getInstance().getReference("users").child(sender).child("credentials");
        reference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                FirebaseUserModel credentialsModel = dataSnapshot.getValue(FirebaseUserModel.class);
                String senderName = credentialsModel.getName();
                sendNotification(senderName, messageBody);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
    }

    private void sendNotification(String senderName, final String message) {
        DatabaseReference tokens = FirebaseDatabase.getInstance().getReference("Tokens");
        // Matching the key to receiver selects at most the receiver's own token entry. With no
        // entry, the loop does not run and no push is sent.
        Query query = tokens.orderByKey().equalTo(receiver);
        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    Token token = snapshot.getValue(Token.class);
                    String key = token.getToken();
                    String title = "New Message";
                    // A sender named "N" with the message "hello" gives the push text "N : hello"
                    // under the title "New Message".
                    String userMessage = senderName + " : " + message;
                    checkUserStatus(key, title, userMessage);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
    }

    /**
     * Reads the receiver's credentials to decide whether the push should go out, after the token
     * has already been found.
     */
    private void checkUserStatus(String key, String title, String userMessage) {
        DatabaseReference reference = FirebaseDatabase.getInstance().getReference("users").child(receiver).child("credentials");
        reference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                FirebaseUserModel firebaseUserModel = dataSnapshot.getValue(FirebaseUserModel.class);
                if (firebaseUserModel != null) {
                    String status = firebaseUserModel.getStatus();
                    String match_chat = firebaseUserModel.getMatch_chat();
                    // A push is sent only when status is exactly "offline". A missing status or
                    // an absent credentials node sends nothing.
                    if ("offline".equals(status)) {
                        sendFireNotification(key, title, userMessage);
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
    }

    /**
     * Posts the token, title and text to the notification endpoint. The response is checked for
     * code 200 but does not change anything afterwards.
     */
    private void sendFireNotification(final String tk, String title, String msg_text) {
        apiService.fireNotification(tk, title, msg_text).enqueue(new Callback<Response>() {
            @Override
            public void onResponse(@NonNull Call<Response> call, @NonNull retrofit2.Response<Response> response) {
                if (response.code() == 200) {
                    if (response.body() != null) {
                        int success = response.body().success;
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<Response> call, @NonNull Throwable t) {
            }
        });

    }

}
