/*
 * Shows the user's blocked members in a vertical list. onCreate calls InitViews, which binds the
 * views, makes both the back arrow and the title go back, and calls getAllBlockedMember only when
 * the network is reachable. That request runs asynchronously through Retrofit. Its callback hides
 * the dots loader and then fills the RecyclerView through setAdapter, shows the empty-state text,
 * or toasts the server or failure message.
 */
package com.welnetia.tangopartner.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.agrawalsuneet.dotsloader.loaders.TrailingCircularDotsLoader;
import com.welnetia.tangopartner.R;
import com.welnetia.tangopartner.adapter.BlockListAdapter;
import com.welnetia.tangopartner.helper.CommonUtils;
import com.welnetia.tangopartner.model.BlockListModal;
import com.welnetia.tangopartner.networkServices.APIExecutor;
import com.welnetia.tangopartner.networkServices.RetrofitApiInterface;
import com.welnetia.tangopartner.responsemodal.BlockListResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BlockListActivity extends AppCompatActivity {

    private RecyclerView block_list_Rv;
    private TextView activity_Name_TV,no_member_found_tv;
    private ImageView backArrow_IV;
    /**
     * Starts as an empty placeholder and is replaced by the list from the response on success.
     */
    private List<BlockListModal> blockListModals;
    private ProgressDialog progressDialog;

    private RetrofitApiInterface retrofitApiInterface;
    private TrailingCircularDotsLoader dots_loader;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_block_list);

        InitViews();

    }

    private void InitViews() {
        // The client must exist before getAllBlockedMember runs, because that method builds its
        // call from it.
        retrofitApiInterface = APIExecutor.getClient(BlockListActivity.this);
        blockListModals = new ArrayList<>();
        block_list_Rv = findViewById(R.id.block_list_Rv);
        backArrow_IV = findViewById(R.id.backArrow_IV);
        no_member_found_tv = findViewById(R.id.no_member_found_tv);
        activity_Name_TV = findViewById(R.id.activity_Name_TV);
        dots_loader = findViewById(R.id.dots_loader);

        backArrow_IV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        activity_Name_TV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Offline, no request is made, so the list and the empty-state text keep the visibility
        // set in the layout.
        if(CommonUtils.isNetworkConnected(BlockListActivity.this)==true)
        {
            getAllBlockedMember();

        }else {
            CommonUtils.showToastMsg(BlockListActivity.this,getResources().getString(R.string.network_error));
        }
    }

    private void getAllBlockedMember() {
        // The loader stays visible until a callback branch hides it.
        dots_loader.setVisibility(View.VISIBLE);
        Call<BlockListResponse> blockListResponseCall = retrofitApiInterface.getAllBlockApi();
        blockListResponseCall.enqueue(new Callback<BlockListResponse>() {
            @Override
            public void onResponse(Call<BlockListResponse> call, Response<BlockListResponse> response) {
                // Success needs two checks: the HTTP status, then the code string inside the body;
                // both must be 200.
                if(response.code()==200)
                {
                    if(response.body()!=null)
                    {
                        String code = response.body().getCode();
                        String message = response.body().getMessage();
                        if(code.equals("200"))
                        {
                            dots_loader.setVisibility(View.GONE);
                            blockListModals = response.body().getBlockListModals();
                            // With 3 entries the RecyclerView shows three rows and the server
                            // message is toasted. With 0 entries the no-member text is shown
                            // instead, with no toast.
                            if(blockListModals.size()>0)
                            {
                                block_list_Rv.setVisibility(View.VISIBLE);
                                no_member_found_tv.setVisibility(View.GONE);
                                setAdapter(blockListModals);
                                CommonUtils.showToastMsg(BlockListActivity.this,message);
                            }else{
                                block_list_Rv.setVisibility(View.GONE);
                                no_member_found_tv.setVisibility(View.VISIBLE);
                            }

                        }else{
                            // A body code other than "200" is a server-side refusal, and its
                            // message is shown as sent.
                            dots_loader.setVisibility(View.GONE);
                            CommonUtils.showToastMsg(BlockListActivity.this,message);
                        }
                    }

                }else{
                    // response.message() is the HTTP reason phrase, not the message field from the
                    // body.
                    dots_loader.setVisibility(View.GONE);
                    CommonUtils.showToastMsg(BlockListActivity.this,response.message());
                }
            }

            @Override
            public void onFailure(Call<BlockListResponse> call, Throwable t) {
                dots_loader.setVisibility(View.GONE);
                CommonUtils.showToastMsg(BlockListActivity.this,"Failed to load");
            }
        });
    }

    /**
     * Each call creates a new layout manager and adapter. setHasFixedSize tells the RecyclerView
     * that its own size does not change when the adapter contents change.
     */
    private void setAdapter(List<BlockListModal> blockListModals) {

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(BlockListActivity.this,RecyclerView.VERTICAL,false);
        block_list_Rv.setLayoutManager(linearLayoutManager);
        block_list_Rv.setHasFixedSize(true);
        BlockListAdapter adapterClass = new BlockListAdapter(BlockListActivity.this,blockListModals);
        block_list_Rv.setAdapter(adapterClass);
    }
}
