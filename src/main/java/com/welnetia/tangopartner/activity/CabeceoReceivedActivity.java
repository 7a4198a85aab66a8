/*
 * Shows the requests the current user has received, fetched once from the server when the screen
 * is created. initViews sets up the toolbar and an HTML hint line, and starts the request only
 * when a network connection exists; the callback either fills the list through
 * CabeceoReceivedAdapter or swaps in the no-results panel. The stored new-request counter is reset
 * to "0" right after the fetch is started, whether or not the fetch runs or succeeds. Back
 * navigation comes from the toolbar arrow, through this class's onClick, and from the title text.
 */
package com.welnetia.tangopartner.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.agrawalsuneet.dotsloader.loaders.TrailingCircularDotsLoader;
import com.welnetia.tangopartner.R;
import com.welnetia.tangopartner.adapter.CabeceoReceivedAdapter;
import com.welnetia.tangopartner.helper.CommonUtils;
import com.welnetia.tangopartner.helper.UserPref;
import com.welnetia.tangopartner.model.RequestReceivedListModal;
import com.welnetia.tangopartner.networkServices.APIExecutor;
import com.welnetia.tangopartner.networkServices.RetrofitApiInterface;
import com.welnetia.tangopartner.responsemodal.RequestRecievedResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CabeceoReceivedActivity extends AppCompatActivity implements View.OnClickListener {

    private RecyclerView cabeceo_received_RV;
    private RetrofitApiInterface retrofitApiInterface;
    private List<RequestReceivedListModal> receivedListModals;
    private Toolbar toolbar;
    private ProgressDialog progressDialog;
    private CabeceoReceivedAdapter adapter;
    private UserPref userPref;
    /**
     * Made visible when the fetch starts, and set to GONE in the callback branches that handle a
     * result or an error.
     */
    private TrailingCircularDotsLoader dots_loader;
    /**
     * Panel shown instead of the list when the server returns zero items.
     */
    private RelativeLayout no_resultsRL;
    private TextView under_line_txt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cabeceo_received);
        initViews();
    }

    /**
     * Called from onCreate after setContentView. The pref helper and Retrofit client are created
     * before the request can be sent, and setupToolbar runs before the list views are looked up.
     */
    private void initViews() {
        userPref = new UserPref(this);
        retrofitApiInterface = APIExecutor.getClient(this);
        receivedListModals = new ArrayList<>();
        setupToolbar();
        cabeceo_received_RV = findViewById(R.id.cabeceo_received_RV);
        dots_loader = findViewById(R.id.dots_loader);
        under_line_txt = findViewById(R.id.under_line_txt);
        no_resultsRL = findViewById(R.id.no_resultsRL);
        // HTML markup in which the two phrases are underlined and given a color, and <br/> splits
        // the text over two lines.
        String txt = "Make sure your <u><font color='#bf4434'>profile</font></u> and<br/>" +
                "<u><font color='#bf4434'>tango preferences</font></u> are filled out";
        // Html.fromHtml turns the markup into styled spans. The SPANNABLE buffer type stores the
        // text as a Spannable so those spans stay attached.
        under_line_txt.setText(Html.fromHtml(txt), TextView.BufferType.SPANNABLE);


        if (CommonUtils.isNetworkConnected(this))
            getReceivedList();
        else
            CommonUtils.showToastMsg(this, getResources().getString(R.string.network_error));

        // Clears the unread counter as soon as this screen opens, before any reply arrives and
        // even when there is no connection.
        userPref.setNewRequestCount("0");
    }

    /**
     * Creates a new adapter each time the list loads; the adapter field holds the latest one.
     */
    private void setAdapter(List<RequestReceivedListModal> receivedListModals) {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        cabeceo_received_RV.setLayoutManager(mLayoutManager);

        adapter = new CabeceoReceivedAdapter(this, receivedListModals);
        cabeceo_received_RV.setAdapter(adapter);
    }

    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        // Runs only when the layout contains a toolbar. Inside this block, the title and arrow
        // views are used without null checks.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            TextView activity_Name_TV = findViewById(R.id.activity_Name_TV);
            ImageView backArrow_IV = findViewById(R.id.backArrow_IV);
            activity_Name_TV.setVisibility(View.VISIBLE);
            backArrow_IV.setVisibility(View.VISIBLE);
            backArrow_IV.setOnClickListener(this);
            activity_Name_TV.setText("Cabeceo Received");

            // The title text also works as a back button, in addition to the arrow handled in
            // onClick.
            activity_Name_TV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        }
    }

    /**
     * Only the back arrow is registered with this listener, so it is the only id acted on.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id==R.id.backArrow_IV){
            onBackPressed();
        }
    }

    private void getReceivedList() {
        dots_loader.setVisibility(View.VISIBLE);
        retrofitApiInterface.getAllReceivedList().enqueue(new Callback<RequestRecievedResponse>() {
            @Override
            public void onResponse(Call<RequestRecievedResponse> call, Response<RequestRecievedResponse> response) {
                if (response.code() == 200) {
                    if (response.body() != null) {
                        String code = response.body().getCode();
                        String message = response.body().getMessage();
                        // Success needs HTTP 200 and a body code of "200". The field is then
                        // replaced by the server's list.
                        if (code.equals("200")) {
                            dots_loader.setVisibility(View.GONE);
                            receivedListModals = response.body().getRequestReceivedListModals();

                            // Exactly one of the list and the no-results panel ends up visible.
                            // For example, 3 items show the list and hide the panel; 0 items do
                            // the reverse.
                            if (receivedListModals.size() > 0) {
                                no_resultsRL.setVisibility(View.GONE);
                                cabeceo_received_RV.setVisibility(View.VISIBLE);
                                setAdapter(receivedListModals);
                            } else {
                                cabeceo_received_RV.setVisibility(View.GONE);
                                no_resultsRL.setVisibility(View.VISIBLE);
                            }
                        } else {
                            dots_loader.setVisibility(View.GONE);
                            CommonUtils.showToastMsg(CabeceoReceivedActivity.this, message);
                        }
                    }
                } else {
                    dots_loader.setVisibility(View.GONE);
                    CommonUtils.showToastMsg(CabeceoReceivedActivity.this, response.message());
                }
            }

            @Override
            public void onFailure(Call<RequestRecievedResponse> call, Throwable t) {
                dots_loader.setVisibility(View.GONE);
                // Failures show a fixed message, not the throwable's text.
                CommonUtils.showToastMsg(CabeceoReceivedActivity.this, "Failed to load");
            }
        });
    }


}
