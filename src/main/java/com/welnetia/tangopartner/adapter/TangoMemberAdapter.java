/*
 * Shows a list of members, each row with name, avatar, distance, traveler markers, level, city and
 * partner badges. A tap on the avatar or the "more" area passes the member's id and partner flag
 * to an OnUserDetailsListener the host registers. The send button calls sendFreindRequest through
 * Retrofit. When the reply's body code is "200", the member is removed from the shared list and
 * the count in HomeActivity.find_count is refreshed. If the reply reports no cabeceo balance, the
 * price screen opens instead. ViewHolder also holds helpers that write unblock and unfriend
 * markers to the Firebase "blocklist" and "chatslist" nodes for both users.
 */
package com.welnetia.tangopartner.adapter;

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
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.welnetia.tangopartner.R;
import com.welnetia.tangopartner.activity.CabeceoPriceActivity;
import com.welnetia.tangopartner.activity.HomeActivity;
import com.welnetia.tangopartner.helper.CommonUtils;
import com.welnetia.tangopartner.helper.UserPref;
import com.welnetia.tangopartner.model.TangoMemberListModel;
import com.welnetia.tangopartner.networkServices.APIExecutor;
import com.welnetia.tangopartner.networkServices.RetrofitApiInterface;
import com.welnetia.tangopartner.responsemodal.FreindRequestResponse;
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

public class TangoMemberAdapter extends RecyclerView.Adapter<TangoMemberAdapter.ViewHolder> {

    Context context;
    private List<TangoMemberListModel> requestSentDataModals;
    private int click = 0;
    private String status = "";
    private RetrofitApiInterface retrofitApiInterface;
    private ProgressDialog progressDialog;
    private UserPref userPref;
    /**
     * Stays null until SetUserDetailsListener is called; until then, profile taps do nothing.
     */
    private OnUserDetailsListener userListener;
    private DatabaseReference reference;
    private FirebaseAnalytics firebaseAnalytics;

