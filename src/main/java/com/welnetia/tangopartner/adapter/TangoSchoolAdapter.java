/*
 * Shows a list of school records as cards in a RecyclerView, with one card per list entry. Each
 * card gets an image loaded with Glide, the address, the name, the description and the contact.
 * Each card also has a details section that opens and closes, and a button that opens the record's
 * URL. The expanded flag on each model is shared between the click handler, which writes it, and
 * onBindViewHolder, which reads it, so a recycled row shows the state the user left it in. The
 * constructor prepares a progress dialog, a Retrofit client, UserPref, a database reference and
 * analytics, and reads the user id once.
 */
package com.welnetia.tangopartner.adapter;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.welnetia.tangopartner.helper.UserPref;
import com.welnetia.tangopartner.model.TangoSchoolListModal;
import com.welnetia.tangopartner.networkServices.APIExecutor;
import com.welnetia.tangopartner.networkServices.RetrofitApiInterface;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class TangoSchoolAdapter extends RecyclerView.Adapter<TangoSchoolAdapter.ViewHolder> {
    /**
     * This field starts as the constructor's context and is replaced by the parent's context in
     * onCreateViewHolder, so image loading and startActivity use the RecyclerView's context once
     * the first row exists.
     */
    Context context;
    /**
     * The caller's list is kept by reference and not copied, so getItemCount and every bind read
     * its current contents.
     */
    private List<TangoSchoolListModal> requestSentDataModals;
    private ProgressDialog progressDialog;
    private RetrofitApiInterface retrofitApiInterface;
    private UserPref userPref;
    private DatabaseReference reference;
    private FirebaseAnalytics firebaseAnalytics;
    private String user_id;
    private OnInterestedFestivalListener mListener;

    public void SetOnInterestedFestival(OnInterestedFestivalListener listener) {
        mListener = listener;
    }

    /**
     * Callback that carries a festival id and a host id, registered through
     * SetOnInterestedFestival and held in mListener.
     */
    public interface OnInterestedFestivalListener {
        void onInterestedFestival(String festivalID, String hostID);
    }

    private int click = 0;
    private String status = "";


    /**
     * The user id is read from UserPref once here, so a later change to the stored id is not seen
     * by this adapter.
     */
    public TangoSchoolAdapter(Context context, List<TangoSchoolListModal> requestSentDataModals) {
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
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflation uses the context held before the swap below. Passing false for attachToRoot
        // leaves attaching the row to RecyclerView.
        View v = LayoutInflater.from(context).inflate(R.layout.recyclerview_school_fragment, parent, false);
        context = parent.getContext();
        return new ViewHolder(v);
    }


    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // The application context keeps the Glide request from being tied to an activity
        // lifecycle. The same drawable is shown while loading and when the load fails.
        Glide.with(context.getApplicationContext())
                .load(requestSentDataModals.get(position).getImage())
                .placeholder(R.drawable.girl_pic_cp)
                .error(R.drawable.girl_pic_cp)
                .into(holder.milonga_img_IV);
        holder.city_tv.setText(requestSentDataModals.get(position).getProperAddress());
        holder.mname_tv.setText(requestSentDataModals.get(position).getSname());
        holder.details_address_tv.setText(requestSentDataModals.get(position).getAddress());
        holder.details_description_tv.setText(requestSentDataModals.get(position).getDescription());
        // The contact value goes into the note field of the details section.
        holder.details_note_tv.setText(requestSentDataModals.get(position).getContact());
        // Visibility, the More or Less label and proline_RL are set on every bind because
        // recycled views keep their last state.
        if (requestSentDataModals.get(position).getExpanded()) {
            holder.more_LL.setVisibility(View.VISIBLE);
            holder.more_tv.setText("Less");
            holder.proline_RL.setVisibility(View.GONE);
        } else {
            holder.more_LL.setVisibility(View.GONE);
            holder.more_tv.setText("More");
            holder.proline_RL.setVisibility(View.VISIBLE);

        }
        // The toggle checks the current visibility of more_LL rather than the model flag, then
        // writes the new state back to the model. For example, clicking a collapsed row shows
        // more_LL, sets the label to "Less", hides proline_RL and stores expanded = true.
        holder.more_RL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.more_LL.getVisibility() == View.VISIBLE) {
                    holder.more_LL.setVisibility(View.GONE);
                    holder.more_tv.setText("More");
                    holder.proline_RL.setVisibility(View.VISIBLE);
                    requestSentDataModals.get(position).setExpanded(false);
                } else {
                    holder.more_LL.setVisibility(View.VISIBLE);
                    holder.more_tv.setText("Less");
                    holder.proline_RL.setVisibility(View.GONE);
                    requestSentDataModals.get(position).setExpanded(true);
                }
            }
        });

        holder.details_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url=requestSentDataModals.get(position).getUrl();
                if (!url.startsWith("https://") && !url.startsWith("http://")){
                    url = "http://" + url;
                }

                // ACTION_VIEW with the parsed URI lets the system choose an app that can show it,
                // and the launch uses the parent's context set in onCreateViewHolder.
                Intent openUrlIntent = new Intent(Intent.ACTION_VIEW);
                openUrlIntent.setData(Uri.parse(url));
                context.startActivity(openUrlIntent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return requestSentDataModals.size();
    }

    /**
     * Every view is looked up once when the holder is created, so binds do not repeat
     * findViewById. The class is inner (non-static) so getClientName can reach the adapter's
     * userPref.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView mtype_tv, more_tv, month_tv, day_tv, hdate_tv, city_tv, mname_tv, freind_name_tv,
                leads_tv, friend_leads_tv, details_address_tv, details_when_tv, details_description_tv, details_note_tv;
        private ImageView milonga_img_IV;
        private CircleImageView my_profile_IV;
        private LinearLayout userlist_LL, date_LL, more_LL;
        private RelativeLayout proline_RL, more_RL, details_bottom_rl;
        private Button interested_btn, leave_btn, details_btn, see_all_btn;
        private FrameLayout tag_fl;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mtype_tv = itemView.findViewById(R.id.mtype_tv);
            details_btn = itemView.findViewById(R.id.details_btn);
            userlist_LL = itemView.findViewById(R.id.userlist_LL);
            month_tv = itemView.findViewById(R.id.month_tv);
            day_tv = itemView.findViewById(R.id.day_tv);
            tag_fl = itemView.findViewById(R.id.tag_fl);
            hdate_tv = itemView.findViewById(R.id.hdate_tv);
            date_LL = itemView.findViewById(R.id.date_LL);
            my_profile_IV = itemView.findViewById(R.id.my_profile_IV);
            milonga_img_IV = itemView.findViewById(R.id.milonga_img_IV);
            more_RL = itemView.findViewById(R.id.more_RL);
            more_LL = itemView.findViewById(R.id.more_LL);
            more_tv = itemView.findViewById(R.id.more_tv);
            proline_RL = itemView.findViewById(R.id.proline_RL);
            city_tv = itemView.findViewById(R.id.city_tv);
            mname_tv = itemView.findViewById(R.id.mname_tv);
            freind_name_tv = itemView.findViewById(R.id.freind_name_tv);
            leads_tv = itemView.findViewById(R.id.leads_tv);
            friend_leads_tv = itemView.findViewById(R.id.friend_leads_tv);
            details_address_tv = itemView.findViewById(R.id.details_address_tv);
            details_when_tv = itemView.findViewById(R.id.details_when_tv);
            details_description_tv = itemView.findViewById(R.id.details_description_tv);
            details_note_tv = itemView.findViewById(R.id.details_note_tv);
            interested_btn = itemView.findViewById(R.id.interested_btn);
            leave_btn = itemView.findViewById(R.id.leave_btn);
            details_bottom_rl = itemView.findViewById(R.id.details_bottom_rl);
        }

        /**
         * Returns the display name if it is set, otherwise the stored name, otherwise "client".
         * Null, "" and "empty" all count as unset, so a display name of "empty" with a name of ""
         * gives "client".
         */
        private String getClientName() {
            String pName = userPref.getDisplayName();
            if (pName != null && !pName.equals("") && !pName.equals("empty")) {
                return pName;
            }
            String ppName = userPref.getName();
            if (ppName != null && !ppName.equals("") && !ppName.equals("empty")) {
                return ppName;
            }
            return "client";
        }


    }
}
