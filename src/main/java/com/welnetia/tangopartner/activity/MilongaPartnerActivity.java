/*
 * Shows the members interested in one milonga, taking its id and title from the "milongaID" and
 * "milongaTitle" extras. The list is fetched again in every onResume, and each response replaces
 * requestSentDataModals. Typing filters that stored list by home city or name, and each display
 * builds a new adapter without reordering. When a response arrives while search text is present,
 * the filter is applied again so the shown list matches the field.
 */
package com.welnetia.tangopartner.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.agrawalsuneet.dotsloader.loaders.TrailingCircularDotsLoader;
import com.welnetia.tangopartner.R;
import com.welnetia.tangopartner.adapter.MilongaPartnerAdapter;
import com.welnetia.tangopartner.helper.CommonUtils;
import com.welnetia.tangopartner.helper.UserPref;
import com.welnetia.tangopartner.model.MilongaPartnerListModel;
import com.welnetia.tangopartner.networkServices.APIExecutor;
import com.welnetia.tangopartner.networkServices.RetrofitApiInterface;
import com.welnetia.tangopartner.responsemodal.MilongaPartnerResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MilongaPartnerActivity extends AppCompatActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private UserPref userPref;
    private RetrofitApiInterface retrofitApiInterface;
    private TrailingCircularDotsLoader dots_loader;
    private List<MilongaPartnerListModel> requestSentDataModals;
    private RecyclerView tangoPartnerRV;
    private MilongaPartnerAdapter adapter;
    private RelativeLayout no_resultsRL;
    private TextView under_line_txt;
    private EditText plain_text_input;
    /**
     * "-1" when the intent carries no extras; this value is sent as the id in each request.
     */
    private String milongaID;
    private TextView details_tv;
    private String milongaTitle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_milonga_users);
        initViews();

    }


    private void initViews() {
        setupToolbar();
        userPref = new UserPref(MilongaPartnerActivity.this);
        retrofitApiInterface = APIExecutor.getClient(MilongaPartnerActivity.this);
        requestSentDataModals = new ArrayList<>();
        tangoPartnerRV = findViewById(R.id.tango_partner_RV);
        no_resultsRL = findViewById(R.id.no_resultsRL);
        dots_loader = findViewById(R.id.dots_loader);
        under_line_txt = findViewById(R.id.under_line_txt);
        plain_text_input = findViewById(R.id.plain_text_input);
        details_tv = findViewById(R.id.details_tv);
        under_line_txt.setText(Html.fromHtml("Make sure your <u><font color='#bf4434'>profile</font></u> and<br/><u><font color='#bf4434'>tango preferences</font></u> are filled out"), TextView.BufferType.SPANNABLE);
        // The defaults are set before the extras are read. If the bundle exists but lacks a key,
        // Bundle.getString returns null and that null replaces the default.
        Bundle b = getIntent().getExtras();
        milongaTitle = "";
        milongaID = "-1";
        if (b != null) {
            milongaID = b.getString("milongaID");
            milongaTitle = b.getString("milongaTitle");
        }
        details_tv.setText(milongaTitle);
        plain_text_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // An empty field shows the full stored list, which is empty until the first
                // response arrives.
                if (s.length() > 0) {
                    Log.d("tch", s.toString());
                    searchMembersList(s.toString());

                } else {
                    setAdapter(requestSentDataModals);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }

    /**
     * Matches home city first; otherwise it matches the display name, falling back to name when
     * the display name is null or empty. Example: a member with display_name "" and name "Lucia"
     * matches "luc". Matching ignores case, and each member is added at most once.
     */
    private void searchMembersList(String search) {
        List<MilongaPartnerListModel> SearchModals = new ArrayList<>();
        for (MilongaPartnerListModel modal : requestSentDataModals) {

            if (modal.getHome_city() != null && modal.getHome_city().toLowerCase().contains(search.toLowerCase())) {
                SearchModals.add(modal);
            } else {
                String name = "";
                if (modal.getDisplay_name() != null && modal.getDisplay_name().length() > 0) {
                    name = modal.getDisplay_name();
                } else if (modal.getName() != null) {
                    name = modal.getName();
                }
                if (name.toLowerCase().contains(search.toLowerCase())) {
                    SearchModals.add(modal);
                }
            }

        }
        Log.d("list:", SearchModals.toString());
        setAdapter(SearchModals);

    }

    /**
     * Shows the list exactly as given, with no sorting; a new adapter and layout manager are
     * created on every call.
     */
    private void setAdapter(List<MilongaPartnerListModel> requestSentDataModals) {

        adapter = new MilongaPartnerAdapter(MilongaPartnerActivity.this, requestSentDataModals);
        LinearLayoutManager layoutManager = new LinearLayoutManager(MilongaPartnerActivity.this, RecyclerView.VERTICAL, false);
        tangoPartnerRV.setLayoutManager(layoutManager);
        tangoPartnerRV.setAdapter(adapter);

    }

    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            TextView activityNameTV = findViewById(R.id.activity_Name_TV);
            ImageView backArrowIV = findViewById(R.id.backArrow_IV);
            activityNameTV.setVisibility(View.VISIBLE);
            backArrowIV.setVisibility(View.VISIBLE);
            backArrowIV.setOnClickListener(this);
            activityNameTV.setText("Interested in the event");
            // Tapping the title also goes back, like the back arrow handled in onClick.
            activityNameTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.backArrow_IV) {
            onBackPressed();
        }
    }

    private void getRequestSentList(String mid) {

        // The loader stays visible until a response or failure callback hides it.
        dots_loader.setVisibility(View.VISIBLE);
        Call<MilongaPartnerResponse> call = retrofitApiInterface.milongaPartners(mid);
        call.enqueue(new Callback<MilongaPartnerResponse>() {
            @Override
            public void onResponse(Call<MilongaPartnerResponse> call, Response<MilongaPartnerResponse> response) {
                // HTTP status 200 and a body code of "200" are both needed; otherwise the HTTP
                // message or the server's message is toasted and the current list stays on screen.
                if (response.code() == 200) {
                    if (response.body() != null) {
                        String responseCOde = response.body().getCode();
                        String responseMessage = response.body().getMessage();
                        if (responseCOde.equals("200")) {
                            dots_loader.setVisibility(View.GONE);
                            requestSentDataModals = response.body().getMilongaPartnerListModels();
                            tangoPartnerRV.setVisibility(View.VISIBLE);
                            // Reapplies the current search text so a refresh on resume keeps
                            // showing filtered results instead of the full list.
                            if (plain_text_input.getText().length() > 0) searchMembersList(plain_text_input.getText().toString());
                            else setAdapter(requestSentDataModals);
                        } else {
                            dots_loader.setVisibility(View.GONE);
                            CommonUtils.showToastMsg(MilongaPartnerActivity.this, responseMessage);
                        }
                    }
                } else {
                    dots_loader.setVisibility(View.GONE);
                    CommonUtils.showToastMsg(MilongaPartnerActivity.this, response.message());
                }
            }

            @Override
            public void onFailure(Call<MilongaPartnerResponse> call, Throwable t) {
                dots_loader.setVisibility(View.GONE);
                CommonUtils.showToastMsg(MilongaPartnerActivity.this, "Failed to load");
            }
        });
    }

    /**
     * Fetching here rather than in onCreate reloads the list on the first start and on every
     * return to the screen. When offline, the previous list stays and only a toast is shown.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (CommonUtils.isNetworkConnected(MilongaPartnerActivity.this)) {
            getRequestSentList(milongaID);
        } else {
            CommonUtils.showToastMsg(MilongaPartnerActivity.this, getResources().getString(R.string.network_error));
        }
    }
}
