/*
 * Runs a one-to-one chat screen between the signed-in user (sender) and one other user (receiver),
 * using Firebase Realtime Database for messages, chat lists and presence, Firebase Storage for
 * photos, and Firebase Analytics for send and receive events. The receiver is taken either from a
 * REST profile lookup, when a "userid" extra is present, or straight from intent extras. Then
 * myPostInit builds the adapter, attaches a live listener to this user's room, marks incoming
 * messages read and wires swipe-to-refresh paging. Each sent message is pushed into two rooms,
 * sender+receiver and receiver+sender, after which chat-list entries, user timestamps and a push
 * notification follow. Lifecycle callbacks write "online" or "offline" under
 * users/<uid>/credentials/status, and checkUserStatus reads that same field on the receiver to
 * decide whether to notify.
 */
package com.welnetia.tangopartner.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welnetia.tangopartner.R;
import com.welnetia.tangopartner.adapter.ChatAdapter;
import com.welnetia.tangopartner.helper.CommonUtils;
import com.welnetia.tangopartner.helper.UserPref;
import com.welnetia.tangopartner.messagenotifications.Token;
import com.welnetia.tangopartner.model.ChatMessages;
import com.welnetia.tangopartner.model.FirebaseUserModel;
import com.welnetia.tangopartner.model.UserInfoDataModal;
import com.welnetia.tangopartner.networkServices.APIExecutor;
import com.welnetia.tangopartner.networkServices.RetrofitApiInterface;
import com.welnetia.tangopartner.responsemodal.LogoutResponse;
import com.welnetia.tangopartner.responsemodal.UserInfoResponse;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import hani.momanii.supernova_emoji_library.Actions.EmojIconActions;
import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implementing View.OnClickListener lets the send and attach icons share one onClick, which tells
 * them apart by view id; the other views get their own anonymous listeners.
 */
