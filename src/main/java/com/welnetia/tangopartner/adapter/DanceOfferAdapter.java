/*
 * Shows a list of dance offer names that the user can select. Tapping a row adds or removes its
 * name in the selected list and turns the row green or white. It then sends the whole selection to
 * the server as a JSON array through Retrofit. When the server reports success, the adapter
 * replaces its selected list with the server's offers and caches them with Paper. From then on,
 * taps edit that returned list rather than the one the caller passed in.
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
import com.welnetia.tangopartner.responsemodal.UpdateProfileResponse;
import com.google.gson.Gson;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DanceOfferAdapter extends RecyclerView.Adapter<DanceOfferAdapter.ViewHolder> {
    Context context;
    /**
     * Names shown in order, one per row; the row count comes from this list.
     */
    private List<String> danceOffers;

    private int click=0;
    /**
     * Starts as the caller's list and is changed in place by taps. A successful update swaps it
     * for the server's list.
     */
    private List<String> selectedList ;
    /**
     * Holds the JSON text of the selection that was sent most recently.
     */
    private String search_listArray;
    private List<String>dances_offer_list;
    private RetrofitApiInterface apiInterface;
    public DanceOfferAdapter(Context context,List<String> danceOffers,List<String> selectedList) {
        this.context=context;
        this.danceOffers=danceOffers;
        this.selectedList=selectedList;
        this.dances_offer_list=new ArrayList<>();
        // The Retrofit service used for the update request is built once per adapter from the
        // context.
        apiInterface= APIExecutor.getClient(context);


    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.searching_partner_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DanceOfferAdapter.ViewHolder holder, int position) {

        holder.partner_pref_tv.setText(danceOffers.get(position));
        // Paints the row green when its name equals an entry in the selected list; the match is
        // exact and case-sensitive.
        if(selectedList.size()>0){
            for(int i=0;i<selectedList.size();i++){
                if(selectedList.get(i).equals(danceOffers.get(position))){
                    holder.main_item_fl.setBackground( context.getResources().getDrawable(R.drawable.green_border_bg));
                }
            }
        }
        holder.main_item_fl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles on the current contents, so the same row switches between selected and
                // unselected on each tap. The background and list change happen before the
                // request, and they stay whether or not the request succeeds.
                if(selectedList.contains(danceOffers.get(position))){
                    holder.main_item_fl.setBackground( context.getResources().getDrawable(R.drawable.white_border_corners));
                    // remove(Object) drops only the first matching entry.
                    selectedList.remove(danceOffers.get(position));
                    Gson gson=new Gson();
                    // Gson turns the string list into JSON array text, for example ["a","b"],
                    // which is then parsed into an org.json array for the API call.
                    search_listArray=gson.toJson(selectedList);
                    JSONArray jsonArray=null;
                    try {
                        jsonArray=new JSONArray(search_listArray);
                        // Offline devices get a toast and no request; the local change is kept.
                        if(CommonUtils.isNetworkConnected(context)){
                            updateIcanOffer(jsonArray);
                        }else{
                            CommonUtils.showToastMsg(context,context.getResources().getString(R.string.network_error));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    holder.main_item_fl.setBackground( context.getResources().getDrawable(R.drawable.green_border_bg));
                    // add appends to the end, so the order sent to the server follows tap order.
                    selectedList.add(danceOffers.get(position));
                    Gson gson=new Gson();
                    search_listArray=gson.toJson(selectedList);
                    JSONArray jsonArray=null;
                    try {
                        jsonArray=new JSONArray(search_listArray);
                        if(CommonUtils.isNetworkConnected(context)){
                            updateIcanOffer(jsonArray);
                        }else{
                            CommonUtils.showToastMsg(context,context.getResources().getString(R.string.network_error));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });

    }

    /**
     * The call is asynchronous, and Retrofit on Android delivers the callbacks on the main thread.
     * The selection only counts as saved when both the HTTP status and the body's own code are
     * 200.
     */
    private void updateIcanOffer(JSONArray jsonArray) {
        apiInterface.updateIcanOffer(jsonArray).enqueue(new Callback<UpdateProfileResponse>() {
            @Override
            public void onResponse(Call<UpdateProfileResponse> call, Response<UpdateProfileResponse> response) {

                if(response.code()==200){
                    if(response.body()!=null){
                        // The body's code is a string, compared with "200".
                        String code=response.body().getCode();
                        String message=response.body().getMessage();
                        if(code.equals("200")){
                            CommonUtils.showToastMsg(context,message);
                            // Takes the server's list as the new selection. The Paper cache is
                            // written only when that list has entries, so an empty result leaves
                            // the previous cache in place.
                            selectedList=response.body().getUpdateProfileDataModal().getOffers();
                            if(selectedList.size()>0){
                                Paper.book().write("selectedDanceOffer",selectedList);
                            }
                        }else{
                            // A body code other than "200" shows the server's message and keeps
                            // the local selection.
                            CommonUtils.showToastMsg(context,message);
                        }
                    }
                }else{
                    // Any HTTP status other than 200 shows the status message. A 200 reply with no
                    // body does nothing.
                    CommonUtils.showToastMsg(context,response.message());
                }
            }

            @Override
            public void onFailure(Call<UpdateProfileResponse> call, Throwable t) {
                // Network or parsing failures show the exception's message.
                CommonUtils.showToastMsg(context,t.getMessage());
            }
        });

    }


    @Override
    public int getItemCount() {
        return danceOffers.size();
    }
    /**
     * Holds the name label and the frame whose background marks the selection.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView partner_pref_tv;
        private FrameLayout main_item_fl;


        public ViewHolder(View itemView) {
            super(itemView);
            partner_pref_tv=itemView.findViewById(R.id.partner_pref_tv);
            main_item_fl=itemView.findViewById(R.id.main_item_fl);


        }
    }
}
