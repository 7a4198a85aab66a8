/*
 * Shows the signed-in user's chat partners in a list, each with a pro flag and a live last-message
 * preview. On every resume, getChatUsers reads the user's chatslist entries from Firebase,
 * loadUsersAPI posts those ids to a Retrofit endpoint for pro status, and showConversations3 then
 * streams each "friend" entry, fetches that user's credentials, marks partner from the API result,
 * and rebuilds the adapter. getLastMessage keeps one value listener per chat room, and these
 * listeners update the current adapter. Listeners are tracked in fields so a later call or
 * onDestroy can remove them. Other loaders build the same list by other routes: straight from
 * chatslist, or by scanning the whole users node.
 */
package com.welnetia.tangopartner.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.agrawalsuneet.dotsloader.loaders.TrailingCircularDotsLoader;
import com.welnetia.tangopartner.R;
import com.welnetia.tangopartner.activity.HomeActivity;
import com.welnetia.tangopartner.adapter.ChatListAdapter;
import com.welnetia.tangopartner.adapter.ConversationsListAdapter;
import com.welnetia.tangopartner.helper.CommonUtils;
import com.welnetia.tangopartner.helper.UserPref;
import com.welnetia.tangopartner.model.ChatListModal;
import com.welnetia.tangopartner.model.ChatMessages;
import com.welnetia.tangopartner.model.ConversationModal;
import com.welnetia.tangopartner.model.FirebaseUserModel;
import com.welnetia.tangopartner.model.TangoProListModal;
import com.welnetia.tangopartner.networkServices.APIExecutor;
import com.welnetia.tangopartner.networkServices.RetrofitApiInterface;
import com.welnetia.tangopartner.responsemodal.TangoProResponse;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment that owns the conversation list; its views exist only after onCreateView, and every
 * Firebase callback writes to them through the fields below.
 */
public class MessagesFragment extends Fragment {

    /*define views*/
    private TrailingCircularDotsLoader dots_loader;
    private RecyclerView recycler_view_users;
    private  TextView no_data_tv;
    private RelativeLayout invite_rl;
    private RelativeLayout no_reults_rl;



    private View view;

    /**
     * Host activity saved in onAttach; used as the Context for prefs, dialogs, toasts and the
     * adapter.
     */
    private Activity mActivity;
    private  DatabaseReference refrence;
    /**
     * Users currently shown; each loader swaps in a new list, and the adapter is rebuilt around
     * whichever list is current.
     */
    private List<FirebaseUserModel> userModels;
    private ChatListAdapter chatListAdapter;
    private FirebaseUser currentUser;
    private FirebaseAuth firebaseAuth;
    private DatabaseReference mMessageDatabase;
    /**
     * Root of all user records; each child holds a "credentials" node mapped to FirebaseUserModel.
     */
    private DatabaseReference mUsersDatabase;
    /**
     * The signed-in user's chatslist node, keyed by the other user's id; set in InitViews, so it
     * needs a signed-in user.
     */
    private DatabaseReference mConvDatabase;
    private ValueEventListener userEventListener;
    /**
     * Child listener from the latest showConversations3 call, kept so the next call and onDestroy
     * can detach it.
     */
    private ChildEventListener conversationsListener;
    /**
     * Keyed by the chat room key (own uid followed by partner uid); at most one live last-message
     * listener per room.
     */
    private final Map<String, ValueEventListener> lastMessageListeners = new HashMap<>();
    private List<ChatListModal>chatListModals;
    /**
     * Pro rows from the API; stays an empty list when the call fails, which leaves every user at
     * partner 0.
     */
    private List<TangoProListModal>proNotProList;


    private ConversationsListAdapter conversationsListAdapter;
    private ArrayList<ConversationModal>conversationModals;

    private ProgressDialog progressDialog;
    private UserPref userPref;


    private TextView user_name_tv;

