/*
 * Shows festival entries as RecyclerView rows, each with event details, an optional month header,
 * a panel that opens and closes, and interested or leave buttons whose visibility and colours
 * depend on whether the signed-in user owns the entry and has already shown interest. A tap on
 * interested tells the listener, then calls the lead endpoint; on success it notifies the owner
 * through FCM, opens the partner screen, and updates the row's interest flag and lead count before
 * redrawing it. A tap on leave calls the leave endpoint behind a progress dialog and lowers the
 * count. Several taps also send a pixel event stamped with the current date and time. The list is
 * shared with the caller and changed in place (expanded flag, interest, leads), so a rebound row
 * shows those changes.
 */
package com.welnetia.tangopartner.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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
import com.welnetia.tangopartner.activity.MilongaPartnerActivity;
import com.welnetia.tangopartner.activity.NewCabeceoProInfoActivity;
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

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TangoFestivalAdapter extends RecyclerView.Adapter<TangoFestivalAdapter.ViewHolder> {

    /**
     * Replaced by the RecyclerView's context in onCreateViewHolder; used for inflating, resource
     * lookups and every startActivity call in the rows.
     */
    Context context;
    /**
     * Indexed by the adapter position captured at bind time; its models are changed in place by
     * the click handlers and network callbacks.
     */
    private List<TangoMilongaListModal> requestSentDataModals;
    /**
     * Read once at construction and compared with each row owner's id in the two button handlers;
     * onBindViewHolder reads the id from UserPref again instead.
     */
    private String user_id;
    private int click=0;
    private String status="";
    private RetrofitApiInterface retrofitApiInterface;
    /**
     * One dialog for the whole adapter, shared by every row's leave request.
     */
    private ProgressDialog progressDialog;
    private UserPref userPref;
    /**
     * Must be set through SetOnInterestedFestival before a user can tap interested or leave,
     * because both handlers call it directly.
     */
    private OnInterestedFestivalListener mListener;
    private DatabaseReference reference;
    private FirebaseAnalytics firebaseAnalytics;


    /**
     * Builds the dialog, the Retrofit client and the preferences helper from the given context, so
     * they keep that context even after onCreateViewHolder swaps the field.
     */
    public TangoFestivalAdapter(Context context, List<TangoMilongaListModal> requestSentDataModals) {
        this.context = context;
        this.requestSentDataModals = requestSentDataModals;
        progressDialog=new ProgressDialog(context);
        retrofitApiInterface= APIExecutor.getClient(context);
        userPref=new UserPref(context);
        reference = FirebaseDatabase.getInstance().getReference();
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        user_id=userPref.getUserId();
    }

    /**
     * The value is "1" when interest is added and "0" when it is left; it fires before the network
     * request, so the listener learns of the change even if the request then fails.
     */
    public interface OnInterestedFestivalListener {
        public void onInterestedFestival(String milonga_id, String value);
    }

    public void SetOnInterestedFestival(OnInterestedFestivalListener listener) {
        this.mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // On the first call this still inflates with the constructor's context; the swap below
        // takes effect for later calls.
        View view = LayoutInflater.from(context).inflate(R.layout.recyclerview_festival_fragment, parent, false);
        // From here on, resources and activity launches use the parent's context.
        context=parent.getContext();
        return new ViewHolder(view);
    }
    /**
     * Sets both button states, colours and the user-list click for rows the user doesn't own; both
     * branches set every value, so a recycled view never keeps another row's look.
     */
    private void setInterested(@NonNull ViewHolder holder,final int position) {
        // Only the exact string "1" counts as interested; any other value takes the red branch.
        if(requestSentDataModals.get(position).getIntrested().equals("1")){
            holder.leave_btn.setVisibility(View.VISIBLE);
            holder.interested_btn.setVisibility(View.GONE);
            holder.more_RL.setBackground(context.getResources().getDrawable(R.drawable.green_circle_bg));
            holder.proline_RL.setBackgroundColor(context.getResources().getColor(R.color.green_border));
            holder.details_bottom_rl.setBackgroundColor(context.getResources().getColor(R.color.green_border));
            holder.userlist_LL.setBackground(context.getResources().getDrawable(R.drawable.bottom_border));
            // Only interested users can open the partner list for this event, with its id and name
            // passed as extras.
            holder.userlist_LL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String milonga_id =requestSentDataModals.get(position).getId();
                    String milonga_tilte=requestSentDataModals.get(position).getMname();
                    // FLAG_ACTIVITY_SINGLE_TOP reuses a partner screen already on top instead of
                    // stacking a second one.
                    Intent intent=new Intent(context,MilongaPartnerActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    Bundle bundle=new Bundle();
                    bundle.putString("milongaID",milonga_id);
                    bundle.putString("milongaTitle",milonga_tilte);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
        }else{
            holder.leave_btn.setVisibility(View.GONE);
            holder.interested_btn.setVisibility(View.VISIBLE);
            holder.more_RL.setBackground(context.getResources().getDrawable(R.drawable.red_circle_bg));
            holder.proline_RL.setBackgroundColor(context.getResources().getColor(R.color.red_btn_color));
            holder.details_bottom_rl.setBackgroundColor(context.getResources().getColor(R.color.red_btn_color));
            // Clearing both background and listener keeps a recycled row that was green from
            // staying clickable.
            holder.userlist_LL.setBackground(null);
            holder.userlist_LL.setOnClickListener(null);

        }
    }

    /**
     * Fills every view from the model at this position and wires the click handlers; each
     * visibility and text is set on both paths because holders are reused for other positions.
     */
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        String tmpOwnerID=requestSentDataModals.get(position).getUser_id();
        String tmpUserId=userPref.getUserId();
        Log.d("tmpOwnerID",tmpOwnerID);
        Log.d("userID",tmpUserId);
        // Both visibility states are set, so a recycled holder never keeps a month header that
        // belongs to another row.
        if(requestSentDataModals.get(position).getShowDate()){
            holder.date_LL.setVisibility(View.VISIBLE);
            holder.hdate_tv.setText(requestSentDataModals.get(position).getMonYearFormated());
        }else{
            holder.date_LL.setVisibility(View.GONE);
        }

        // The owner sees neither button but can still open the partner list for their own event.
        if(tmpOwnerID.equals(tmpUserId)){
            holder.leave_btn.setVisibility(View.GONE);
            holder.interested_btn.setVisibility(View.GONE);
            // The layout's own colours, so a recycled view drops another row's green or red.
            holder.more_RL.setBackground(context.getResources().getDrawable(R.drawable.red_circle_bg));
            holder.proline_RL.setBackgroundColor(context.getResources().getColor(R.color.red_btn_color));
            holder.details_bottom_rl.setBackgroundColor(context.getResources().getColor(R.color.red_btn_color));
            holder.userlist_LL.setBackground(context.getResources().getDrawable(R.drawable.bottom_border));
            holder.userlist_LL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String milonga_id =requestSentDataModals.get(position).getId();
                    String milonga_tilte=requestSentDataModals.get(position).getMname();
                    Intent intent=new Intent(context,MilongaPartnerActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    Bundle bundle=new Bundle();
                    bundle.putString("milongaID",milonga_id);
                    bundle.putString("milongaTitle",milonga_tilte);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
        }else{
            // Any other user gets colours and buttons from the row's interest flag.
            setInterested(holder,position);
        }


        Log.d("name:",String.valueOf(requestSentDataModals.get(position).getProperName()));
        // An empty string replaces a null name so the recycled view drops the previous row's text.
        if(requestSentDataModals.get(position).getProperName()!=null) {
            holder.freind_name_tv.setText(requestSentDataModals.get(position).getProperName());
        }else {
            holder.freind_name_tv.setText("");
        }
        // Glide is tied to the application context, so the load follows the app's lifecycle rather
        // than the screen's; the placeholder shows while loading and also if the load fails.
        Glide.with(context.getApplicationContext())
                .load(requestSentDataModals.get(position).getImage())
                .placeholder(R.drawable.girl_pic_cp)
                .error(R.drawable.girl_pic_cp)
                .into(holder.milonga_img_IV);

        Glide.with(context.getApplicationContext())
                .load(requestSentDataModals.get(position).getUser_image())
                .placeholder(R.drawable.girl)
                .error(R.drawable.girl)
                .into(holder.my_profile_IV);

        // Joins city and country with a slash, for example "Paris" and "France" give "Paris /
        // France".
        holder.city_tv.setText(requestSentDataModals.get(position).getCity()+" / "+requestSentDataModals.get(position).getCountry());
        holder.mname_tv.setText(requestSentDataModals.get(position).getMname());
        holder.mtype_tv.setText(requestSentDataModals.get(position).getMtype());
        holder.leads_tv.setText(requestSentDataModals.get(position).getLeads());
        holder.friend_leads_tv.setText(requestSentDataModals.get(position).getFriends());
        holder.details_address_tv.setText(requestSentDataModals.get(position).getAddress());
        holder.details_when_tv.setText(requestSentDataModals.get(position).getWhentime());
        holder.details_description_tv.setText(requestSentDataModals.get(position).getDescription());
        holder.details_note_tv.setText(requestSentDataModals.get(position).getNote());
        holder.month_tv.setText(requestSentDataModals.get(position).getMonFormated());
        holder.day_tv.setText(requestSentDataModals.get(position).getDayFormated());

        // The expanded flag lives on the model, so a row scrolled away and back reopens in the
        // same state; the pro line is hidden while the panel is open.
        if(requestSentDataModals.get(position).getExpanded()){
            holder.more_LL.setVisibility(View.VISIBLE);
            holder.more_tv.setText("Less");
            holder.proline_RL.setVisibility(View.GONE);
        }else{
            holder.more_LL.setVisibility(View.GONE);
            holder.more_tv.setText("More");
            holder.proline_RL.setVisibility(View.VISIBLE);
        }

        // The toggle reads the panel's current visibility rather than the model, then writes both,
        // so view and model stay in step; a pixel is sent only when the panel opens.
        holder.more_RL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(holder.more_LL.getVisibility()== View.VISIBLE){
                    holder.more_LL.setVisibility(View.GONE);
                    holder.more_tv.setText("More");
                    holder.proline_RL.setVisibility(View.VISIBLE);
                    requestSentDataModals.get(position).setExpanded(false);
                }else {
                    holder.more_LL.setVisibility(View.VISIBLE);
                    holder.more_tv.setText("Less");
                    holder.proline_RL.setVisibility(View.GONE);
                    requestSentDataModals.get(position).setExpanded(true);
                    String tmpUser = requestSentDataModals.get(position).getUser_id();
                    holder.pixelTick(tmpUser, position, "event more");
                }
            }
        });

        // Opens the event link in whatever app handles ACTION_VIEW, then records an "event url"
        // pixel against the event owner.
        holder.details_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String user_id_url=requestSentDataModals.get(position).getUser_id();
                String url=requestSentDataModals.get(position).getURL();
                // Links without a scheme would not resolve to a browser
                if (!url.startsWith("https://") && !url.startsWith("http://")){
                    url = "http://" + url;
                }
                Intent openUrlIntent = new Intent(Intent.ACTION_VIEW);
                openUrlIntent.setData(Uri.parse(url));
                context.startActivity(openUrlIntent);
                holder.pixelTick(user_id_url,position,"event url");
            }
        });


        // The owner check guards a button the owner normally never sees; the listener is told
        // first, then the lead request and the pixel are sent, and the pixel does not wait for the
        // lead result.
        holder.interested_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String owner_id = requestSentDataModals.get(position).getUser_id();
                if (!owner_id.equals(user_id)) {
                    if (CommonUtils.isNetworkConnected(context)) {
                        mListener.onInterestedFestival(requestSentDataModals.get(position).getId(), "1");
                        // The user's address is passed along, but the lead request itself sends
                        // only the event and owner ids.
                        holder.LeadAPI(owner_id, position, userPref.getUserAddress());
                        holder.pixelTick(owner_id,position,"event interested");
                    } else {
                        CommonUtils.showToastMsg(context, context.getResources().getString(R.string.network_error));
                    }
                }
            }
        });
        // The owner gets a notice instead of a request; with no network nothing is sent and the
        // listener is not told.
        holder.leave_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String owner_id = requestSentDataModals.get(position).getUser_id();
                if (owner_id.equals(user_id)) {
                    CommonUtils.showToastMsg(context, context.getResources().getString(R.string.friend_self));
                } else if (CommonUtils.isNetworkConnected(context)) {
                    mListener.onInterestedFestival(requestSentDataModals.get(position).getId(), "0");
                    holder.LeaveAPI(position, userPref.getUserAddress());
                } else {
                    CommonUtils.showToastMsg(context, context.getResources().getString(R.string.network_error));
                }
            }
        });
        // Opens the owner's profile with a "from" tag; FLAG_ACTIVITY_CLEAR_TOP removes activities
        // above an existing profile screen rather than adding another.
        holder.my_profile_IV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String owner_id = requestSentDataModals.get(position).getUser_id();
                Intent intent=new Intent(context,NewCabeceoProInfoActivity.class);
                intent.putExtra("id",owner_id);
                intent.putExtra("from","tango_partner");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return requestSentDataModals.size();
    }

    /**
     * An inner class, so each holder reaches the adapter's list, API client, preferences, dialog
     * and notifyItemChanged directly.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView my_profile_IV;
        private ImageView milonga_img_IV;
        private TextView mtype_tv,city_tv,mname_tv,freind_name_tv,leads_tv,friend_leads_tv,details_address_tv,details_when_tv,day_tv,month_tv;
        private TextView details_description_tv,details_note_tv,more_tv;
        private Button interested_btn,leave_btn,see_all_btn,details_btn;
        private RelativeLayout proline_RL,more_RL;
        private RelativeLayout details_bottom_rl;
        private LinearLayout more_LL,userlist_LL;
        private TextView hdate_tv;
        private LinearLayout date_LL;
        private FrameLayout tag_fl;

        public ViewHolder(View itemView) {
            super(itemView);
            mtype_tv=itemView.findViewById(R.id.mtype_tv);
            details_btn=itemView.findViewById(R.id.details_btn);
            userlist_LL=itemView.findViewById(R.id.userlist_LL);
            month_tv=itemView.findViewById(R.id.month_tv);
            day_tv=itemView.findViewById(R.id.day_tv);
            tag_fl=itemView.findViewById(R.id.tag_fl);
            hdate_tv=itemView.findViewById(R.id.hdate_tv);
            date_LL=itemView.findViewById(R.id.date_LL);

            my_profile_IV=itemView.findViewById(R.id.my_profile_IV);
            milonga_img_IV=itemView.findViewById(R.id.milonga_img_IV);
            more_RL=itemView.findViewById(R.id.more_RL);
            more_LL=itemView.findViewById(R.id.more_LL);
            more_tv=itemView.findViewById(R.id.more_tv);
            proline_RL=itemView.findViewById(R.id.proline_RL);
            city_tv=itemView.findViewById(R.id.city_tv);
            mname_tv=itemView.findViewById(R.id.mname_tv);
            freind_name_tv=itemView.findViewById(R.id.freind_name_tv);
            leads_tv=itemView.findViewById(R.id.leads_tv);
            friend_leads_tv=itemView.findViewById(R.id.friend_leads_tv);
            details_address_tv=itemView.findViewById(R.id.details_address_tv);
            details_when_tv=itemView.findViewById(R.id.details_when_tv);
            details_description_tv=itemView.findViewById(R.id.details_description_tv);
            details_note_tv=itemView.findViewById(R.id.details_note_tv);

            interested_btn=itemView.findViewById(R.id.interested_btn);
            leave_btn=itemView.findViewById(R.id.leave_btn);
            details_bottom_rl=itemView.findViewById(R.id.details_bottom_rl);
        }
        /**
         * Picks the name shown to the owner: the display name first, then the account name, and
         * "client" if neither is set; null, "" and "empty" all count as not set.
         */
        private String getClientName(){
            String tmpUserName;

            tmpUserName = userPref.getDisplayName();
            if (tmpUserName != null && !tmpUserName.equals("") && !tmpUserName.equals("empty")) {
                return tmpUserName;
            }

            tmpUserName = userPref.getName();
            if (tmpUserName != null && !tmpUserName.equals("") && !tmpUserName.equals("empty")) {
                return tmpUserName;
            }

            tmpUserName = "client";
            return tmpUserName;
        }
        /**
         * Sends the owner a push about a new lead, from the signed-in Firebase user to the token
         * stored on the row; for type "Festival" and name "Spring" the content is the preMsgOffer
         * text, then " Festival \"Spring\"", and the title is the client name plus " Interested in
         * your event Spring".
         */
        private void SendOwnerNotification(int position){
            String getReciverToken = requestSentDataModals.get(position).getFcm_uid();
            String getPlayerToken=FirebaseAuth.getInstance().getCurrentUser().getUid();
            TangoMilongaListModal modal = requestSentDataModals.get(position);
            String NotifSubject =context.getResources().getString(R.string.preMsgOffer) + " " + modal.getMtype();
            String NotifContent = "\""+modal.getMname()+"\"";
            NotifContent=NotifSubject+" "+NotifContent;
            String pushNotification_title=getClientName() +" Interested in your event "+modal.getMname();
            MyFCMMessaging item = new MyFCMMessaging(
                    getReciverToken,
                    getPlayerToken,
                    NotifContent,
                    requestSentDataModals.get(position).getMessage(),
                    "text",
                    pushNotification_title,
                    "New Lead",
                    context,
                    "",
                    "",
                    requestSentDataModals.get(position).getId());
            item.notifyOwner();
        }
        /**
         * Success needs both HTTP 200 and a body code of "200"; a body with another code shows its
         * message, a different HTTP status shows the response message, and a 200 with no body
         * shows nothing.
         */
        private void LeadAPI(String owner_id,final int pos,String userAddress){
            Call<SampleResponse> call = retrofitApiInterface.autoLeadMilonga(
                    requestSentDataModals.get(pos).getId(),
                    owner_id
            );
            call.enqueue(new Callback<SampleResponse>() {
                @Override
                public void onResponse(Call<SampleResponse> call, Response<SampleResponse> response) {
                    if(response.code()==200){
                        if(response.body()!=null){
                            String code = response.body().getCode();
                            String message = response.body().getMessage();
                            if (code.equals("200")) {
                                // The notification goes out before the local update, and only
                                // after the server accepts the lead.
                                SendOwnerNotification(pos);

                                String milonga_id =requestSentDataModals.get(pos).getId();
                                String milonga_tilte=requestSentDataModals.get(pos).getMname();
                                Intent intent=new Intent(context,MilongaPartnerActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                Bundle bundle=new Bundle();
                                bundle.putString("milongaID",milonga_id);
                                bundle.putString("milongaTitle",milonga_tilte);
                                intent.putExtras(bundle);
                                context.startActivity(intent);

                                // Updates the model locally instead of reloading: the interest
                                // flag becomes "1" and the lead count goes up by one, for example
                                // "4" to "5"; notifyItemChanged then rebinds the row green with
                                // the leave button.
                                requestSentDataModals.get(pos).setIntrested("1");
                                int leads = Integer.parseInt(requestSentDataModals.get(pos).getLeads()) + 1;
                                requestSentDataModals.get(pos).setLeads(String.valueOf(leads));
                                notifyItemChanged(pos);
                            }else {
                                CommonUtils.showToastMsg(context,message);
                            }
                        }
                    }else {
                        CommonUtils.showToastMsg(context,response.message());
                    }
                }

                @Override
                public void onFailure(Call<SampleResponse> call, Throwable t) {
                    // Network or parsing failures show a generic notice and leave the row
                    // unchanged.
                    CommonUtils.showToastMsg(context,"failed to load");
                }
            });
        }
        /**
         * The modal dialog stops repeat taps while the request runs; each branch that shows a
         * notice dismisses it first.
         */
        private void LeaveAPI(final int pos,String userAddress){
            progressDialog.setMessage("Please Wait...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            Call<SampleResponse> call = retrofitApiInterface.leaveMilonga(
                    requestSentDataModals.get(pos).getId()
            );
            call.enqueue(new Callback<SampleResponse>() {
                @Override
                public void onResponse(Call<SampleResponse> call, Response<SampleResponse> response) {
                    if(response.code()==200){
                        if(response.body()!=null){
                            String code = response.body().getCode();
                            String message = response.body().getMessage();
                            // The server's message is shown on success as well as on error.
                            if (code.equals("200")) {
                                progressDialog.dismiss();
                                CommonUtils.showToastMsg(context,message);
                                // Mirrors LeadAPI in reverse: the interest flag becomes "0" and
                                // the lead count drops by one, for example "5" to "4", before the
                                // row is redrawn red.
                                requestSentDataModals.get(pos).setIntrested("0");

                                int leads = Integer.parseInt(requestSentDataModals.get(pos).getLeads()) - 1;
                                requestSentDataModals.get(pos).setLeads(String.valueOf(leads));
                                notifyItemChanged(pos);
                            }else {
                                progressDialog.dismiss();
                                CommonUtils.showToastMsg(context,message);
                            }
                        }
                    }else {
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
         * Records a tap as a pixel event (source "0", event id, owner id, date, time and label);
         * the response is only logged, so a failure never reaches the user.
         */
        private void pixelTick(String tmpUser,int position,String tmpLabel){
            String tmpFrom="0";
            // Both strings are formatted from this one Date, so date and time always match, even
            // when a tap lands right at midnight.
            Date dateTime = Calendar.getInstance().getTime();
            // SimpleDateFormat is built here using the default time zone and Latin digits. Example:
            // 2:05:09 PM gives "14:05:09".
            String tmpDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(dateTime);
            String tmpTime = new SimpleDateFormat("HH:mm:ss", Locale.US).format(dateTime);
            Call<SampleResponse> call = retrofitApiInterface.pixelEvent(
                    tmpFrom,
                    requestSentDataModals.get(position).getId(),
                    tmpUser,
                    tmpDate,
                    tmpTime,
                    tmpLabel
            );
            call.enqueue(new Callback<SampleResponse>() {
                @Override
                public void onResponse(Call<SampleResponse> call, Response<SampleResponse> response) {
                    // Only the HTTP status is checked; the body code is ignored for pixels.
                    if(response.code()==200){
                        Log.w("PIXEL","OK");
                    }else{
                        Log.w("PIXEL",response.message());
                    }
                }

                @Override
                public void onFailure(Call<SampleResponse> call, Throwable t) {
                    Log.w("PIXEL","failed to load");
                }
            });
        }
    }
}
