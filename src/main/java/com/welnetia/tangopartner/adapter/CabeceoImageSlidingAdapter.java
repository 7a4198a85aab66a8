/*
 * Builds one ViewPager page per gallery entry for a member's photo carousel. Each page is inflated
 * fresh in instantiateItem, gets its picture through Glide and shows the same name and age labels.
 * The page view itself is the key object the pager tracks, which isViewFromObject and destroyItem
 * rely on.
 */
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
 * Pages of a member's photos (profile picture first), each with the member's name and age over
 * the bottom of the picture.
 */
public class CabeceoImageSlidingAdapter extends PagerAdapter {

    private Context context;
    private List<ProfileGalleryModal> imageList;
    /**
     * Name and age are fixed for the whole adapter; only the picture changes from page to page.
     */
    private String name, age;
    private LayoutInflater inflater;

    public CabeceoImageSlidingAdapter(Context context, List<ProfileGalleryModal> imageList, String name, String age) {
        this.context = context;
        this.imageList = imageList;
        this.name = name;
        this.age = age;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // One page per list entry; imageList must not be null.
        return imageList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated page itself as the key, so a reference comparison
        // is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = inflater.inflate(R.layout.item_sliding_image, container, false);
        ImageView sliding_image_iv = page.findViewById(R.id.sliding_image_iv);
        TextView sliding_name_tv = page.findViewById(R.id.sliding_name_tv);
        TextView sliding_age_tv = page.findViewById(R.id.sliding_age_tv);

        // The application context ties the load to the application rather than the hosting
        // screen's lifecycle.
        Glide.with(context.getApplicationContext())
                .load(imageList.get(position).getImage())
                .placeholder(R.drawable.girl)
                .error(R.drawable.girl)
                .into(sliding_image_iv);

        sliding_name_tv.setText(name);
        // A null or empty name removes the label from the layout instead of leaving a blank line.
        sliding_name_tv.setVisibility(name == null || name.isEmpty() ? View.GONE : View.VISIBLE);
        // No age from the server hides the age label instead of showing an empty one.
        if (age == null || age.isEmpty()) {
            sliding_age_tv.setVisibility(View.GONE);
        } else {
            sliding_age_tv.setVisibility(View.VISIBLE);
            // For example, an age of "27" shows as "27 " followed by the members_yrs string.
            sliding_age_tv.setText(age + " " + context.getString(R.string.members_yrs));
        }
        // The page must be in the container before it is returned; destroyItem removes it again by
        // this same reference.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
