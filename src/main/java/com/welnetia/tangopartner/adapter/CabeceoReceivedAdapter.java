/*
 * Shows received requests in a RecyclerView and sends each row's accept, reject, block and unblock
 * actions to the server through Retrofit. onBindViewHolder reads the model at a position, sets the
 * row's views and attaches click listeners that capture that position. Accept and reject go
 * through accepRejectRequest, which on success removes the item from the shared list and redraws
 * everything; an accept also marks the pair as friends in the realtime database via
 * updateChatList. Block and unblock run inside the ViewHolder, update that row's views and the
 * model's blocked field, then resetClick replaces the settings listener. One ProgressDialog and
 * one Retrofit client, created in the constructor, serve all rows.
 */
package com.welnetia.tangopartner.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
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
import com.welnetia.tangopartner.activity.NewCabeceoInfoActivity;
import com.welnetia.tangopartner.activity.NewCabeceoProInfoActivity;
import com.welnetia.tangopartner.helper.CommonUtils;
import com.welnetia.tangopartner.helper.UserPref;
import com.welnetia.tangopartner.model.RequestReceivedListModal;
import com.welnetia.tangopartner.networkServices.APIExecutor;
import com.welnetia.tangopartner.networkServices.RetrofitApiInterface;
import com.welnetia.tangopartner.responsemodal.BlockResponse;
import com.welnetia.tangopartner.responsemodal.LogoutResponse;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The list is kept by reference, not copied, so removals made after an accept or reject also
 * change the caller's list.
 */
public class CabeceoReceivedAdapter extends RecyclerView.Adapter<CabeceoReceivedAdapter.ViewHolder> {

    /**
     * Used for Glide, toasts, the network check, resource strings and starting the profile
     * activities.
     */
    private Context context;
    private List<RequestReceivedListModal> receivedListModals;
    /**
     * Starts empty and holds the blocked value from the latest block or unblock response,
     * whichever row it came from.
     */
    private String status = "";
    private RetrofitApiInterface retrofitApiInterface;
    /**
     * A single dialog shared by every row, so a second request started while one is showing reuses
     * the same dialog.
     */
    private ProgressDialog progressDialog;
    /**
     * Logs a CabeceoReceived or CabeceoReject event after a successful accept or reject.
     */
    private FirebaseAnalytics firebaseAnalytics;
    /**
     * Supplies the stored user address that is sent with the analytics events.
     */
    private UserPref userPref;

