package com.welnetia.tangopartner.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.welnetia.tangopartner.R;
import com.welnetia.tangopartner.activity.NewCabeceoInfoActivity;
import com.welnetia.tangopartner.model.TangoMemberListModel;
import com.rishabhharit.roundedimageview.RoundedImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * BaseAdapter for FindPartnerFragment's swipe deck: one card per member with photo, name, age,
 * distance, tango level and searching-for chips, and a "more" link to the member's profile.
 */
public class SwipeDeckApdapter extends BaseAdapter
{

    private List<TangoMemberListModel> tangoMemberListModels;
    private Context context;

    public SwipeDeckApdapter(List<TangoMemberListModel> tangoMemberListModels, Context context)
    {
        this.tangoMemberListModels = tangoMemberListModels;
        this.context = context;
    }

    @Override
    public int getCount() {
        return tangoMemberListModels.size();
    }

    @Override
    public Object getItem(int position) {
        return tangoMemberListModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View v = convertView;
        if (v == null)
        {
            v = LayoutInflater.from(context).inflate(R.layout.new_custom_deck, parent, false);
        }
        TangoMemberListModel member = tangoMemberListModels.get(position);

        RelativeLayout moreRl = v.findViewById(R.id.more_rl);
        RelativeLayout tangoLevelRl = v.findViewById(R.id.tango_level_rl);
        RelativeLayout yearsLayout = v.findViewById(R.id.yrsLay);
        RoundedImageView profileIv = v.findViewById(R.id.cabeceo_profile_iv);
        RecyclerView partnerList = v.findViewById(R.id.selected_partner_list);
        TextView nametv = v.findViewById(R.id.cabeceo_name_tv);
        TextView ageTv = v.findViewById(R.id.cabeceo_age_tv);
        TextView distanceTv = v.findViewById(R.id.cabeceo_distance_tv);
        TextView levelTv = v.findViewById(R.id.cabeceo_tango_level_tv);
        LinearLayout searchingLl = v.findViewById(R.id.searching_ll);
        LinearLayout tangoLevelLl = v.findViewById(R.id.tango_level_ll);

        Glide.with(context.getApplicationContext())
                .load(member.getImage())
                .placeholder(R.drawable.girl)
                .error(R.drawable.girl)
                .into(profileIv);

        nametv.setText(member.getDisplay_name() == null ? member.getName() : member.getDisplay_name());

        String distance = member.getDistance();
        if (distance == null)
        {
            distanceTv.setText("");
        }
        else if (distance.equals("1"))
        {
            distanceTv.setText("I'm Currently Less than A km from you");
        }
        else
        {
            distanceTv.setText("I'm Currently " + distance + "km from you");
        }

        String dob = member.getDob();
        if (dob == null)
        {
            yearsLayout.setVisibility(View.GONE);
        }
        else
        {
            yearsLayout.setVisibility(View.VISIBLE);
            ageTv.setText(String.valueOf(getAge(dob)));
        }

        String level = member.getLevel();
        if (level != null && !level.isEmpty())
        {
            tangoLevelLl.setVisibility(View.VISIBLE);
            tangoLevelRl.setVisibility(View.VISIBLE);
            levelTv.setText(level);
        }
        else
        {
            tangoLevelLl.setVisibility(View.GONE);
            tangoLevelRl.setVisibility(View.GONE);
        }

        List<String> searchingFor = member.getSearching_for();
        if (searchingFor != null && searchingFor.size() > 0)
        {
            searchingLl.setVisibility(View.VISIBLE);
            partnerList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            partnerList.setAdapter(new SelectedPartnersListAdapter(context, searchingFor));
        }
        else
        {
            searchingLl.setVisibility(View.GONE);
        }

        moreRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(context, NewCabeceoInfoActivity.class);
                intent.putExtra("id", member.getId());
                intent.putExtra("from", "deck_profile");
                context.startActivity(intent);
            }
        });
        return v;
    }

    /**
     * Whole years since a dd-MM-yyyy date of birth, or 0 when it cannot be parsed.
     */
    private int getAge(String dobString)
    {
        Date date = null;
        try
        {
            date = new SimpleDateFormat("dd-MM-yyyy").parse(dobString);
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
        if (date == null) return 0;

        Calendar dob = Calendar.getInstance();
        Calendar today = Calendar.getInstance();
        dob.setTime(date);
        int year = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);
        if (today.get(Calendar.MONTH) < dob.get(Calendar.MONTH)
                || (today.get(Calendar.MONTH) == dob.get(Calendar.MONTH)
                && today.get(Calendar.DAY_OF_MONTH) < dob.get(Calendar.DAY_OF_MONTH)))
        {
            year--;
        }
        return year;
    }
}
