/*
 * Binds a list of milonga entries into RecyclerView rows, each with optional date and city
 * headers, an event summary, a collapsible details area and join or leave buttons. Rows whose
 * owner id equals the stored user id hide both buttons and open the partner list on tap; other
 * rows are styled by setInterested from the model's interested flag. Clicking interested or leave
 * first tells the host through OnInterestedMilongaListener, then the ViewHolder calls the Retrofit
 * service and, on success, updates the model's flag and lead count and redraws. Expanding details,
 * opening the event URL and joining also report a pixel event for the owner.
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

/**
 * Keeps the list it is given rather than a copy, so the flag and lead-count updates made after
 * server calls also change the caller's list.
 */
public class TangoMilongaAdapter extends RecyclerView.Adapter<TangoMilongaAdapter.ViewHolder> {

    Context context;
    /**
     * Each index is one row; getItemCount reports its size, and every bind and click reads the
     * entry at the captured position.
     */
    private List<TangoMilongaListModal> requestSentDataModals;
    /**
     * One dialog shared by all rows; only LeaveAPI shows it, and each branch of its callback
     * dismisses it.
     */
    private ProgressDialog progressDialog;
    private int click=0;
    private String status="";
    private RetrofitApiInterface retrofitApiInterface;
    private UserPref userPref;
    private DatabaseReference reference;
    private FirebaseAnalytics firebaseAnalytics;
    /**
     * Read once at construction; the click handlers compare against this value, while
     * onBindViewHolder re-reads the id from UserPref on each bind.
     */
    private String user_id;
    /**
     * Stays null until SetOnInterestedMilonga is called; the interested and leave clicks call it
     * with no null check, so the host must set it before those buttons can be pressed.
     */
    private OnInterestedMilongaListener mListener;

    public TangoMilongaAdapter(Context context, List<TangoMilongaListModal> requestSentDataModals){
        this.context = context;
        this.requestSentDataModals=requestSentDataModals;
        progressDialog = new ProgressDialog(context);
        retrofitApiInterface = APIExecutor.getClient(context);
        userPref = new UserPref(context);
        reference = FirebaseDatabase.getInstance().getReference();
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        user_id = userPref.getUserId();
    }

    public void SetOnInterestedMilonga(OnInterestedMilongaListener mListener) {
        this.mListener = mListener;
    }
    /**
     * mid is the milonga id; the adapter passes status "1" when the user joins and "0" when the
     * user leaves.
     */
    public interface OnInterestedMilongaListener {
        void onInterestedMilonga(String mid, String status);
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflation uses the context held so far, which on the first call is the constructor's
        // context.
        View  view = LayoutInflater.from(context)
                .inflate(R.layout.recyclerview_milonga_fragment,parent, false);

