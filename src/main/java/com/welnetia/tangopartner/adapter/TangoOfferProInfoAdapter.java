/*
 * Binds offer items as a compact list: each row shows only the offer's name and type and a get-now
 * button. A click opens the offer's web address. For another user's offer while online, it also
 * records a pixel event and, if no lead exists yet, sends one. A successful lead reply notifies
 * the owner and marks the item interested in the shared list.
 */
package com.welnetia.tangopartner.adapter;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.welnetia.tangopartner.fcm.MyFCMMessaging;
import com.welnetia.tangopartner.helper.CommonUtils;
import com.welnetia.tangopartner.helper.UserPref;
import com.welnetia.tangopartner.model.TangoOfferListModal;
import com.welnetia.tangopartner.networkServices.APIExecutor;
import com.welnetia.tangopartner.networkServices.RetrofitApiInterface;
import com.welnetia.tangopartner.responsemodal.SampleResponse;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps the caller's list by reference; LeadApi writes the interested flag back into those same
 * items.
 */
public class TangoOfferProInfoAdapter extends RecyclerView.Adapter<TangoOfferProInfoAdapter.ViewHolder> {

    private List<TangoOfferListModal> requestSentDataModals;
    private ProgressDialog progressDialog;
    Context context;
    private int click = 0;
    private String status = "";
    private RetrofitApiInterface retrofitApiInterface;
    private UserPref userPref;
    private String user_id;
    private DatabaseReference reference;
    private FirebaseAnalytics firebaseAnalytics;

    /**
     * The API client, preferences and user ID are built once here and reused by every row.
     */
    public TangoOfferProInfoAdapter(Context context, List<TangoOfferListModal> requestSentDataModals) {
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
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, final int viewType) {
        View view =
                LayoutInflater.from(context).inflate(R.layout.recyclerview_offers_pro_info_fragment, parent, false);
        // Later clicks use the parent's context; the inflater above ran with the constructor's.
        context = parent.getContext();
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        final String tmp_owner_id = requestSentDataModals.get(position).getUser_id();
        String userID = userPref.getUserId();

        Log.d("OfferID", requestSentDataModals.get(position).getId());

        // Both texts are overwritten on every bind, so reused rows never show an earlier offer's
        // values.
        holder.description_tv.setText(requestSentDataModals.get(position).getName());
        holder.tag_tv.setText(requestSentDataModals.get(position).getOtype());



        holder.get_now_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tmp_partner_id = requestSentDataModals.get(position).getUser_id();

                String partner_url = requestSentDataModals.get(position).getURL();
                String siteUrl = "";

                if(partner_url.startsWith("https://") || partner_url.startsWith("http://"))
                    siteUrl = partner_url;
                else
                            siteUrl = "http://" + partner_url;

                final int pos = position;
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(siteUrl));
                // Opens before the ownership and network checks, so the site is reached even when
                // tracking is skipped.
                context.startActivity(browserIntent);
                // Leads and pixel events are only recorded for offers of other users
                if(!TextUtils.equals(tmp_partner_id, user_id)) {
                    if (CommonUtils.isNetworkConnected(context)) {
                        // Only "0" triggers a lead. Once LeadApi succeeds, the item holds "1", so
                        // later clicks on that row skip the lead and send only the pixel.
                        if(requestSentDataModals.get(position).getIntrested().equals("0"))
                        {
                            holder.LeadApi(tmp_partner_id, pos);
                        }

                        // Sent on every qualifying click, with "0" as pixId, the offer ID and the
                        // label "offer url".
                        holder.pixelTick(tmp_partner_id, "0", requestSentDataModals.get(position).getId(), "offer url");
                    } else {
                        CommonUtils.showToastMsg(context, context.getResources().getString(R.string.network_error));
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return requestSentDataModals.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout more_LL;
        private TextView more_text_tv;
        private RelativeLayout more_RL;
        private TextView more_tv;
        private TextView description_tv;
        private TextView tag_tv;
        private RelativeLayout proline_RL;
        private Button get_now_btn;
        private ImageView message_IV;
        private ImageView message_setting_IV;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            description_tv = itemView.findViewById(R.id.description_tv);
            tag_tv = itemView.findViewById(R.id.tag_tv);
            proline_RL = itemView.findViewById(R.id.proline_RL);
            get_now_btn = itemView.findViewById(R.id.get_now_btn);
        }

        /**
         * Display name, then stored name, then "client"; null, "" and "empty" count as unset.
         */
        private String getClientName()
        {

            String name = userPref.getDisplayName();
            if(name == null || name.equals("") || name.equals("empty")) {

                name = userPref.getName();
                if (name == null || name.equals("") || name.equals("empty"))
                    name = "client";
            }

            return name;
        }
        /**
         * The title is the preMsgOffer text, a space, otype, then the offer name in quotes; the
         * body names the client and the oname. A signed-in Firebase user is needed for the sender
         * UID.
         */
        private void SendOwnerNotification(int position)
        {
            final String reqId=requestSentDataModals.get(position).getFcm_uid();

            FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
            String senderId = firebaseUser.getUid();

            TangoOfferListModal item=requestSentDataModals.get(position);

            String title = context.getResources().getString(R.string.preMsgOffer) + " "  + item.getOtype();
            title = title + " \"" + item.getName() + "\"";

            MyFCMMessaging newMorotification = new MyFCMMessaging(reqId, senderId,
                    title, requestSentDataModals.get(position).getMessage(),
                    "text", getClientName() + " Interested in your offer " + item.getOname(),
                    "New Lead", context, requestSentDataModals.get(position).getId(),
                    "", "");

            newMorotification.notifyOwner();
        }

        /**
         * On HTTP 200 with a body, it notifies the owner and then sets the item's interested flag
         * to "1" in the shared list, which stops further lead calls for that item. Errors and
         * failures leave the flag as it was and are only logged. The row is not rebound, so
         * nothing on screen changes.
         */
        private void LeadApi(String laid, final int pos){

            retrofitApiInterface.autoLeadOffer(requestSentDataModals.get(pos).getId(), laid).enqueue(new Callback<SampleResponse>() {
                @Override
                public void onResponse(Call<SampleResponse> call, Response<SampleResponse> response) {
                    if (response.code() == 200) {
                        if (response.body() != null) {
                            SendOwnerNotification(pos);
                            requestSentDataModals.get(pos).setIntrested("1");
                        }
                    } else {
                        Log.w("AUTOLEAD", response.message());
                    }
                }

                @Override
                public void onFailure(Call<SampleResponse> call, Throwable t) {
                    Log.w("AUTOLEAD", "failed to load");
                }
            });
        }

        /**
         * The caller supplies the pixId, offer ID and URL label. The date goes as yyyy-MM-dd and
         * the time as 24-hour HH:mm:ss, both from one Date and formatted with Locale.US; the
         * result is only logged.
         */
        private void pixelTick(String laid, String pixId, String offerId, String urlType){
            Date c = Calendar.getInstance().getTime();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            SimpleDateFormat df_time = new SimpleDateFormat("HH:mm:ss", Locale.US);

            String current_date = df.format(c);
            String current_time = df_time.format(c);

            retrofitApiInterface.pixelEvent(offerId, pixId, laid,
                    current_date, current_time, urlType).enqueue(new Callback<SampleResponse>() {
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
