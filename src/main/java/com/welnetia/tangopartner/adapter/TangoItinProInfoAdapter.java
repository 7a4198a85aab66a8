/*
 * Builds one line of text per itinerary entry and shows it in the row's details_tv.
 * onBindViewHolder joins the entry's formatted date, city, optional state, country and optional
 * details into a single string. The constructor also sets up a progress dialog, an API client,
 * user preferences, a Firebase database reference, analytics and the stored user id, but binding
 * reads only the list.
 */
package com.welnetia.tangopartner.adapter;

import android.app.ProgressDialog;
import android.content.Context;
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
import com.welnetia.tangopartner.helper.UserPref;
import com.welnetia.tangopartner.model.TangoItineraryListModel;
import com.welnetia.tangopartner.networkServices.APIExecutor;
import com.welnetia.tangopartner.networkServices.RetrofitApiInterface;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.List;

public class TangoItinProInfoAdapter extends RecyclerView.Adapter<TangoItinProInfoAdapter.ViewHolder> {

    Context context;
    private List<TangoItineraryListModel> requestSentDataModals;
    private int click = 0;
    private String status = "";
    private RetrofitApiInterface retrofitApiInterface;
    private ProgressDialog progressDialog;
    private UserPref userPref;
    private String user_id;
    private DatabaseReference reference;
    private FirebaseAnalytics firebaseAnalytics;

    /**
     * The list is kept by reference, not copied, so getItemCount reflects any change the caller
     * makes to it; the caller must notify the adapter after such a change.
     */
    public TangoItinProInfoAdapter(Context context,List<TangoItineraryListModel> requestSentDataModals) {
        this.context=context;
        this.requestSentDataModals=requestSentDataModals;
        progressDialog = new ProgressDialog(context);
        retrofitApiInterface = APIExecutor.getClient(context);
        userPref=new UserPref(context);
        reference = FirebaseDatabase.getInstance().getReference();
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        user_id = userPref.getUserId();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.recyclerview_itin_pro_info_fragment, viewGroup, false);
        // Inflation uses the constructor's context; after that the field is replaced with the
        // parent's context for later use.
        context = viewGroup.getContext();
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {


        String datefromFormated=requestSentDataModals.get(position).getDatefromFormated();
        String city=requestSentDataModals.get(position).getCity();
        String state=requestSentDataModals.get(position).getState();
        String country=requestSentDataModals.get(position).getCountry();
        String details=requestSentDataModals.get(position).getDetails();



        // The result is built left to right as "date, city[, state], country[ - details]"; for
        // example date "D", city "Lyon", empty state, country "France" and details "milonga" give
        // "D, Lyon, France - milonga".
        String text=datefromFormated+", "+city;

        // State is added only when it is neither null nor empty, and the null test runs first so
        // equals is never called on null.
        if (!(state==null) && !(state.equals(""))){
            text=text+", "+state;
        }
        text=text+", "+country;


        // Details follow a dash instead of a comma and are skipped under the same null-or-empty
        // rule as state.
        if (!(details==null) && !(details.equals(""))){
            text=text+" - "+details;
        }


        viewHolder.details_tv.setText(text);


    }

    @Override
    public int getItemCount() {

        return requestSentDataModals.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView message_setting_IV,message_IV;
        private TextView mname_tv,tag_tv,location_tv,time_tv;
        private Button interested_btn;
        private LinearLayout more_LL;
        private RelativeLayout more_RL,proline_RL;

        private TextView details_tv;



        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // Only details_tv is looked up here; binding uses no other view.
            details_tv = itemView.findViewById(R.id.details_tv);

        }


    }


}
