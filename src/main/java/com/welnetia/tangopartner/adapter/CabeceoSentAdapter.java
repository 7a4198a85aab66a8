/*
 * Shows a list of TangoPartnerListModal entries in a RecyclerView, one recyclerview_cabeceo_sent
 * row per entry, with the entry's name, profile picture, distance and a travelling marker.
 * onCreateViewHolder inflates a row and ViewHolder looks up its views once; onBindViewHolder then
 * fills those views from the entry at the row's position. Tapping the profile picture opens
 * CabeceoInfoActivity and passes the entry's id under the extra key "id". The constructor keeps a
 * reference to the caller's list, so getItemCount and binding always follow that list's current
 * contents.
 */
package com.welnetia.tangopartner.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.welnetia.tangopartner.R;
import com.welnetia.tangopartner.activity.CabeceoInfoActivity;
import com.welnetia.tangopartner.model.TangoPartnerListModal;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class CabeceoSentAdapter extends RecyclerView.Adapter<CabeceoSentAdapter.ViewHolder> {

    private Context context;
    /**
     * Only data source of the adapter: binding, the click handler and getItemCount all index into
     * it by adapter position.
     */
    private List<TangoPartnerListModal> requestSentDataModals;

    public CabeceoSentAdapter(Context context, List<TangoPartnerListModal> requestSentDataModals) {
        this.context = context;
        this.requestSentDataModals=requestSentDataModals;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recyclerview_cabeceo_sent, parent, false);
        return new ViewHolder(v);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.user_name_TV.setText(requestSentDataModals.get(position).getName());

        // Loads the entry's image reference into the round avatar; if loading fails, the bundled
        // girl drawable is shown instead.
        Glide.with(context)
                .load(requestSentDataModals.get(position).getImage())
                .error(R.drawable.girl)
                .into(holder.my_profile_IV);

        // A null distance clears the text. A value of 12.5 shows as "12.5KM".
        if (requestSentDataModals.get(position).getDistance()!=null) {
            holder.distance_tv.setText(requestSentDataModals.get(position).getDistance() + "KM");
        } else {
            holder.distance_tv.setText("");
        }

        // Both branches set all four marker views because rows are recycled, so a row bound
        // earlier for a traveller would otherwise keep its visibility. An empty traveler string
        // hides every marker; any other value shows travelling_tv and view1, while local_tv and
        // view2 stay hidden either way.
        if (requestSentDataModals.get(position).getTraveler().equals("")) {
            holder.local_tv.setVisibility(View.GONE);
            holder.travelling_tv.setVisibility(View.GONE);
            holder.view1.setVisibility(View.GONE);
            holder.view2.setVisibility(View.GONE);
        }
        else {
            holder.travelling_tv.setVisibility(View.VISIBLE);
            holder.view1.setVisibility(View.VISIBLE);
            holder.view2.setVisibility(View.GONE);
            holder.local_tv.setVisibility(View.GONE);
        }


        // The listener reads the id at the position captured when this row was bound and starts
        // CabeceoInfoActivity from the adapter's context.
        holder.my_profile_IV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String id=requestSentDataModals.get(position).getId();
                Intent intent = new Intent(context, CabeceoInfoActivity.class);
                intent.putExtra("id",id);
                context.startActivity(intent);
            }
        });
    }


    @Override
    public int getItemCount() {
        return requestSentDataModals.size();
    }



    /**
     * Finds the row's views once per inflated layout, so onBindViewHolder can fill recycled rows
     * without looking them up again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView message_IV,right_IV;
        private ImageView setting_IV;
        private RelativeLayout block_user_RL;
        private TextView user_name_TV,view1,view2;
        private CircleImageView my_profile_IV;
        private TextView travelling_tv,local_tv,distance_tv;

        public ViewHolder(View view) {
            super(view);
            message_IV = view.findViewById(R.id.message_IV);
            setting_IV = view.findViewById(R.id.setting_IV);
            block_user_RL = view.findViewById(R.id.block_user_RL);
            user_name_TV = view.findViewById(R.id.user_name_TV);
            distance_tv = view.findViewById(R.id.distance_tv);
            my_profile_IV = view.findViewById(R.id.my_profile_IV);
            local_tv = view.findViewById(R.id.local_tv);
            view2=view.findViewById(R.id.view2);
            travelling_tv = view.findViewById(R.id.travelling_tv);
            view1=view.findViewById(R.id.view1);
        }
    }



}
