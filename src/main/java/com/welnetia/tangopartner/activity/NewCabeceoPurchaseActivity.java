/*
 * Fetches the available plans from the server and shows them in a vertical list. From there the
 * user can either go on to card entry with a chosen plan, or request free ones and close the
 * screen on success. onCreate inflates the layout, and initViews wires the three clickable panels
 * and starts the plans request when a network connection exists. The purchase step reads the
 * static amount and cabeceo strings, which this class only reads and never writes; both must be
 * non-empty before CardDetailsActivity is started. Each server call shows the dots loader while it
 * runs and hides it once a status or failure comes back.
 */
package com.welnetia.tangopartner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.agrawalsuneet.dotsloader.loaders.TrailingCircularDotsLoader;
import com.welnetia.tangopartner.R;
import com.welnetia.tangopartner.adapter.CabaceoPlanAdapter;
import com.welnetia.tangopartner.helper.CommonUtils;
import com.welnetia.tangopartner.model.CabaceoPlanModal;
import com.welnetia.tangopartner.networkServices.APIExecutor;
import com.welnetia.tangopartner.networkServices.RetrofitApiInterface;
import com.welnetia.tangopartner.responsemodal.CabaceoPlanResponse;
import com.welnetia.tangopartner.responsemodal.LogoutResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewCabeceoPurchaseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static, so the value is shared across instances. onClick forwards amount and cabeceo as
     * extras only when neither is empty, so an empty string here means no plan has been chosen.
     */
    public static String amount = "";
    public static String cabeceo = "";
    /**
     * Reset to "yes" on every resume and every pause; nothing in this class reads it.
     */
    public static String firstTime = "yes";

    private RecyclerView cabaseo_plans_rv;
    private RelativeLayout cabeceo_purchase_RL;
    private TrailingCircularDotsLoader dots_loader;


    /**
     * Replaced wholesale by the server's list when a plan response succeeds.
     */
    private List<CabaceoPlanModal> cabaceoPlanModals;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_cabeceo_purchase);

        initViews();
    }


    private RelativeLayout get_free_cabeceo_rl, back_rl;

    private RetrofitApiInterface retrofitApiInterface;



    private void initViews() {

        cabaceoPlanModals = new ArrayList<>();
        // The client must exist before getAllCbaceoPlans runs further down, because that method
        // uses it.
        retrofitApiInterface = APIExecutor.getClient(this);

        cabaseo_plans_rv = findViewById(R.id.cabaseo_plans_rv);
        cabeceo_purchase_RL = findViewById(R.id.cabeceo_purchase_RL);

        dots_loader = findViewById(R.id.dots_loader);

        get_free_cabeceo_rl = findViewById(R.id.get_free_cabeceo_rl);

        back_rl = findViewById(R.id.back_rl);


        cabeceo_purchase_RL.setOnClickListener(this);
        get_free_cabeceo_rl.setOnClickListener(this);
        back_rl.setOnClickListener(this);


        // Without a connection no request is made, so the list stays empty and has no adapter.
        if (CommonUtils.isNetworkConnected(this)) {
            getAllCbaceoPlans();
        } else {
            CommonUtils.showToastMsg(this, getResources().getString(R.string.network_error));
        }


    }

    @Override
    public void onClick(View view) {

        int id = view.getId();

        if (id == R.id.cabeceo_purchase_RL) {

            // Example: amount "10" with cabeceo "" shows the toast instead of opening card
            // details.
            if (!amount.equals("") && !cabeceo.equals("")){
                Intent intent = new Intent(this, CardDetailsActivity.class);
                intent.putExtra("amount", amount);
                intent.putExtra("cabeceo", cabeceo);
                startActivity(intent);
            }else{
                CommonUtils.showToastMsg(this, "Please select plan for purchase");
            }

        } else if (id == R.id.get_free_cabeceo_rl) {

            if (CommonUtils.isNetworkConnected(this)) {
                getFreeCabeceo();
            } else {
                CommonUtils.showToastMsg(this, getResources().getString(R.string.network_error));
            }

        } else if (id == R.id.back_rl) {

            onBackPressed();

        }
    }


    private void getFreeCabeceo() {

        dots_loader.setVisibility(View.VISIBLE);

        // Success is checked at two levels: first the HTTP status 200, then the body's own code
        // string "200". Only when both hold is the screen closed.
        retrofitApiInterface.getFreeCabeceos().enqueue(new Callback<LogoutResponse>() {
            @Override
            public void onResponse(Call<LogoutResponse> call, Response<LogoutResponse> response) {

                if (response.code() == 200) {

                    if (response.body() != null) {

                        String status = response.body().getCode();
                        String msg = response.body().getMessage();

                        if (status.equals("200")) {

                            dots_loader.setVisibility(View.GONE);
                            // Returns to the previous screen; nothing else from the response is
                            // used.
                            finish();

                        } else {

                            dots_loader.setVisibility(View.GONE);
                            CommonUtils.showToastMsg(NewCabeceoPurchaseActivity.this, msg);
                        }
                    }

                } else {

                    dots_loader.setVisibility(View.GONE);
                    CommonUtils.showToastMsg(NewCabeceoPurchaseActivity.this, response.message());

                }
            }

            @Override
            public void onFailure(Call<LogoutResponse> call, Throwable t) {

                dots_loader.setVisibility(View.GONE);
                CommonUtils.showToastMsg(NewCabeceoPurchaseActivity.this, t.getMessage());
            }
        });
    }


    private void getAllCbaceoPlans() {

        dots_loader.setVisibility(View.VISIBLE);

        // Uses the same two-level check as getFreeCabeceo. On success the adapter is built only
        // when the list has at least one entry, so an empty list leaves the RecyclerView without
        // an adapter.
        retrofitApiInterface.getTopPlans().enqueue(new Callback<CabaceoPlanResponse>() {
            @Override
            public void onResponse(Call<CabaceoPlanResponse> call, Response<CabaceoPlanResponse> response) {

                if (response.code() == 200) {

                    if (response.body() != null) {

                        String status = response.body().getCode();
                        String msg = response.body().getMessage();

                        if (status.equals("200")) {

                            dots_loader.setVisibility(View.GONE);

                            cabaceoPlanModals = response.body().getCabaceoPlanModals();
                            if (cabaceoPlanModals.size() > 0) {
                                setAdapter(cabaceoPlanModals);
                            }

                        } else {

                            dots_loader.setVisibility(View.GONE);
                            CommonUtils.showToastMsg(NewCabeceoPurchaseActivity.this, msg);
                        }
                    }

                } else {

                    dots_loader.setVisibility(View.GONE);
                    CommonUtils.showToastMsg(NewCabeceoPurchaseActivity.this, response.message());

                }
            }

            @Override
            public void onFailure(Call<CabaceoPlanResponse> call, Throwable t) {

                dots_loader.setVisibility(View.GONE);
                // Shows a fixed message here, whereas getFreeCabeceo shows the throwable's
                // message.
                CommonUtils.showToastMsg(NewCabeceoPurchaseActivity.this, "Failed to load");
            }
        });
    }

    /**
     * Creates a new layout manager and adapter on every call. setHasFixedSize tells the
     * RecyclerView that its own size does not change with the adapter's contents.
     */
    private void setAdapter(List<CabaceoPlanModal> cabaceoPlanModals) {

        LinearLayoutManager layoutManager
                = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);

        cabaseo_plans_rv.setLayoutManager(layoutManager);
        cabaseo_plans_rv.setHasFixedSize(true);


        CabaceoPlanAdapter cabaceoMiniAdapter = new CabaceoPlanAdapter(this, cabaceoPlanModals);
        cabaseo_plans_rv.setAdapter(cabaceoMiniAdapter);

    }


    @Override
    protected void onResume() {
        super.onResume();

        firstTime = "yes";
    }

    @Override
    protected void onPause() {
        super.onPause();

        firstTime = "yes";
    }
}
