/*
 * Lists chat contacts, showing each user's name and picture and opening ChatActivity when the
 * message icon is tapped. Tapping the settings icon puts a row into its settings view by showing
 * setting_RL and hiding the message icon and circle layout; nothing in this adapter switches it
 * back. The message click builds an Intent from the tapped user and currentUser, so setCurrentUser
 * must be called before any such tap.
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
import com.welnetia.tangopartner.model.FirebaseUserModel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class MessageFragmentAdapter  extends RecyclerView.Adapter<MessageFragmentAdapter.ViewHolder> {

    private List<FirebaseUserModel> firebaseUserModels;
    private Context context;
    /**
     * Null until setCurrentUser is called; the message-icon handler reads its email and image.
     */
    private FirebaseUserModel currentUser;

    public MessageFragmentAdapter(Context context, List<FirebaseUserModel> firebaseUserModels) {
        this.context=context;
        this.firebaseUserModels=firebaseUserModels;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recyclerview_message_fragment, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        holder.freind_name_tv.setText(firebaseUserModels.get(position).getName());

        // No placeholder is set; the default image appears only when loading fails.
        Glide.with(context)
                .load(firebaseUserModels.get(position).getUrl())
                .error(R.drawable.default_image)
                .into(holder.my_profile_IV);

        holder.message_setting_IV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onBindViewHolder sets no visibility, so these states stay with the holder when
                // it is reused for another row.
                holder.setting_RL.setVisibility(View.VISIBLE);
                holder.message_IV.setVisibility(View.GONE);
                holder.circle_RL.setVisibility(View.GONE);

            }
        });

        holder.message_IV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //pass fields to chatActivity
                FirebaseUserModel firebaseUserModel = firebaseUserModels.get(position);

                // createMessageRoom returns an empty string for every pair, so the "chatroomname"
                // extra is always empty.
                String chatroomname = createMessageRoom(firebaseUserModel, currentUser);
                Intent intent = new Intent(context, ChatActivity.class);
                // Extras carry both users' emails and images plus the tapped user's name, status,
                // creation time, description and uid; keys are used exactly as written, including
                // spellings such as "recipent" and "reciever_name".
                intent.putExtra("sender", currentUser.getEmail());
                intent.putExtra("recipent", firebaseUserModel.getEmail());
                intent.putExtra("chatroomname", chatroomname);
                intent.putExtra("reciever_name", firebaseUserModel.getName());
                intent.putExtra("receiverimage", firebaseUserModel.getUrl());
                intent.putExtra("senderimage", currentUser.getUrl());
                intent.putExtra("isonline", firebaseUserModel.getStatus());
                intent.putExtra("createtime", firebaseUserModel.getCreateTime());
                intent.putExtra("description", firebaseUserModel.getDescription());
                // Reads the same list item again by position, so this uid belongs to the same user
                // as firebaseUserModel.
                intent.putExtra("reciverUid",firebaseUserModels.get(position).getuId());
                context.startActivity(intent);

            }
        });

    }

    /**
     * Ignores both arguments and returns an empty string.
     */
    private String createMessageRoom(FirebaseUserModel firebaseUserModel, FirebaseUserModel currentUser) {
        return "";
    }

    /**
     * Must run before a message icon is tapped, or the click handler dereferences a null user.
     */
    public void setCurrentUser(FirebaseUserModel user) {
        this.currentUser=user;
    }

    @Override
    public int getItemCount() {
        return firebaseUserModels.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView my_profile_IV;
        private TextView freind_name_tv;
        private RelativeLayout circle_RL,setting_RL;
        private ImageView message_IV;
        private ImageView message_setting_IV;

        public ViewHolder(View itemView) {
            super(itemView);
            message_setting_IV=itemView.findViewById(R.id.message_setting_IV);
            message_IV=itemView.findViewById(R.id.message_IV);
            circle_RL=itemView.findViewById(R.id.circle_RL);
            // The field is setting_RL but the view id is lowercase setting_rl.
            setting_RL=itemView.findViewById(R.id.setting_rl);
            freind_name_tv=itemView.findViewById(R.id.freind_name_tv);
            my_profile_IV=itemView.findViewById(R.id.my_profile_IV);

        }
    }
}
