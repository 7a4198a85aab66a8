/*
 * Reuses SearchingPartnerAdapter's chip toggling and only swaps the three hooks: the call that
 * saves the selection, the list read back from the reply, and the Paper key it is stored under.
 */
package com.welnetia.tangopartner.adapter;

import android.content.Context;

import com.welnetia.tangopartner.model.UpdateProfileDataModal;
import com.welnetia.tangopartner.networkServices.APIExecutor;
import com.welnetia.tangopartner.responsemodal.UpdateProfileResponse;

import org.json.JSONArray;

import java.util.List;

import retrofit2.Call;

/**
 * Toggle chips for the other dances the user dances, saved to the server as "other_dances".
 */
public class OtherDancesAdapter extends SearchingPartnerAdapter {

    public OtherDancesAdapter(Context context, List<String> otherDances, List<String> selectedList) {
        super(context, otherDances, selectedList);
    }

    @Override
    protected Call<UpdateProfileResponse> save(JSONArray selection) {
        // The client comes from the inherited context, not from the parent's private apiInterface.
        return APIExecutor.getClient(context).updateOtherDances(selection);
    }

    @Override
    protected List<String> saved(UpdateProfileDataModal data) {
        // Reads back the other-dances list from the update reply.
        return data.getOther_dances();
    }

    @Override
    protected String paperKey() {
        return "selected_otherDance";
    }
}
