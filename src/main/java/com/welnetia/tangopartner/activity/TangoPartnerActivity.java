/*
 * Shows the user's tango friends as a searchable list that is fetched again each time the screen
 * resumes. initViews sets up the toolbar and views, sets the stored new-partner count to "0", and
 * attaches a text watcher. onResume then requests the list when the network check passes, and
 * since it runs after onCreate, initViews needs no fetch of its own. Each successful response
 * replaces requestSentDataModals, the cache that searchMembersList filters by shown name or
 * current city. setAdapter displays either the filtered or the full list with a fresh adapter.
 */
package com.welnetia.tangopartner.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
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
import com.welnetia.tangopartner.adapter.TangoPartnerAdapter;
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

public class TangoPartnerActivity extends AppCompatActivity implements View.OnClickListener{
    private Toolbar toolbar;
    private UserPref userPref;
    private RetrofitApiInterface retrofitApiInterface;
    /**
     * The cache starts empty so the watcher can filter safely before the first response arrives.
     */
    private List<TangoPartnerListModal> requestSentDataModals;
    private RecyclerView tangoPartnerRV;
    private RelativeLayout no_resultsRL;
    private TrailingCircularDotsLoader dots_loader;
    private TangoPartnerAdapter adapter;
    private TextView under_line_txt;
    /**
     * Search box whose current text is read again after every reload, not only on edits.
     */
    private TextView  plain_text_input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tango_partner);
        initViews();
    }

    private void initViews(){
        setupToolbar();
        userPref=new UserPref(this);
        retrofitApiInterface = APIExecutor.getClient(this);
        requestSentDataModals = new ArrayList<>();
        tangoPartnerRV = findViewById(R.id.tango_partner_RV);
        no_resultsRL = findViewById(R.id.no_resultsRL);
        dots_loader = findViewById(R.id.dots_loader);
        under_line_txt=findViewById(R.id.under_line_txt);
        plain_text_input=findViewById(R.id.plain_text_input);

        under_line_txt.setText(Html.fromHtml("Make sure your <u><font color='#bf4434'>profile</font></u> and<br/>" +
                "<u><font color='#bf4434'>tango preferences</font></u> are filled out"), TextView.BufferType.SPANNABLE);

        // Each time the screen is created, the preference value for the new-partner count is set
        // to "0".
        userPref.setNewPartnerCount("0");
        plain_text_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // A non-empty box filters the whole cache anew on every edit; an empty box shows
                // the full list.
                if(charSequence.length()>0){
                    Log.d("tch", charSequence.toString());
                    searchMembersList(charSequence.toString());

                }else{
                    setAdapter(requestSentDataModals);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * The name to match is the display name when it is non-empty, otherwise the plain name, and it
     * stays "" when both are missing. A member matches if that name or the current city contains
     * the text, ignoring case, and is added at most once. For example, a member with display name
     * "" and name "Ana" matches "an" through the fallback.
     */
    private void searchMembersList(String text){
        List<TangoPartnerListModal> list = new ArrayList<>();

        for (TangoPartnerListModal dm : requestSentDataModals){
            String names = "";

            if (dm.getDisplay_name() != null && dm.getDisplay_name().length() > 0) {
               names = dm.getDisplay_name();
            }else if (dm.getName() != null ) {
                names = dm.getName();
            }

            String currCity = dm.getCurrentCity();

            if(names != null && names.toLowerCase().contains(text.toLowerCase())){
                list.add(dm);
            }else if(currCity != null && currCity != "" && currCity.toLowerCase().contains(text.toLowerCase())){
                list.add(dm);
            }
        }
        Log.d("list:",list.toString());
        setAdapter(list);
    }

    /**
     * Builds a new adapter and layout manager on every call instead of updating the old adapter,
     * so scroll position is not kept between filters or reloads.
     */
    private void setAdapter(List<TangoPartnerListModal> dataModal) {
        adapter = new TangoPartnerAdapter(TangoPartnerActivity.this, dataModal);
        LinearLayoutManager layoutManager = new LinearLayoutManager(TangoPartnerActivity.this, RecyclerView.VERTICAL, false);
        tangoPartnerRV.setLayoutManager(layoutManager);
        tangoPartnerRV.setAdapter(adapter);
    }

    /**
     * The title and back arrow are configured only when the layout contains the toolbar; both
     * navigate back.
     */
    private void setupToolbar()   {
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            TextView titleTV = findViewById(R.id.activity_Name_TV);
            ImageView backArrowIV = findViewById(R.id.backArrow_IV);

                titleTV.setVisibility(View.VISIBLE);
                backArrowIV.setVisibility(View.VISIBLE);
                backArrowIV.setOnClickListener(this);
                titleTV.setText("My Tango Friends");

                titleTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });

        }
    }

    /**
     * Only the back arrow's id is handled; any other registered view would do nothing here.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.backArrow_IV:
                onBackPressed();
                break;
        }
    }

    /**
     * Shows the loader and requests the list for the given argument. Success needs HTTP 200 and a
     * body code of exactly "200". The success, error-code, HTTP-error and failure paths each hide
     * the loader again.
     */
    private void getRequestSentList(String user_id){
        dots_loader.setVisibility(View.VISIBLE);
        retrofitApiInterface.getAllSentRequestList(user_id).enqueue(new Callback<TangoPartnerResponse>() {
            @Override
            public void onResponse(Call<TangoPartnerResponse> call, Response<TangoPartnerResponse> response) {
                if (response.code() == 200) {
                    if(response.body() != null) {
                        String code = response.body().getCode();
                        String msg = response.body().getMessage();
                        if (code.equals("200")) {
                           dots_loader.setVisibility(View.GONE);
                            // This replaces the list that searches filter. Text still in the
                            // search box is applied to it again.
                            requestSentDataModals = response.body().getTangoPartnerListModals();
                            if(requestSentDataModals.size() >0){
                                no_resultsRL.setVisibility(View.GONE);
                                tangoPartnerRV.setVisibility(View.VISIBLE);
                                if (plain_text_input.getText().length() > 0) searchMembersList(plain_text_input.getText().toString());
                                else setAdapter(requestSentDataModals);
                            }else {
                                // An empty result shows the no-results layout in place of the
                                // list.
                                tangoPartnerRV.setVisibility(View.GONE);
                                no_resultsRL.setVisibility(View.VISIBLE);
                            }

                        }else {
                            dots_loader.setVisibility(View.GONE);
                            CommonUtils.showToastMsg(TangoPartnerActivity.this, msg);
                        }
                    }

                } else {
                    dots_loader.setVisibility(View.GONE);
                    // For non-200 HTTP statuses, the HTTP reason phrase is shown.
                    CommonUtils.showToastMsg(TangoPartnerActivity.this, response.message());
                }
            }

            @Override
            public void onFailure(Call<TangoPartnerResponse> call, Throwable t) {
                dots_loader.setVisibility(View.GONE);
                CommonUtils.showToastMsg(TangoPartnerActivity.this, "Failed to load");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on first start and on every return to the screen, so the list refreshes, for
        // example, after coming back from another activity. Each run starts a new request and
        // shows the loader again.
        if(CommonUtils.isNetworkConnected(this)) {
            // Status "1" asks the server for the signed-in user's tango partners.
            getRequestSentList("1");
        } else {
            CommonUtils.showToastMsg(this, getResources().getString(R.string.network_error));
        }
    }
}
