/*
 * Builds conversation rows from ConversationModal entries. Each entry wraps a user plus the last
 * message, its type and an unread count, all as strings where "default" marks a missing value.
 * Every bind also attaches a live Firebase listener to the block entry for this pair of users and
 * stores it in the ViewHolder. That listener can switch the row into a blocked state at any time
 * after the bind. Taps open the chat screen or the friend info screen.
 */
package com.welnetia.tangopartner.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.welnetia.tangopartner.R;
import com.welnetia.tangopartner.activity.ChatActivity;
import com.welnetia.tangopartner.activity.FreindInfoActivity;
import com.welnetia.tangopartner.helper.UserPref;
import com.welnetia.tangopartner.model.ConversationModal;
import com.welnetia.tangopartner.model.FirebaseUserModel;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ConversationsListAdapter extends RecyclerView.Adapter<ConversationsListAdapter.ViewHolder> {

    Context context;
    /**
     * Held by reference, so the adapter reads whatever the caller's list holds at bind time.
     */
    private ArrayList<ConversationModal> conversationModals;
    private UserPref userPref;


    /**
     * Keeps the context for inflation, Glide and starting activities, and the preference helper
     * for the sender image extra.
     */
    public ConversationsListAdapter(Context context, ArrayList<ConversationModal> conversationModals) {
        this.context = context;
        this.conversationModals = conversationModals;
        userPref = new UserPref(context);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reuses the chat list row layout; this adapter only looks up the views its ViewHolder
        // declares.
        View view = LayoutInflater.from(context).inflate(R.layout.custom_chat_list_item, parent, false);
        return new ConversationsListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Each entry must carry a non-null user model, since its uid, URL and name are read right
        // away.
        FirebaseUserModel firebaseUserModel = conversationModals.get(position).getFirebaseUserModel();
        String uId = firebaseUserModel.getuId();
        String url = firebaseUserModel.getUrl();
        String name = firebaseUserModel.getName();
        String lastMessage = conversationModals.get(position).getLastMessage();
        String msgType = conversationModals.get(position).getMsgType();
        String msgCount = conversationModals.get(position).getMsgCount();
        holder.user_name_tv.setText(name);
        // Glide is tied to the adapter's context here, and only an error drawable is set.
        Glide.with(context)
                .load(url)
                .error(R.drawable.girl)
                .into(holder.user_profile_iv);
        // Replaces the row's block listener, so a recycled row hears only about its current user.
        checkUserIsBlockedOrnot(uId, msgCount, holder);
        // A null or "default" type, or a text message with no real content, hides both the text
        // and the photo marker. Any type other than "text" shows the photo marker.
        if (msgType != null && !msgType.equals("default")) {
            if (msgType.equals("text")) {
                if (lastMessage != null && !lastMessage.equals("default")) {
                    holder.photo_rl.setVisibility(View.GONE);
                    holder.lastMsg_tv.setVisibility(View.VISIBLE);
                    holder.lastMsg_tv.setText(lastMessage);
                } else {
                    holder.lastMsg_tv.setVisibility(View.GONE);
                    holder.photo_rl.setVisibility(View.GONE);
                }
            } else {
                holder.lastMsg_tv.setVisibility(View.GONE);
                holder.photo_rl.setVisibility(View.VISIBLE);
            }


        } else {
            holder.lastMsg_tv.setVisibility(View.GONE);
            holder.photo_rl.setVisibility(View.GONE);
        }

        // The badge hides for null, "default" or "0"; any other string is shown as it is, so "3"
        // shows "3". The block listener applies the same rule when it re-shows the badge, so the
        // two agree.
        if (msgCount != null && !msgCount.equals("default")) {
            if (msgCount.equals("0")) {
                holder.notification_badge.setVisibility(View.GONE);
            } else {
                holder.notification_badge.setVisibility(View.VISIBLE);
                holder.notification_badge.setText(msgCount);
            }

        } else {
            holder.notification_badge.setVisibility(View.GONE);
        }

        // Opens the chat with the same extras as the chat list, except that no "from" extra is
        // sent. CLEAR_TOP is used instead of SINGLE_TOP.
        holder.message_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FirebaseUserModel firebaseUserModel = conversationModals.get(position).getFirebaseUserModel();
                Intent intent = new Intent(context, ChatActivity.class);
                intent.putExtra("receiverimage", firebaseUserModel.getUrl());
                intent.putExtra("senderimage", userPref.getUserProfile());
                intent.putExtra("reciever_name", firebaseUserModel.getName());
                intent.putExtra("reciever_uid", firebaseUserModel.getuId());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);

            }
        });
        // Opens the friend info screen for this row's user, passing only the uid.
        holder.user_profile_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FirebaseUserModel firebaseUserModel = conversationModals.get(position).getFirebaseUserModel();
                Intent intent = new Intent(context, FreindInfoActivity.class);
                intent.putExtra("id", firebaseUserModel.getuId());

                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }
        });
    }


    /**
     * msgCount and holder are captured by the listener, so each update uses the values from the
     * bind that attached it. A signed-in user is required for the uid lookup.
     */
    private void checkUserIsBlockedOrnot(String uId, final String msgCount, ViewHolder holder) {
        // Block entries are keyed by the current user's uid followed by the other user's uid
        String current_uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // The two uids are joined with no separator; for example "ab" and "cd" give the key
        // "abcd".
        String child = current_uid + uId;

        // Without this, the old listener would keep firing into the recycled holder and draw
        // another user's block state. blockRef and blockListener are always set together, so a
        // non-null listener means the reference is set too.
        if (holder.blockListener != null) holder.blockRef.removeEventListener(holder.blockListener);
        holder.blockRef = FirebaseDatabase.getInstance().getReference("blocklist").child(child);
        // addValueEventListener returns the listener it registers. The listener runs once with the
        // current data and again on every later change until it is removed.
        holder.blockListener = holder.blockRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Each child is checked in turn, so the last child decides what the row shows. Any
                // value other than "block" shows the badge again only for an unread count.
                for (DataSnapshot snapshot1 : snapshot.getChildren()) {
                    String blockStatus = String.valueOf(snapshot1.getValue());

                    // Blocked rows hide both the chat icon and the badge, and show the blocked
                    // label instead. With no children the loop does nothing, and the views keep
                    // their current state.
                    if (blockStatus.equals("block")) {

                        holder.message_icon.setVisibility(View.GONE);
                        holder.notification_badge.setVisibility(View.GONE);
                        holder.block_unfriend_tv.setVisibility(View.VISIBLE);

                    } else {

                        holder.notification_badge.setVisibility(msgCount != null && !msgCount.equals("default")
                                && !msgCount.equals("0") ? View.VISIBLE : View.GONE);
                        holder.block_unfriend_tv.setVisibility(View.GONE);
                        holder.message_icon.setVisibility(View.VISIBLE);


                    }
                }

            }

            // A cancelled listen is ignored, and the row keeps whatever the last update drew.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }


    @Override
    public int getItemCount() {
        return conversationModals.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView user_profile_iv;
        private TextView user_name_tv;
        private TextView lastMsg_tv;
        private ImageView message_icon;
        private TextView notification_badge;
        private RelativeLayout photo_rl;
        private TextView block_unfriend_tv;
        /**
         * Reference and listener from the latest bind, kept so the next bind of this holder can
         * detach them.
         */
        private DatabaseReference blockRef;
        private ValueEventListener blockListener;

        /**
         * Caches this row's views; blockRef and blockListener stay null until the first bind.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            user_profile_iv = itemView.findViewById(R.id.user_profile_iv);
            user_name_tv = itemView.findViewById(R.id.user_name_tv);
            lastMsg_tv = itemView.findViewById(R.id.lastMsg_tv);
            message_icon = itemView.findViewById(R.id.message_icon);
            photo_rl = itemView.findViewById(R.id.photo_rl);
            notification_badge = itemView.findViewById(R.id.notification_badge);
            block_unfriend_tv = itemView.findViewById(R.id.block_unfriend_tv);

        }
    }
}
