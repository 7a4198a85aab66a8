/*
 * Shows one chip per string, green when the string is in selectedList and plain otherwise. A tap
 * flips the chip's background at once, changes selectedList in place and, if the network is up,
 * sends the whole selection as a JSON array. On a successful reply the server's list replaces
 * selectedList and is written to Paper. Subclasses change only save, saved and paperKey to reuse
 * this flow for another profile field.
 */
package com.welnetia.tangopartner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welnetia.tangopartner.R;
import com.welnetia.tangopartner.helper.CommonUtils;
import com.welnetia.tangopartner.networkServices.APIExecutor;
import com.welnetia.tangopartner.networkServices.RetrofitApiInterface;
import com.welnetia.tangopartner.model.UpdateProfileDataModal;
import com.welnetia.tangopartner.responsemodal.UpdateProfileResponse;
import com.google.gson.Gson;

import io.paperdb.Paper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Toggle chips for what the user is searching a partner for. Each tap adds or removes one item
 * from selectedList and sends the whole selection to the server ("searching_for").
 */
public class SearchingPartnerAdapter extends RecyclerView.Adapter<SearchingPartnerAdapter.ViewHolder> {
    /**
     * Package-visible so subclasses such as OtherDancesAdapter can build their own API client.
     */
    Context context;
    private List<String> searchingList;
    /**
     * The caller's list object until a successful save replaces it with the server's list, so taps
     * before that change the caller's list too.
     */
    private List<String> selectedList;
    /**
     * Used only by the default save; subclasses that override save do not touch it.
     */
    private RetrofitApiInterface apiInterface;

    public SearchingPartnerAdapter(Context context, List<String> searchingList, List<String> selectedList) {
        this.context = context;
        this.searchingList = searchingList;
        this.selectedList = selectedList;
        apiInterface = APIExecutor.getClient(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.searching_partner_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final String item = searchingList.get(position);
        holder.partner_pref_tv.setText(item);
        // The initial background comes only from membership, so a recycled holder always matches
        // the current selection.
        holder.main_item_fl.setBackground(context.getResources().getDrawable(
                selectedList.contains(item) ? R.drawable.green_border_bg : R.drawable.white_border_corners));

        holder.main_item_fl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The background is set directly on the tapped holder rather than rebinding the
                // row.
                if (selectedList.contains(item)) {
                    holder.main_item_fl.setBackground(context.getResources().getDrawable(R.drawable.white_border_corners));
                    // remove(Object) drops the first equal string; add appends, so the list order
                    // is the order of taps.
                    selectedList.remove(item);
                } else {
                    holder.main_item_fl.setBackground(context.getResources().getDrawable(R.drawable.green_border_bg));
                    selectedList.add(item);
                }
                try {
                    // Gson writes the list as a JSON array, e.g. ["Milonga","Vals"]; an empty
                    // selection gives [] and is still sent.
                    JSONArray jsonArray = new JSONArray(new Gson().toJson(selectedList));
                    // Offline, the local toggle stays but nothing is sent and the server keeps its
                    // old selection.
                    if (CommonUtils.isNetworkConnected(context)) {
                        updateSelection(jsonArray);
                    } else {
                        CommonUtils.showToastMsg(context, context.getResources().getString(R.string.network_error));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * On a body code of "200" the server's list becomes the selection and is kept in Paper under
     * paperKey(), the key BasicProfileActivity reads.
     */
    private void updateSelection(JSONArray jsonArray) {
        // Asynchronous; the reply arrives after the chip has already changed, and a failed save
        // does not undo it.
        save(jsonArray).enqueue(new Callback<UpdateProfileResponse>() {
            @Override
            public void onResponse(Call<UpdateProfileResponse> call, Response<UpdateProfileResponse> response) {
                // Both the HTTP status and the body's own code must be 200; a null body with HTTP
                // 200 does nothing.
                if (response.code() == 200) {
                    if (response.body() != null) {
                        String code = response.body().getCode();
                        String message = response.body().getMessage();
                        if ("200".equals(code)) {
                            CommonUtils.showToastMsg(context, message);
                            List<String> list = saved(response.body().getUpdateProfileDataModal());
                            // A null list from the reply leaves the local selection and the Paper
                            // value as they were.
                            if (list != null) {
                                selectedList = list;
                                Paper.book().write(paperKey(), selectedList);
                            }
                        } else {
                            CommonUtils.showToastMsg(context, message);
                        }
                    }
                } else {
                    CommonUtils.showToastMsg(context, response.message());
                }
            }

            @Override
            public void onFailure(Call<UpdateProfileResponse> call, Throwable t) {
                // Network or parsing failure only shows the exception message.
                CommonUtils.showToastMsg(context, t.getMessage());
            }
        });
    }

    /**
     * Hook for subclasses: the call that stores the selection.
     */
    protected Call<UpdateProfileResponse> save(JSONArray selection) {
        return apiInterface.updateSearchingFor(selection);
    }

    /**
     * Hook for subclasses: which list in the reply is the saved selection.
     */
    protected List<String> saved(UpdateProfileDataModal data) {
        return data.getSearching_for();
    }

    /**
     * Hook for subclasses: the Paper key the saved selection is written under.
     */
    protected String paperKey() {
        return "selected_searchingPartner";
    }

    @Override
    public int getItemCount() {
        // searchingList must not be null; it is never replaced after construction.
        return searchingList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView partner_pref_tv;
        private FrameLayout main_item_fl;

        public ViewHolder(View itemView) {
            super(itemView);
            partner_pref_tv = itemView.findViewById(R.id.partner_pref_tv);
            main_item_fl = itemView.findViewById(R.id.main_item_fl);
        }
    }
}
