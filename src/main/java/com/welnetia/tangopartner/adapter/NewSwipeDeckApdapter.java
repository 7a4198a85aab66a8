/*
 * Builds swipe-deck cards for tango members through a BaseAdapter. getView fills one card per
 * member: the photo, a distance sentence, tango level, name, an age derived from dob by getAge,
 * and a horizontal list of what the member is searching for, shown through
 * SelectedPartnersListAdapter. Tapping the more area opens that member's info screen with
 * "deck_profile" as its source.
 */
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class NewSwipeDeckApdapter extends BaseAdapter
{

    private List<TangoMemberListModel> tangoMemberListModels;
    /**
     * Overwritten on each getView with the bound member's searching_for list, so between calls it
     * holds the list of the last card built.
     */
    private List<String> searchingPartnerList;
    private Context context;
    public NewSwipeDeckApdapter(Context context, List<TangoMemberListModel> tangoMembersList)
    {
        this.context=context;
        this.tangoMemberListModels =tangoMembersList;
        searchingPartnerList=new ArrayList<>();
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
        // The id is just the position, so ids change when the list changes and do not follow a
        // member.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View v = convertView;
        // Reuses convertView when given, so every field below must be set or hidden on each call.
        if (v == null)
        {
            v = LayoutInflater.from(context).inflate(R.layout.new_custom_deck, parent, false);

        }
        RelativeLayout moreRl= v.findViewById(R.id.more_rl);
        RelativeLayout tangoLevelRl=v.findViewById(R.id.tango_level_rl);
        RelativeLayout yearsLayout=v.findViewById(R.id.yrsLay);
        RoundedImageView profileIv=v.findViewById(R.id.cabeceo_profile_iv);
        RecyclerView partnerList=v.findViewById(R.id.selected_partner_list);
        TextView nametv=v.findViewById(R.id.cabeceo_name_tv);
        TextView ageTv=v.findViewById(R.id.cabeceo_age_tv);
        TextView distanceTv=v.findViewById(R.id.cabeceo_distance_tv);
        TextView levelTv=v.findViewById(R.id.cabeceo_tango_level_tv);
        LinearLayout searchingLl=v.findViewById(R.id.searching_ll);
        LinearLayout tangoLevelLl=v.findViewById(R.id.tango_level_ll);

        Glide
                .with(context.getApplicationContext())
                .load(tangoMemberListModels.get(position).getImage()).placeholder(R.drawable.girl).
                error(R.drawable.girl)
                .into(profileIv);

        String distance=tangoMemberListModels.get(position).getDistance();
        String dob=tangoMemberListModels.get(position).getDob();

        if (distance!=null)
        {
            if (distance.equals("1"))
            {
                distanceTv.setText("I'm Currently Less than A km from you");
            }
            else
            {
                distanceTv.setText("I'm Currently "+distance+"km from you");
            }
        }
        else
        {
            distanceTv.setText("");
        }
        String level=tangoMemberListModels.get(position).getLevel();
        // Null and empty levels are treated alike and hide both level layouts.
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
        if (tangoMemberListModels.get(position).getDisplay_name()==null)
        {
            nametv.setText(tangoMemberListModels.get(position).getName());
        }
        else
        {
            nametv.setText(tangoMemberListModels.get(position).getDisplay_name());
        }
        if (dob == null)
        {
            yearsLayout.setVisibility(View.GONE);
        }
        else
        {
            // A dob that cannot be parsed produces age 0, which hides the row as no dob does.
            int age=getAge(dob);
            yearsLayout.setVisibility(age > 0 ? View.VISIBLE : View.GONE);
            ageTv.setText(String.valueOf(age));
        }
        // A non-empty list gets a new horizontal LinearLayoutManager and a new adapter on every
        // call, so a reused card never keeps the previous member's list.
        searchingPartnerList=tangoMemberListModels.get(position).getSearching_for();
        if(searchingPartnerList.size()>0)
        {
            searchingLl.setVisibility(View.VISIBLE);
            partnerList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)); // set LayoutManager to RecyclerView
            partnerList.setHasFixedSize(true);
            SelectedPartnersListAdapter selectedPartnersListAdapter = new SelectedPartnersListAdapter(context, searchingPartnerList);
            partnerList.setAdapter(selectedPartnersListAdapter);
        }
        else
        {
            searchingLl.setVisibility(View.GONE);
        }
        moreRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                Intent intent=new Intent(context, NewCabeceoInfoActivity.class);
                // The id is read when the tap happens, from the position captured when the card
                // was built.
                intent.putExtra("id", tangoMemberListModels.get(position).getId());
                intent.putExtra("from","deck_profile");
                context.startActivity(intent);
            }
        });
        return v;
    }
    /**
     * Parses dobString as dd-MM-yyyy. A ParseException leaves date null, and the method returns 0.
     * The age is this year minus the birth year, reduced by one if the birthday has not yet come
     * this year. For example, dob 15-08-1990 on 10-03-2024 gives 34; March (month 2) is before
     * August (month 7), so the result is 33. A dob in the future gives a negative number, which
     * getView hides as it does 0.
     */
    private int getAge(String dobString)
    {

        // SimpleDateFormat is lenient by default, so an out-of-range day or month rolls into the
        // next month or year instead of failing.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        Date date = null;
        try
        {
            date = sdf.parse(dobString);
        }
        catch (ParseException e)
        {

            e.printStackTrace();
        }

        if(date == null) return 0;

        Calendar dob = Calendar.getInstance();
        Calendar today = Calendar.getInstance();

        dob.setTime(date);

        int year =today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);

        // Month and day are compared, not the day of the year, which differs after 29 February
        // between leap and other years.
        if (today.get(Calendar.MONTH) < dob.get(Calendar.MONTH) || (today.get(Calendar.MONTH) == dob.get(Calendar.MONTH)
                && today.get(Calendar.DAY_OF_MONTH) < dob.get(Calendar.DAY_OF_MONTH)))
        {
            year--;
        }

        return year;

    }
}