    private RetrofitApiInterface retrofitApiInterface;
    /**
     * Ids read from chatslist, serialised and sent to the pro-status API.
     */
    private List<String>userToCheckList;


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast assumes the host context is an Activity.
        this.mActivity = (Activity) context;

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates without attaching; the fragment manager adds the returned view to the
        // container.
        view = inflater.inflate(R.layout.fragment_messages, container, false);
        InitViews(view);
        return view;
    }


    /**
     * Wires the views, builds the Firebase references and the Retrofit client, and sets the invite
     * click; the lists start empty here.
     */
    private void InitViews(View view) {
        userPref = new UserPref(mActivity);

        progressDialog = new ProgressDialog(mActivity);
        firebaseAuth = FirebaseAuth.getInstance();
        // Read once; if no user is signed in, the getUid call two statements later throws.
        currentUser = FirebaseAuth.getInstance().getCurrentUser();
        recycler_view_users = view.findViewById(R.id.recycler_view_users);
        recycler_view_users = view.findViewById(R.id.recycler_view_users);
        invite_rl = view.findViewById(R.id.invite_rl);
        no_reults_rl = view.findViewById(R.id.no_reults_rl);
        user_name_tv = view.findViewById(R.id.user_name_tv);
        dots_loader = view.findViewById(R.id.dots_loader);
        chatListModals = new ArrayList<>();
        conversationModals = new ArrayList<>();
        proNotProList = new ArrayList<>();
        retrofitApiInterface = APIExecutor.getClient(getContext());
        userToCheckList = new ArrayList<>();

        // The chatslist path is fixed to the uid captured at view creation, so a different sign-in
        // needs a new view.
        mConvDatabase = FirebaseDatabase.getInstance().getReference().child("chatslist").child(currentUser.getUid());
        mUsersDatabase= FirebaseDatabase.getInstance().getReference().child("users");
        user_name_tv.setText(userPref.getUserName());

        // The invite row opens the system share sheet.
        invite_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareImageWithText();
            }
        });

    }

    /**
     * Sends plain text only (type text/plain); no image is attached despite the method name.
     */
    private void shareImageWithText() {

        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);

            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Tango");
            // The store address is built from the running package name, so it follows the app id
            // without edits.
            String appLink = "https://play.google.com/store/apps/details?id=" + mActivity.getPackageName();
            String shareMessage = "\n\nHey" + "," + "Are you looking for tango partner you can get here\n" + appLink;
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
            // createChooser always shows the picker instead of reusing a default share target.
            startActivity(Intent.createChooser(shareIntent, "Share via"));

        } catch (Exception e) {

        }
    }

    /**
     * Streams chatslist like showConversations3 but without the pro lookup; this listener is not
     * stored, so nothing here detaches it.
     */
    private void showConversations2() {
        dots_loader.setVisibility(View.VISIBLE);

        userModels = new ArrayList<>();
        mConvDatabase.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull  DataSnapshot dataSnapshot, @Nullable String s) {
                final String uId = dataSnapshot.getKey();
                final ChatListModal chatlistDataModal = dataSnapshot.getValue(ChatListModal.class);
                // Only entries whose friend status is exactly "friend" are shown; other entries
                // are skipped.
                if (chatlistDataModal.getFriendStatus().equals("friend")) {
                    dots_loader.setVisibility(View.VISIBLE);
                    // One single read per friend, fetching that user's full record of which only
                    // "credentials" is used.
                    FirebaseDatabase.getInstance().getReference().child("users/" + uId).addListenerForSingleValueEvent(new ValueEventListener() {

                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            FirebaseUserModel firebaseUserModel = dataSnapshot.child("credentials").getValue(FirebaseUserModel.class);
                            if (firebaseUserModel != null) {
                                userModels.add(firebaseUserModel);
                                try {
                                    // Sorting relies on FirebaseUserModel's own ordering, and the
                                    // list is re-sorted on each arrival.
                                    Collections.sort(userModels);
                                    setAdapter(userModels);
                                    for (int i = 0; i < userModels.size(); i++) {
                                        getLastMessage(userModels.get(i).getuId());
                                    }//end of for loop
                                } catch (Exception e) {

                                }
                            }//end of if condition
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {
                        }
                    });
                    // The lookup above runs async, so this hides the loader as soon as it is
                    // queued, not when data arrives.
                    dots_loader.setVisibility(View.GONE);
                }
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
        });
        dots_loader.setVisibility(View.GONE);
    }


    /**
     * Walks the whole chatslist tree, two levels deep: first owners, then their chat entries. It
     * checks whether each partner id still has credentials and only logs the reference of entries
     * with none; nothing is deleted here.
     */
    private void checkAndRemoveMissingChats() {
        dots_loader.setVisibility(View.VISIBLE);

        userModels = new ArrayList<>();
        FirebaseDatabase.getInstance().getReference("chatslist").orderByValue()
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        if (dataSnapshot.exists()) {
                            for (DataSnapshot ds1 : dataSnapshot.getChildren()) {
                                // ds2 is final so the inner callback can log its reference after
                                // the outer loop has moved on.
                                for (final DataSnapshot ds2 : ds1.getChildren()) {
                                    final String uId = ds2.getKey();
                                    /*check if user still exists*/

                                    FirebaseDatabase.getInstance().getReference().child("users/" + uId).addListenerForSingleValueEvent(new ValueEventListener() {

                                        @Override
                                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                                            FirebaseUserModel firebaseUserModel = dataSnapshot.child("credentials").getValue(FirebaseUserModel.class);
                                            // A missing users/<id> node or one without
                                            // "credentials" both yield null here.
                                            if (firebaseUserModel == null) {

                                                Log.d("TAG", ds2.getRef().toString());

                                            }
                                        }

                                        @Override
                                        public void onCancelled(@NonNull DatabaseError databaseError) {
                                        }
                                    });


                                }//end of first for loop
                            }


                        }//end of if condition


                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                    }
                });
        dots_loader.setVisibility(View.GONE);
    }//end of check and remove missing user method.


    /**
     * First step of the resume chain: collect every chat partner id, then hand off to
     * loadUsersAPI.
     */
    private void getChatUsers() {

        /*get chat users*/
        mConvDatabase.orderByValue().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    // Cleared before filling so repeated resumes do not send duplicate ids.
                    userToCheckList.clear();

                    for (DataSnapshot ds1 : dataSnapshot.getChildren()) {

                    final ChatListModal  chatlistDataModal = ds1.getValue(ChatListModal.class);
                    // Every entry is sent, friend or not; the friend filter comes later in
                    // showConversations3.
                    userToCheckList.add(chatlistDataModal.getId());

                    }

                    // Runs only when chatslist has data; the else branch stops the chain, so
                    // showConversations3 is not called for an empty list.
                    loadUsersAPI();

                } else {
                    // The loader is hidden here because the chain ends in this branch.
                    dots_loader.setVisibility(View.GONE);
                    CommonUtils.showToastMsg(mActivity,"No Conversations yet!!");

                }


            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

    }

    /*checking user is pro or not
     * get list of uid and check if user is pro or not pro */
    private void loadUsersAPI() {
        // Reset before the call so a failed request leaves no stale pro data from an earlier
        // resume.
        proNotProList = new ArrayList<>();
        Gson gson = new Gson();
        // Gson writes the id list as JSON text, e.g. ["a","b"], which org.json then parses into a
        // JSONArray; on a parse error uIdArray stays null and is still passed on.
        String s = gson.toJson(userToCheckList);
        JSONArray uIdArray = null;
        try {
            uIdArray = new JSONArray(s);
            Log.d("UidListJson", "" + uIdArray.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // enqueue runs the request off the main thread, and Retrofit posts both callbacks back to
        // it.
        retrofitApiInterface.getUsersPro(uIdArray).enqueue(new Callback<TangoProResponse>() {
            @Override
            public void onResponse(Call<TangoProResponse> call, Response<TangoProResponse> response) {
                // Two checks are needed: the HTTP code must be 200 and the body's own code must be
                // the string "200" before the list is taken.
                if(response.code() == 200){
                    if (response.body() != null) {
                        String status = response.body().getCode();

                        if (status.equals("200")) {

                             proNotProList = response.body().getTangoProListModals();
                        }
                    }
                }else{
                    Log.d("response Message:",response.message());
                }

                dots_loader.setVisibility(View.GONE);
                // Runs on any HTTP result, so the list still shows when the pro lookup fails or
                // returns an error code.
                showConversations3();
            }

            @Override
            public void onFailure(Call<TangoProResponse> call, Throwable t) {

                dots_loader.setVisibility(View.GONE);

                // Same fallback on a network failure: users are listed with partner 0.
                showConversations3();
            }
        });
    }

    /**
     * Last step of the resume chain; uses proNotProList, which loadUsersAPI has already set by the
     * time this runs.
     */
    private void showConversations3() {
        dots_loader.setVisibility(View.VISIBLE);

        // A fresh list is made on each call, and the child listener of the previous call is
        // removed, so each resume leaves one listener on mConvDatabase.
        userModels = new ArrayList<>();
        if (conversationsListener != null) mConvDatabase.removeEventListener(conversationsListener);
        conversationsListener = mConvDatabase.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                final String uId = dataSnapshot.getKey();
                final ChatListModal chatlistDataModal = dataSnapshot.getValue(ChatListModal.class);
                // Non-friend entries get no lookup and no row.
                if (chatlistDataModal.getFriendStatus().equals("friend")) {
                    dots_loader.setVisibility(View.VISIBLE);
                    // A single read per friend, so later edits to that user's credentials do not
                    // refresh the row.
                    FirebaseDatabase.getInstance().getReference().child("users/" + uId).addListenerForSingleValueEvent(new ValueEventListener() {

                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            FirebaseUserModel firebaseUserModel = dataSnapshot.child("credentials").getValue(FirebaseUserModel.class);
                            if (firebaseUserModel != null) {

                                /*get pro status from api*/
                                firebaseUserModel.setPartner(0);
                                // Linear scan for the matching fcm_uid; the first match decides.
                                // Example: rows [{u1,0},{u2,1}] for uId u2 give partner 1, and for
                                // u3 no match leaves 0.
                                for (TangoProListModal tangoProListModal :  proNotProList){
                                    if (tangoProListModal.getFcm_uid().equals(firebaseUserModel.getuId())){
                                        if (tangoProListModal.getPartner() == 1){
                                            firebaseUserModel.setPartner(1);
                                        }
                                        // Stops at the first match even when its partner value is
                                        // not 1.
                                        break;
                                    }

                                }


                                // Users are added one by one as lookups return, so the list grows
                                // in arrival order before sorting.
                                userModels.add(firebaseUserModel);
                                try {
                                    Collections.sort(userModels);
                                    // Builds a fresh adapter each time, so earlier adapters no
                                    // longer receive previews.
                                    setAdapter(userModels);
                                    for (int i = 0; i < userModels.size(); i++) {
                                        // Restarts previews for every shown user, not just the new
                                        // one; getLastMessage swaps out the old listener, so each
                                        // room keeps only one. Example: the third friend to arrive
                                        // triggers three calls.
                                        getLastMessage(userModels.get(i).getuId());
                                    }//end of for loop
                                } catch (Exception e) {

                                }
                            }//end of if condition
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {
                        }
                    });
                    dots_loader.setVisibility(View.GONE);
                }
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
        });
        dots_loader.setVisibility(View.GONE);
    }


    /**
     * Alternative loader: reads all chatslist entries once into chatListModals, then matches them
     * against the users node in loadUsers.
     */
    private void showConversations() {
        dots_loader.setVisibility(View.VISIBLE);

        mConvDatabase.orderByValue().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {

                    // Cleared so a repeat call does not add entries twice.
                    chatListModals.clear();

                    for (DataSnapshot ds1 : dataSnapshot.getChildren()) {

                    final ChatListModal  chatlistDataModal = ds1.getValue(ChatListModal.class);

                        chatListModals.add(chatlistDataModal);

                    }

                    // loadUsers depends on chatListModals being filled first; the call sits inside
                    // this callback so the order holds.
                    loadUsers();

                } else {
                    dots_loader.setVisibility(View.GONE);
                    CommonUtils.showToastMsg(mActivity,"No Conversations yet!!");

                }


            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

    }

    /**
     * Each call replaces the layout manager and adapter; setHasFixedSize assumes item changes do
     * not resize the RecyclerView.
     */
    private void setAdapter(List<FirebaseUserModel> userModels) {

        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false);
        recycler_view_users.setLayoutManager(layoutManager);
        recycler_view_users.setHasFixedSize(true);
        // The adapter gets the list reference; the list is not copied in the code shown here.
        chatListAdapter=new ChatListAdapter(mActivity,userModels);
        recycler_view_users.setAdapter(chatListAdapter);

    }

    private void loadUsers() {

        // Reads the whole users node once and keeps only users with a friend entry in
        // chatListModals.
        userModels = new ArrayList<>();
        mUsersDatabase.orderByValue().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                userModels.clear();
                dots_loader.setVisibility(View.GONE);
                for (DataSnapshot ds1 : dataSnapshot.getChildren()) {

                    // A user node without "credentials" yields null, so getuId would then be
                    // called on a null model.
                    FirebaseUserModel firebaseUserModel = ds1.child("credentials").getValue(FirebaseUserModel.class);
                    for (ChatListModal chatListModal : chatListModals) {

                        if (firebaseUserModel.getuId() != null) {
                            // Keeps a user only when the ids match and that entry's status is
                            // "friend". Example: entries {u1 friend, u2 pending} keep only u1.
                            if (firebaseUserModel.getuId().equals(chatListModal.getId()) && chatListModal.getFriendStatus().equals("friend")) {

                                userModels.add(firebaseUserModel);

                                // The break means each user is added at most once, even if several
                                // entries share its id.
                                Collections.sort(userModels);
                                break;
                            }
                        }

                    }
                }//end of for loop of data

                /*load adapter*/
                setAdapter(userModels);

                // Preview listeners start only after the adapter exists, because their callbacks
                // write to chatListAdapter.
                for (int i = 0; i < userModels.size(); i++) {
                    getLastMessage(userModels.get(i).getuId());
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

    }//end of load user


    /**
     * Attaches a live listener on the last message of one chat room and pushes it into the current
     * adapter as the row's preview.
     */
    private void getLastMessage(final String userUid) {
        final String currentUid = currentUser.getUid();
        // The room key is plain concatenation in a fixed order. Example: own uid "A1" and partner
        // "B2" give "A1B2"; a room stored as "B2A1" is not read.
        String chatKey = currentUid + userUid;

        // addValueEventListener stays attached, so the preview updates on every new message. The
        // chat's listener from an earlier call is removed first, and all are removed at destroy.
        DatabaseReference room = FirebaseDatabase.getInstance().getReference("message").child(chatKey);
        if (lastMessageListeners.containsKey(chatKey)) room.removeEventListener(lastMessageListeners.get(chatKey));
        // limitToLast(1) keeps the snapshot to at most one message, sorted by value.
        lastMessageListeners.put(chatKey, room.orderByValue().limitToLast(1).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Placeholder preview for a room with no messages: empty text, timestamp 0.
                ChatMessages chatMessages = new ChatMessages("text", "", currentUid, userUid, 0L, false, "0");
                // The loop sees at most one child, so chatMessages ends as that message or stays
                // the placeholder.
                for (DataSnapshot ds1 : dataSnapshot.getChildren()) {
                   chatMessages = ds1.getValue(ChatMessages.class);
                }

                /*for last msg*/
                chatListAdapter.setLastMessageObject(userUid, chatMessages);
                // Uses the field, not a captured adapter, so the update reaches whichever adapter
                // setAdapter made last.
                chatListAdapter.notifyDataSetChanged();

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        }));
    }//end of getlastMessage method


    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen hides the unread badge in the host activity's static view and marks
        // messages as seen.
        HomeActivity.message_count_tv.setVisibility(View.GONE);
        userPref.setNewMsgStatus("no_msg");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Entering the screen also clears the badge, then reloads the full list through the
        // getChatUsers chain.
        HomeActivity.message_count_tv.setVisibility(View.GONE);
        userPref.setNewMsgStatus("no_msg");
        getChatUsers();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Detaches the chatslist child listener and every room preview listener, so no callback
        // touches the destroyed views.
        if (conversationsListener != null) mConvDatabase.removeEventListener(conversationsListener);
        for (Map.Entry<String, ValueEventListener> l : lastMessageListeners.entrySet())
            FirebaseDatabase.getInstance().getReference("message").child(l.getKey()).removeEventListener(l.getValue());
        super.onDestroy();
    }

    /**
     * Nothing is written to the bundle, so there is no fragment state to restore; the list reloads
     * on resume.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
    }


}
