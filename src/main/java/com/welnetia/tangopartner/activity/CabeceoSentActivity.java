/*
 * Lists the partners the user has sent requests to, and lets the user share an invitation to
 * download the app. initViews sets up the toolbar, a modal ProgressDialog and the Retrofit client,
 * then requests page "0" of the sent list only when a network connection exists. The callback
 * dismisses the dialog and either binds the list through CabeceoSentAdapter or shows the
 * no-results panel. The user's locally stored name is shown in a text view, and the invite panel
 * opens the system share chooser.
 */
package com.welnetia.tangopartner.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnetia.tangopartner.R;
import com.welnetia.tangopartner.adapter.CabeceoSentAdapter;
import com.welnetia.tangopartner.helper.CommonUtils;
import com.welnetia.tangopartner.helper.UserPref;
import com.welnetia.tangopartner.model.TangoPartnerListModal;
import com.welnetia.tangopartner.networkServices.APIExecutor;
import com.welnetia.tangopartner.networkServices.RetrofitApiInterface;
import com.welnetia.tangopartner.responsemodal.TangoPartnerResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CabeceoSentActivity extends AppCompatActivity implements View.OnClickListener {

    private RecyclerView cabeceo_sent_RV;
    private RetrofitApiInterface retrofitApiInterface;
    private List<TangoPartnerListModal> requestSentDataModals;
    private Toolbar toolbar;
    private ProgressDialog progressDialog;
    private CabeceoSentAdapter adapter;
    /**
     * The no-results panel swaps with the list on an empty response; the invite panel triggers
     * sharing.
     */
    private RelativeLayout no_reults_rl, invite_rl;
    private UserPref userPref;
    private TextView user_name_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cabeceo_sent);
        initViews();
    }

    private void initViews() {
        // setupToolbar only uses views from the layout, so it can run before the other fields are
        // set. progressDialog must exist before getRequestSentList, which shows it.
        setupToolbar();
        userPref = new UserPref(this);
        progressDialog = new ProgressDialog(this);

        retrofitApiInterface = APIExecutor.getClient(this);
        requestSentDataModals = new ArrayList<>();
        cabeceo_sent_RV = findViewById(R.id.cabeceo_sent_RV);
        no_reults_rl = findViewById(R.id.no_reults_rl);
        user_name_tv = findViewById(R.id.user_name_tv);
        invite_rl = findViewById(R.id.invite_rl);

        // This is the only request for the sent list in this class, and it always asks for page
        // "0".
        if (CommonUtils.isNetworkConnected(this))
            getRequestSentList("0");
        else
            CommonUtils.showToastMsg(this, getResources().getString(R.string.network_error));

        // Filled from the stored preferences, whatever the outcome of the network request.
        user_name_tv.setText(userPref.getUserName());

        invite_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareImageWithText();
            }
        });

    }

    /**
     * Sends text only, despite the method name. It builds a plain-text ACTION_SEND intent with a
     * subject and a message that ends in the app's store listing address, built from
     * getPackageName() so it follows the installed package id. createChooser shows the app picker
     * every time instead of using a remembered default app.
     */
    private void shareImageWithText() {
        try {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_SUBJECT,"Tango");
            String download_link = "\n\nHola,Tango lovers from around the world are waiting to hear from you.Download the free app and meet new Tango friends,Un abrazo\n" +
                    "https://play.google.com/store/apps/details?id=" + getPackageName();
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_TEXT,download_link);
            startActivity(Intent.createChooser(share, "Share via"));
        } catch (Exception e) {
        }
    }
    /**
     * A new adapter and layout manager are created on every load.
     */
    private void setAdapter(List<TangoPartnerListModal> requestSentDataModals) {
        adapter = new CabeceoSentAdapter(CabeceoSentActivity.this, requestSentDataModals);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(CabeceoSentActivity.this, LinearLayoutManager.VERTICAL, false);
        cabeceo_sent_RV.setLayoutManager(mLayoutManager);
        cabeceo_sent_RV.setAdapter(adapter);
    }

    /**
     * Does nothing if the layout has no toolbar. Otherwise the title and arrow are shown, the
     * arrow is routed to onClick, and the title gets its own back listener.
     */
    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            TextView activity_Name_TV = findViewById(R.id.activity_Name_TV);
            ImageView backArrow_IV = findViewById(R.id.backArrow_IV);
            activity_Name_TV.setVisibility(View.VISIBLE);
            backArrow_IV.setVisibility(View.VISIBLE);
            backArrow_IV.setOnClickListener(this);
            activity_Name_TV.setText("Cabeceo Sent");
            activity_Name_TV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        }
    }


    /**
     * The page is passed to the API as a string. A blocking progress dialog is shown first, and
     * setCanceledOnTouchOutside(false) stops a tap outside it from dismissing it while the request
     * runs.
     */
    private void getRequestSentList(String page) {
        progressDialog.setMessage("Please Wait...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        retrofitApiInterface.getAllSentRequestList(page).enqueue(new Callback<TangoPartnerResponse>() {
            @Override
            public void onResponse(Call<TangoPartnerResponse> call, Response<TangoPartnerResponse> response) {
                if (response.code() == 200) {
                    if (response.body() != null) {
                        String code = response.body().getCode();
                        String message = response.body().getMessage();
                        // Success needs HTTP 200 and a body code of "200". For example, HTTP 200
                        // with code "400" dismisses the dialog and shows the server message,
                        // leaving the list unchanged.
                        if (code.equals("200")) {
                            progressDialog.dismiss();
                            requestSentDataModals = response.body().getTangoPartnerListModals();

                            // Exactly one of the list and the no-results panel is made visible,
                            // depending on whether any items came back.
                            if (requestSentDataModals.size() > 0) {
                                no_reults_rl.setVisibility(View.GONE);
                                cabeceo_sent_RV.setVisibility(View.VISIBLE);
                                setAdapter(requestSentDataModals);
                            } else {
                                cabeceo_sent_RV.setVisibility(View.GONE);
                                no_reults_rl.setVisibility(View.VISIBLE);
                            }
                        } else {
                            progressDialog.dismiss();
                            CommonUtils.showToastMsg(CabeceoSentActivity.this, message);
                        }
                    }
                } else {
                    progressDialog.dismiss();
                    CommonUtils.showToastMsg(CabeceoSentActivity.this, response.message());
                }
            }

            @Override
            public void onFailure(Call<TangoPartnerResponse> call, Throwable t) {
                // Network or parsing failures close the dialog and show a fixed message.
                progressDialog.dismiss();
                CommonUtils.showToastMsg(CabeceoSentActivity.this, "Failed to load");
            }
        });
    }

    /**
     * Only the back arrow is registered with this listener; the title has its own anonymous
     * listener.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.backArrow_IV) {
            onBackPressed();
        }
    }
}
