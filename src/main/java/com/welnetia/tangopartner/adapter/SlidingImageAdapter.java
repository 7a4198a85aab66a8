/*
 * Builds pager pages for a member's gallery: each page is inflated on demand, its image loaded by
 * Glide with a placeholder, and the page view itself is returned as the key the pager tracks.
 */
package com.welnetia.tangopartner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.welnetia.tangopartner.R;
import com.welnetia.tangopartner.model.ProfileGalleryModal;

import java.util.List;

/**
 * Pager of a member's photos, one page per gallery entry, loaded with Glide.
 */
public class SlidingImageAdapter extends PagerAdapter {

    private Context context;
    private List<ProfileGalleryModal> profileGalleryModals;

    public SlidingImageAdapter(Context context, List<ProfileGalleryModal> profileGalleryModals) {
        this.context = context;
        this.profileGalleryModals = profileGalleryModals;
    }

    @Override
    public int getCount() {
        // profileGalleryModals must not be null; one page per entry.
        return profileGalleryModals.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated without attaching so it can be added explicitly below.
        View view = LayoutInflater.from(context).inflate(R.layout.item_sliding_image_info, container, false);
        ImageView imageView = view.findViewById(R.id.image);
        // Glide.with(context) binds the load to that context's lifecycle; a missing or failed
        // image falls back to the placeholder drawable.
        Glide.with(context)
                .load(profileGalleryModals.get(position).getImage())
                .placeholder(R.drawable.girl)
                .error(R.drawable.girl)
                .into(imageView);
        // Added before returning; destroyItem removes the same view object.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
