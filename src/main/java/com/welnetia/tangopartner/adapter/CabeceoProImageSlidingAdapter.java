package com.welnetia.tangopartner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.welnetia.tangopartner.R;
import com.welnetia.tangopartner.model.ProfileGalleryModal;

import java.util.List;

/**
 * Pages of a pro's photos (profile picture first), each with the pro's hook line (or description)
 * over the bottom of the picture.
 */
public class CabeceoProImageSlidingAdapter extends PagerAdapter {

    private Context context;
    private List<ProfileGalleryModal> imageList;
    private String friendStatus, id, description;
    private LayoutInflater inflater;

    public CabeceoProImageSlidingAdapter(Context context, List<ProfileGalleryModal> imageList, String friendStatus,
                                         String id, String description) {
        this.context = context;
        this.imageList = imageList;
        this.friendStatus = friendStatus;
        this.id = id;
        this.description = description;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return imageList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = inflater.inflate(R.layout.item_sliding_image, container, false);
        ImageView sliding_image_iv = page.findViewById(R.id.sliding_image_iv);
        TextView sliding_name_tv = page.findViewById(R.id.sliding_name_tv);
        TextView sliding_age_tv = page.findViewById(R.id.sliding_age_tv);

        Glide.with(context.getApplicationContext())
                .load(imageList.get(position).getImage())
                .placeholder(R.drawable.girl)
                .error(R.drawable.girl)
                .into(sliding_image_iv);

        sliding_age_tv.setVisibility(View.GONE);
        // An empty description leaves the picture without the caption strip.
        if (description == null || description.isEmpty()) {
            sliding_name_tv.setVisibility(View.GONE);
        } else {
            sliding_name_tv.setVisibility(View.VISIBLE);
            sliding_name_tv.setText(description);
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