public class ChatActivity extends AppCompatActivity implements View.OnClickListener{
    private ImageView attach_IV,emoji_IV,back_iv,delete_iv,audio_IV,sendMessage_IV;
    private SwipeRefreshLayout swipe_refresh;
    /**
     * Page size. The first live query asks for the last mCurrentPage * 25 messages, so 25 on page
     * 1. Each loadMoreMessages call asks for 25 more, ending at mLastKey.
     */
    private static final int TOTAL_ITEMS_TO_LOAD=25;
    /**
     * These request codes tell the gallery result apart from the camera result in
     * onActivityResult.
     */
    private static final int PICK_IMAGE_REQUEST = 234,CAMERA_REQUEST=235;
    /**
     * One code is used for every runtime permission request, so onRequestPermissionsResult has to
     * look at the permission itself to know which flow to resume.
     */
    private static final int PERMISSION_REQUEST_CODE = 200;
    private RecyclerView chat_rv;
    private EmojIconActions emojIcon;
    private ChatAdapter adapter;
    /**
     * Backing list shared by reference with ChatAdapter. The live listener appends to the end,
     * paging inserts at the front, and clearing the chat empties it; each change is followed by an
     * adapter notify call.
     */
    private List<ChatMessages> message = new ArrayList<>();
    private EmojiconEditText editTextMessage;
    private FirebaseAnalytics firebaseAnalytics;
    private StorageReference storageReference;
    private DatabaseReference userDatabase;
    /**
     * sender is the current Firebase uid and receiver is the other user's uid. Room ids are their
     * plain concatenation, so with "A" and "B" this user's room is "AB" and the other's copy is
     * "BA". Being static, the values outlive this activity instance within the process.
     */
    public static String sender="",receiver="";
    /**
     * Static counter written as a string into each outgoing message. It is not reset per chat, so
     * it keeps rising for as long as the process lives.
     */
    public static int msg_count=0;
    private TextView userName;
    private ProgressDialog progressDialog;
    private FirebaseAuth firebaseAuth;
    private View contentRoot;
    /**
     * cabeceo_id comes from intent extras and is passed to updateNewUserStatus when the from check
     * in myPostInit matches.
     */
    private String name="",receiverImage="",senderImage="",cabeceo_id="";
    private DatabaseReference mRootRef,userForCount,userRefForStatus,userRefForSeen;
    private RelativeLayout progress_rl,report_rl;
    private Uri galler_image_uri;
    private RetrofitApiInterface retrofitApiInterface;
    private FirebaseStorage storage = FirebaseStorage.getInstance();
    private LinearLayoutManager linearLayoutManager;
    private DatabaseReference mDatabase,messageDatabase;
    private UserPref userPref;
    /**
     * mCurrentPage starts at 1 and grows on each pull-to-refresh. itemPos counts delivered
     * children in the live listener and serves as the insertion index while paging.
     */
    private int mCurrentPage = 1,itemPos=0;
    /**
     * These flags record whether a request for that permission was already made in this activity
     * instance. The request methods use them to tell a first request apart from a permanent
     * denial.
     */
    private boolean cameraAsked = false, galleryAsked = false;
    /**
     * Every child listener this screen registers is kept here so that onDestroy can detach them.
     */
    private final List<ChildEventListener> roomListeners = new ArrayList<>();
    /**
     * mLastKey holds the key of the oldest message on screen and is the cursor for the next page.
     * mPrevKey holds the key that the next endAt query will return again, so that message can be
     * skipped. from is the caller tag read from the intent.
     */
    private String mLastKey = "",mPrevKey = "",from="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        // Everything else, including the receiver lookup and the message listeners, starts from
        // here.
        InitViews();
    }

    /**
     * Binds views, marks the user online and resolves who the receiver is. myPostInit must run
     * only after sender and receiver are set, because every room path is built from them. On the
     * userid path that happens asynchronously, inside the API callback.
     */
    private void InitViews() {
        userPref = new UserPref(this);
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        progressDialog=new ProgressDialog(this);
        firebaseAuth = FirebaseAuth.getInstance();
        editTextMessage = findViewById(R.id.editTextMessage);
        sendMessage_IV = findViewById(R.id.sendMessage_IV);
        userName=findViewById(R.id.userName);
        chat_rv=findViewById(R.id.chat_rv);
        attach_IV=findViewById(R.id.attach_IV);
        contentRoot=findViewById(R.id.contentRoot);
        emoji_IV=findViewById(R.id.emoji_IV);
        back_iv=findViewById(R.id.back_iv);
        progress_rl=findViewById(R.id.progress_rl);
        swipe_refresh=findViewById(R.id.swipe_refresh);
        delete_iv=findViewById(R.id.delete_iv);
        report_rl=findViewById(R.id.report_rl);

        //Emoji functionality calling
        emojIcon=new EmojIconActions(this,contentRoot,editTextMessage,emoji_IV);
        // Attaches the emoji keyboard toggle to the message field, using contentRoot as the
        // popup's anchor layout.
        emojIcon.ShowEmojIcon();

        //For online-offline status
        apiService=APIExecutor.getClient(this);
        FirebaseUser user = firebaseAuth.getCurrentUser();
        // When nobody is signed in, sender is left untouched, so it holds "" or whatever a
        // previous instance stored in the static field.
        if(user != null){
            sender=user.getUid();
            // Presence lives at users/<uid>/credentials/status. updateChildren changes only that
            // key and leaves the other credential fields as they are.
            DatabaseReference statusDatabase = FirebaseDatabase.getInstance().getReference().child("users").child(sender).child("credentials");
            Map<String, Object> status = new HashMap<>();
            status.put("status", "online");
            statusDatabase.updateChildren(status);
        }

        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        userName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // mRootRef is the database root reference.
        mRootRef = FirebaseDatabase.getInstance().getReference();
        delete_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearChatDialog();
            }
        });

        //Get Intent
        Intent intent = getIntent();
        // Without an intent, myPostInit still runs, with name and both images left as "" and
        // receiver as it was last set.
        if(intent!=null){
           //Check is data coming from multiple screens
            String userid = intent.getStringExtra("userid");
            // A non-empty "userid" extra means the receiver must be looked up by REST. Otherwise
            // the caller has supplied the receiver's name, images and uid directly as extras.
            if(userid!=null && !userid.equals("")){
                retrofitApiInterface= APIExecutor.getClient(this);
                retrofitApiInterface.getInfo(userid).enqueue(new Callback<UserInfoResponse>() {
                    @Override
                    public void onResponse(Call<UserInfoResponse> call, Response<UserInfoResponse> response) {
                        // Success needs both an HTTP 200 and a body whose own code field is "200",
                        // compared ignoring case. Any other outcome only shows a toast.
                        if (response.code() == 200) {
                            if(response.body()!=null) {
                                final String code = response.body().getCode();
                                String message = response.body().getMessage();
                                if (code.equalsIgnoreCase("200")) {
                                    UserInfoDataModal userInfoDataModal=response.body().getUserInfoDataModal();
                                    name=userInfoDataModal.getName();
                                    receiverImage=userInfoDataModal.getImage();
                                    senderImage=userPref.getUserProfile();
                                    // The profile's Fcm_uid becomes receiver, and that uid is what
                                    // every room path and chat-list path is built from.
                                    receiver=userInfoDataModal.getFcm_uid();
                                    // Read here, inside the callback, so that from is set before
                                    // myPostInit checks it.
                                    from = intent.getStringExtra("from");
                                    // Until myPostInit runs, send and attach have no click
                                    // listener and no messages are loaded. On every error branch
                                    // above, the screen therefore stays empty.
                                    myPostInit();
                                } else {
                                    CommonUtils.showToastMsg(ChatActivity.this, message);
                                }
                            }
                        } else {
                            CommonUtils.showToastMsg(ChatActivity.this, response.message());
                        }
                    }

                    @Override
                    public void onFailure(Call<UserInfoResponse> call, Throwable t) {
                        CommonUtils.showToastMsg(ChatActivity.this,"Failed to load");

                    }
                });
            }else {
                //Get data coming from other screens
                name = intent.getStringExtra("reciever_name");
                receiverImage = intent.getStringExtra("receiverimage");
                senderImage = intent.getStringExtra("senderimage");
                receiver = intent.getStringExtra("reciever_uid");
                cabeceo_id = intent.getStringExtra("cabeceo_id");
                from = intent.getStringExtra("from");
                //Initialize post data
                myPostInit();
            }

        }else {

            //Initialize post data
            myPostInit();
        }

    }

    /**
     * Second stage of setup. It runs once sender and receiver are known: it builds the list UI,
     * starts loading messages and hooks up the actions that depend on the receiver.
     */
    private void myPostInit() {
        userName.setText(name);
        storageReference = FirebaseStorage.getInstance().getReference();
        mDatabase = FirebaseDatabase.getInstance().getReference();
        userDatabase=FirebaseDatabase.getInstance().getReference("users");

        //Setup Adapter
        linearLayoutManager=new LinearLayoutManager(this);
        chat_rv.setLayoutManager(linearLayoutManager);
        // Fixed size tells RecyclerView that item changes will not change its own dimensions.
        chat_rv.setHasFixedSize(true);
        // The adapter reads the same message list that the listeners fill, along with the two uids
        // and the two avatar images.
        adapter=new ChatAdapter(this,message,sender,receiver,receiverImage,senderImage);
        chat_rv.setAdapter(adapter);

        //Click Listeners
        sendMessage_IV.setOnClickListener(this);
        attach_IV.setOnClickListener(this);

        //Load messages initially
        downloadAllMessages();
        seenMessage();
        // Only the caller tagged this way triggers the REST status update for cabeceo_id, and only
        // while a network connection is present.
        if(from!=null && from.equals("tango_partner")){
            if(CommonUtils.isNetworkConnected(ChatActivity.this))
                updateNewUserStatus(cabeceo_id);
            else
                CommonUtils.showToastMsg(ChatActivity.this,getResources().getString(R.string.network_error));
        }

        //Load more messages
        swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Advances the page count and resets itemPos to 0, so the older messages from
                // loadMoreMessages are inserted at indexes 0, 1, 2 and onward and stay in
                // oldest-first order above the existing ones.
                mCurrentPage++;
                itemPos=0;
                loadMoreMessages();
            }
        });

        report_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showReportDialog();
            }
        });
    }

    /**
     * Asks for confirmation, then opens ReportActivity with the receiver's uid in the "fcm_uid"
     * extra. Cancel only closes the dialog.
     */
    private void showReportDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Confirmation");
        alertDialogBuilder.setMessage(getString(R.string.report_con_msg));
        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                Intent intent=new Intent(ChatActivity.this,ReportActivity.class);
                intent.putExtra("fcm_uid",receiver);
                startActivity(intent);

            }
        });

        alertDialogBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Writes "online" back, because onPause and onStop set "offline" every time the screen leaves
     * the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        FirebaseUser user = firebaseAuth.getCurrentUser();
        if(user != null){
            String myID =user.getUid();
            DatabaseReference statusDatabase = FirebaseDatabase.getInstance().getReference().child("users").child(myID).child("credentials");
            Map<String, Object> status = new HashMap<>();
            status.put("status", "online");
            statusDatabase.updateChildren(status);
        }
    }

    //Messages download
    private void downloadAllMessages() {
        // Listens on this user's copy of the room, ordered by timestamp and limited to the last
        // mCurrentPage * 25 children. With page 1, the 25 newest messages arrive oldest first, and
        // each message written later arrives as one more onChildAdded.
        String chatId = sender + receiver;
        roomListeners.add(FirebaseDatabase.getInstance().getReference("message").child(chatId).orderByChild("timestamp").limitToLast(mCurrentPage * TOTAL_ITEMS_TO_LOAD).addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                ChatMessages message1 = dataSnapshot.getValue(ChatMessages.class);
                // itemPos counts children delivered to this listener. The first one is the oldest
                // in the window, and its key becomes the cursor that loadMoreMessages pages back
                // from; later messages leave the cursor as it is.
                itemPos++;
                // mLastKey is only set while it is empty. After that, only loadMoreMessages moves
                // it, so later live messages cannot move the paging cursor forward.
                if(mLastKey.isEmpty()){
                    String mMessageKey=dataSnapshot.getKey();
                    mLastKey=mMessageKey;
                    mPrevKey=mMessageKey;
                }
                message.add(message1);
                adapter.notifyItemInserted(message.size()-1);
                // Scrolls to the last item after every single addition, so each message in the
                // initial load moves the view to the bottom.
                chat_rv.scrollToPosition(chat_rv.getAdapter().getItemCount()-1);
                // A "MessageReceived" analytics event is logged for every child delivered,
                // including the history loaded on entry and this user's own sent messages.
                Bundle params = new Bundle();
                params.putString("DateTime",""+System.currentTimeMillis());
                params.putString("TriggerEvent", "MessageReceived");
                params.putString("Operating_system","Android");
                params.putString("Mobile_device",android.os.Build.MODEL);
                params.putString("ScreenName","MessageScreen");
                params.putString("EventOnUserLocation", userPref.getUserAddress());
                firebaseAnalytics.logEvent("MessageReceived", params);
                // Stops the pull-to-refresh spinner in case a refresh was in progress when this
                // child arrived.
                swipe_refresh.setRefreshing(false);
            }

            @Override
            public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

            }

            @Override
            public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        }));
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.sendMessage_IV){
            // The text is trimmed first, so input made only of spaces counts as empty and is not
            // sent.
            String msg = editTextMessage.getText().toString().trim();
            if(msg.isEmpty()){
                Toast.makeText(this, "Message can't be empty", Toast.LENGTH_SHORT).show();
            }else{
                sendMessage(msg,"text");
                // The field is cleared right after the writes are queued. It does not wait for the
                // database to confirm them.
                editTextMessage.setText("");
            }
        }
        else if(view.getId() == R.id.attach_IV){
           selectImage();
        }
    }

    /**
     * Reads the whole room once. Every message sent by the receiver to this user gets read=true
     * and msg_count "0". Only this user's room copy is updated; the copy under receiver+sender is
     * left as it is.
     */
    private void seenMessage() {
        String chatId = sender + receiver;
        FirebaseDatabase.getInstance().getReference("message").child(chatId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                for(DataSnapshot snapshot: dataSnapshot.getChildren()){
                    ChatMessages message1 = snapshot.getValue(ChatMessages.class);
                    if(message1.getToID().equals(sender) && message1.getFromID().equals(receiver)){
                        HashMap<String, Object> hashMap = new HashMap<>();
                        hashMap.put("read", true);
                        hashMap.put("msg_count", "0");
                        // updateChildren on each message's own reference changes only those two
                        // fields, and each matching message is its own write.
                        snapshot.getRef().updateChildren(hashMap);
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    /**
     * Fetches the 25 keys up to and including mLastKey. Push keys sort by creation time, so these
     * are the next older messages. Example: with K0 the oldest shown, the query returns K-24
     * through K0. K-24 is inserted at index 0, which moves mLastKey to it. K0 equals mPrevKey, so
     * it is skipped, and mPrevKey becomes K-24, ready for the next page.
     */
    private void loadMoreMessages() {
        String chatId = sender + receiver;
        roomListeners.add(FirebaseDatabase.getInstance().getReference("message").child(chatId).orderByKey().endAt(mLastKey).limitToLast(TOTAL_ITEMS_TO_LOAD).addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                ChatMessages message1 = dataSnapshot.getValue(ChatMessages.class);
                String messageKey=dataSnapshot.getKey();
                // The boundary message is already on screen. Skipping it avoids a duplicate, and
                // its arrival moves mPrevKey to the new cursor.
                if(!mPrevKey.equals(messageKey)){
                    message.add(itemPos++,message1);
                }else {
                    mPrevKey=mLastKey;
                }
                // itemPos reaches 1 only on the first inserted child of this page, which is the
                // oldest one returned, so that child becomes the next cursor.
                if(itemPos==1){
                    mLastKey=messageKey;
                }
                adapter.notifyDataSetChanged();
                swipe_refresh.setRefreshing(false);
                // Up to 24 items were inserted above, so index 25 sits next to the message that
                // used to be at the top and keeps the reader near their place.
                linearLayoutManager.scrollToPositionWithOffset(TOTAL_ITEMS_TO_LOAD,0);
            }
            @Override
            public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
            }

            @Override
            public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {
            }

            @Override
            public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        }));
    }

    /**
     * On YES, while a network connection is present, deletes this user's whole room and empties
     * the local list. The receiver's copy under receiver+sender is not touched. The list is
     * cleared by hand because the live listener's onChildRemoved does nothing.
     */
    private void clearChatDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Confirm");
        alertDialogBuilder.setMessage(getString(R.string.clear_chat));
        alertDialogBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {

                if(CommonUtils.isNetworkConnected(ChatActivity.this)) {
                    String chatId = sender + receiver;
                    FirebaseDatabase.getInstance().getReference("message").child(chatId).removeValue();
                    message.clear();
                    adapter.notifyDataSetChanged();
                }else
                    CommonUtils.showToastMsg(ChatActivity.this,getString(R.string.network_error));

            }
        });

        alertDialogBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }



    //Message send
    private void sendMessage(String text, String messageType) {
        // The counter goes up once per call. The new value is stored as a string in the message.
        msg_count++;
        // Each side reads its own room. For sender "A" and receiver "B", the same message object
        // is pushed to message/AB and to message/BA, each copy under its own push key, with read
        // set to false and the device clock as timestamp.
        String sender_room= sender + receiver;
        String reciever_room= receiver + sender;
        ChatMessages messages = new ChatMessages(messageType,text,sender,receiver, Calendar.getInstance().getTimeInMillis(),false,String.valueOf(msg_count));
        DatabaseReference db1,db2;

         db1 =  FirebaseDatabase.getInstance().getReference("message").child(sender_room);
         db2 =  FirebaseDatabase.getInstance().getReference("message").child(reciever_room);
         db1.push().setValue(messages);
         db2.push().setValue(messages);

        // Runs after both pushes are queued. It creates any missing chat-list entries and may send
        // a push notification.
        createChatList(text,messageType);
        updateUserTimeStamp();
        Bundle bundle = new Bundle();
        bundle.putString("DateTime",""+System.currentTimeMillis());
        bundle.putString("TriggerEvent", "MessageSent");
        bundle.putString("Operating_system","Android");
        bundle.putString("Mobile_device",android.os.Build.MODEL);
        bundle.putString("ScreenName","MessageScreen");
        bundle.putString("EventOnUserLocation", userPref.getUserAddress());
        firebaseAnalytics.logEvent("MessageSent", bundle);
    }

    /**
     * Writes the same current-millis string as createTime into both users' credentials. The two
     * users therefore share an identical last-activity stamp after each message.
     */
    private void updateUserTimeStamp() {
        DatabaseReference myuserRef = FirebaseDatabase.getInstance().getReference("users").child(sender).child("credentials");
        DatabaseReference recieveruserRef = FirebaseDatabase.getInstance().getReference("users").child(receiver).child("credentials");
        Map<String, Object> userTimeStamp = new HashMap<>();
        userTimeStamp.put("createTime", String.valueOf(Calendar.getInstance().getTimeInMillis()));
        myuserRef.updateChildren(userTimeStamp);
        recieveruserRef.updateChildren(userTimeStamp);
    }

    /**
     * Reads this user's own credentials to get the display name, which becomes the sender label in
     * the notification body.
     */
    private void fireNotification(final String msg) {
        FirebaseDatabase.getInstance().getReference("users").child(sender).child("credentials").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                FirebaseUserModel profileModel = dataSnapshot.getValue(FirebaseUserModel.class);
                String name=profileModel.getName();
                sendNotification(name,msg);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
    }

    /**
     * Keys under Tokens are unique, so equalTo(receiver) matches at most one child. For that child
     * the body becomes "name : msg", and the send still depends on the receiver's presence.
     */
    private void sendNotification(final String name, final String msg) {
        DatabaseReference allTokens2=FirebaseDatabase.getInstance().getReference("Tokens");
        Query query = allTokens2.orderByKey().equalTo(receiver);
        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                for(DataSnapshot snapshot: dataSnapshot.getChildren()){
                    Token t = snapshot.getValue(Token.class);
                    String token = t.getToken();
                    String title="New Message";
                    String body=name + " : " + msg;
                    checkUserStatus(token,title,body);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
    }

    /**
     * Declared here but assigned in InitViews. checkUserStatus and updateNewUserStatus both use
     * it.
     */
    private RetrofitApiInterface apiService;

    /**
     * Reads the receiver's credentials once and calls the notification API only when status equals
     * "offline" exactly. A missing profile, a missing status or "online" sends nothing.
     */
    private void checkUserStatus(final String token, final String title, final String body) {
        DatabaseReference userRef = FirebaseDatabase.getInstance().getReference("users").child(receiver).child("credentials");
        userRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                FirebaseUserModel userModel = dataSnapshot.getValue(FirebaseUserModel.class);
                if (userModel != null) {
                    String userStatus = userModel.getStatus();
                    String match_chat = userModel.getMatch_chat();
                    if ("offline".equals(userStatus)) {
                            apiService.fireNotification(token,title,body).enqueue(new Callback<com.welnetia.tangopartner.messagenotifications.Response>() {
                                @Override
                                public void onResponse(Call<com.welnetia.tangopartner.messagenotifications.Response> call, Response<com.welnetia.tangopartner.messagenotifications.Response> response) {
                                    if (response.code() == 200) {
                                        if (response.body() != null) {
                                            int res = response.body().success;
                                        }
                                    }
                                }
                                @Override
                                public void onFailure(Call<com.welnetia.tangopartner.messagenotifications.Response> call, Throwable t) {

                                }
                            });
                    }
                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
    }

    /**
     * Keeps a "chatslist" entry under each user that points at the other. The local sender
     * re-reads the uid from FirebaseAuth and shadows the static field inside this method.
     */
    private void createChatList(final String lastMessage, final String messageType) {
        //for sender side
        final String sender = FirebaseAuth.getInstance().getCurrentUser().getUid();
        final DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference("chatslist").child(sender).child(receiver);
        databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // String.valueOf turns a missing friendStatus into "null", so the comparison is
                // false and does not throw. An existing entry with any status other than "friend"
                // gets no notification.
                if(dataSnapshot.exists()){
                    String friendstatus=String.valueOf(dataSnapshot.child("friendStatus").getValue());
                    if(friendstatus.equals("friend")){
                        // Photo messages carry a storage URL as their text, so the notification
                        // uses a fixed phrase in place of the URL.
                        if(messageType.equals("text")){
                            fireNotification(lastMessage);
                        }else {
                            fireNotification("Sent you photo");
                        }
                    }
                }else {
                    // The first message creates the entry with the receiver's id, status "friend"
                    // and the current time, and sends a notification as well.
                    Map<String, Object> chatlistMap = new HashMap<>();
                    chatlistMap.put("id", receiver);
                    chatlistMap.put("friendStatus", "friend");
                    chatlistMap.put("timestamp", Calendar.getInstance().getTimeInMillis());
                    databaseReference.updateChildren(chatlistMap);
                    if(messageType.equals("text")){
                        fireNotification(lastMessage);
                    }else {
                        fireNotification("Sent you photo");
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        //for reciever side
        final DatabaseReference databaseReference2 = FirebaseDatabase.getInstance().getReference("chatslist").child(receiver).child(sender);
        databaseReference2.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // On the receiver's side an existing entry is left unchanged, timestamp included.
                // Only a missing one is created, pointing back at this user.
                if(dataSnapshot.exists()){
                    String friendstatus=String.valueOf(dataSnapshot.child("friendStatus").getValue());
                    if(friendstatus.equals("friend")){
                    }
                }else {
                    Map<String, Object> chatlistMap = new HashMap<>();
                    chatlistMap.put("id", sender);
                    chatlistMap.put("friendStatus", "friend");
                    chatlistMap.put("timestamp", Calendar.getInstance().getTimeInMillis());
                    databaseReference2.updateChildren(chatlistMap);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }


    //Image send
    private void selectImage() {
        // Picks are matched by their label text, so any change to these strings must be made in
        // the comparisons below as well.
        final CharSequence[] items = {"Take Photo", "Choose from Gallery","Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(ChatActivity.this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // The camera and the gallery each check their own permission. When it is missing,
                // the request goes out and the action resumes in onRequestPermissionsResult.
                if (items[item].equals("Take Photo")) {
                    if(checkPermissionCamera()){
                        dispatchTakePictureIntent();
                    }else {
                        requestPermissionCamera();
                    }
                }else if (items[item].equals("Choose from Gallery")) {
                    if(checkPermissionStorage()){
                        photoGalleryIntent();
                    }else {
                        requestPermissionGallery();
                    }
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    private void requestPermissionCamera() {
        // If no rationale is due once it was asked for here, as after a permanent denial, the user
        // is sent to the app's settings screen instead of being asked again. Before the first
        // request the system gives no rationale either.
        if (cameraAsked && !ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.CAMERA)) {
            alertView("Please allow Camera to enjoy the Tango Partner App.");
        } else {
            cameraAsked = true;
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * From API 33, image access needs READ_MEDIA_IMAGES in place of READ_EXTERNAL_STORAGE. Each
     * branch applies the same rationale-and-galleryAsked rule as the camera request.
     */
    private void requestPermissionGallery() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            // < 33
            if (galleryAsked && !ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                alertView("Please allow Files and media to enjoy the Tango Partner App.");
            } else {
                galleryAsked = true;
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
            }
        }else  {
            // >= 33
            if (galleryAsked && !ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_MEDIA_IMAGES)) {
                alertView("Please allow Photos and videos to enjoy the Tango Partner App.");
            } else {
                galleryAsked = true;
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_MEDIA_IMAGES}, PERMISSION_REQUEST_CODE);
            }
        }
    }

    /**
     * Ok opens the app's settings page through PermissionScreenActivity. The dialog only explains;
     * it does not request the permission itself.
     */
    private void alertView(String message) {
        new androidx.appcompat.app.AlertDialog.Builder(this).setTitle("Permission Settings").setMessage(message).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                PermissionScreenActivity.startInstalledAppDetailsActivity(ChatActivity.this);
            }
        }).show();
    }

    /**
     * Opens a chooser for any image content. The picked content Uri comes back in onActivityResult
     * under PICK_IMAGE_REQUEST.
     */
    private void photoGalleryIntent() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, getString(R.string.select_picture_title)), PICK_IMAGE_REQUEST);
    }

    /**
     * No output Uri is given, so the camera app returns only a small thumbnail bitmap in the
     * "data" extra. onActivityResult reads that extra.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(takePictureIntent, CAMERA_REQUEST);
    }

    private boolean checkPermissionCamera() {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED){
            return true;
        }else {
            return false;
        }

    }

    /**
     * Checks the same permission that requestPermissionGallery asks for at this SDK level, so the
     * check and the request stay in step.
     */
    private boolean checkPermissionStorage() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            // < 33
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
                return true;
            }else {
                return false;
            }

        }else  {
            // >= 33
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED){
                return true;
            }else {
                return false;
            }
        }

    }

    /**
     * Requests camera and storage or media access together in one call, with the set chosen by SDK
     * level like the single checks.
     */
    private void requestPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.requestPermissions(this, new String[]{
                    android.Manifest.permission.CAMERA,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE
            }, PERMISSION_REQUEST_CODE);
        }else  {
            ActivityCompat.requestPermissions(this, new String[]{
                    android.Manifest.permission.CAMERA,
                    android.Manifest.permission.READ_MEDIA_IMAGES
            }, PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // Both camera and gallery requests share PERMISSION_REQUEST_CODE: the permission
                // asked for tells which one to open.
                if (grantResults.length > 0) {
                    // Only index 0 is examined. The camera and gallery requests each ask for one
                    // permission, so that entry is the one requested. A granted permission other
                    // than CAMERA opens the gallery. A denial does nothing; the next tap goes
                    // through the rationale check again.
                    boolean camera = grantResults[0] == PackageManager.PERMISSION_GRANTED && permissions[0].equals(android.Manifest.permission.CAMERA);
                    boolean memory = grantResults[0] == PackageManager.PERMISSION_GRANTED && !camera;
                    if (camera) {
                        dispatchTakePictureIntent();
                    } else if (memory) {
                        photoGalleryIntent();
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or capture returns something other than RESULT_OK and is ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == PICK_IMAGE_REQUEST) {
                // The content Uri of the chosen image is kept in galler_image_uri and passed on
                // for upload.
                Uri image_uri = data.getData();
                galler_image_uri = image_uri;
                try {
                    sendImageMessage(image_uri);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            else if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {
                if(data!=null) {
                    // Thumbnail bitmap from the camera app, as requested without an output Uri.
                    Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                    Uri image_uri = getImageUri(this, bitmap);
                    try {
                        sendCameraImageMessage(image_uri);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Inserts the bitmap into the device's shared image store with the title "Title" and returns
     * the content Uri that insertImage gives back. sendCameraImageMessage then reads the image
     * through that Uri.
     */
    private Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }


    private void sendCameraImageMessage(Uri image_uri) throws IOException {
        String url = "gs://chat-storage.example";
        StorageReference storageRef = storage.getReferenceFromUrl(url);
        progressDialog.setMessage("Uploading...");
        progressDialog.show();
        progressDialog.setCanceledOnTouchOutside(false);
        String ts = ""+System.currentTimeMillis();
        final String filePathAndName = "messagePics/post_"+ts;
        // Reading the bitmap can throw IOException before anything is uploaded. onActivityResult
        // catches it, and the dialog shown above is left open in that case.
        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(),image_uri);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90,baos);
        byte[] dataImg = baos.toByteArray(); //the image in byte []
        final StorageReference storageReference = storageRef.child(filePathAndName);
        storageReference.putBytes(dataImg)
                .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot sn) {
                        //image uploaded successfully
                        //now get its url and send it as a photo message
                        Task<Uri> uri = storageReference.getDownloadUrl();
                        uri.addOnSuccessListener(new OnSuccessListener<Uri>() {
                            @Override
                            public void onSuccess(Uri uri) {
                                progressDialog.dismiss();
                                msg_count++;
                                Toast.makeText(ChatActivity.this, "Successfully uploaded", Toast.LENGTH_SHORT).show();
                                String downloadUri = uri.toString();
                                sendMessage(downloadUri,"photo");

                            }
                        }).addOnFailureListener(ChatActivity.this, new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                progressDialog.dismiss();
                                Toast.makeText(ChatActivity.this, "Failed to upload", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        progressDialog.dismiss();
                        Toast.makeText(ChatActivity.this, "Failed to upload", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Same pipeline as sendCameraImageMessage, for a Uri picked from the gallery. The object path
     * is named from the current millisecond.
     */
    private void sendImageMessage(Uri image_uri) throws IOException {
        String url = "gs://chat-storage.example";
        StorageReference storageRef = storage.getReferenceFromUrl(url);
        progressDialog.setMessage("Uploading...");
        progressDialog.show();
        progressDialog.setCanceledOnTouchOutside(false);
        String ts = ""+System.currentTimeMillis();
        final String filePathAndName = "messagePics/post_"+ts;
        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(),image_uri);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90,baos);
        byte[] dataImg = baos.toByteArray(); //the image in byte []
        final StorageReference storageReference = storageRef.child(filePathAndName);
        storageReference.putBytes(dataImg)
                .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot sn) {
                        //image uploaded successfully
                        //now get its url and send it as a photo message
                        Task<Uri> uri = storageReference.getDownloadUrl();
                        uri.addOnSuccessListener(new OnSuccessListener<Uri>() {
                            @Override
                            public void onSuccess(Uri uri) {
                                progressDialog.dismiss();
                                msg_count++;
                                Toast.makeText(ChatActivity.this, "Successfully uploaded", Toast.LENGTH_SHORT).show();
                                String downloadUri = uri.toString();
                                sendMessage(downloadUri,"photo");

                            }
                        }).addOnFailureListener(ChatActivity.this, new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                progressDialog.dismiss();
                                Toast.makeText(ChatActivity.this, "Failed to upload", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        progressDialog.dismiss();
                        Toast.makeText(ChatActivity.this, "Failed to upload", Toast.LENGTH_SHORT).show();
                    }
                });
    }


    /**
     * Writes "offline" before handing off to the default back handling, which finishes this
     * screen.
     */
    @Override
    public void onBackPressed() {
        //For online-offline status

        DatabaseReference statusDatabase = FirebaseDatabase.getInstance().getReference().child("users").child(sender).child("credentials");
        Map<String, Object> status = new HashMap<>();
        status.put("status", "offline");
        statusDatabase.updateChildren(status);
        super.onBackPressed();
    }

    /**
     * Marks messages that arrived while the screen was open as read, then writes "offline".
     * onResume writes "online" back when the user returns.
     */
    @Override
    protected void onPause() {
        super.onPause();
        seenMessage();
        //For online-offline status
        DatabaseReference statusDatabase = FirebaseDatabase.getInstance().getReference().child("users").child(sender).child("credentials");
        Map<String, Object> status = new HashMap<>();
        status.put("status", "offline");
        statusDatabase.updateChildren(status);
    }

    /**
     * Repeats the read marking and the offline write. This covers stops that are not preceded by a
     * back press.
     */
    @Override
    protected void onStop() {
        super.onStop();
        seenMessage();
        //For online-offline status
        DatabaseReference statusDatabase = FirebaseDatabase.getInstance().getReference().child("users").child(sender).child("credentials");
        Map<String, Object> status = new HashMap<>();
        status.put("status", "offline");
        statusDatabase.updateChildren(status);
    }

    /**
     * Detaches each listener collected in roomListeners, using the room path built from sender and
     * receiver, and then writes "offline" one last time.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (ChildEventListener l : roomListeners)
            FirebaseDatabase.getInstance().getReference("message").child(sender + receiver).removeEventListener(l);
        //For online-offline status
        DatabaseReference statusDatabase = FirebaseDatabase.getInstance().getReference().child("users").child(sender).child("credentials");
        Map<String, Object> status = new HashMap<>();
        status.put("status", "offline");
        statusDatabase.updateChildren(status);
    }

    /**
     * Sets "online" when the activity comes back from stopped. onResume, which follows, writes the
     * same value again.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        //For online-offline status
        DatabaseReference statusDatabase = FirebaseDatabase.getInstance().getReference().child("users").child(sender).child("credentials");
        Map<String, Object> status = new HashMap<>();
        status.put("status", "online");
        statusDatabase.updateChildren(status);
    }

    /**
     * Sends cabeceo_id to the REST API. A body code of "200" is handled silently; any other code,
     * HTTP error or failure is shown as a toast with the server's or the exception's message.
     */
    private void updateNewUserStatus(String userId) {
        apiService.updateNewUserStatus(userId).enqueue(new Callback<LogoutResponse>() {
            @Override
            public void onResponse(Call<LogoutResponse> call, Response<LogoutResponse> response) {
                if (response.code() == 200) {
                    if(response.body()!=null){
                        String code = response.body().getCode();
                        String message=response.body().getMessage();
                        if(code.equals("200")){
                        }else {
                            CommonUtils.showToastMsg(ChatActivity.this,message);
                        }
                    }
                } else {
                    CommonUtils.showToastMsg(ChatActivity.this,response.message());
                }
            }
            @Override
            public void onFailure(Call<LogoutResponse> call, Throwable t) {
                CommonUtils.showToastMsg(ChatActivity.this,t.getMessage());
            }
        });
    }

}
