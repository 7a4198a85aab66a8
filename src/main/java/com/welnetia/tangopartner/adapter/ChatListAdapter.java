/*
 * Shows one row per user the current user chats with: name, photo, a preview of the last message
 * or a photo marker, an unread badge and a status frame. Taps on a row open the chat screen or a
 * profile screen. The caller supplies the user list, and last messages arrive separately through
 * setLastMessageObject, keyed by uid. A delete tap first removes the conversation node in
 * Firebase. Only when that succeeds does it take the entry out of the same list object the caller
 * passed in.
 */
package com.welnetia.tangopartner.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.welnetia.tangopartner.R;
import com.welnetia.tangopartner.activity.ChatActivity;
import com.welnetia.tangopartner.activity.NewCabeceoInfoActivity;
import com.welnetia.tangopartner.activity.NewCabeceoProInfoActivity;
import com.welnetia.tangopartner.helper.UserPref;
import com.welnetia.tangopartner.model.ChatMessages;
import com.welnetia.tangopartner.model.FirebaseUserModel;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.List;

public class ChatListAdapter extends RecyclerView.Adapter<ChatListAdapter.ViewHolder> {

    public static String readMessage = "";
    /**
     * Replaced in onCreateViewHolder by the RecyclerView's own context, so the click handlers
     * start activities from the context that hosts the list.
     */
    Context context;
    /**
     * Held by reference, not copied. The delete handler removes entries from it, so the caller's
     * list shrinks as well.
     */
    private List<FirebaseUserModel> userModels;
    /**
     * Filled through setLastMessageObject and read in onBindViewHolder. A row whose uid has no
     * entry shows an empty last message, no badge and no photo marker.
     */
    private HashMap<String, ChatMessages> lastMessageObject;
    private UserPref userPref;
    private FirebaseAuth auth;
    /**
     * These fields are shared by all rows. msgRead and fromid are overwritten on each bind that
     * has a last message, so they reflect only the most recently bound row.
     */
    private String sender = "";
    private int count = 0;
    private boolean msgRead;
    private String fromid = "";