    public CabeceoReceivedAdapter(Context context, List<RequestReceivedListModal> receivedListModals) {
        this.context = context;
        this.receivedListModals = receivedListModals;
        progressDialog = new ProgressDialog(context);
        retrofitApiInterface = APIExecutor.getClient(context);
        // Assigns the field declared further down in the class; Java allows this because field
        // order does not matter for assignment in a constructor.
        reference = FirebaseDatabase.getInstance().getReference();
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        userPref = new UserPref(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_cabeceo_received, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final String name = receivedListModals.get(position).getName();
        holder.user_name_TV.setText(name);

        // The same drawable serves as placeholder and error image, so a null or failing URL leaves
        // that picture in place.
        Glide.with(context)
                .load(receivedListModals.get(position).getImage()).
                placeholder(R.drawable.girl)
                .error(R.drawable.girl)
                .into(holder.my_profile_IV);

        final String distance = receivedListModals.get(position).getDistance();

        final String blocked_status = receivedListModals.get(position).getBlocked();

        // When the distance is null, the text is cleared. The value "1" is shown as "Less than a
        // KM"; any other value gets " KM" appended, for example "5" becomes "5 KM".
        if (distance != null) {
            if (distance.equals("1")) {
                holder.distance_tv.setText("Less than a KM");
            } else {
                holder.distance_tv.setText(distance + " KM");
            }
        } else {
            holder.distance_tv.setText("");
        }

        // Each branch sets click back to 0 so a recycled holder does not keep the previous row's
        // open-panel state. "0" shows the accept and reject controls; "1" shows the blocked label.
        // Any other value leaves the three panels and click as the holder's previous binding left
        // them.
        if (blocked_status.equals("0")) {
            holder.right_rl.setVisibility(View.VISIBLE);
            holder.setting_rl.setVisibility(View.GONE);
            holder.blocked_tv_rl.setVisibility(View.GONE);
            holder.click = 0;
        } else if (blocked_status.equals("1")) {
            holder.right_rl.setVisibility(View.GONE);
            holder.setting_rl.setVisibility(View.GONE);
            holder.blocked_tv_rl.setVisibility(View.VISIBLE);
            holder.click = 0;
        }

        // An empty traveler hides the travelling label and its divider. A non-empty traveler shows
        // travelling_tv and view1. local_tv and view2 stay hidden in both branches.
        if (receivedListModals.get(position).getTraveler().equals("")) {
            holder.local_tv.setVisibility(View.GONE);
            holder.travelling_tv.setVisibility(View.GONE);
            holder.view1.setVisibility(View.GONE);
            holder.view2.setVisibility(View.GONE);
        } else {
            holder.travelling_tv.setVisibility(View.VISIBLE);
            holder.view1.setVisibility(View.VISIBLE);
            holder.view2.setVisibility(View.GONE);
            holder.local_tv.setVisibility(View.GONE);
        }

        final int partner = receivedListModals.get(position).getPartner();

        // Only the value 1 shows the status badge; 0 or any other value hides it.
        if (partner == 1) {
            holder.user_status_rl.setVisibility(View.VISIBLE);
        } else {
            holder.user_status_rl.setVisibility(View.GONE);
        }

        // position is captured at bind time; rows are rebound by notifyDataSetChanged after a
        // removal, which gives the listeners fresh positions.
        holder.right_round_check_IV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String user_id = receivedListModals.get(position).getId();
                // When there is no connection, only a toast is shown and no request is sent.
                if (CommonUtils.isNetworkConnected(context)) {
                    accepRejectRequest(user_id, "accept", position);
                } else {
                    CommonUtils.showToastMsg(context, context.getResources().getString(R.string.network_error));
                }
            }
        });

        // Same flow as accept, with "reject" as the action string.
        holder.cross_IV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String user_id = receivedListModals.get(position).getId();
                if (CommonUtils.isNetworkConnected(context)) {
                    accepRejectRequest(user_id, "reject", position);
                } else {
                    CommonUtils.showToastMsg(context, context.getResources().getString(R.string.network_error));
                }
            }
        });

        // Toggles the settings panel using this row's click value: 0 opens it, 1 closes it.
        holder.setting_IV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.click == 0) {
                    holder.right_rl.setVisibility(View.GONE);
                    holder.blocked_tv_rl.setVisibility(View.GONE);
                    holder.setting_rl.setVisibility(View.VISIBLE);
                    // Offers block when the row is not blocked and unblock when it is, based on
                    // the value captured at bind time.
                    if (blocked_status.equals("0")) {
                        holder.unblock_rl.setVisibility(View.GONE);
                        holder.block_rl.setVisibility(View.VISIBLE);
                    } else if (blocked_status.equals("1")) {
                        holder.unblock_rl.setVisibility(View.VISIBLE);
                        holder.block_rl.setVisibility(View.GONE);
                    }
                    holder.click = 1;
                } else if (holder.click == 1) {
                    // Closing restores whichever row state matches the bind-time blocked value:
                    // the accept and reject controls for "0", the blocked label for "1".
                    holder.setting_rl.setVisibility(View.GONE);
                    if (blocked_status.equals("0")) {
                        holder.blocked_tv_rl.setVisibility(View.GONE);
                        holder.right_rl.setVisibility(View.VISIBLE);
                    } else if (blocked_status.equals("1")) {
                        holder.blocked_tv_rl.setVisibility(View.VISIBLE);
                        holder.right_rl.setVisibility(View.GONE);
                    }
                    holder.click = 0;
                }
            }
        });

        holder.block_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The id sent to the block endpoint is the same model id used for accept and
                // reject.
                String blocked_id = receivedListModals.get(position).getId();
                // The block and unblock calls update this holder's views and the list item's
                // blocked field, so a later rebind shows the new state.
                holder.blockFreindApi(blocked_id, position);
            }
        });

        holder.unblock_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String id = receivedListModals.get(position).getId();
                // The unblock response switches the row back to the accept and reject controls.
                holder.unblockFreindApi(id, position);
            }
        });

        holder.my_profile_IV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mcabeceoId = receivedListModals.get(position).getId();
                // A partner value of 0 opens the standard profile screen; any other value,
                // including 1, opens the pro profile screen. Both receive the same extras.
                if (partner == 0) {
                    Intent i = new Intent(context, NewCabeceoInfoActivity.class);
                    i.putExtra("id", mcabeceoId);
                    i.putExtra("from", "new_cabeceo");
                    // FLAG_ACTIVITY_CLEAR_TOP makes Android reuse the target activity if it is
                    // already in the task, clearing the activities above it instead of stacking
                    // another copy.
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(i);
                } else {
                    Intent i = new Intent(context, NewCabeceoProInfoActivity.class);
                    i.putExtra("id", mcabeceoId);
                    i.putExtra("from", "new_cabeceo");
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(i);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return receivedListModals.size();
    }

    /**
     * Root reference of the realtime database, obtained in the constructor.
     */
    private DatabaseReference reference;

    /**
     * Sends an accept or reject for one request. On a server code "200" the request at pos, where
     * the row was bound, is removed from the list wherever it now is, and the whole list is
     * redrawn. On any other outcome the list is left unchanged and a toast is shown.
     */
    private void accepRejectRequest(String user_id, final String acceptReject, final int pos) {
        // The element is captured before the asynchronous call, because pos may no longer point at
        // it when the response arrives. The success branch removes it with List.remove(Object).
        final RequestReceivedListModal request = receivedListModals.get(pos);

        progressDialog.setMessage("Please Wait...");
        // Taps outside the dialog do not close it while the request is pending.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        // enqueue runs the call in the background, and Retrofit on Android delivers the callbacks
        // on the main thread, so views and the list can be changed there.
        retrofitApiInterface.acceptRejectApi(user_id, acceptReject).enqueue(new Callback<LogoutResponse>() {
            @Override
            public void onResponse(Call<LogoutResponse> call, Response<LogoutResponse> response) {
                // An exception thrown in this handler, such as for a null code in the body, closes
                // the progress dialog and shows the failure toast.
                try {
                    // Success needs two checks: an HTTP status of 200, then the code string "200"
                    // inside the body. An HTTP error shows the response's reason phrase as the
                    // toast.
                    if (response.code() == 200) {
                        // When the body is null on an HTTP 200, only the dialog is dismissed.
                        if (response.body() != null) {
                            String responseCode = response.body().getCode();
                            String responseMessage = response.body().getMessage();
                            // A body code other than "200" keeps the item and shows the server's
                            // message.
                            if (responseCode.equals("200")) {
                                progressDialog.dismiss();
                                CommonUtils.showToastMsg(context, responseMessage);
                                if (acceptReject.equals("accept")) {
                                    // A sender with no chat uid has no chat entry to update.
                                    String fcm_uid = request.getFcm_uid();
                                    if (fcm_uid != null) updateChatList(fcm_uid);

                                    Bundle bundleCabeceoReceived = new Bundle();
                                    // The timestamp is epoch milliseconds stored as a string, for
                                    // example "1700000000000".
                                    bundleCabeceoReceived.putString("DateTime", String.valueOf(System.currentTimeMillis()));
                                    bundleCabeceoReceived.putString("TriggerEvent", "CabeceoReceived");
                                    bundleCabeceoReceived.putString("Operating_system", "Android");
                                    bundleCabeceoReceived.putString("Mobile_device", Build.MODEL);
                                    bundleCabeceoReceived.putString("ScreenName", "CabeceoReceivedScreen");
                                    // The location sent with the event is whatever address
                                    // UserPref has stored.
                                    bundleCabeceoReceived.putString("EventOnUserLocation", userPref.getUserAddress());
                                    firebaseAnalytics.logEvent("CabeceoReceived", bundleCabeceoReceived);
                                } else {
                                    Bundle bundleCabeceoReject = new Bundle();
                                    bundleCabeceoReject.putString("DateTime", String.valueOf(System.currentTimeMillis()));
                                    bundleCabeceoReject.putString("TriggerEvent", "CabeceoReject");
                                    bundleCabeceoReject.putString("Operating_system", "Android");
                                    bundleCabeceoReject.putString("Mobile_device", Build.MODEL);
                                    bundleCabeceoReject.putString("ScreenName", "CabeceoReceivedScreen");
                                    bundleCabeceoReject.putString("EventOnUserLocation", userPref.getUserAddress());
                                    firebaseAnalytics.logEvent("CabeceoReject", bundleCabeceoReject);
                                }
                                receivedListModals.remove(request);
                                // A full refresh rebinds every visible row, so their captured
                                // positions match the shortened list again.
                                notifyDataSetChanged();
                            } else {
                                progressDialog.dismiss();
                                CommonUtils.showToastMsg(context, responseMessage);
                            }
                        } else {
                            progressDialog.dismiss();
                        }
                    } else {
                        progressDialog.dismiss();
                        CommonUtils.showToastMsg(context, response.message());
                    }
                } catch (Exception e) {
                    progressDialog.dismiss();
                    CommonUtils.showToastMsg(context, "Failed to load");
                }
            }

            @Override
            public void onFailure(Call<LogoutResponse> call, Throwable t) {
                // Network errors and conversion failures both end here with a generic toast, and
                // the list is left unchanged.
                progressDialog.dismiss();
                CommonUtils.showToastMsg(context, "Failed to load");
            }
        });
    }

    // Marks both directions of an existing chat entry as friends.
    private void updateChatList(final String receiver) {

        // Requires a signed-in Firebase user; getCurrentUser() returns null otherwise.
        final String sender = FirebaseAuth.getInstance().getCurrentUser().getUid();

        // Path chatslist/<current uid>/<other uid>, the current user's entry for the other user.
        final DatabaseReference chatsList = FirebaseDatabase.getInstance().getReference("chatslist").child(sender).child(receiver);
        final HashMap<String, Object> hashMap = new HashMap<>();

        // A one-time read, so the listener is removed after it fires once.
        chatsList.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Only an existing entry is updated, so no new chat entry is created.
                // updateChildren merges id and friendStatus and leaves the entry's other children
                // as they were.
                if (snapshot.exists()) {
                    hashMap.put("id", receiver);
                    hashMap.put("friendStatus", "friend");
                    chatsList.updateChildren(hashMap);
                }
            }

            // Read errors are ignored, so that side of the entry stays as it was.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

        // The mirror path from the other user's side, where id is set to the current user. The two
        // reads run independently, in no set order.
        final DatabaseReference chatsList2 = FirebaseDatabase.getInstance().getReference("chatslist").child(receiver).child(sender);
        final HashMap<String, Object> hashMap2 = new HashMap<>();

        chatsList2.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    hashMap2.put("id", sender);
                    hashMap2.put("friendStatus", "friend");
                    chatsList2.updateChildren(hashMap2);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /**
     * An inner (non-static) class, so it can reach the adapter's list, dialog, Retrofit client,
     * context and status field.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView my_profile_IV;
        private ImageView right_round_check_IV, message_IV, cross_IV, right_check_IV, setting_IV, user_status_rl;
        private TextView user_name_TV, blocked_tv, distance_tv, local_tv, view2, travelling_tv, view1;
        /**
         * Panels switched by the bind code and the block flows: right_rl holds the accept and
         * reject controls, blocked_tv_rl the blocked label, and setting_rl the block or unblock
         * options.
         */
        private RelativeLayout block_rl, unblock_rl, blocked_tv_rl, setting_rl, block_user_RL, right_rl;
        /**
         * This row's settings panel state: 1 while it is open, 0 while it is closed.
         */
        private int click = 0;

        /**
         * The view lookups run once per holder rather than on every bind.
         */
        public ViewHolder(View view) {
            super(view);

            right_round_check_IV = view.findViewById(R.id.right_round_check_IV);
            message_IV = view.findViewById(R.id.message_IV);
            cross_IV = view.findViewById(R.id.cross_IV);
            setting_IV = view.findViewById(R.id.setting_IV);
            block_user_RL = view.findViewById(R.id.block_user_RL);
            user_name_TV = view.findViewById(R.id.user_name_TV);
            distance_tv = view.findViewById(R.id.distance_tv);
            my_profile_IV = view.findViewById(R.id.my_profile_IV);
            local_tv = view.findViewById(R.id.local_tv);
            view2 = view.findViewById(R.id.view2);
            travelling_tv = view.findViewById(R.id.travelling_tv);
            view1 = view.findViewById(R.id.view1);
            block_rl = view.findViewById(R.id.block_rl);
            unblock_rl = view.findViewById(R.id.unblock_rl);
            blocked_tv_rl = view.findViewById(R.id.blocked_tv_rl);
            setting_rl = view.findViewById(R.id.setting_rl);
            right_rl = view.findViewById(R.id.right_rl);
            user_status_rl = view.findViewById(R.id.user_status_rl);
        }

        /**
         * On a server code "200", the row switches to the blocked label and the settings panel
         * closes. The row's click value is reset to 0, so the next tap opens the panel again.
         */
        private void blockFreindApi(String blocked_id, int pos) {
            // The model is captured before the call so the success handler updates this element
            // even if positions change while the request is pending.
            final RequestReceivedListModal request = receivedListModals.get(pos);

            progressDialog.setMessage("Please Wait...");
            progressDialog.setCanceledOnTouchOutside(false);
            // The adapter's shared dialog is used, so it covers the whole list while the block
            // request runs.
            progressDialog.show();

            retrofitApiInterface.blockApi(blocked_id).enqueue(new Callback<BlockResponse>() {
                @Override
                public void onResponse(Call<BlockResponse> call, Response<BlockResponse> response) {

                    if (response.code() == 200) {
                        if (response.body() != null) {
                            String responseCode = response.body().getCode();
                            String responseMessage = response.body().getMessage();
                            // On success the row shows the blocked label at once, without a
                            // rebind.
                            if (responseCode.equals("200")) {
                                progressDialog.dismiss();
                                setting_rl.setVisibility(View.GONE);
                                blocked_tv_rl.setVisibility(View.VISIBLE);
                                right_rl.setVisibility(View.GONE);
                                click = 0;
                                // The blocked value comes from the server's response, not from a
                                // hard-coded "1". It is stored in the adapter-wide status, in the
                                // model, and in the new settings listener.
                                status = response.body().getBlockDataModal().getBlocked();
                                request.setBlocked(status);
                                // Without this call, the listener from onBindViewHolder would
                                // still offer block, because it captured the old blocked value.
                                resetClick(status);
                            } else {
                                // A body code other than "200" leaves the row's panels as they
                                // were and shows the server's message.
                                progressDialog.dismiss();
                                CommonUtils.showToastMsg(context, responseMessage);
                            }
                        } else {
                            progressDialog.dismiss();
                        }
                    } else {
                        progressDialog.dismiss();
                        CommonUtils.showToastMsg(context, response.message());
                    }
                }

                @Override
                public void onFailure(Call<BlockResponse> call, Throwable t) {
                    progressDialog.dismiss();
                    CommonUtils.showToastMsg(context, "Failed to load");
                }
            });
        }

        /**
         * Mirrors blockFreindApi, except that a success shows the accept and reject controls and
         * hides the blocked label.
         */
        private void unblockFreindApi(String id, int pos) {
            final RequestReceivedListModal request = receivedListModals.get(pos);

            progressDialog.setMessage("Please Wait...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            // Sends only the model id; which user is doing the unblocking is left to the Retrofit
            // client.
            retrofitApiInterface.unblockApi(id).enqueue(new Callback<BlockResponse>() {
                @Override
                public void onResponse(Call<BlockResponse> call, Response<BlockResponse> response) {
                    if (response.code() == 200) {
                        if (response.body() != null) {
                            String responseCode = response.body().getCode();
                            String responseMessage = response.body().getMessage();
                            if (responseCode.equals("200")) {
                                progressDialog.dismiss();
                                setting_rl.setVisibility(View.GONE);
                                right_rl.setVisibility(View.VISIBLE);
                                blocked_tv_rl.setVisibility(View.GONE);
                                click = 0;
                                // As with block, the stored value is the one the server returns,
                                // so the row follows the server's state even if it differs from
                                // the requested action.
                                status = response.body().getBlockDataModal().getBlocked();
                                request.setBlocked(status);
                                resetClick(status);
                            } else {
                                progressDialog.dismiss();
                                CommonUtils.showToastMsg(context, responseMessage);
                            }
                        } else {
                            progressDialog.dismiss();
                        }
                    } else {
                        progressDialog.dismiss();
                        CommonUtils.showToastMsg(context, response.message());
                    }
                }

                @Override
                public void onFailure(Call<BlockResponse> call, Throwable t) {
                    progressDialog.dismiss();
                    CommonUtils.showToastMsg(context, "Failed to load");
                }
            });
        }

        // Rebinds the settings toggle to the block state returned by the server.
        private void resetClick(final String status) {
            // Replaces the listener set in onBindViewHolder with one that reads the status passed
            // in. The next bind of this holder installs the original listener again, and it then
            // reads the model's updated blocked field.
            setting_IV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same toggle as in onBindViewHolder: 0 opens the settings panel with block or
                    // unblock, and 1 closes it and restores the label or the controls.
                    if (click == 0) {
                        right_rl.setVisibility(View.GONE);
                        blocked_tv_rl.setVisibility(View.GONE);
                        setting_rl.setVisibility(View.VISIBLE);
                        if (status.equals("0")) {
                            unblock_rl.setVisibility(View.GONE);
                            block_rl.setVisibility(View.VISIBLE);
                        } else if (status.equals("1")) {
                            unblock_rl.setVisibility(View.VISIBLE);
                            block_rl.setVisibility(View.GONE);
                        }
                        click = 1;
                    } else if (click == 1) {
                        setting_rl.setVisibility(View.GONE);
                        // Values other than "0" or "1" only hide the settings panel and leave both
                        // the label and the controls hidden.
                        if (status.equals("0")) {
                            blocked_tv_rl.setVisibility(View.GONE);
                            right_rl.setVisibility(View.VISIBLE);
                        } else if (status.equals("1")) {
                            blocked_tv_rl.setVisibility(View.VISIBLE);
                            right_rl.setVisibility(View.GONE);
                        }
                        click = 0;
                    }
                }
            });
        }

    }
}
