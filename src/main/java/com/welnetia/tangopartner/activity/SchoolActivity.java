/*
 * Shows a searchable list of tango schools, fetched once from the server when the screen is
 * created. initViews sets up the toolbar and views, reads an optional festivalid extra into
 * showFestivalID, and attaches a text watcher. If the network check passes, it then requests the
 * list. The fetched list is cached in requestSentDataModals, which searchSchoolList filters on
 * every keystroke. Each result, filtered or full, is shown by setAdapter, which builds a new
 * adapter and layout manager every time and lets the first call scroll to the row whose id matches
 * showFestivalID.
 */
package com.welnetia.tangopartner.activity;

import android.content.Intent;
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
import com.welnetia.tangopartner.adapter.TangoSchoolAdapter;
import com.welnetia.tangopartner.helper.CommonUtils;
import com.welnetia.tangopartner.helper.UserPref;
import com.welnetia.tangopartner.model.TangoSchoolListModal;
import com.welnetia.tangopartner.networkServices.APIExecutor;
import com.welnetia.tangopartner.networkServices.RetrofitApiInterface;
import com.welnetia.tangopartner.responsemodal.TangoSchoolResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SchoolActivity extends AppCompatActivity implements View.OnClickListener{
    private Toolbar toolbar;
    private UserPref userPref;
    private RetrofitApiInterface retrofitApiInterface;
    private List<TangoSchoolListModal> requestSentDataModals;
    private RecyclerView tangoOfferRV;
    private RelativeLayout no_resultsRL;
    private TrailingCircularDotsLoader dots_loader;
    private TangoSchoolAdapter adapter;
    private TextView under_line_txt;
    private EditText plain_text_input;
    /**
     * Id of a row to scroll to; empty means no scroll. It is taken from the intent only when the
     * extra is non-empty, and the first setAdapter call resets it to empty.
     */
    private String showFestivalID = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tango_school);
        initViews();
    }

    private void initViews(){
        setupToolbar();
        userPref=new UserPref(this);
        retrofitApiInterface = APIExecutor.getClient(this);
        // The cache starts empty, so typing before the server answers matches nothing, and
        // clearing the box shows an empty list.
        requestSentDataModals = new ArrayList<>();

        tangoOfferRV = findViewById(R.id.tango_offer_RV);
        dots_loader = findViewById(R.id.dots_loader);

        //Tv
        under_line_txt=findViewById(R.id.under_line_txt);
        plain_text_input=findViewById(R.id.plain_text_input);

        // Html.fromHtml turns the underline and font tags into spans, and BufferType.SPANNABLE
        // keeps those spans in the view's text.
        under_line_txt.setText(Html.fromHtml("Make sure your <u><font color='#bf4434'>profile</font></u> and<br/>" +
                "<u><font color='#bf4434'>tango preferences</font></u> are filled out"), TextView.BufferType.SPANNABLE);

        Intent intent = getIntent();
        if(null != intent){
            String festivalID = intent.getStringExtra("festivalid");
            // Both null (extra absent) and "" leave showFestivalID empty, so no scroll is
            // attempted.
            if(festivalID != null && !festivalID.equals("")){
                showFestivalID = festivalID;
                Log.w("showFestivalID",festivalID);
            }
        }

        plain_text_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each edit re-filters the whole cached list from scratch rather than narrowing
                // the previous result, so deleting characters widens the matches again.
                if(charSequence.length()>0){
                    Log.d("tch", charSequence.toString());
                    searchSchoolList(charSequence.toString());

                }else{
                    // An empty box restores the full cached list.
                    setAdapter(requestSentDataModals);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // The list is fetched only here, once per creation. Returning to the screen does not
        // refresh it.
        if(CommonUtils.isNetworkConnected(this)) {
            getRequestSentList("1");
        }else {
            CommonUtils.showToastMsg(this, getResources().getString(R.string.network_error));
        }
    }

    /**
     * Builds a new list of cached schools whose name, country or city contains the text, ignoring
     * case, and skips null fields. The else-if chain adds each school at most once even when
     * several fields match. For example, "bue" matches a school whose city is "Buenos Aires" even
     * if its name does not contain it.
     */
    private void searchSchoolList(String text){
        List<TangoSchoolListModal> list = new ArrayList<>();

        for (TangoSchoolListModal dm : requestSentDataModals){
            if (dm.getSname() != null && dm.getSname().toLowerCase().contains(text.toLowerCase())) {
                list.add(dm);
            }else if (dm.getCountry() != null && dm.getCountry().toLowerCase().contains(text.toLowerCase())) {
                list.add(dm);
            }else if (dm.getCity() != null && dm.getCity().toLowerCase().contains(text.toLowerCase())) {
                list.add(dm);
            }
        }
        Log.d("list:",list.toString());
        setAdapter(list);
    }
    /**
     * Replaces the adapter and layout manager on each call instead of updating the old adapter.
     * When showFestivalID is non-empty, the loop finds the first row whose id equals it and queues
     * a scroll on the new layout manager before attaching it. Clearing the id afterwards means
     * later filter results start at the top.
     */
    private void setAdapter(List<TangoSchoolListModal> dataModal) {
        adapter = new TangoSchoolAdapter(SchoolActivity.this, dataModal);
        LinearLayoutManager layoutManager = new LinearLayoutManager(SchoolActivity.this, RecyclerView.VERTICAL, false);
        if(showFestivalID != ""){
            for(int i = 0;i< dataModal.size();i++){
                TangoSchoolListModal currModal = dataModal.get(i);
                if(currModal.getId().equals(showFestivalID)){
                    layoutManager.scrollToPosition(i);
                    break;
                }
            }
        }
        showFestivalID = "";
        tangoOfferRV.setLayoutManager(layoutManager);
        tangoOfferRV.setAdapter(adapter);
    }

    /**
     * The title and back arrow are set up only when the layout has a toolbar view. The title text
     * is fixed, and both the title and the arrow go back.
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
            titleTV.setText("Tango Schools");

            titleTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

        }
    }

    /**
     * Shared click handler registered on the back arrow. Other view ids match no case and do
     * nothing.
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
     * Shows the loader and requests the school list. On a body code of "200" it caches and shows
     * the result, or hides the list view when the result is empty.
     */
    private void getRequestSentList(String user_id){
        dots_loader.setVisibility(View.VISIBLE);
        retrofitApiInterface.tangoSchools().enqueue(new Callback<TangoSchoolResponse>() {
            @Override
            public void onResponse(Call<TangoSchoolResponse> call, Response<TangoSchoolResponse> response) {
                if (response.code() == 200) {
                    if(response.body() != null) {
                        String code = response.body().getCode();
                        String msg = response.body().getMessage();
                        if (code.equals("200")) {
                            dots_loader.setVisibility(View.GONE);
                            // Replacing the cache makes later searches use server data. Text
                            // already typed is not reapplied here, so the full list shows until
                            // the next edit.
                            requestSentDataModals = response.body().getTangoSchoolListModal();
                            if(requestSentDataModals.size() >0){
                                tangoOfferRV.setVisibility(View.VISIBLE);
                                setAdapter(requestSentDataModals);
                            }else {
                                // An empty result hides the RecyclerView and sets no adapter.
                                tangoOfferRV.setVisibility(View.GONE);
                            }

                        }else {
                            dots_loader.setVisibility(View.GONE);
                            CommonUtils.showToastMsg(SchoolActivity.this, msg);
                        }
                    }

                } else {
                    dots_loader.setVisibility(View.GONE);
                    CommonUtils.showToastMsg(SchoolActivity.this, response.message());
                }
            }

            @Override
            public void onFailure(Call<TangoSchoolResponse> call, Throwable t) {
                dots_loader.setVisibility(View.GONE);
                // A failure shows a fixed text and leaves the cached list as it was.
                CommonUtils.showToastMsg(SchoolActivity.this, "Failed to load");
            }
        });
    }
}
