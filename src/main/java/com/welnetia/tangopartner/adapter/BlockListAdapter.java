/*
 * Binds a list of blocked members to rows that show a photo and a name, each with an unblock
 * button. A tap checks the network and sends unblockApi with the member's id. When the server
 * answers with code 200, that member is removed from the list given to the constructor and the row
 * is animated away. One progress dialog, created with the adapter, covers each call.
 */
package com.welnetia.tangopartner.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.welnetia.tangopartner.R;
import com.welnetia.tangopartner.helper.CommonUtils;
import com.welnetia.tangopartner.model.BlockListModal;
import com.welnetia.tangopartner.networkServices.APIExecutor;
import com.welnetia.tangopartner.networkServices.RetrofitApiInterface;
import com.welnetia.tangopartner.responsemodal.BlockResponse;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Rows of blocked members with their photo and name; the unblock button unblocks the member on
 * the server and removes the row.
 */
public class BlockListAdapter extends RecyclerView.Adapter<BlockListAdapter.ViewHolder> {

    private Context context;
    private List<BlockListModal> blockListModals;
    private RetrofitApiInterface retrofitApiInterface;
    private ProgressDialog progressDialog;

    public BlockListAdapter(Context context, List<BlockListModal> blockListModals) {
        this.context = context;
        this.blockListModals = blockListModals;
        retrofitApiInterface = APIExecutor.getClient(context);
        progressDialog = new ProgressDialog(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_block_list, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        BlockListModal modal = blockListModals.get(position);
        String displayName = modal.getDisplay_name();
        // Uses the display name when it is set and not empty, and the account name otherwise.
        holder.user_name_TV.setText(displayName != null && !displayName.isEmpty() ? displayName : modal.getName());
        // The same drawable stands in while the photo loads, and also when loading fails or the
        // address is null.
        Glide.with(context)
                .load(modal.getImage())
                .placeholder(R.drawable.girl)
                .error(R.drawable.girl)
                .into(holder.profile_iv);

        holder.unblock_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than captured at bind time, because
                // removals shift rows. NO_POSITION means the row is being removed or not yet laid
                // out, so the tap is ignored.
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                if (CommonUtils.isNetworkConnected(context)) {
                    // Passes the member object, not the position, since the list can change while
                    // the call runs.
                    unblock(blockListModals.get(pos));
                } else {
                    CommonUtils.showToastMsg(context, context.getResources().getString(R.string.network_error));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return blockListModals.size();
    }

    private void unblock(final BlockListModal modal) {
        // Outside touches don't close the dialog during the call.
        progressDialog.setMessage("Please Wait...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        retrofitApiInterface.unblockApi(modal.getId()).enqueue(new Callback<BlockResponse>() {
            @Override
            public void onResponse(Call<BlockResponse> call, Response<BlockResponse> response) {
                progressDialog.dismiss();
                if (response.code() == 200) {
                    if (response.body() != null) {
                        String code = response.body().getCode();
                        String message = response.body().getMessage();
                        // The server message is shown for any 200 body, whether the unblock
                        // succeeded or not.
                        CommonUtils.showToastMsg(context, message);
                        if ("200".equals(code)) {
                            // The index is looked up again when the answer arrives, because other
                            // rows may have been removed meanwhile. indexOf uses BlockListModal's
                            // equals, and -1 means the member is already gone, so nothing changes.
                            int pos = blockListModals.indexOf(modal);
                            if (pos >= 0) {
                                blockListModals.remove(pos);
                                // Animates only this row; RecyclerView updates the later rows'
                                // adapter positions, which the click handler reads.
                                notifyItemRemoved(pos);
                            }
                        }
                    }
                } else {
                    // A non-200 HTTP status shows its reason phrase and leaves the row in place.
                    CommonUtils.showToastMsg(context, response.message());
                }
            }

            @Override
            public void onFailure(Call<BlockResponse> call, Throwable t) {
                progressDialog.dismiss();
                CommonUtils.showToastMsg(context, "Failed to load");
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView profile_iv;
        private TextView user_name_TV;
        private Button unblock_btn;

        public ViewHolder(View view) {
            super(view);
            profile_iv = view.findViewById(R.id.profile_iv);
            user_name_TV = view.findViewById(R.id.user_name_TV);
            unblock_btn = view.findViewById(R.id.unblock_btn);
        }
    }
}
