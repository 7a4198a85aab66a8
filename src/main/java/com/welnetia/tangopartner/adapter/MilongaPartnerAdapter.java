/*
 * Fills a RecyclerView with partner rows and handles the taps on each row. onBindViewHolder uses
 * the model's blocked, friend and partner values to choose the name, distance text, travel markers
 * and buttons a row shows. It then attaches listeners that open the chat or profile screens, send
 * a cabeceo through Retrofit, or unfriend. Both network callbacks change the shared model list,
 * either setting friend to "1" or removing the partner, and then call notifyDataSetChanged so
 * every row is bound again from the new data. After a successful unfriend, the ViewHolder marks
 * the Firebase Realtime Database chat-list entries in both directions as unfriended.
 */
package com.welnetia.tangopartner.adapter;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.welnetia.tangopartner.R;
import com.welnetia.tangopartner.activity.CabeceoPriceActivity;
import com.welnetia.tangopartner.activity.ChatActivity;
import com.welnetia.tangopartner.activity.NewCabeceoInfoActivity;
import com.welnetia.tangopartner.activity.NewCabeceoProInfoActivity;
import com.welnetia.tangopartner.helper.CommonUtils;
import com.welnetia.tangopartner.helper.UserPref;
import com.welnetia.tangopartner.model.MilongaPartnerListModel;
import com.welnetia.tangopartner.networkServices.APIExecutor;
import com.welnetia.tangopartner.networkServices.RetrofitApiInterface;
import com.welnetia.tangopartner.responsemodal.FreindRequestResponse;
import com.welnetia.tangopartner.responsemodal.SampleResponse;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MilongaPartnerAdapter extends RecyclerView.Adapter<MilongaPartnerAdapter.ViewHolder>
{
    /**
     * Backing data for every row, stored as the caller's own list object, so the sendRequest and
     * UnFreindApi callbacks change the caller's list too.
     */
    private List<MilongaPartnerListModel> requestSentDataModals;
    /**
     * A single dialog shared by all rows, built from the constructor's context; UnFreindApi shows
     * it while a request is running.
     */
    private ProgressDialog progressDialog;
    private RetrofitApiInterface retrofitApiInterface;
    private FirebaseAnalytics firebaseAnalytics;
    private UserPref userPref;
    /**
     * Root of the Firebase Realtime Database; updateunblockUser writes blocklist nodes below it.
     */
    private DatabaseReference reference;
    private String status="";
    /**
     * Used to start activities, show toasts and read resources; onCreateViewHolder replaces it
     * with the RecyclerView's context.
     */
    Context context;
    /**
     * Builds the network client, preferences, database root and analytics once from the given
     * context, so every row shares them.
     */
    public MilongaPartnerAdapter(Context context, List<MilongaPartnerListModel> requestSentDataModals)
    {
        this.context=context;
        this.requestSentDataModals=requestSentDataModals;
        progressDialog=new ProgressDialog(context);
        retrofitApiInterface = APIExecutor.getClient(context);
        userPref = new UserPref(context);
        reference=FirebaseDatabase.getInstance().getReference();
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    @NonNull
    @Override
    public MilongaPartnerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // Passes false for attachToRoot because the RecyclerView attaches the row itself. The
        // first row inflates with the constructor's context, and later rows use the parent's
        // context assigned on the next line.
        View view = LayoutInflater.from(context).inflate(R.layout.recyclerview_milonga_users_fragment, parent, false);
        context = parent.getContext();
        return new ViewHolder(view);
    }
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull MilongaPartnerAdapter.ViewHolder holder, int position)
    {
        // A null display_name falls back to name. An empty, non-null display_name is still used
        // and shows an empty label.
        if (requestSentDataModals.get(position).getDisplay_name()==null)
        {
            holder.freind_name_tv.setText(requestSentDataModals.get(position).getName());
        }
        else
        {
            holder.freind_name_tv.setText(requestSentDataModals.get(position).getDisplay_name());
        }
        // Loads through the application context, so the request follows the app's lifetime rather
        // than a screen's. The girl drawable shows while loading and when the load fails.
        Glide
                .with(context.getApplicationContext())
                .load(requestSentDataModals.get(position).getImage()).placeholder(R.drawable.girl).
                error(R.drawable.girl)
                .into(holder.my_profile_IV);
        String blocked_status=requestSentDataModals.get(position).getBlocked();
        String distance=requestSentDataModals.get(position).getDistance();
        // A distance of "1" is shown as "Less than a KM"; any other value is shown with a "KM"
        // suffix, e.g. "12" becomes "12KM". When distance is null the text is cleared.
        if (distance!=null)
        {
            if (distance.equals("1"))
            {
                holder.distance_tv.setText("Less than a KM");
            }
            else
            {
                holder.distance_tv.setText(distance+"KM");
            }
        }
        else
        {
            holder.distance_tv.setText("");
        }
        // An empty traveler string hides all four travel views. Any other value shows only
        // travelling_tv and view1. local_tv stays hidden in both branches.
        if (requestSentDataModals.get(position).getTraveler().equals(""))
        {
            holder.local_tv.setVisibility(View.GONE);
            holder.travelling_tv.setVisibility(View.GONE);
            holder.view1.setVisibility(View.GONE);
            holder.view2.setVisibility(View.GONE);
        }
        else
        {
            holder.travelling_tv.setVisibility(View.VISIBLE);
            holder.view1.setVisibility(View.VISIBLE);
            holder.view2.setVisibility(View.GONE);
            holder.local_tv.setVisibility(View.GONE);
        }
        holder.home_city_tv.setText(requestSentDataModals.get(position).getHome_city());
        // Only "0" shows the message area; any other blocked value hides it. Inside it, friend "1"
        // shows the waiting button, "2" shows the message icons, and anything else shows the
        // send-cabeceo button. For example, after sendRequest sets friend to "1", the rebind swaps
        // the send button for the waiting one.
        if(blocked_status.equals("0"))
        {
            holder.message_fl.setVisibility(View.VISIBLE);
            holder.circle_RL.setVisibility(View.GONE);
            String friend =requestSentDataModals.get(position).getFriend();
            if (friend.equals("1"))
            {
                holder.message_setting_IV.setVisibility(View.GONE);
                holder.message_rl.setVisibility(View.GONE);
                holder.btn_send_cabaceo_fl.setVisibility(View.GONE);
                holder.btn_waiting_responce_fl.setVisibility(View.VISIBLE);
            }
            else if(friend.equals("2"))
            {
                holder.message_setting_IV.setVisibility(View.VISIBLE);
                holder.message_rl.setVisibility(View.VISIBLE);
                holder.btn_send_cabaceo_fl.setVisibility(View.GONE);
                holder.btn_waiting_responce_fl.setVisibility(View.GONE);
            }
            else
            {
                holder.message_setting_IV.setVisibility(View.GONE);
                holder.message_rl.setVisibility(View.GONE);
                holder.btn_send_cabaceo_fl.setVisibility(View.VISIBLE);
                holder.btn_waiting_responce_fl.setVisibility(View.GONE);
            }

        }
        else
        {
            // The blocked branch leaves message_rl and the two button frames as they are, and
            // hides them only by hiding message_fl.
            holder.message_fl.setVisibility(View.GONE);
            holder.circle_RL.setVisibility(View.GONE);
            holder.message_setting_IV.setVisibility(View.GONE);

        }

        // partner == 1 shows the status icon; the profile tap below also uses partner to pick
        // which info screen opens.
        if (requestSentDataModals.get(position).getPartner()==1)
        {
            holder.user_status_rl.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.user_status_rl.setVisibility(View.GONE);
        }

        // The blocked and not-blocked branches produce the same result when opening: message_fl
        // and circle_RL are both hidden. On closing, message_fl comes back only when the row is
        // not blocked. A recycled row shows its panel closed.
        holder.setting_ll.setVisibility(View.GONE);
        holder.click=0;
        // Setting a new listener on each bind replaces the one left by the row this holder showed
        // before.
        holder.message_setting_IV.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Toggles this row's settings panel open and closed
                if (holder.click==0)
                {
                    holder.setting_ll.setVisibility(View.VISIBLE);
                    // Blocked values other than "0" and "1" leave message_fl and circle_RL
                    // unchanged, and only the panel and click state change.
                    if(blocked_status.equals("0"))
                    {
                        holder.message_fl.setVisibility(View.GONE);
                        holder.circle_RL.setVisibility(View.GONE);
                    }
                    else if(blocked_status.equals("1"))
                    {
                        holder.message_fl.setVisibility(View.GONE);
                        holder.circle_RL.setVisibility(View.GONE);
                    }
                    holder.click=1;
                }
                else if(holder.click==1)
                {
                    holder.setting_ll.setVisibility(View.GONE);
                    if(blocked_status.equals("0"))
                    {
                        holder.message_fl.setVisibility(View.VISIBLE);
                        holder.circle_RL.setVisibility(View.GONE);
                    }
                    else if(blocked_status.equals("1"))
                    {
                        holder.message_fl.setVisibility(View.GONE);
                        holder.circle_RL.setVisibility(View.GONE);
                    }
                    holder.click=0;
                }

            }
        });

        holder.unfreind_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is captured when the row is bound; the partner at it is read before
                // the request is sent.
                String friend_id =requestSentDataModals.get(position).getId();
                int pos=position;
                if (CommonUtils.isNetworkConnected(context))
                {
                    holder.UnFreindApi(friend_id,pos);
                }
                else
                {
                    CommonUtils.showToastMsg(context,context.getResources().getString(R.string.network_error));
                }
            }
        });
        // Opens the chat for this row. fcm_uid is passed as both reciever_uid and match_chat, and
        // the model id as cabeceo_id. FLAG_ACTIVITY_SINGLE_TOP reuses a ChatActivity that is
        // already on top instead of stacking another.
        holder.message_IV.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                MilongaPartnerListModel chatDataModel=requestSentDataModals.get(position);
                Intent intent=new Intent(context,ChatActivity.class);
                intent.putExtra("receiverimage",chatDataModel.getImage());
                intent.putExtra("senderimage",userPref.getUserProfile());
                intent.putExtra("reciever_name",chatDataModel.getName());
                intent.putExtra("reciever_uid",chatDataModel.getFcm_uid());
                intent.putExtra("match_chat",chatDataModel.getFcm_uid());
                intent.putExtra("cabeceo_id",chatDataModel.getId());
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(intent);
            }
        });
        // partner == 0 opens NewCabeceoInfoActivity, and any other value opens
        // NewCabeceoProInfoActivity. Both get the id and from "tango_partner", and
        // FLAG_ACTIVITY_CLEAR_TOP clears activities above an existing instance of the target.
        holder.my_profile_IV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                String id =requestSentDataModals.get(position).getId();

                if (requestSentDataModals.get(position).getPartner()==0)
                {
                    Intent intent=new Intent(context, NewCabeceoInfoActivity.class);
                    intent.putExtra("id", id);
                    intent.putExtra("from","tango_partner");
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                }
                else
                {
                    Intent intent=new Intent(context, NewCabeceoProInfoActivity.class);
                    intent.putExtra("id", id);
                    intent.putExtra("from","tango_partner");
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                }
            }
        });
        holder.send_cabeceo_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String friend_id =requestSentDataModals.get(position).getId();
                // Action "1" is the only action this adapter sends to sendFreindRequest.
                String action="1";
                if (CommonUtils.isNetworkConnected(context))
                {
                    int pos=position;
                    sendRequest(friend_id,action, pos);
                }
                else
                {
                    CommonUtils.showToastMsg(context,context.getResources().getString(R.string.network_error));
                }
            }
        });
    }
    /**
     * Sends a cabeceo to the user with this id. On an HTTP 200 with body code "200", the partner
     * at pos when it was sent is marked friend "1" (waiting) and the whole list is rebound.
     */
    private void sendRequest(String id,String action, int pos)
    {
        // The model object is read now, so the callback changes this partner even if the list
        // shifts before the response arrives.
        final MilongaPartnerListModel partner=requestSentDataModals.get(pos);
        retrofitApiInterface.sendFreindRequest(id,action)
                .enqueue(new Callback<FreindRequestResponse>() {
                    @Override
                    public void onResponse(Call<FreindRequestResponse> call, Response<FreindRequestResponse> response)
                    {
                        // A non-200 HTTP status shows the status message as a toast. A 200 with a
                        // null body does nothing.
                        if(response.code()==200)
                        {
                            if (response.body()!=null)
                            {
                                String code = response.body().getCode();
                                String message=response.body().getMessage();
                                // The body code is compared ignoring case. Any other code opens
                                // CabeceoPriceActivity only when the message matches the
                                // no-balance text exactly, and any other message is ignored
                                // silently.
                                if (code.equalsIgnoreCase("200")) {
                                    partner.setFriend("1");
                                    // Rebinds every row, so this row shows the waiting button.
                                    notifyDataSetChanged();
                                }
                                else
                                {
                                    if (message.equals("You have no cabeceo balance."))
                                    {
                                        Intent intent = new Intent(context, CabeceoPriceActivity.class);
                                        context.startActivity(intent);
                                    }
                                }
                            }

                        }
                        else
                        {
                            CommonUtils.showToastMsg(context,response.message());
                        }
                    }

                    @Override
                    public void onFailure(Call<FreindRequestResponse> call, Throwable t) {
                        CommonUtils.showToastMsg(context,t.getMessage());
                    }
                });
    }
    @Override
    public int getItemCount() {
        // Row count follows the shared list, so removals made in UnFreindApi take effect after
        // notifyDataSetChanged.
        return requestSentDataModals.size();
    }

    /**
     * Holds one row's views and its settings-panel state. As an inner class it uses the adapter's
     * list, dialog, client and context directly, which lets the unfriend callback change the list
     * and rebind rows.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        private TextView freind_name_tv,distance_tv,local_tv,blocked_tv,remove_partner_TV,travelling_tv,view1,view2;
        private CircleImageView my_profile_IV;
        private ImageView message_setting_IV,message_IV,user_status_rl;
        private RelativeLayout circle_RL,unfreind_rl,block_rl,unblock_rl,setting_RL,message_rl;
        private LinearLayout setting_ll;
        private FrameLayout message_fl,btn_send_cabaceo_fl,btn_waiting_responce_fl;
        private Button send_cabeceo_btn;
        private TextView home_city_tv;
        // This row's settings panel state: 1 while it is open, 0 while it is closed.
        private int click=0;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            freind_name_tv=itemView.findViewById(R.id.freind_name_tv);
            message_setting_IV=itemView.findViewById(R.id.message_setting_IV);
            message_IV=itemView.findViewById(R.id.message_IV);
            circle_RL=itemView.findViewById(R.id.circle_RL);
            setting_ll=itemView.findViewById(R.id.setting_ll);
            message_fl=itemView.findViewById(R.id.message_fl);
            unfreind_rl=itemView.findViewById(R.id.unfreind_rl);
            distance_tv=itemView.findViewById(R.id.distance_tv);
            view1=itemView.findViewById(R.id.view1);
            travelling_tv=itemView.findViewById(R.id.travelling_tv);
            view2=itemView.findViewById(R.id.view2);
            local_tv=itemView.findViewById(R.id.local_tv);
            my_profile_IV=itemView.findViewById(R.id.my_profile_IV);
            message_rl=itemView.findViewById(R.id.message_rl);
            btn_send_cabaceo_fl=itemView.findViewById(R.id.btn_send_cabaceo_fl);
            btn_waiting_responce_fl=itemView.findViewById(R.id.btn_waiting_responce_fl);
            send_cabeceo_btn=itemView.findViewById(R.id.send_cabeceo_btn);
            user_status_rl=itemView.findViewById(R.id.user_status_rl);
            home_city_tv=itemView.findViewById(R.id.home_city_tv);
        }
        /**
         * Removes a partner on the server. On success it marks both chat-list entries as
         * unfriended and then removes the partner that was at pos locally, wherever it now is.
         * The progress dialog is dismissed on every path.
         */
        private void UnFreindApi(String id, int pos)
        {
            // Reads the model before the request for the same reason as in sendRequest; the
            // callback's removal depends on this exact object.
            final MilongaPartnerListModel partner=requestSentDataModals.get(pos);
            progressDialog.setMessage("Please Wait...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            retrofitApiInterface.unFreindApi(id)
                    .enqueue(new Callback<SampleResponse>() {
                        @Override
                        public void onResponse(Call<SampleResponse> call, Response<SampleResponse> response)
                        {
                            if(response.code()==200)
                            {
                                if (response.body()!=null)
                                {
                                    String code = response.body().getCode();
                                    String message=response.body().getMessage();
                                    // The body code must equal "200" exactly, with case counted,
                                    // unlike the comparison in sendRequest.
                                    if (code.equals("200"))
                                    {
                                        progressDialog.dismiss();
                                        CommonUtils.showToastMsg(context,message);
                                        setting_ll.setVisibility(View.GONE);
                                        // Resets the row's toggle so the next tap on its settings
                                        // icon opens its panel again.
                                        click=0;
                                        // The Firebase writes start before the local removal. They
                                        // run asynchronously and do not delay the list update.
                                        String fcm_uid=partner.getFcm_uid();
                                        updateChatList(fcm_uid);
                                        // Removes by object rather than by index, taking out the
                                        // first element the list considers equal to partner. The
                                        // stale pos therefore cannot remove a different row.
                                        requestSentDataModals.remove(partner);
                                        notifyDataSetChanged();
                                    }
                                    else
                                    {
                                        progressDialog.dismiss();
                                        CommonUtils.showToastMsg(context,message);
                                    }
                                }
                                else
                                {
                                    progressDialog.dismiss();
                                }
                            }
                            else
                            {
                                progressDialog.dismiss();
                                CommonUtils.showToastMsg(context,response.message());
                            }
                        }

                        @Override
                        public void onFailure(Call<SampleResponse> call, Throwable t) {
                            progressDialog.dismiss();
                            // Network failures show a fixed message instead of the throwable's
                            // text.
                            CommonUtils.showToastMsg(context,"failed to load");
                        }
                    });
        }
        /**
         * Writes id "unblock" under blocklist for both key orders: the current user's uid followed
         * by fcm_uid, then fcm_uid followed by uid (for example "ab" and "cd" give "abcd" and
         * "cdab"). The first write merges into the node with updateChildren, and the second
         * replaces the whole node with setValue. Both completion listeners ignore the result.
         */
        private void updateunblockUser(String fcm_uid)
        {
            String uid= FirebaseAuth.getInstance().getCurrentUser().getUid();
            String uid_id=uid+""+fcm_uid;
            Map<String,Object> unblockMap=new HashMap<>();
            unblockMap.put("id", "unblock");
            reference.child("blocklist").child(uid_id).updateChildren(unblockMap, new DatabaseReference.CompletionListener() {
                @Override
                public void onComplete(DatabaseError error, DatabaseReference ref)
                {

                }
            });
            String uid_two=fcm_uid+""+uid;
            Map unblockMap_two = new HashMap();
            unblockMap_two.put("id", "unblock");
            reference.child("blocklist").child(uid_two).setValue(unblockMap_two, new DatabaseReference.CompletionListener() {
                @Override
                public void onComplete(DatabaseError error, DatabaseReference ref) {

                }
            });
        }

        /**
         * Reads each direction's chatslist entry once and writes only after the read completes.
         * Each write merges two fields: chatslist/uid/fcm_uid gets id fcm_uid, and
         * chatslist/fcm_uid/uid gets id uid, both with friendStatus "unfriend". Other fields are
         * kept.
         */
        private void updateChatList(String fcm_uid)
        {
            String uid= FirebaseAuth.getInstance().getCurrentUser().getUid();
            String senderid=uid;
            String reciverid=fcm_uid;
            final DatabaseReference dbref_one= FirebaseDatabase.getInstance().getReference("chatslist")
                    .child(senderid)
                    .child(reciverid);

            dbref_one.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    Map<String,Object> dataMapp= new HashMap<>();
                    dataMapp.put("id", reciverid);
                    dataMapp.put("friendStatus", "unfriend");
                    dbref_one.updateChildren(dataMapp);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
            final DatabaseReference dbref_two= FirebaseDatabase.getInstance().getReference("chatslist")
                    .child(reciverid)
                    .child(senderid);

            dbref_two.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    Map<String,Object> dataMapps= new HashMap<>();
                    dataMapps.put("id", senderid);
                    dataMapps.put("friendStatus", "unfriend");
                    dbref_two.updateChildren(dataMapps);
                }

                @Override
                public void onCancelled(DatabaseError databaseError)
                {

                }
            });
        }
    }
}
