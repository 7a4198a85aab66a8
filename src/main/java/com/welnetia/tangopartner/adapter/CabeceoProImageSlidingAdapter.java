package com.welnetia.tangopartner.adapter;

import android.content.Context;

import com.welnetia.tangopartner.model.ProfileGalleryModal;

import java.util.List;

/**
 * Pages of a pro's photos (profile picture first), each with the pro's hook line (or description)
 * over the bottom of the picture; an empty one leaves the picture without a caption.
 */
public class CabeceoProImageSlidingAdapter extends CabeceoImageSlidingAdapter {

    public CabeceoProImageSlidingAdapter(Context context, List<ProfileGalleryModal> imageList, String friendStatus,
                                         String id, String description) {
        // The description fills the name label, and the null age always hides the age label.
        super(context, imageList, description, null);
    }
}
