/*
 * Shows profile gallery images, each with a close control that asks the server to delete that
 * image and removes it from the list on success. onBindViewHolder loads each image with Glide and
 * wires the close control to deleteImage after a connectivity check. deleteImage shows the shared
 * progress dialog and enqueues the Retrofit deletePic call, and its callback dismisses the dialog
 * and shows the server's message. The list is held by reference, so a removal here also changes
 * the caller's list.
 */
package com.welnetia.tangopartner.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.welnetia.tangopartner.R;
import com.welnetia.tangopartner.helper.CommonUtils;
import com.welnetia.tangopartner.model.ProfileGalleryModal;
import com.welnetia.tangopartner.networkServices.APIExecutor;
import com.welnetia.tangopartner.networkServices.RetrofitApiInterface;
import com.welnetia.tangopartner.responsemodal.SampleResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GalleryCustomAdapter extends RecyclerView.Adapter<GalleryCustomAdapter.ViewHolder> {

    Context context;
    /**
     * Caller's list, not a copy; deleteImage removes items from it in place.
     */
    private List<ProfileGalleryModal> profileGalleryModals;
    private RetrofitApiInterface retrofitApiInterface;
    /**
     * Created once in the constructor and reused by every delete request.
     */
    private  ProgressDialog progressDialog;

    public GalleryCustomAdapter(Context context, List<ProfileGalleryModal> profileGalleryModals) {
        this.context = context;
        this.profileGalleryModals = profileGalleryModals;
        progressDialog = new ProgressDialog(context);
        // Built once from the context; every delete request goes through this client.
        retrofitApiInterface = APIExecutor.getClient(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View
                view = LayoutInflater
                .from(context)
                .inflate(R.layout.custom_gallery_item,
                        parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // The same drawable shows while the image loads and stays if loading fails.
        Glide.with(context)
                .load(profileGalleryModals.get(position).getImage())
                .placeholder(R.drawable.girl)
                .error(R.drawable.girl)
                .into(holder.gallery_iv);

        holder.close_fl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the id using the position captured when this row was bound, e.g. a row
                // bound at position 2 deletes item 2's id.
                final String id=profileGalleryModals.get(position).getId();
                // Offline, only a toast is shown and no request is sent.
                if (CommonUtils.isNetworkConnected(context)) {
                    deleteImage(id,position);
                } else {
                    CommonUtils.showToastMsg(context, context.getResources().getString(R.string.network_error));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return profileGalleryModals.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView gallery_iv;
        private FrameLayout close_fl;

        public ViewHolder(View itemView) {
            super(itemView);
            gallery_iv = itemView.findViewById(R.id.gallery_iv);
            close_fl = itemView.findViewById(R.id.close_fl);

        }
    }
    /*--------------Delete image-------------*/

    private void deleteImage(String id, int position) {

        progressDialog.setMessage("Please Wait...");
        // Touching outside cannot close the dialog, so it stays up until the callback dismisses
        // it.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        Call<SampleResponse> sampleResponseCall = retrofitApiInterface.deletePic(id);

        sampleResponseCall.enqueue(new Callback<SampleResponse>() {
            @Override
            public void onResponse(Call<SampleResponse> call, Response<SampleResponse> response) {
                // Success needs both HTTP status 200 and the body's own code string "200"; HTTP
                // 200 with any other code shows the server message and leaves the list unchanged.
                if (response.code() == 200) {
                    if (response.body() != null) {
                        String code = response.body().getCode();
                        String message = response.body().getMessage();

                        if (code.equals("200")) {
                            progressDialog.dismiss();
                            CommonUtils.showToastMsg(context, message);
                            // A full refresh rebinds every row, so each click listener captures
                            // its new position; after deleting index 1 of 3 items, the old index 2
                            // is rebound as 1.
                            profileGalleryModals.remove(position);
                            notifyDataSetChanged();
                        } else {
                            progressDialog.dismiss();
                            CommonUtils.showToastMsg(context, message);
                        }
                    }
                } else {
                    progressDialog.dismiss();
                    // For a non-200 status the toast shows the HTTP reason phrase instead of a
                    // body message.
                    CommonUtils.showToastMsg(context, response.message());
                }
            }

            @Override
            public void onFailure(Call<SampleResponse> call, Throwable t) {
                // Reached when the request cannot complete or the body cannot be parsed; the
                // dialog is dismissed and a generic message shown.
                progressDialog.dismiss();

                CommonUtils.showToastMsg(context, "Failed to load");
            }
        });
    }
}