    /**
     * Sets up the empty last-message map, preference access and the Firebase auth instance.
     * Binding later assumes a user is signed in.
     */
    public ChatListAdapter(Context context, List<FirebaseUserModel> userModels) {
        this.context = context;
        this.userModels = userModels;
        lastMessageObject = new HashMap<>();
        userPref = new UserPref(context);
        auth = FirebaseAuth.getInstance();

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflation uses the constructor's context, before the field is switched to the parent's
        // context on the next line.
        View view = LayoutInflater.from(context).inflate(R.layout.custom_chat_list_item, parent, false);
        context = parent.getContext();
        return new ChatListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // getCurrentUser returns null when nobody is signed in, so binding needs an active
        // Firebase session.
        String currentUser = auth.getCurrentUser().getUid();
        String uId = userModels.get(position).getuId();
        String url = userModels.get(position).getUrl();
        String name = userModels.get(position).getName();
        int partner = userModels.get(position).getPartner();
        holder.user_name_tv.setText(name);
        // Loading through the application context keeps the request independent of the activity's
        // lifecycle. A null or failing URL falls back to the same drawable used as the
        // placeholder.
        Glide.with(context.getApplicationContext())
                .load(url)
                .placeholder(R.drawable.girl)
                .error(R.drawable.girl)
                .into(holder.user_profile_iv);
        ChatMessages chatMessages = lastMessageObject.get(uId);
        if (chatMessages != null) {
            String lastMsg = chatMessages.getContent();
            String msgType = chatMessages.getType();
            msgRead = chatMessages.isRead();
            String msgFromId = chatMessages.getFromID();
            fromid = chatMessages.getFromID();
            // A stored message must carry a non-null type here. Exactly "photo" shows the photo
            // marker; any other type is treated as text and shows the content.
            if (msgType.equals("photo")) {
                holder.photo_rl.setVisibility(View.VISIBLE);
                holder.lastMsg_tv.setVisibility(View.GONE);
            } else {
                holder.photo_rl.setVisibility(View.GONE);
                holder.lastMsg_tv.setVisibility(View.VISIBLE);
                holder.lastMsg_tv.setText(lastMsg);
            }
            // The current user's own last message never raises the badge. A message from the other
            // user shows it only while isRead is false.
            if (currentUser.equals(msgFromId)) {

                holder.notification_badge.setVisibility(View.GONE);
            } else {
                if (chatMessages.isRead()) {
                    holder.notification_badge.setVisibility(View.GONE);
                } else {
                    holder.notification_badge.setVisibility(View.VISIBLE);
                }

            }

        } else {
            // Clears the preview and badge that a recycled row may still show for another user.
            holder.photo_rl.setVisibility(View.GONE);
            holder.lastMsg_tv.setText("");
            holder.notification_badge.setVisibility(View.GONE);
        }
        // A partner value of 1 shows the status frame.
        if (partner == 1) {
            holder.user_status_fl.setVisibility(View.VISIBLE);
        } else {
            holder.user_status_fl.setVisibility(View.GONE);
        }
        // position is the one captured at bind time; the range rebind after a deletion refreshes
        // it. SINGLE_TOP reuses ChatActivity when it is already on top of the task instead of
        // stacking a second copy.
        holder.message_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FirebaseUserModel firebaseUserModel = userModels.get(position);
                Intent intent = new Intent(context, ChatActivity.class);
                intent.putExtra("receiverimage", firebaseUserModel.getUrl());
                intent.putExtra("senderimage", userPref.getUserProfile());
                intent.putExtra("reciever_name", firebaseUserModel.getName());
                intent.putExtra("reciever_uid", firebaseUserModel.getuId());
                intent.putExtra("from", "chat_list");
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(intent);

            }
        });
        // Tapping anywhere on the row opens the same chat, with the same extras as the message
        // icon.
        holder.main_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FirebaseUserModel firebaseUserModel = userModels.get(position);
                Intent intent = new Intent(context, ChatActivity.class);
                intent.putExtra("receiverimage", firebaseUserModel.getUrl());
                intent.putExtra("senderimage", userPref.getUserProfile());
                intent.putExtra("reciever_name", firebaseUserModel.getName());
                intent.putExtra("reciever_uid", firebaseUserModel.getuId());
                intent.putExtra("from", "chat_list");
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(intent);

            }
        });
        // The profile screen depends on the user's partner flag: 1 opens the pro info screen, and
        // any other value opens the regular one. CLEAR_TOP drops the activities above an existing
        // instance of the target.
        holder.user_profile_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String uId = userModels.get(position).getuId();
                if (userModels.get(position).getPartner() == 1) {
                    Intent intent = new Intent(context, NewCabeceoProInfoActivity.class);
                    intent.putExtra("id", uId);
                    intent.putExtra("from", "chat_list");
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);

                } else {
                    Intent intent = new Intent(context, NewCabeceoInfoActivity.class);
                    intent.putExtra("id", uId);
                    intent.putExtra("from", "chat_list");
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);

                }

            }
        });
        // Removes this user's node under chatslist/<current uid>/<other uid>, then takes that
        // user's row out of the list.
        holder.delete_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String cUser = auth.getCurrentUser().getUid();
                final FirebaseUserModel removed = userModels.get(position);
                String receive_uid = removed.getuId();
                DatabaseReference reference = FirebaseDatabase.getInstance().getReference();
                // Blocks a second tap from starting another removal of the same row while the
                // first request is pending. The completion callback turns clicks back on whether
                // the removal succeeded or failed.
                holder.delete_layout.setClickable(false);
                // removeValue deletes the whole node for this pair, and the completion listener
                // fires once the server answers.
                reference.child("chatslist").child(cUser).child(receive_uid).removeValue(new DatabaseReference.CompletionListener() {
                    @Override
                    public void onComplete(@Nullable DatabaseError error, @NonNull DatabaseReference ref) {
                        // The row stays when the removal failed. Its index is looked up now, since
                        // other rows may have been removed since the tap.
                        if (error == null) {
                            int at = userModels.indexOf(removed);
                            userModels.remove(at);
                            notifyItemRemoved(at);
                            // Rebinds the rows after the removed one so their click handlers pick
                            // up the shifted positions. For example, removing index 2 from 5 items
                            // leaves 2 rows to update starting at index 2.
                            notifyItemRangeChanged(at, userModels.size() - at);
                        }
                        // Runs after both success and failure, so the row can be tapped again
                        // either way.
                        holder.delete_layout.setClickable(true);

                    }
                });

            }
        });

    }

    /**
     * Replaces any earlier entry for the same uid. It does not notify the adapter, so the row
     * shows the new message only at its next bind.
     */
    public void setLastMessageObject(String userId, ChatMessages chatMessages) {
        lastMessageObject.put(userId, chatMessages);

    }

    @Override
    public int getItemCount() {
        // The count tracks the shared list, which shrinks when the delete handler removes an
        // entry.
        return userModels.size();
    }

    /**
     * Looks each row's views up once when the row is inflated, so binding only sets their content
     * and listeners.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView user_profile_iv;
        private TextView user_name_tv;
        private TextView lastMsg_tv;
        private ImageView message_icon;
        private TextView notification_badge;
        private FrameLayout delete_layout;
        private FrameLayout user_status_fl;
        private RelativeLayout main_rl;
        private RelativeLayout photo_rl;
        private TextView block_unfriend_tv;

        public ViewHolder(View itemView) {
            super(itemView);
            user_profile_iv = itemView.findViewById(R.id.user_profile_iv);
            user_name_tv = itemView.findViewById(R.id.user_name_tv);
            lastMsg_tv = itemView.findViewById(R.id.lastMsg_tv);
            message_icon = itemView.findViewById(R.id.message_icon);
            photo_rl = itemView.findViewById(R.id.photo_rl);
            notification_badge = itemView.findViewById(R.id.notification_badge);
            block_unfriend_tv = itemView.findViewById(R.id.block_unfriend_tv);
            delete_layout = itemView.findViewById(R.id.delete_layout);
            main_rl = itemView.findViewById(R.id.main_rl);
            user_status_fl = itemView.findViewById(R.id.user_status_fl);

        }
    }
}
