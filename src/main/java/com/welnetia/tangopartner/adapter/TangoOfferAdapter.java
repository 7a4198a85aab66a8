/*
 * Shows a list of tango offers in a RecyclerView, one row per TangoOfferListModal, and turns taps
 * on a row into navigation and server calls. Binding fills in names, images and labels and wires
 * four click targets: the get-now button, the owner's photo and name (both open the owner's
 * profile screen) and the message area (opens a chat). The get-now path opens the offer's web
 * address first. Then, for an offer owned by someone else and only while online, it records a
 * pixel event through pixelTick. If the offer is not yet marked interested, it also tells the
 * registered listener and runs LeadApi, whose successful reply sends a push notification to the
 * offer's owner. The adapter and its view holders share the list, the preferences and the API
 * client.
 */
package com.welnetia.tangopartner.adapter;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.welnetia.tangopartner.R;
import com.welnetia.tangopartner.activity.ChatActivity;
import com.welnetia.tangopartner.activity.NewCabeceoProInfoActivity;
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

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds the caller's list by reference, so the item count and bound data follow whatever is in
 * that list; after changing it, the owner must use the usual RecyclerView notify calls.
 */
public class TangoOfferAdapter extends RecyclerView.Adapter<TangoOfferAdapter.ViewHolder> {

    private List<TangoOfferListModal> requestSentDataModals;
    private ProgressDialog progressDialog;
    Context context;
    private int click = 0;
    private String status = "";
    private RetrofitApiInterface retrofitApiInterface;
    private UserPref userPref;
    /**
     * ID of the signed-in user, read once at construction; get-now compares each offer's owner
     * against it so that clicks on the user's own offers are not tracked.
     */
    private String user_id;
    private DatabaseReference reference;
    private FirebaseAnalytics firebaseAnalytics;
    /**
     * Called with the offer ID on a qualifying get-now click of an offer whose interested flag is
     * "0". It is invoked without a null check, so one must be registered through
     * SetOnInterestedOffer before such a click happens.
     */
    private OnInterestedOfferListener mListener;


    public interface OnInterestedOfferListener{
        void onInterestedOffer(String offerID);
    }

    /**
     * Builds the API client, preferences and Firebase handles once per adapter, so every row and
     * view holder reuses them.
     */
    public TangoOfferAdapter(Context context, List<TangoOfferListModal> requestSentDataModals) {
        this.context = context;
        this.requestSentDataModals = requestSentDataModals;
        progressDialog = new ProgressDialog(context);
        retrofitApiInterface = APIExecutor.getClient(context);
        userPref = new UserPref(context);
        reference = FirebaseDatabase.getInstance().getReference();
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        user_id = userPref.getUserId();
    }

