/*
 * Loads the list of purchasable plans from the server into a vertical list, lets the user start a
 * card purchase for the chosen plan, and offers a server call that grants free ones. initViews
 * wires the click handlers and fires the plan request only when a network connection exists; the
 * Retrofit callback hides the loader and hands a non-empty list to CabaceoPlanAdapter. The
 * purchase button reads the static amount and cabeceo strings and forwards them as extras to
 * CardDetailsActivity, so both must be filled before the button does more than show a toast.
 */
package com.welnetia.tangopartner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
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

public class CabeceoPriceActivity extends AppCompatActivity implements View.OnClickListener {
    private RecyclerView cabaseo_plans_rv;
    private RetrofitApiInterface retrofitApiInterface;
    private List<CabaceoPlanModal> cabaceoPlanModals;
    private ImageView backArrow_IV;
    private TextView activity_Name_TV;
    private AlertDialog alertDialog;
    private RelativeLayout cabeceo_purchase_RL, get_free_cabeceo_rl;
    /**
     * Public static, so one value is shared by every instance of this activity. In this class it
     * is only ever set to "yes", on resume and on pause.
     */
    public static String firstTime = "yes";
    /**
     * The selected plan's count and price, both kept as strings; an empty string means nothing is
     * selected. Because they are public static, other classes can write them and the values
     * outlive this activity instance. This class only reads them, in the purchase click handler.
     */
    public static String cabeceo = "", amount = "";
    /**
     * Made visible when a request starts, and set to GONE once its callback handles the outcome.
     */
    private TrailingCircularDotsLoader dots_loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cabeceo_price);
        initViews();
    }

    /**
     * Must run after setContentView, because every findViewById here resolves against that layout.
     * The plan list starts empty so the field is non-null before the response replaces it.
     */
    private void initViews() {
        cabaceoPlanModals = new ArrayList<>();
        retrofitApiInterface = APIExecutor.getClient(this);
        cabaseo_plans_rv = findViewById(R.id.cabaseo_plans_rv);
        backArrow_IV = findViewById(R.id.backArrow_IV);
        cabeceo_purchase_RL = findViewById(R.id.cabeceo_purchase_RL);
        activity_Name_TV = findViewById(R.id.activity_Name_TV);
        dots_loader = findViewById(R.id.dots_loader);
        get_free_cabeceo_rl = findViewById(R.id.get_free_cabeceo_rl);
        get_free_cabeceo_rl.setOnClickListener(this);
        // The back arrow and the title text both act as back buttons.
        backArrow_IV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        activity_Name_TV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        cabeceo_purchase_RL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both static values must be non-empty. For example, if amount is "" the toast is
                // shown and no screen opens; if both are set, they are passed as string extras to
                // the card screen.
                if (amount.equals("") || cabeceo.equals("")) {
                    CommonUtils.showToastMsg(CabeceoPriceActivity.this, "Please select plan for purchase");
                } else {
                    Intent intent = new Intent(CabeceoPriceActivity.this, CardDetailsActivity.class);
                    intent.putExtra("amount", amount);
                    intent.putExtra("cabeceo", cabeceo);
                    startActivity(intent);
                }

            }
        });

        // The plan request is only attempted when a connection exists. Otherwise a toast is shown,
        // and the list stays empty with no retry from this screen.
        if (CommonUtils.isNetworkConnected(this))
            getAllCbaceoPlans();
        else
            CommonUtils.showToastMsg(this, getResources().getString(R.string.network_error));
    }

    /**
     * Only the free-offer button is registered with this listener, so any other id does nothing.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.get_free_cabeceo_rl) {
            if (CommonUtils.isNetworkConnected(this))
                getFreeCabeceo();
            else
                CommonUtils.showToastMsg(this, getResources().getString(R.string.network_error));
        }
    }

    /**
     * Asks the server to grant free ones. The reply is read only for its code and message fields.
     */
    private void getFreeCabeceo() {
        dots_loader.setVisibility(View.VISIBLE);
        retrofitApiInterface.getFreeCabeceos().enqueue(new Callback<LogoutResponse>() {
            @Override
            public void onResponse(Call<LogoutResponse> call, Response<LogoutResponse> response) {
                // Success needs two checks: the HTTP status must be 200, and then the body's own
                // code must be the string "200". A body code other than "200" shows the server
                // message and keeps the screen open; an HTTP error shows the status message.
                if (response.code() == 200) {
                    if (response.body() != null) {
                        String code = response.body().getCode();
                        String message = response.body().getMessage();
                        if (code.equals("200")) {
                            dots_loader.setVisibility(View.GONE);
                            CommonUtils.showToastMsg(CabeceoPriceActivity.this, message);
                            // On success the toast is shown first, and then the activity closes,
                            // returning to the screen that started it.
                            finish();
                        } else {
                            dots_loader.setVisibility(View.GONE);
                            CommonUtils.showToastMsg(CabeceoPriceActivity.this, message);
                        }
                    }
                } else {
                    dots_loader.setVisibility(View.GONE);
                    CommonUtils.showToastMsg(CabeceoPriceActivity.this, response.message());
                }
            }

            @Override
            public void onFailure(Call<LogoutResponse> call, Throwable t) {
                dots_loader.setVisibility(View.GONE);
                CommonUtils.showToastMsg(CabeceoPriceActivity.this, t.getMessage());
            }
        });
    }

    private void getAllCbaceoPlans() {
        dots_loader.setVisibility(View.VISIBLE);
        retrofitApiInterface.getTopPlans().enqueue(new Callback<CabaceoPlanResponse>() {
            @Override
            public void onResponse(Call<CabaceoPlanResponse> call, Response<CabaceoPlanResponse> response) {
                if (response.code() == 200) {
                    if (response.body() != null) {
                        String code = response.body().getCode();
                        String message = response.body().getMessage();
                        // The same two-level check as the free request applies here: HTTP 200
                        // first, then a body code of "200".
                        if (code.equals("200")) {
                            dots_loader.setVisibility(View.GONE);
                            // The server list replaces the field. A non-empty list is bound to an
                            // adapter, while an empty one leaves the view without an adapter and
                            // shows no message.
                            cabaceoPlanModals = response.body().getCabaceoPlanModals();
                            if (cabaceoPlanModals.size() > 0) {
                                setAdapter(cabaceoPlanModals);
                            }
                        } else {
                            dots_loader.setVisibility(View.GONE);
                            CommonUtils.showToastMsg(CabeceoPriceActivity.this, message);
                        }
                    }
                } else {
                    dots_loader.setVisibility(View.GONE);
                    CommonUtils.showToastMsg(CabeceoPriceActivity.this, response.message());
                }
            }

            @Override
            public void onFailure(Call<CabaceoPlanResponse> call, Throwable t) {
                dots_loader.setVisibility(View.GONE);
                // Network or parsing failures show a fixed text here, not the throwable's message
                // as getFreeCabeceo does.
                CommonUtils.showToastMsg(CabeceoPriceActivity.this, "Failed to load");
            }
        });
    }

    /**
     * Builds a new layout manager and adapter on every call. setHasFixedSize tells RecyclerView
     * that adapter changes won't change the view's own size, so it can skip remeasuring the
     * container.
     */
    private void setAdapter(List<CabaceoPlanModal> cabaceoPlanModals) {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        cabaseo_plans_rv.setLayoutManager(mLayoutManager);
        cabaseo_plans_rv.setHasFixedSize(true);
        CabaceoPlanAdapter adapter = new CabaceoPlanAdapter(this, cabaceoPlanModals);
        cabaseo_plans_rv.setAdapter(adapter);
    }

    private void showCustomDialog() {
        ViewGroup viewGroup = findViewById(android.R.id.content);

        View dialogView = LayoutInflater.from(this).inflate(R.layout.cabeceo_purchase_dialog, viewGroup, false);
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        alertDialog = builder.create();
        alertDialog.show();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets the shared static flag whenever the activity returns to the foreground; onPause
        // does the same when it leaves.
        firstTime = "yes";

    }

    @Override
    protected void onPause() {
        super.onPause();
        firstTime = "yes";
    }
}
