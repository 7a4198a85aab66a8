/*
 * Shows a list of milonga event records as RecyclerView rows with type, description, date and
 * time, name and location, and wires two buttons on each row. The details button opens the event's
 * URL and sends an "event url" tracking call. The interested button opens the same URL, posts a
 * lead request and sends an "event interested" tracking call. When the server accepts the lead,
 * the inner ViewHolder notifies the event owner, opens MilongaPartnerActivity, marks the record as
 * interested, raises its lead count and rebinds the row. The adapter's list, context, preferences
 * and Retrofit client are shared with the inner ViewHolder.
 */
package com.welnetia.tangopartner.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welnetia.tangopartner.R;
import com.welnetia.tangopartner.activity.MilongaPartnerActivity;
import com.welnetia.tangopartner.fcm.MyFCMMessaging;
import com.welnetia.tangopartner.helper.CommonUtils;
import com.welnetia.tangopartner.helper.UserPref;
import com.welnetia.tangopartner.model.TangoMilongaListModal;
import com.welnetia.tangopartner.networkServices.APIExecutor;
import com.welnetia.tangopartner.networkServices.RetrofitApiInterface;
import com.welnetia.tangopartner.responsemodal.SampleResponse;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TangoMilongasProInfoAdapter extends RecyclerView.Adapter<TangoMilongasProInfoAdapter.ViewHolder> {

    /**
     * Holds the caller's list object itself. LeadAPI changes its records in place, so the caller
     * sees those changes too.
     */
    private List<TangoMilongaListModal> requestSentDataModals;
    /**
     * Starts out as the constructor's context and is replaced by the parent's context in
     * onCreateViewHolder. It is used for starting activities, showing toasts and reading
     * resources.
     */
    Context context;
    private UserPref userPref;
    private int click = 0;
    private ProgressDialog progressDialog;
    private RetrofitApiInterface retrofitApiInterface;
    private String status = "";
    private DatabaseReference reference;
    private FirebaseAnalytics firebaseAnalytics;
    /**
     * Read once, at construction. The interested click compares against this cached value, while
     * onBindViewHolder reads the id again on every bind.
     */
    private String user_id;

    /**
     * Creates the per-adapter helpers and reads the current user id once, before any row is bound.
     */
    public TangoMilongasProInfoAdapter(Context context, List<TangoMilongaListModal> requestSentDataModals) {
        this.context = context;
        this.requestSentDataModals = requestSentDataModals;
        progressDialog = new ProgressDialog(context);
        retrofitApiInterface = APIExecutor.getClient(context);
        userPref = new UserPref(context);
        reference = FirebaseDatabase.getInstance().getReference();
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        user_id = userPref.getUserId();
    }

    @NonNull
    @Override
    public TangoMilongasProInfoAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(context).inflate(R.layout.recyclerview_milongas_pro_info_fragment, parent, false);
        // Inflation uses the context held before this line. Only later uses, such as intents and
        // toasts, get the parent's context.
        context = parent.getContext();

        return new TangoMilongasProInfoAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull TangoMilongasProInfoAdapter.ViewHolder holder, final int position) {

        String event_owner = requestSentDataModals.get(position).getUser_id();
        String user_id = userPref.getUserId();
        Log.d("OfferID", requestSentDataModals.get(position).getId());

        // The viewer's own events never show the interested button. For other events the button is
        // hidden once the record's interested flag is "1", which LeadAPI sets after a successful
        // lead.
        if (event_owner.equals(user_id)) {
            holder.interested_btn.setVisibility(View.GONE);
        } else {
            if (requestSentDataModals.get(position).getIntrested().equals("1")) {
                holder.interested_btn.setVisibility(View.GONE);
            } else {
                holder.interested_btn.setVisibility(View.VISIBLE);
            }
        }

        holder.tag_tv.setText(requestSentDataModals.get(position).getMtype());

        holder.details_tv.setText(requestSentDataModals.get(position).getDescription());

        String date = requestSentDataModals.get(position).getWhendateFormated();
        String time = requestSentDataModals.get(position).getWhentime();

        // A null date becomes empty, so the concatenation and equals checks below cannot meet
        // null.
        if (date == null || date.equals("")) {
            date = "";
        }
        // With date "Sat" and time "21:00" the row shows "Sat 21:00". With an empty date it shows
        // " 21:00", including the leading space. The row is hidden only when both parts are empty
        // or missing.
        if (time != null && !time.equals("")) {
            date = date + " " + time;
        }
        if (date.equals("")) {
            holder.time_tv.setVisibility(View.GONE);
        } else {
            holder.time_tv.setVisibility(View.VISIBLE);
            holder.time_tv.setText(date);
        }

        holder.mname_tv.setText(requestSentDataModals.get(position).getMname());

        // Country is always followed by ", ", state is added only when non-empty, and city comes
        // last. Country "A", empty state and city "C" give "A, C".
        String location = requestSentDataModals.get(position).getCountry() + ", ";
        if (requestSentDataModals.get(position).getState() != null && !requestSentDataModals.get(position).getState().equals("")) {
            location = location + requestSentDataModals.get(position).getState() + ", ";
        }
        location = location + requestSentDataModals.get(position).getCity();
        holder.location_tv.setText(location);

        // Each listener keeps the position it was bound with and reads the list at that index when
        // clicked.
        holder.details_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String url = requestSentDataModals.get(position).getURL();

                if (!url.startsWith("https://") && !url.startsWith("http://")) {

                    url = "http://" + url;
                }

                // Open link
                Intent openUrlIntent = new Intent(Intent.ACTION_VIEW);
                openUrlIntent.setData(Uri.parse(url));
                context.startActivity(openUrlIntent);
                String owner_id = requestSentDataModals.get(position).getUser_id();
                // The tracking call is sent after the browser intent is launched. It passes type
                // "0" together with the owner and event ids.
                holder.pixelTick(owner_id, requestSentDataModals.get(position).getId(), "0", "event url");

            }
        });

        holder.interested_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String owner_id = requestSentDataModals.get(position).getUser_id();

                // The check uses the id cached at construction, not the one read during binding.
                if (TextUtils.equals(owner_id, TangoMilongasProInfoAdapter.this.user_id)) {
                    CommonUtils.showToastMsg(context, context.getResources().getString(R.string.friend_self));
                } else {
                    // The network check comes before the URL is opened. Offline, neither the URL
                    // nor the lead request is sent.
                    if (CommonUtils.isNetworkConnected(context)) {
                        String url = requestSentDataModals.get(position).getURL();

                        if (!url.startsWith("https://") && !url.startsWith("http://")) {

                            url = "http://" + url;
                        }

                        // Open link
                        Intent openUrlIntent = new Intent(Intent.ACTION_VIEW);
                        openUrlIntent.setData(Uri.parse(url));
                        context.startActivity(openUrlIntent);
                        String address = userPref.getUserAddress();
                        // Only the lead's success path goes on to the notification, the navigation
                        // and the row update.
                        holder.LeadAPI(owner_id, position, address);
                        holder.pixelTick(owner_id, requestSentDataModals.get(position).getId(), "0", "event interested");
                    } else {
                        CommonUtils.showToastMsg(context, context.getResources().getString(R.string.network_error));
                    }
                }
            }
        });

    }

    @Override
    public int getItemCount() {

        // The count follows the shared list, so the list must not change without a matching notify
        // call.
        return requestSentDataModals.size();
    }


    /**
     * A non-static inner class, so it can use the adapter's list, context, preferences and
     * Retrofit client directly.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tag_tv, details_tv, time_tv, location_tv, mname_tv;
        private Button interested_btn, details_btn;
        private RelativeLayout proline_RL;
        private ImageView message_IV, message_setting_IV;
        private LinearLayout more_LL;
        private RelativeLayout more_RL;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.location_tv = itemView.findViewById(R.id.location_tv);
            this.details_tv = itemView.findViewById(R.id.details_tv);
            this.tag_tv = itemView.findViewById(R.id.tag_tv);
            this.time_tv = itemView.findViewById(R.id.time_tv);
            this.mname_tv = itemView.findViewById(R.id.mname_tv);
            this.proline_RL = itemView.findViewById(R.id.proline_RL);
            this.interested_btn = itemView.findViewById(R.id.interested_btn);
            this.details_btn = itemView.findViewById(R.id.details_btn);

        }

        /**
         * Tries the display name first, then the plain name, and falls back to the literal
         * "client". A value that is null, empty or the text "empty" counts as missing.
         */
        private String getClientName() {
            String client_name = userPref.getDisplayName();
            if (client_name != null && !client_name.equals("") && !client_name.equals("empty"))
                return client_name;
            else {
                client_name = userPref.getName();
                if (client_name != null && !client_name.equals("") && !client_name.equals("empty"))
                    return client_name;
                else
                    return "client";
            }
        }

        /**
         * Sends to the record's FCM token, with the signed-in Firebase user's uid as sender. The
         * title is the preMsgOffer string, the event type and the quoted event name: type
         * "Milonga" and name "N" give the prefix followed by Milonga "N". The notification text
         * uses getClientName.
         */
        private void SendOwnerNotification(int position) {

            String otherUserToken = requestSentDataModals.get(position).getFcm_uid();
            // getCurrentUser is called without a null check, so this path expects a signed-in
            // Firebase user.
            String myUid = FirebaseAuth.getInstance().getCurrentUser().getUid();
            TangoMilongaListModal model = requestSentDataModals.get(position);
            String messageTitle = context.getResources().getString(R.string.preMsgOffer) + " " + model.getMtype();
            messageTitle += " \"" + model.getMname() + "\"";
            String message = requestSentDataModals.get(position).getMessage();
            String messageType = "text";
            String notifyText = getClientName() + " Interested in your event " + model.getMname();
            MyFCMMessaging myFCMMessaging = new MyFCMMessaging(otherUserToken, myUid, messageTitle, message, messageType, notifyText, "New Lead", context, "", requestSentDataModals.get(position).getId(), "");
            myFCMMessaging.notifyOwner();

        }

        /**
         * Posts the lead with the event id first and the owner id second, which is what id holds
         * here. A lead counts as accepted only when the HTTP status is 200 and the body's code is
         * "200".
         */
        private void LeadAPI(String id, int position, String area) {
            retrofitApiInterface.autoLeadMilonga(requestSentDataModals.get(position).getId(), id).enqueue(new Callback<SampleResponse>() {
                @Override
                public void onResponse(Call<SampleResponse> call, Response<SampleResponse> response) {

                    if (response.code() == 200) {
                        // A 200 response with no body ends the call with no message to the user.
                        if (response.body() != null) {

                            String success = response.body().getCode();
                            String message = response.body().getMessage();

                            // The body's code is compared as a string. Any other value shows the
                            // server's message as a toast.
                            if (success.equals("200")) {
                                SendOwnerNotification(position);

                                String milongaID = requestSentDataModals.get(position).getId();
                                String milongaTitle = requestSentDataModals.get(position).getMname();
                                // CLEAR_TOP stops a second partner screen from stacking on one
                                // that is already open. The event id and title are passed as the
                                // extras milongaID and milongaTitle.
                                Intent intent = new Intent(context, MilongaPartnerActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                Bundle bundle = new Bundle();
                                bundle.putString("milongaID", milongaID);
                                bundle.putString("milongaTitle", milongaTitle);
                                intent.putExtras(bundle);
                                context.startActivity(intent);
                                // Setting the flag before the rebind hides the interested button
                                // for this row.
                                requestSentDataModals.get(position).setIntrested("1");
                                // The lead count is stored as a string and raised by one, so "4"
                                // becomes "5". A value that is not a number would make parseInt
                                // throw.
                                int leads = Integer.parseInt(requestSentDataModals.get(position).getLeads()) + 1;
                                requestSentDataModals.get(position).setLeads(String.valueOf(leads));
                                // Rebinds only this row, which runs onBindViewHolder again with
                                // the updated record.
                                notifyItemChanged(position);
                            } else {
                                CommonUtils.showToastMsg(context, message);
                            }
                        }
                    } else {
                        // A status other than 200 shows the HTTP reason phrase.
                        CommonUtils.showToastMsg(context, response.message());

                    }
                }

                @Override
                public void onFailure(Call<SampleResponse> call, Throwable t) {
                    // A failure in transport or parsing shows a fixed message.
                    CommonUtils.showToastMsg(context, "failed to load");
                }
            });
        }

        /**
         * Stamps the event from a single reading of the device's local clock. The date uses
         * yyyy-MM-dd and the time uses 24-hour HH:mm:ss, so both parts match the same moment.
         */
        private void pixelTick(String master, String milonga_id, String type, String event_name) {
            Calendar cal = Calendar.getInstance();
            Date currentLocalTime = cal.getTime();
            // No locale is given, so formatting follows the device's default locale.
            SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd");
            String currentDate = date.format(currentLocalTime);
            SimpleDateFormat timef = new SimpleDateFormat("HH:mm:ss");

            String currentTime = timef.format(currentLocalTime);

            // The arguments go in the order type, event id, owner id, date, time, event name. The
            // outcome is only logged under the "PIXEL" tag, and the user sees nothing.
            retrofitApiInterface.pixelEvent(type, milonga_id, master, currentDate, currentTime, event_name).enqueue(new Callback<SampleResponse>() {
                @Override
                public void onResponse(Call<SampleResponse> call, Response<SampleResponse> response) {

                    if (response.code() == 200) {
                        Log.w("PIXEL", "OK");
                    } else {
                        Log.w("PIXEL", response.message());
                    }
                }

                @Override
                public void onFailure(Call<SampleResponse> call, Throwable t) {
                    Log.w("PIXEL", "failed to load");
                }
            });
        }

    }
}