    public void SetOnInterestedOffer(OnInterestedOfferListener listner){
        mListener = listner;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, final int viewType) {
        View view =
                LayoutInflater.from(context).inflate(R.layout.recyclerview_offers_fragment, parent, false);
        // The inflater above still used the constructor's context; from here on, clicks and Glide
        // use the parent's context.
        context = parent.getContext();
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        // Bind-time reads go to the list at this position on each call instead of caching the
        // item; the click handlers below read the list again when tapped.
        final String tmp_owner_id = requestSentDataModals.get(position).getUser_id();
        String userID = userPref.getUserId();

        Log.d("tmpOwnerID", tmp_owner_id);
        Log.d("userID", userID);

        // Reset to visible on every bind, since rows are reused between positions.
        holder.get_now_btn.setVisibility(View.VISIBLE);

        Log.d("name:", String.valueOf(requestSentDataModals.get(position).getProperName()));

        // A non-null name is underlined to mark it as a link to the owner's profile (see its click
        // handler below). A null name clears the text, so a reused row does not keep another
        // offer's name.
        if (requestSentDataModals.get(position).getProperName() != null){
            holder.freind_name_tv.setText(requestSentDataModals.get(position).getProperName());
            holder.freind_name_tv.setPaintFlags(holder.freind_name_tv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        } else {
            holder.freind_name_tv.setText("");
        }

        // getImage() must not be null. An empty value hides the image view; any other value shows
        // it again, since a recycled row may have hidden it.
        if (requestSentDataModals.get(position).getImage().isEmpty()){
            holder.offer_IV.setVisibility(View.GONE);
        } else {
            holder.offer_IV.setVisibility(View.VISIBLE);
            // The stored value is only a file name; it is joined to the offers storage path (the
            // setting tangopartner.offer_image_url, when given), so "a.jpg" loads ".../storage/offers/a.jpg".
            final String offerImage = System.getProperty("tangopartner.offer_image_url", "http://203.0.113.10/storage/offers/") + requestSentDataModals.get(position).getImage();
            // With the application context, the load is tied to the app rather than to the hosting
            // screen. The placeholder shows while loading and also replaces an image that fails.
            Glide.with(context.getApplicationContext())
                    .load(offerImage)
                    .placeholder(R.drawable.girl)
                    .error(R.drawable.girl)
                    .into(holder.offer_IV);
        }



        // The owner photo has no empty check; the stored value goes to Glide as is, with the same
        // placeholder and error drawable.
        Glide.with(context.getApplicationContext())
                .load(requestSentDataModals.get(position).getUser_image())
                .placeholder(R.drawable.girl)
                .error(R.drawable.girl)
                .into(holder.my_profile_IV);
        holder.description_tv.setText(requestSentDataModals.get(position).getName());
        holder.tag_tv.setText(requestSentDataModals.get(position).getOtype());

        // Same recycling rule as the offer image: an empty name hides the view, a name shows it.
        if (requestSentDataModals.get(position).getOname().isEmpty()){
            holder.offer_name_tv.setVisibility(View.GONE);
        } else {
            holder.offer_name_tv.setVisibility(View.VISIBLE);
            holder.offer_name_tv.setText(requestSentDataModals.get(position).getOname());
        }

        // Uses the position captured at bind time and reads the item when tapped, so it sees the
        // interested flag as it is at click time.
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
                // The browser opens before the checks below and does not depend on them, so owners
                // and offline users still reach the site; only the tracking is skipped for them.
                context.startActivity(browserIntent);
                // Leads and pixel events are only recorded for offers of other users
                if(!TextUtils.equals(tmp_partner_id, user_id)) {
                    // When offline, neither the lead nor the pixel call is attempted and a toast
                    // is shown; nothing is queued for later.
                    if (CommonUtils.isNetworkConnected(context)) {
                        // "0" means no interest has been recorded yet. Any other value skips both
                        // the listener and LeadApi, while the pixel below still fires on every
                        // qualifying click.
                        if(requestSentDataModals.get(position).getIntrested().equals("0"))
                        {
                            // The listener runs before the lead request is even sent, so it is
                            // called whether or not the server later accepts the lead.
                            mListener.onInterestedOffer(requestSentDataModals.get(position).getId());


                            holder.LeadApi(tmp_partner_id, pos);
                        }

                        holder.pixelTick(tmp_partner_id, pos);
                    } else {
                        CommonUtils.showToastMsg(context, context.getResources().getString(R.string.network_error));
                    }
                }
            }
        });

        // Photo and name open the same profile screen with the same extras. CLEAR_TOP means that
        // if that screen is already in the task, the screens above it are closed rather than
        // another copy being stacked on top.
        holder.my_profile_IV.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {

                        String offer_user_id = requestSentDataModals.get(position).getUser_id();

                        Intent i = new Intent(context, NewCabeceoProInfoActivity.class);
                        i.putExtra("id", offer_user_id);
                        i.putExtra("from", "tango_partner");
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(i);
                    }
                }
        );

        holder.freind_name_tv.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        String offer_user_id = requestSentDataModals.get(position).getUser_id();

                        Intent i = new Intent(context, NewCabeceoProInfoActivity.class);
                        i.putExtra("id", offer_user_id);
                        i.putExtra("from", "tango_partner");
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(i);
                    }
                }
        );

        // Opens a chat with the offer's owner. The owner's Firebase messaging UID serves as both
        // the receiver ID and the chat key, and the offer ID goes in as cabeceo_id. SINGLE_TOP
        // reuses a chat screen that is already on top.
        holder.message_fl.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        TangoOfferListModal tangoOfferListModal = requestSentDataModals.get(position);

                        Intent intent = new Intent(context, ChatActivity.class);
                        intent.putExtra("receiverimage", tangoOfferListModal.getUser_image());
                        intent.putExtra("senderimage", userPref.getUserProfile());
                        intent.putExtra("reciever_name", tangoOfferListModal.getUser_name());
                        intent.putExtra("reciever_uid", tangoOfferListModal.getFcm_uid());
                        intent.putExtra("match_chat", tangoOfferListModal.getFcm_uid());
                        intent.putExtra("cabeceo_id", tangoOfferListModal.getId());
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        context.startActivity(intent);
                    }
                }
        );

    }

    @Override
    public int getItemCount() {
        return requestSentDataModals.size();
    }

    /**
     * Inner (non-static) class, so its methods use the adapter's list, preferences, API client and
     * context directly.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout more_LL;
        private TextView more_text_tv;
        private RelativeLayout more_RL;
        private TextView more_tv;
        private ImageView offer_IV;
        private TextView offer_name_tv;
        private TextView freind_name_tv;
        private CircleImageView my_profile_IV;
        private TextView description_tv;
        private TextView tag_tv;
        private RelativeLayout proline_RL;
        private Button get_now_btn;
        private ImageView message_IV;
        private ImageView message_setting_IV;
        private FrameLayout message_fl;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            offer_IV = itemView.findViewById(R.id.offer_IV);
            offer_name_tv = itemView.findViewById(R.id.offer_name_tv);
            freind_name_tv = itemView.findViewById(R.id.freind_name_tv);
            my_profile_IV = itemView.findViewById(R.id.my_profile_IV);
            description_tv = itemView.findViewById(R.id.description_tv);
            tag_tv = itemView.findViewById(R.id.tag_tv);
            proline_RL = itemView.findViewById(R.id.proline_RL);
            get_now_btn = itemView.findViewById(R.id.get_now_btn);
            message_fl = itemView.findViewById(R.id.message_fl);
        }

        /**
         * Name used in the owner's notification: the display name, else the stored name, else
         * "client". Null, "" and the literal "empty" all count as unset. For example, a display
         * name of "empty" and a name of "Dancer" give "Dancer".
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
         * Pushes a new-lead message to the offer's owner, addressed to the owner's Firebase
         * messaging UID and sent as the current Firebase user, so a signed-in Firebase user is
         * required. With otype "Class" and name "Workshop", the title is the preMsgOffer text
         * followed by " Class \"Workshop\"". The body names the client and the offer's oname.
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
         * Asks the server to record a lead for this offer and owner ID. Only an HTTP 200 with a
         * parsed body notifies the owner; other codes and network failures are only logged. This
         * method leaves the local interested flag unchanged.
         */
        private void LeadApi(String laid, final int pos){

            retrofitApiInterface.autoLeadOffer(requestSentDataModals.get(pos).getId(), laid).enqueue(new Callback<SampleResponse>() {
                @Override
                public void onResponse(Call<SampleResponse> call, Response<SampleResponse> response) {
                    if (response.code() == 200) {
                        if (response.body() != null) {
                            SendOwnerNotification(pos);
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
         * Sends a pixel event with the offer ID, "0", the owner ID, the click's date and time and
         * the label "offer url". One Date feeds both formats, so the date and time describe the
         * same instant. Locale.US keeps the digits ASCII whatever the device language. The outcome
         * is only logged.
         */
        private void pixelTick(String laid, final int pos){
            Date c = Calendar.getInstance().getTime();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            SimpleDateFormat df_time = new SimpleDateFormat("HH:mm:ss", Locale.US);

            String current_date = df.format(c);
            String current_time = df_time.format(c);

            retrofitApiInterface.pixelEvent(requestSentDataModals.get(pos).getId(),
                    "0", laid, current_date, current_time, "offer url").enqueue(new Callback<SampleResponse>() {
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
