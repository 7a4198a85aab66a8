/*
 * Binds a list of partner entries into rows showing name, photo, distance, city, a wrapping tag
 * list and action buttons whose visibility depends on each entry's blocked and friend codes. Row
 * taps either pass the entry id to a registered details listener, open the chat screen, send a
 * request through the REST client, or remove the friendship. Server callbacks change the shared
 * entry list and call notifyDataSetChanged, so the next bind redraws the row from the new code.
 * Unfriending also writes an "unfriend" status into the Firebase chat list under both users'
 * paths. The list, progress dialog, REST client and database reference are set once in the
 * constructor and shared by every row.
 */
package com.welnetia.tangopartner.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.welnetia.tangopartner.R;
import com.welnetia.tangopartner.activity.CabeceoPriceActivity;
import com.welnetia.tangopartner.activity.ChatActivity;
import com.welnetia.tangopartner.helper.CommonUtils;
import com.welnetia.tangopartner.helper.UserPref;
import com.welnetia.tangopartner.model.TangoProListModal;
import com.welnetia.tangopartner.networkServices.APIExecutor;
import com.welnetia.tangopartner.networkServices.RetrofitApiInterface;
import com.welnetia.tangopartner.responsemodal.FreindRequestResponse;
import com.welnetia.tangopartner.responsemodal.SampleResponse;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TangoProAdapter extends RecyclerView.Adapter<TangoProAdapter.ViewHolder>{

    /**
     * Starts as the constructor's context and is replaced by the parent's context in
     * onCreateViewHolder; later binds, toasts and intents use whichever was set last.
     */
    Context context;
    /**
     * Stays null until SetUserDetailsListener is called, and profile-photo taps do nothing while
     * it is null.
     */
    private OnUserDetailsListener userListener;
    private RetrofitApiInterface retrofitApiInterface;
    /**
     * Holds the caller's list itself, so the setFriend calls in the callbacks change the caller's
     * entries and the next bind reads them.
     */
    private List<TangoProListModal> requestSentDataModals;
    /**
     * One dialog serves every row, so only one unfriend call can show progress at a time.
     */
    private ProgressDialog progressDialog;
    private String status = "";
    private UserPref userPref;
    /**
     * Root of the Firebase database; updateunblockUser builds its blocklist paths from it.
     */
    private DatabaseReference reference;
    private FirebaseAnalytics firebaseAnalytics;

     public interface OnUserBefriendedListener{
                void onUserBefriendedListener(String userID, String status);
    }

    /**
     * Receives the tapped entry's id, with the status argument always "good" from this adapter.
     */
    public interface OnUserDetailsListener {
        void onUserDetailsListener(String userID, String status);
    }


    public void SetUserDetailsListener(OnUserDetailsListener listener) {
        this.userListener = listener;
    }
    /**
     * Every helper is built from the given context, so the progress dialog belongs to that context
     * for the adapter's whole life.
     */
    public TangoProAdapter(Context context, List<TangoProListModal> requestSentDataModals) {
        this.context = context;
        this.requestSentDataModals = requestSentDataModals;
        progressDialog = new ProgressDialog(context);
        retrofitApiInterface = APIExecutor.getClient(context);
        userPref = new UserPref(context);
        this.reference = FirebaseDatabase.getInstance().getReference();
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);


    }

    @Override
    public TangoProAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflation uses the field's current context before it is switched to the parent's.
        View view = LayoutInflater.from(context).inflate(R.layout.recyclerview_pro2_fragment, parent, false);
        context = parent.getContext();
        return new TangoProAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TangoProAdapter.ViewHolder holder, int position) {


         ArrayList<String> offersArray = new ArrayList<>();
        // Each bind builds a fresh layout manager and tag adapter for the nested list, so a
        // recycled row never keeps the previous entry's tags.
        setOffersAdapter(requestSentDataModals.get(position).getPartnerClass(), holder);

            String fnam = requestSentDataModals.get(position).getDisplay_name();
        // The display name wins; the plain name is used only when the display name is null, so an
        // empty display name still shows an empty label.
        if (fnam == null){
            holder.freind_name_tv.setText(requestSentDataModals.get(position).getName());
        }else {
            holder.freind_name_tv.setText(requestSentDataModals.get(position).getDisplay_name());
        }

        // The application context keeps the image load independent of the activity; the same
        // drawable shows while loading and when the load fails.
        Glide.with(context.getApplicationContext()) //passing context
                .load(requestSentDataModals.get(position).getImage())
                .placeholder(R.drawable.girl)
                .error(R.drawable.girl)
                .into(holder.my_profile_IV);


        // Must be non-null, because equals is called on it both here and inside the settings-icon
        // listener that captures it.
        String blocked_status = requestSentDataModals.get(position).getBlocked();

        String distance = requestSentDataModals.get(position).getDistance();
        // A null distance or city clears the text this recycled row showed before.
        if (distance != null){
            // The unit is appended with no space, so a distance of "12.5" shows as "12.5KM".
            holder.distance_tv.setText(distance + "KM");
        }else {
            holder.distance_tv.setText("");
        }



        // Only the code "0" keeps the message frame; circle_RL is hidden in every branch, so it
        // never shows in this list.
        if (blocked_status.equals("0")){
            holder.message_fl.setVisibility(View.VISIBLE);
            holder.circle_RL.setVisibility(View.GONE);

            String friend = requestSentDataModals.get(position).getFriend();
            // The friend code must be non-null. "1" shows only the waiting frame, "2" shows the
            // chat icon and settings icon, and any other value, such as "0", shows only the send
            // button.
            if (friend.equals("1")){
                holder.message_setting_IV.setVisibility(View.GONE);
                holder.message_rl.setVisibility(View.GONE);
                holder.btn_send_cabaceo_fl.setVisibility(View.GONE);
                holder.btn_waiting_responce_fl.setVisibility(View.VISIBLE);

            }else if (friend.equals("2")){
                holder.message_setting_IV.setVisibility(View.VISIBLE);
                holder.message_rl.setVisibility(View.VISIBLE);
                holder.btn_send_cabaceo_fl.setVisibility(View.GONE);
                holder.btn_waiting_responce_fl.setVisibility(View.GONE);
            }else{
                holder.message_setting_IV.setVisibility(View.GONE);
                holder.message_rl.setVisibility(View.GONE);
                holder.btn_send_cabaceo_fl.setVisibility(View.VISIBLE);
                holder.btn_waiting_responce_fl.setVisibility(View.GONE);
            }
        }else {
            // Any blocked code other than "0" hides the message frame and the settings icon, so
            // neither the friend actions nor the panel toggle can be reached.
            holder.message_fl.setVisibility(View.GONE);
            holder.circle_RL.setVisibility(View.GONE);
            holder.message_setting_IV.setVisibility(View.GONE);
        }




        // The partner flag is an int; only 1 shows the status badge, and any other value hides it.
        if (requestSentDataModals.get(position).getPartner() == 1) {
            holder.user_status_rl.setVisibility(View.VISIBLE);
        } else {
            holder.user_status_rl.setVisibility(View.GONE);
        }


        String city = requestSentDataModals.get(position).getCity();
        if (city != null){
            holder.current_city_tv.setText(city);
        }else {
            holder.current_city_tv.setText("");
        }

        // toggles the settings panel of this row, which a recycled row shows closed
        holder.setting_ll.setVisibility(View.GONE);
        holder.click = 0;
        holder.message_setting_IV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The flag lives on the row: 0 opens the settings panel and 1 closes it.
                if (holder.click == 0){
                    holder.setting_ll.setVisibility(View.VISIBLE);
                    // Both known codes hide the same two views, so opening the panel always hides
                    // the message frame; a code other than "0" or "1" leaves both views as they
                    // were.
                    if (blocked_status.equals("0")){
                        holder.message_fl.setVisibility(View.GONE);
                        holder.circle_RL.setVisibility(View.GONE);
                    }else if (blocked_status.equals("1")){

                        holder.message_fl.setVisibility(View.GONE);
                        holder.circle_RL.setVisibility(View.GONE);

                    }
                    holder.click = 1;

                }else if (holder.click == 1){
                    holder.setting_ll.setVisibility(View.GONE);
                    // Closing brings the message frame back only for code "0", which matches what
                    // the bind showed before the panel opened.
                    if (blocked_status.equals("0")){
                        holder.message_fl.setVisibility(View.VISIBLE);
                        holder.circle_RL.setVisibility(View.GONE);
                    }else if (blocked_status.equals("1")){
                        holder.message_fl.setVisibility(View.GONE);
                        holder.circle_RL.setVisibility(View.GONE);
                    }
                    holder.click = 0;
                }
            }
        });

        holder.unfreind_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos;
                // The index is the one captured at bind time; UnFreindApi reads the entry at this
                // index again when the server answers.
                pos = position;

                String userID = requestSentDataModals.get(position).getId();
                // With no network the call is skipped and only a toast is shown, so the row stays
                // unchanged.
                if (CommonUtils.isNetworkConnected(context)){
                    holder.UnFreindApi(userID,pos);
                }else {
                    CommonUtils.showToastMsg(context, context.getResources().getString(R.string.network_error));
                }
            }
        });

        holder.my_profile_IV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userListener != null) {
                    userListener.onUserDetailsListener(requestSentDataModals.get(position).getId(), "good");

                }
            }
        });

        holder.send_cabeceo_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String userId = requestSentDataModals.get(position).getId();

                if (CommonUtils.isNetworkConnected(context)){
                    int posi = position;
                    // Status "1" is sent to the server; on success the entry's friend code becomes
                    // "1" and the rebind shows the waiting frame instead of the send button.
                    sendRequest(userId,"1",posi);
                }else {
                    CommonUtils.showToastMsg(context, context.getResources().getString(R.string.network_error));
                }
            }
        });


        holder.message_IV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The entry's Firebase uid is passed twice, under "reciever_uid" and "match_chat",
                // while "cabeceo_id" carries the server id. SINGLE_TOP reuses a chat screen
                // already at the top of the stack instead of stacking another one.
                TangoProListModal reqMtchAdapterModel = requestSentDataModals.get(position);
                Intent intent = new Intent(context, ChatActivity.class);
                intent.putExtra("receiverimage", reqMtchAdapterModel.getImage());

                intent.putExtra("senderimage", userPref.getUserProfile());
                intent.putExtra("reciever_name", reqMtchAdapterModel.getName());
                intent.putExtra("reciever_uid", reqMtchAdapterModel.getFcm_uid());
                intent.putExtra("match_chat", reqMtchAdapterModel.getFcm_uid());
                intent.putExtra("cabeceo_id", reqMtchAdapterModel.getId());
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(intent);

            }
        });
    }




    /**
     * The offers list must be non-null, since it is looped over for logging before being handed to
     * TagAdapter. ROW direction with WRAP lays the tags left to right and moves them to a new line
     * when a row fills.
     */
    private void setOffersAdapter(List<String> offers, TangoProAdapter.ViewHolder holder) {

        for (String offer : offers) {
            Log.d("OFFER LIST:", offer);
        }

        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(context);
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
        flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
        holder.offer_rv.setLayoutManager(flexboxLayoutManager);
        TagAdapter tagAdapter = new TagAdapter(context, offers);
        holder.offer_rv.setAdapter(tagAdapter);
    }




    /**
     * Only HTTP 200 with a body whose code is "200", compared ignoring case, marks the entry as
     * sent. A body with another code opens the price screen for one exact message and says nothing
     * otherwise. A non-200 reply toasts the HTTP message, and a network failure toasts the
     * exception's message. No progress dialog is shown here.
     */
    private void sendRequest(String userId, String status, int pos) {

        retrofitApiInterface.sendFreindRequest(userId,status).enqueue(new Callback<FreindRequestResponse>() {
            @Override
            public void onResponse(Call<FreindRequestResponse> call, Response<FreindRequestResponse> response) {
                if (response.code() == 200){
                    if (response.body() != null){
                        String code = response.body().getCode();
                        String msg = response.body().getMessage();
                        if (code.equalsIgnoreCase("200")){

                            requestSentDataModals.get(pos).setFriend("1");
                            // The whole list is rebound, which redraws the changed row from its
                            // new friend code.
                            notifyDataSetChanged();

                        }else{
                            // The server text must match exactly, including the final period; any
                            // other wording is ignored without a toast.
                            if (msg.equals("You have no cabeceo balance.")){
                                context.startActivity(new Intent(context,CabeceoPriceActivity.class));
                            }
                        }
                    }
                }else{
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
        // The row count follows the shared list, so the list must be non-null from construction
        // onward.
        return requestSentDataModals.size();
    }

    /**
     * Declared as an inner class so each holder can reach the adapter's dialog, REST client, list
     * and notifyDataSetChanged.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        private TextView freind_name_tv;
        private ImageView message_setting_IV, message_IV;
        private RelativeLayout circle_RL;
        private FrameLayout message_fl;
        private RelativeLayout unfreind_rl;
        private TextView distance_tv,view1,travelling_tv,view2,local_tv;
        private CircleImageView my_profile_IV;
        private RelativeLayout message_rl;
        private LinearLayout setting_ll;
        private FrameLayout btn_send_cabaceo_fl,btn_waiting_responce_fl;
        private Button send_cabeceo_btn;
        private ImageView user_status_rl;
        // This row's settings panel state: 1 while it is open, 0 while it is closed.
        private int click = 0;
        private RecyclerView offer_rv;
        private RelativeLayout block_rl, unblock_rl,setting_RL;
        private TextView blocked_tv, remove_partner_TV;
        private TextView current_city_tv;

        /**
         * Each id must exist in the inflated row layout; otherwise its field stays null and the
         * bind that touches it throws.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            freind_name_tv = itemView.findViewById(R.id.freind_name_tv);
            message_setting_IV = itemView.findViewById(R.id.message_setting_IV);
            message_IV = itemView.findViewById(R.id.message_IV);
            circle_RL = itemView.findViewById(R.id.circle_RL);
            setting_ll = itemView.findViewById(R.id.setting_ll);
            message_fl = itemView.findViewById(R.id.message_fl);
            unfreind_rl = itemView.findViewById(R.id.unfreind_rl);
            distance_tv = itemView.findViewById(R.id.distance_tv);
            view1 = itemView.findViewById(R.id.view1);
            travelling_tv = itemView.findViewById(R.id.travelling_tv);
            view2 = itemView.findViewById(R.id.view2);
            local_tv = itemView.findViewById(R.id.local_tv);
            my_profile_IV = itemView.findViewById(R.id.my_profile_IV);
            message_rl = itemView.findViewById(R.id.message_rl);
            btn_send_cabaceo_fl = itemView.findViewById(R.id.btn_send_cabaceo_fl);
            btn_waiting_responce_fl = itemView.findViewById(R.id.btn_waiting_responce_fl);
            send_cabeceo_btn = itemView.findViewById(R.id.send_cabeceo_btn);
            user_status_rl = itemView.findViewById(R.id.user_status_rl);
            offer_rv = itemView.findViewById(R.id.offer_rv);
            current_city_tv = itemView.findViewById(R.id.current_city_tv);



        }


        /**
         * Shows the adapter's single progress dialog and dismisses it on every outcome, including
         * failure. On success it also closes the panel, resets the row's toggle flag, marks the
         * chat list entries on both sides, and sets friend to "0" so the row shows the send button
         * again.
         */
        private void UnFreindApi(String u_id, int position) {
            // The dialog is shown before the call is queued and ignores outside taps, so the user
            // cannot leave it up by tapping away while the request is pending.
            progressDialog.setMessage("Please Wait...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            retrofitApiInterface.unFreindApi(u_id).enqueue(new Callback<SampleResponse>() {
                @Override
                public void onResponse(Call<SampleResponse> call, Response<SampleResponse> response) {
                    if (response.code() == 200){
                        if (response.body() != null){
                            String code = response.body().getCode();
                            String msg = response.body().getMessage();
                            if (code.equals("200")){
                                progressDialog.dismiss();
                                CommonUtils.showToastMsg(context,msg);
                                setting_ll.setVisibility(View.GONE);
                                // Resets the row's flag so the next tap on its settings icon opens
                                // rather than closes.
                                click = 0;

                                // The entry's Firebase uid is the child key under chatslist for
                                // both mirrored chat entries.
                                String ChatID = requestSentDataModals.get(position).getFcm_uid();
                                updateChatList(ChatID);

                                requestSentDataModals.get(position).setFriend("0");
                                notifyDataSetChanged();

                            }else{
                                progressDialog.dismiss();
                                CommonUtils.showToastMsg(context,msg);
                            }
                        }else{
                            // A 200 reply with no body only closes the dialog: no toast, and the
                            // row is not changed.
                            progressDialog.dismiss();
                        }
                    }else{
                        progressDialog.dismiss();
                        CommonUtils.showToastMsg(context,response.message());
                    }
                }

                @Override
                public void onFailure(Call<SampleResponse> call, Throwable t) {
                    progressDialog.dismiss();
                    CommonUtils.showToastMsg(context,"failed to load");
                }
            });
        }






        /**
         * Builds two blocklist keys by joining the signed-in uid and the given key in both orders,
         * so uid "a1" and key "b2" give "a1b2" and "b2a1". It needs a signed-in user. Its
         * completion callbacks are empty, so write errors are not reported.
         */
        private void updateunblockUser(String key) {
            String fuid, receiverid;
            fuid = FirebaseAuth.getInstance().getCurrentUser().getUid();
            receiverid = key;
            String FNAME= fuid + receiverid;

            Map<String, Object> bllst = new HashMap<>();
            bllst.put("id", "unblock");

            // updateChildren merges "id" into whatever the node already holds.
            reference.child("blocklist").child(FNAME)
                    .updateChildren(bllst, new DatabaseReference.CompletionListener() {
                        @Override
                        public void onComplete(DatabaseError error, DatabaseReference ref) {

                        }
                    });

            String SNAME= receiverid + fuid;
            Map bb = new HashMap();
            bb.put("id","unblock");
            // setValue replaces the whole mirrored node with a map holding only "id", unlike the
            // merge above.
            reference.child("blocklist").child(SNAME).setValue(bb, new DatabaseReference.CompletionListener() {
                @Override
                public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {

                }
            });
        }







        // marks the chat entry as unfriended on both sides
        private void updateChatList(String chatID) {
            String fuid, receiverid;
            // Needs a signed-in Firebase user, since the uid forms the first path segment.
            fuid = FirebaseAuth.getInstance().getCurrentUser().getUid();
            receiverid = chatID;
            DatabaseReference reference = FirebaseDatabase.getInstance().getReference("chatslist")
                    .child(fuid).child(receiverid);

            // The snapshot is read once and never inspected, so the update runs whether or not the
            // entry existed, and updateChildren creates the entry if it was missing.
            reference.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    Map<String, Object> update = new HashMap<>();
                    // Each side's entry stores the other user's uid as "id", so the two paths
                    // mirror each other.
                    update.put("id", receiverid);
                    update.put("friendStatus", "unfriend");
                    reference.updateChildren(update);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });

            // Mirrored path with the other user as owner, so their chat list shows the same
            // status.
            DatabaseReference reference1 = FirebaseDatabase.getInstance().getReference("chatslist")
                    .child(receiverid).child(fuid);

            reference1.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    Map<String, Object> update = new HashMap<>();
                    update.put("id", fuid);
                    update.put("friendStatus", "unfriend");
                    reference1.updateChildren(update);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });

        }
    }










}