        // From here on the parent's context replaces the constructor's one, and it is the one used
        // for later resource lookups and activity starts.
        context= parent.getContext();
        return new ViewHolder(view);


    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder,final int position) {

        // The milonga owner's id; comparing it with the current user's id decides whether this row
        // offers join and leave actions at all.
        final String target_user_id=requestSentDataModals.get(position).getUser_id();
        final String my_user_id=userPref.getUserId();

        // The showDate flag is precomputed in the model; both branches set visibility because a
        // recycled row may still show the previous entry's header.
        if(requestSentDataModals.get(position).getShowDate()==true) {
            holder.hdate_tv.setText(requestSentDataModals.get(position).getWDayDayMonYearFormated());
            holder.date_LL.setVisibility(View.VISIBLE);
        }else{
            holder.date_LL.setVisibility(View.GONE);
        }
        if(requestSentDataModals.get(position).getShowCity()==true) {
            holder.hcity_tv.setText(requestSentDataModals.get(position).getCity()+" ("+requestSentDataModals.get(position).getCountry()+")");
            holder.hcity_LL.setVisibility(View.VISIBLE);
            // The separator only goes above a city header that is not the first row; a header at
            // position 0 gets none, a header at position 5 gets one.
            if(position!=0) {
                holder.separator_LL.setVisibility(View.VISIBLE);
            }else{
                holder.separator_LL.setVisibility(View.GONE);

            }

        }else{
            holder.hcity_LL.setVisibility(View.GONE);
            holder.separator_LL.setVisibility(View.GONE);

        }


        // The owner's own milonga: nothing to join or leave, but tapping the user list still opens
        // its partner page.
        if(target_user_id.equals(my_user_id))
        {
            holder.leave_btn.setVisibility(View.GONE);
            holder.interested_btn.setVisibility(View.GONE);
            // The layout's own colours, so a recycled view drops another milonga's green or red.
            holder.more_RL.setBackground(context.getResources().getDrawable(R.drawable.red_circle_bg));
            holder.proline_RL.setBackgroundColor(context.getResources().getColor(R.color.red_btn_color));
            holder.details_bottom_rl.setBackgroundColor(context.getResources().getColor(R.color.red_btn_color));
            holder.userlist_LL.setBackground(context.getResources().getDrawable(R.drawable.bottom_border));
            holder.userlist_LL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String milongaID=requestSentDataModals.get(position).getId();
                    String milongaTitle=requestSentDataModals.get(position).getMname();
                    // SINGLE_TOP reuses the partner activity if it is already on top; it receives
                    // the milonga id and title under the keys milongaID and milongaTitle.
                    Intent intent=new Intent(context, MilongaPartnerActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    Bundle bundle = new Bundle();
                    bundle.putString("milongaID", milongaID);
                    bundle.putString("milongaTitle", milongaTitle);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
        } else {
            // Rows owned by someone else get green or red styling and the matching button from the
            // interested flag.
            setInterested(holder,position);
        }

        // A null name is written as empty text so a recycled row does not keep the previous
        // entry's name.
        if(requestSentDataModals.get(position).getProperName()!=null)
            holder.freind_name_tv.setText(requestSentDataModals.get(position).getProperName());
        else holder.freind_name_tv.setText("");

        // Loads through the application context; the same drawable covers both loading and a
        // failed load.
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

        holder.date_tv.setText(requestSentDataModals.get(position).getWhendateFormated());
        holder.city_tv.setText(requestSentDataModals.get(position).getCity()+" ("+requestSentDataModals.get(position).getCountry()+")");
        holder.distance_tv.setText(requestSentDataModals.get(position).getDistance());
        holder.mname_tv.setText(requestSentDataModals.get(position).getMname());
        holder.mtype_tv.setText(requestSentDataModals.get(position).getMtype());
        holder.leads_tv.setText(requestSentDataModals.get(position).getLeads());
        holder.friend_leads_tv.setText(requestSentDataModals.get(position).getFriends());
        holder.details_address_tv.setText(requestSentDataModals.get(position).getAddress());
        holder.details_when_tv.setText(requestSentDataModals.get(position).getWhentime());
        holder.details_description_tv.setText(requestSentDataModals.get(position).getDescription());
        holder.details_note_tv.setText(requestSentDataModals.get(position).getNote());

        // Restores the expanded state kept in the model, so scrolling a row away and back keeps it
        // open; the summary line hides while details show.
        if(requestSentDataModals.get(position).getExpanded()==true) {
            holder.more_LL.setVisibility(View.VISIBLE);
            holder.more_tv.setText("Less");
            holder.proline_RL.setVisibility(View.GONE);
        }else {
            holder.more_LL.setVisibility(View.GONE);
            holder.more_tv.setText("More");
            holder.proline_RL.setVisibility(View.VISIBLE);
        }



        //Implement onclicks
        //More toggle button
        holder.more_RL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle reads the current visibility, not the model, then writes the model so
                // the next bind matches; only expanding reports a pixel event.
                if(holder.more_LL.getVisibility()==View.VISIBLE){

                    holder.more_LL.setVisibility(View.GONE);


                    holder.more_tv.setText("More");
                    holder.proline_RL.setVisibility(View.VISIBLE);
                    requestSentDataModals.get(position).setExpanded(false);
                }
                else{

                    holder.more_LL.setVisibility(View.VISIBLE);
                    holder.more_tv.setText("Less");
                    holder.proline_RL.setVisibility(View.GONE);
                    requestSentDataModals.get(position).setExpanded(true);

                    String user_id=requestSentDataModals.get(position).getUser_id();
                    holder.pixelTick(user_id, position,"event more");
                }
            }
        });

        // Check URL
        holder.details_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String user_id=requestSentDataModals.get(position).getUser_id();
                String url=requestSentDataModals.get(position).getURL();
                if (!url.startsWith("https://") && !url.startsWith("http://")){
                    url = "http://" + url;
                }

                Intent openUrlIntent = new Intent(Intent.ACTION_VIEW);
                openUrlIntent.setData(Uri.parse(url));
                context.startActivity(openUrlIntent);

               // The pixel event is sent after the browser intent is started and does not wait on
               // it.
               holder.pixelTick(user_id,position,"event url");

            }
        });

        // I'm interested button
        holder.interested_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String target_uid=requestSentDataModals.get(position).getUser_id();
                // Owner rows already hide this button; the check compares against the id read at
                // construction.
                if(!target_uid.equals(user_id)) {
                    if(CommonUtils.isNetworkConnected(context))
                    {
                        // The host is notified before the request runs, so it sees status "1" even
                        // if the server later refuses or the call fails.
                        mListener.onInterestedMilonga(requestSentDataModals.get(position).getId(),"1");
                        // On success LeadAPI flips the flag, raises the lead count and opens the
                        // partner page.
                        holder.LeadAPI(target_uid,position,userPref.getUserAddress());

                        holder.pixelTick(target_uid,position,"event interested");
                    }else{
                        CommonUtils.showToastMsg(context, context.getResources().getString(R.string.network_error));
                    }

                }
            }
        });

        // Leave button
        holder.leave_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Holds the bound position for the leave request and its callback.
                int leave_position = position;
                // Leaving one's own milonga is refused with the friend_self message; no request is
                // made.
                if(requestSentDataModals.get(position).getUser_id().equals(user_id)){
                    CommonUtils.showToastMsg(context, context.getResources().getString(R.string.friend_self));
                } else {
                    if(CommonUtils.isNetworkConnected(context))
                {
                    // As with joining, the host hears status "0" before the server answers.
                    mListener.onInterestedMilonga(requestSentDataModals.get(position).getId(),"0");
                    holder.LeaveAPI(leave_position, userPref.getUserAddress());
                }else{
                    CommonUtils.showToastMsg(context, context.getResources().getString(R.string.network_error));
                }

                }


            }
        });

        /*Go TO USERS PROFILE*/
        holder.my_profile_IV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String target_user_id=requestSentDataModals.get(position).getUser_id();
                // CLEAR_TOP clears any activities above an existing profile screen; the extras
                // carry the owner's id and the "tango_partner" source tag.
                Intent intent=new Intent(context,NewCabeceoProInfoActivity.class);
                intent.putExtra("id",target_user_id);
                intent.putExtra("from", "tango_partner");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }
        });


    }

    @Override
    public int getItemCount() {
        // Counts the entries in the shared list, including those the server calls have changed.
        return requestSentDataModals.size();
    }

    /**
     * Non-static inner class, so its request methods use the adapter's list, Retrofit client,
     * context and dialog directly and can call notifyItemChanged and notifyDataSetChanged.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView date_tv,city_tv,distance_tv, distance_static_tv, mtype_tv, mname_tv, freind_name_tv, leads_tv, friend_leads_tv, details_address_tv, details_when_tv, details_description_tv, details_note_tv;

        private RelativeLayout more_RL;
        private LinearLayout more_LL;
        private LinearLayout hcity_LL;
        private LinearLayout separator_LL;
        private LinearLayout userlist_LL;
        private Button interested_btn, details_btn, leave_btn;
        private TextView sep_city_tv, sep_distance_tv, more_tv;
        private CircleImageView my_profile_IV;
        private ImageView milonga_img_IV;
        private TextView hcity_tv, hdate_tv;
        private RelativeLayout proline_RL, details_bottom_rl;
        private LinearLayout date_LL;

        /**
         * Looks up every child view once so binds only set text, visibility and listeners.
         */
        public ViewHolder(@NonNull View view) {
            super(view);

            separator_LL = view.findViewById(R.id.separator_LL);
            details_btn = view.findViewById(R.id.details_btn);
            userlist_LL = view.findViewById(R.id.userlist_LL);
            hcity_tv = view.findViewById(R.id.hcity_tv);
            hdate_tv = view.findViewById(R.id.hdate_tv);
            date_LL = view.findViewById(R.id.date_LL);
            hcity_LL = view.findViewById(R.id.hcity_LL);
            my_profile_IV = view.findViewById(R.id.my_profile_IV);
            milonga_img_IV = view.findViewById(R.id.milonga_img_IV);
            more_RL = view.findViewById(R.id.more_RL);
            more_LL = view.findViewById(R.id.more_LL);
            more_tv =  view.findViewById(R.id.more_tv);
            proline_RL =  view.findViewById(R.id.proline_RL);
            date_tv =  view.findViewById(R.id.date_tv);
            city_tv =  view.findViewById(R.id.city_tv);
            sep_city_tv =  view.findViewById(R.id.sep_city_tv);
            mtype_tv =  view.findViewById(R.id.mtype_tv);
            sep_distance_tv =  view.findViewById(R.id.sep_distance_tv);
            distance_tv =  view.findViewById(R.id.distance_tv);
            distance_static_tv =  view.findViewById(R.id.distance_static_tv);
            mname_tv =  view.findViewById(R.id.mname_tv);
            freind_name_tv =  view.findViewById(R.id.freind_name_tv);
            leads_tv =  view.findViewById(R.id.leads_tv);
            friend_leads_tv =  view.findViewById(R.id.friend_leads_tv);
            details_address_tv =  view.findViewById(R.id.details_address_tv);
            details_when_tv =  view.findViewById(R.id.details_when_tv);
            details_description_tv =  view.findViewById(R.id.details_description_tv);
            details_note_tv =  view.findViewById(R.id.details_note_tv);
            interested_btn =  view.findViewById(R.id.interested_btn);
            leave_btn =  view.findViewById(R.id.leave_btn);
            details_bottom_rl =  view.findViewById(R.id.details_bottom_rl);


        }
        /**
         * Picks the display name, then the plain name, else "client"; null, "" and "empty" all
         * count as missing, so a display name of "empty" with name "Sam" gives "Sam".
         */
        private String getClientName() {
            String username = "client";
            String  d_name =userPref.getDisplayName();
            if(d_name!=null && (!d_name.equals("") && !d_name.equals("empty"))) {
                username = d_name;
            }else{
                String  name = userPref.getName();
                if(name!=null && (!name.equals("") && !name.equals("empty"))) {
                    username = name;
                }
            }
            return username;
        }
        /**
         * Pushes a "New Lead" message to the milonga owner's FCM token; it needs a signed-in
         * FirebaseAuth user for the sender uid. For type "Practica" and name "Sunday" the title is
         * the preMsgOffer string, then Practica "Sunday" in quotes, and the body is the client
         * name plus " Interested in your event Sunday".
         */
        private void SendOwnerNotification(int position) {
            String target_token = requestSentDataModals.get(position).getFcm_uid();
            String cuser_id = FirebaseAuth.getInstance().getCurrentUser().getUid();
            String subject = "New Lead";
            String mention = "";
            TangoMilongaListModal pMegDetail = requestSentDataModals.get(position);
            String pFeedTitle = context.getResources().getString(R.string.preMsgOffer) + " " + pMegDetail.getMtype();
            pFeedTitle = pFeedTitle + " \"" +pMegDetail.getMname()+"\"";
            String pLastMsg = requestSentDataModals.get(position).getMessage();
            String eventname = pMegDetail.getMname();

            String pTypeFeed = "text";
            String body = getClientName()  + " Interested in your event " + eventname ;
            MyFCMMessaging myFCMMessaging = new MyFCMMessaging(target_token, cuser_id, pFeedTitle, pLastMsg, pTypeFeed, body, subject, context,mention,requestSentDataModals.get(position).getId(),"");
            myFCMMessaging.notifyOwner();
        }

        //After interested api
        private void LeadAPI(String target_uid, final int position, final String cuser_address) {
            // Registers the user's interest by milonga id and owner id; the request runs
            // asynchronously and its callback runs on the main thread, where it touches views and
            // the list.
            Call<SampleResponse> call = retrofitApiInterface.autoLeadMilonga(requestSentDataModals.get(position).getId(),target_uid);
            call.enqueue(new Callback<SampleResponse>() {


                @Override
                public void onResponse(Call<SampleResponse> call, Response<SampleResponse> response) {
                    // Success needs both HTTP 200 and a body whose code string is "200"; a 200
                    // with an empty body does nothing, while other HTTP codes show the response
                    // message.
                    if (response.code() == 200) {
                        if (response.body() != null) {
                            String code = response.body().getCode();
                            String msg = response.body().getMessage();
                            if(code.equals(("200"))){
                                // The owner is notified only after the server has accepted the
                                // lead.
                                SendOwnerNotification(position);

                                /*jump to milonga page=here we can fetch milonga id and title and send it to activity*/
                                String milongaID=requestSentDataModals.get(position).getId();
                                // Opens the partner page for the milonga just joined, with the
                                // same extras as the owner-row tap.
                                String milongaTitle=requestSentDataModals.get(position).getMname();
                                Intent intent=new Intent(context, MilongaPartnerActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                Bundle bundle = new Bundle();
                                bundle.putString("milongaID", milongaID);
                                bundle.putString("milongaTitle", milongaTitle);
                                intent.putExtras(bundle);
                                context.startActivity(intent);

                                //updating Intrest value 1 into leave
                                requestSentDataModals.get(position).setIntrested("1");
                                //increase leadcount in string
                                int leads = Integer.parseInt(requestSentDataModals.get(position).getLeads()) + 1;
                                // Leads are held as a decimal string and must parse as an integer,
                                // so "4" becomes "5".
                                requestSentDataModals.get(position).setLeads(String.valueOf(leads));
                                // Redraws only this row, so setInterested now shows the green
                                // styling and the leave button.
                                notifyItemChanged(position);
                            }else{
                                CommonUtils.showToastMsg(context,msg);
                            }
                        }

                    } else {
                        CommonUtils.showToastMsg(context, response.message());
                    }
                }

                @Override
                public void onFailure(Call<SampleResponse> call, Throwable t) {
                    CommonUtils.showToastMsg(context, "failed to load");

                }
            });
        }

        //after leave api
        private void LeaveAPI(final int position, final String cuser_address) {

            //showing progressbar
            progressDialog.setMessage("Please Wait...");
            // The dialog cannot be dismissed by tapping outside; it closes only from the callback.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            // Leaving sends just the milonga id; the server response alone decides the outcome.
            Call<SampleResponse> call = retrofitApiInterface.leaveMilonga(requestSentDataModals.get(position).getId());
            call.enqueue(new Callback<SampleResponse>() {


                @Override
                public void onResponse(Call<SampleResponse> call, Response<SampleResponse> response) {
                    if (response.code() == 200) {
                        if (response.body() != null) {
                            String code = response.body().getCode();
                            String msg = response.body().getMessage();
                            if(code.equals(("200"))){
                                // Each response branch dismisses the dialog, including a non-"200"
                                // code, an empty body and a non-200 HTTP status.
                                progressDialog.dismiss();
                                CommonUtils.showToastMsg(context,msg);
                                requestSentDataModals.get(position).setIntrested("0");
                                // Reverses the join: "5" becomes "4", again expecting an integer
                                // string.
                                int leads = Integer.parseInt(requestSentDataModals.get(position).getLeads()) - 1;
                                requestSentDataModals.get(position).setLeads(String.valueOf(leads));
                                // Redraws the whole list, where the join path redraws only the
                                // changed row.
                                notifyDataSetChanged();
                            }else{
                                progressDialog.dismiss();
                                CommonUtils.showToastMsg(context,msg);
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
                public void onFailure(Call<SampleResponse> call, Throwable t) {
                    progressDialog.dismiss();
                    CommonUtils.showToastMsg(context, "failed to load");

                }
            });
        }

        //pixel clicks tracker for owner
        private void pixelTick(final String owner_id, int position, final String ev) {
            // Date and time are formatted with Locale.US so the digits and separators stay ASCII
            // whatever the device locale is; the pattern gives a four-digit year with two-digit
            // month and day, then a 24-hour time.
            final Date currentTime = Calendar.getInstance().getTime();
            String pdate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(currentTime);
            String ptime = new SimpleDateFormat("HH:mm:ss", Locale.US).format(currentTime);
            String event = "0";
            String user_id = owner_id;
            final String event_type = ev;

            // Sends the constant event "0", the milonga id, the owner's id, the date, the time and
            // the event label such as "event more"; the result is only logged and never shown to
            // the user.
            Call<SampleResponse> call = retrofitApiInterface.pixelEvent(event,requestSentDataModals.get(position).getId(),user_id,pdate,ptime,event_type);
            call.enqueue(new Callback<SampleResponse>() {
                @Override
                public void onResponse(Call<SampleResponse> call, Response<SampleResponse> response) {
                    int code = response.code();
                    if (code == 200) {
                        Log.w("PIXEL", "OK");
                    } else {
                        Log.w("PIXEL",response.message());
                    }
                }

                @Override
                public void onFailure(Call<SampleResponse> call, Throwable t) {
                    Log.w("PIXEL", "failed to load");
                }
            });

        }
    }

    //function for set intrested and change the background of parent

    private void setInterested(@NonNull final ViewHolder holder,final int position) {
        // Only the exact string "1" counts as interested; "0" or any other value takes the red
        // branch.
        if(requestSentDataModals.get(position).getIntrested().equals("1")) {
            holder.leave_btn.setVisibility(View.VISIBLE);
            holder.interested_btn.setVisibility(View.GONE);
            // Green styling marks a joined milonga; the user list then opens its partner page like
            // an owner row.
            holder.more_RL.setBackground(context.getResources().getDrawable(R.drawable.green_circle_bg));
            holder.proline_RL.setBackgroundColor(context.getResources().getColor(R.color.green_border));
            holder.details_bottom_rl.setBackgroundColor(context.getResources().getColor(R.color.green_border));
            holder.userlist_LL.setBackground(context.getResources().getDrawable(R.drawable.bottom_border));
            holder.userlist_LL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String milongaID=requestSentDataModals.get(position).getId();
                    String milongaTitle=requestSentDataModals.get(position).getMname();
                    Intent intent=new Intent(context, MilongaPartnerActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    Bundle bundle = new Bundle();
                    bundle.putString("milongaID", milongaID);
                    bundle.putString("milongaTitle", milongaTitle);
                    intent.putExtras(bundle);
                    context.startActivity(intent);

                }
            });



        }
        else{
            holder.leave_btn.setVisibility(View.GONE);
            holder.interested_btn.setVisibility(View.VISIBLE);
            holder.more_RL.setBackground(context.getResources().getDrawable(R.drawable.red_circle_bg));
            holder.proline_RL.setBackgroundColor(context.getResources().getColor(R.color.red_btn_color));
            holder.details_bottom_rl.setBackgroundColor(context.getResources().getColor(R.color.red_btn_color));
            // Clearing the background and listener stops a recycled row from keeping a joined
            // milonga's tap target and border.
            holder.userlist_LL.setBackground(null);
            holder.userlist_LL.setOnClickListener(null);

        }
    }

}