    public TangoMemberAdapter(Context context, List<TangoMemberListModel> requestSentDataModals) {
        this.context = context;
        this.requestSentDataModals = requestSentDataModals;
        progressDialog = new ProgressDialog(context);
        retrofitApiInterface = APIExecutor.getClient(context);
        userPref = new UserPref(context);
        reference = FirebaseDatabase.getInstance().getReference();
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    public void SetUserDetailsListener(OnUserDetailsListener userListener) {
        this.userListener = userListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.recyclerview_members_fragment, viewGroup, false);
        // Replaced by the parent's context, which later toasts and startActivity calls in
        // sendRequest use.
        context = viewGroup.getContext();
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int position) {

        // Only a null display name falls back to the plain name; an empty display name is shown as
        // empty.
        if (requestSentDataModals.get(position).getDisplay_name() == null) {
            viewHolder.freind_name_tv.setText(requestSentDataModals.get(position).getName());
        } else {
            viewHolder.freind_name_tv.setText(requestSentDataModals.get(position).getDisplay_name());
        }

        // Glide is given the application context rather than the row's context, and the same
        // drawable is used both while loading and when loading fails.
        Glide.with(context.getApplicationContext())
                .load(requestSentDataModals.get(position).getImage())
                .placeholder(R.drawable.girl)
                .error(R.drawable.girl)
                .into(viewHolder.my_profile_IV);


        // A distance of "1" is shown as a phrase rather than "1KM". When the distance is null the
        // text is cleared.
        String distance = requestSentDataModals.get(position).getDistance();

        if (distance != null) {
            if (distance.equals("1")) {
                viewHolder.distance_tv.setText("Less than a KM");
            } else {
                // Any other value gets the unit appended, for example "5" becomes "5KM".
                viewHolder.distance_tv.setText(distance + "KM");
            }
        } else {
            viewHolder.distance_tv.setText("");
        }

        // getTraveler must not be null, since equals is called on it. An empty value hides all
        // four markers. Any other value shows travelling_tv and view1 and keeps view2 and local_tv
        // hidden, so local_tv is never made visible here.
        if (requestSentDataModals.get(position).getTraveler().equals("")) {

            viewHolder.local_tv.setVisibility(View.GONE);
            viewHolder.travelling_tv.setVisibility(View.GONE);

            viewHolder.view1.setVisibility(View.GONE);
            viewHolder.view2.setVisibility(View.GONE);

        } else {
            viewHolder.travelling_tv.setVisibility(View.VISIBLE);

            viewHolder.view1.setVisibility(View.VISIBLE);
            viewHolder.view2.setVisibility(View.GONE);
            viewHolder.local_tv.setVisibility(View.GONE);

        }


        String level = requestSentDataModals.get(position).getLevel();


        viewHolder.level_tv.setText(level);


        String city = requestSentDataModals.get(position).getCity();


        viewHolder.city_tv.setText(city);

        // Only a partner value of exactly 1 shows both badges; any other number hides them, which
        // matters because recycled rows keep the previous row's visibility.
        if (requestSentDataModals.get(position).getPartner() == 1) {
            viewHolder.user_status_rl.setVisibility(View.VISIBLE);
            viewHolder.proline_RL.setVisibility(View.VISIBLE);
        } else {
            viewHolder.user_status_rl.setVisibility(View.GONE);
            viewHolder.proline_RL.setVisibility(View.GONE);
        }

        // The listeners capture the bind-time position. removeSingleItem's range notification
        // rebinds the rows after a removal, so their captured positions are brought up to date.
        viewHolder.my_profile_fl.setOnClickListener(view -> {
            showProfile(position);
        });
        viewHolder.more_RL.setOnClickListener(view -> {
            showProfile(position);
        });

        viewHolder.send_cabeceo_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The member's id is sent as the request id with status "1"; without a network
                // connection only a toast is shown and no call is made.
                String requestId = requestSentDataModals.get(position).getId();

                if (CommonUtils.isNetworkConnected(context)) {
                    sendRequest(requestId, "1", position);
                } else {
                    CommonUtils.showToastMsg(context, context.getResources().getString(R.string.network_error));
                }
            }
        });

    }

    /**
     * The status argument passed to the listener is always the fixed string "good".
     */
    private void showProfile(int position) {
        if (userListener != null) {
            userListener.onUserDetailsListener(requestSentDataModals.get(position).getId(), requestSentDataModals.get(position).getPartner(), "good");
        }
    }

    /**
     * Removes the row, then notifies both the removal and the changed range so that rows below
     * rebind with their new positions. The remaining count is then shown in HomeActivity's static
     * find_count view, which must already exist. Counts above 1000 are shown in thousands by
     * integer division, so 2500 becomes "2k" while exactly 1000 stays "1000". A count of 0 hides
     * the view.
     */
    private void removeSingleItem(int position) {
        requestSentDataModals.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, requestSentDataModals.size());
        int sentRequestSize = requestSentDataModals.size();

        if (sentRequestSize > 0) {
            HomeActivity.find_count.setVisibility(View.VISIBLE);
            if (sentRequestSize > 1000) {
                int newSize = sentRequestSize / 1000;
                HomeActivity.find_count.setText(String.valueOf(newSize) + "k");
            } else {
                HomeActivity.find_count.setText(String.valueOf(sentRequestSize));
            }
        } else {
            HomeActivity.find_count.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the request with the given status. The member at pos is removed only when the body's
     * code is "200", from wherever it is in the list when the reply arrives, and not at all if it
     * has left the list meanwhile.
     */
    private void sendRequest(String request_id, String status, int pos) {
        // The member object is captured instead of relying on pos, because the list may change
        // before the reply arrives; indexOf later finds it through the model's equals.
        final TangoMemberListModel member = requestSentDataModals.get(pos);
        retrofitApiInterface.sendFreindRequest(request_id, status).enqueue(new Callback<FreindRequestResponse>() {
            @Override
            public void onResponse(Call<FreindRequestResponse> call, Response<FreindRequestResponse> response) {

                // Two checks are needed: the HTTP status must be 200, and then the body's own code
                // string must equal "200", ignoring case. getCode must not return null when a body
                // is present.
                if (response.code() == 200) {
                    if (response.body() != null) {
                        String code = response.body().getCode();
                        String message = response.body().getMessage();
                        if (code.equalsIgnoreCase("200")) {
                            int at = requestSentDataModals.indexOf(member);
                            if (at >= 0) removeSingleItem(at);
                        } else {
                            // Only this exact message opens CabeceoPriceActivity; any other
                            // non-200 body code is dropped without feedback.
                            if (message.equals("You have no cabeceo balance.")) {
                                Intent intent = new Intent(context, CabeceoPriceActivity.class);
                                context.startActivity(intent);
                            }
                        }
                    }

                } else {
                    // A non-200 HTTP status shows the HTTP status message as a toast.
                    CommonUtils.showToastMsg(context, response.message());
                }
            }

            @Override
            public void onFailure(Call<FreindRequestResponse> call, Throwable t) {
                // Transport failures, such as no connection or a parse error, show the throwable's
                // message.
                CommonUtils.showToastMsg(context, t.getMessage());
            }
        });
    }


    @Override
    public int getItemCount() {
        return requestSentDataModals.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView message_setting_IV, message_IV;
        private CircleImageView my_profile_IV;
        private TextView freind_name_tv, level_tv, city_tv, distance_tv, travelling_tv, local_tv, view1, view2;
        private FrameLayout message_fl, my_profile_fl;
        private ImageView user_status_rl;
        private RelativeLayout proline_RL, more_RL;
        private LinearLayout level_ll;
        private TextView blocked_tv;
        private Button send_cabeceo_btn;
        private TextView remove_partner_TV;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            freind_name_tv = itemView.findViewById(R.id.freind_name_tv);
            message_setting_IV = itemView.findViewById(R.id.message_setting_IV);
            message_IV = itemView.findViewById(R.id.message_IV);

            message_fl = itemView.findViewById(R.id.message_fl);

            distance_tv = itemView.findViewById(R.id.distance_tv);

            view1 = itemView.findViewById(R.id.view1);
            travelling_tv = itemView.findViewById(R.id.travelling_tv);
            view2 = itemView.findViewById(R.id.view2);
            local_tv = itemView.findViewById(R.id.local_tv);
            my_profile_IV = itemView.findViewById(R.id.my_profile_IV);


            more_RL = itemView.findViewById(R.id.more_RL);

            send_cabeceo_btn = itemView.findViewById(R.id.send_cabeceo_btn);


            user_status_rl = itemView.findViewById(R.id.user_status_rl);
            proline_RL = itemView.findViewById(R.id.proline_RL);

            level_ll = itemView.findViewById(R.id.level_ll);
            level_tv = itemView.findViewById(R.id.level_tv);
            city_tv = itemView.findViewById(R.id.city_tv);

            my_profile_fl = itemView.findViewById(R.id.my_profile_fl);


        }

        /**
         * Writes {"id": "unblock"} under "blocklist" for both key orders of the two ids; for
         * example, a current uid "a" and other id "b" give keys "ab" and "ba". The first write
         * merges into the existing node, while the second replaces the whole node. Both completion
         * listeners are empty, so write errors are not reported. A signed-in Firebase user is
         * required, since getCurrentUser is dereferenced directly.
         */
        private void updateunblockUser(String blockuserid) {
            String blocked_uid = FirebaseAuth.getInstance().getCurrentUser().getUid();


            {
                String id_blocked = blocked_uid + blockuserid;

                Map<String, Object> hashMap1 = new HashMap<>();
                hashMap1.put("id", "unblock");

                reference.child("blocklist").child(id_blocked).updateChildren(hashMap1, new DatabaseReference.CompletionListener() {
                    @Override
                    public void onComplete(@Nullable DatabaseError error, @NonNull DatabaseReference ref) {
                    }
                });

            }

            {
                String id_blocked2 = blockuserid + blocked_uid;
                Map<String, Object> hashMap1 = new HashMap<>();
                hashMap1.put("id", "unblock");

                reference.child("blocklist").child(id_blocked2).setValue(hashMap1, new DatabaseReference.CompletionListener() {
                    @Override
                    public void onComplete(@Nullable DatabaseError error, @NonNull DatabaseReference ref) {

                    }
                });

            }


        }


        /**
         * Updates both users' "chatslist" entries, one for each direction. Each read is done once
         * and its snapshot is ignored, so the merge of the peer id and friendStatus "unfriend"
         * happens whether or not the entry existed. The two directions run independently, with no
         * ordering between them, and cancelled reads are ignored.
         */
        private void updateChatList(String hisId1) {
            String myId1 = FirebaseAuth.getInstance().getCurrentUser().getUid();
            final DatabaseReference ref = FirebaseDatabase.getInstance().getReference("chatslist").child(myId1).child(hisId1);

            ref.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    Map<String, Object> hashMap = new HashMap<>();
                    hashMap.put("id", hisId1);
                    hashMap.put("friendStatus", "unfriend");
                    ref.updateChildren(hashMap);
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });

            final DatabaseReference ref1 = FirebaseDatabase.getInstance().getReference("chatslist").child(hisId1).child(myId1);

            ref1.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                    Map<String, Object> hashMap = new HashMap<>();
                    hashMap.put("id", myId1);
                    hashMap.put("friendStatus", "unfriend");
                    ref1.updateChildren(hashMap);
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });
        }
    }

    /**
     * Implemented by the host to open a member's details; the adapter calls it with the member id,
     * the partner flag and a status string.
     */
    public interface OnUserDetailsListener {
        void onUserDetailsListener(String userId, int isPartner, String status);
    }

}
