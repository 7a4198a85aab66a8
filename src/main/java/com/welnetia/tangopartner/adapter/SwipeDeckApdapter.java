package com.welnetia.tangopartner.adapter;

import android.content.Context;

import com.welnetia.tangopartner.model.TangoMemberListModel;

import java.util.List;

/**
 * FindPartnerFragment's deck: the same member cards as NewSwipeDeckApdapter, under the name and
 * argument order that fragment uses.
 */
public class SwipeDeckApdapter extends NewSwipeDeckApdapter {

    public SwipeDeckApdapter(List<TangoMemberListModel> tangoMemberListModels, Context context) {
        // Only the argument order differs; the cards are those of NewSwipeDeckApdapter.
        super(context, tangoMemberListModels);
    }
}
