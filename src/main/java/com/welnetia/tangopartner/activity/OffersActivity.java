/*
 * Lists online offers from the server and narrows them with a free-text search and with three type
 * toggles (event, class, product) plus an "all" toggle. Filter state is kept in each button's view
 * tag as the string "true" or "false"; setButtonStatus and the toggle methods write it, and
 * applyFilters and repaintButtons read it. Every change (a loaded response, a typed character or a
 * button tap) calls setAdapter, which runs searchOffersList and then applyFilters over the full
 * list and builds a fresh adapter. An "offerid" intent extra makes the first list that gets built
 * scroll to that offer. The adapter reports interest back through onInterestedOffer.
 */
package com.welnetia.tangopartner.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.agrawalsuneet.dotsloader.loaders.TrailingCircularDotsLoader;
import com.welnetia.tangopartner.R;
import com.welnetia.tangopartner.adapter.TangoOfferAdapter;
import com.welnetia.tangopartner.helper.CommonUtils;
import com.welnetia.tangopartner.helper.UserPref;
import com.welnetia.tangopartner.model.TangoOfferListModal;
import com.welnetia.tangopartner.networkServices.APIExecutor;
import com.welnetia.tangopartner.networkServices.RetrofitApiInterface;
import com.welnetia.tangopartner.responsemodal.TangoOfferResponse;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OffersActivity extends AppCompatActivity implements View.OnClickListener, TangoOfferAdapter.OnInterestedOfferListener {

    private Toolbar toolbar;
    private EditText plain_text_input;
    /**
     * Trimmed search text; an empty value means no text filtering is applied.
     */
    private String findText = "";

    /**
     * The full, unfiltered list from the server. Searching and filtering always start from this
     * list, never from a subset already on screen.
     */
    private List<TangoOfferListModal> requestSentDataModals;
    private RecyclerView tangoOfferRV;
    private TangoOfferAdapter adapter;
    private RetrofitApiInterface retrofitApiInterface;
    private RelativeLayout no_resultsRL;
    private TrailingCircularDotsLoader dots_loader;
    private TextView under_line_txt;
    private FlexboxLayout filter_buttons;
    private FrameLayout filter_all;
    private FrameLayout filter_event, filter_class, filter_product;
    private TextView filter_all_txt;
    private TextView filter_event_txt;
    private TextView filter_class_txt;
    private TextView filter_product_txt;
    private UserPref userPref;

    /**
     * Id of the offer to scroll to. setAdapter clears it after its first run, so later rebuilds do
     * not scroll to it again.
     */
    private String showOfferID="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tango_offer);

        initViews();
    }

    /**
     * Sets the interested flag to "1" on the first entry whose id matches, then stops. The change
     * is made in the full list, so the flag survives later filtering and adapter rebuilds.
     */
    @Override
    public void onInterestedOffer(String offer_id) {
        Log.w("CALLBACK","INCREMENT");
        for (int i=0;i<requestSentDataModals.size();i++){
            if (requestSentDataModals.get(i).getId() == offer_id){
                requestSentDataModals.get(i).setIntrested("1");
                break;
            }
        }
    }

    private void initViews() {
        setupToolbar();



        userPref = new UserPref(OffersActivity.this);

        retrofitApiInterface = APIExecutor.getClient(this);
        requestSentDataModals = new ArrayList<>();
        tangoOfferRV = findViewById(R.id.tango_offer_RV);
        no_resultsRL = findViewById(R.id.no_resultsRL);

        dots_loader = findViewById(R.id.dots_loader);
        under_line_txt = findViewById(R.id.under_line_txt);
        plain_text_input = findViewById(R.id.plain_text_input);


        filter_buttons = findViewById(R.id.filter_buttons);
        filter_all = findViewById(R.id.filter_all);
        filter_event = findViewById(R.id.filter_event);
        filter_class = findViewById(R.id.filter_class);
        filter_product = findViewById(R.id.filter_product);
        filter_all_txt = findViewById(R.id.filter_all_txt);
        filter_event_txt = findViewById(R.id.filter_event_txt);
        filter_class_txt = findViewById(R.id.filter_class_txt);
        filter_product_txt = findViewById(R.id.filter_product_txt);



        // Only a non-null, non-empty extra replaces the default empty id.
        Intent intent = getIntent();
        if (intent!=null){
            String offerid=intent.getStringExtra("offerid");

            if (offerid!=null && !offerid.equals("")){
                showOfferID=offerid;
            }

        }



        // The "all" button toggles on its own tag, and turning it on or off sets all four buttons
        // to that same state. Turning it off therefore clears every type filter too, and the list
        // shows nothing until a type is picked again.
        filter_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String status = v.getTag().toString();

                if (status.equals("true")) {
                    v.setTag("false");
                    setFilterToAll(false);
                    setAdapter(requestSentDataModals);
                } else {
                    v.setTag("true");
                    setFilterToAll(true);
                    setAdapter(requestSentDataModals);
                }

            }
        });

        // Each type button flips its own tag; repaintButtons then brings the "all" button in line
        // before the list is rebuilt.
        filter_event.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                filterEventSet();
                repaintButtons();
                setAdapter(requestSentDataModals);

            }
        });


        filter_class.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                filterClassSet();
                repaintButtons();
                setAdapter(requestSentDataModals);

            }
        });

        filter_product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                filterProductSet();
                repaintButtons();
                setAdapter(requestSentDataModals);

            }
        });

        // Starts with every button on, so the tags applyFilters reads are set before the first
        // response arrives, and the first list is passed through unfiltered by type.
        setFilterToAll(true);


        // Html.fromHtml turns the underline and font-colour tags into styled spans, which is why
        // the SPANNABLE buffer type is used.
        under_line_txt.setText(Html.fromHtml("Make sure your <u><font color='#bf4434'>profile</font></u> and<br/>" +
                "<u><font color='#bf4434'>tango preferences</font></u> are filled out"), TextView.BufferType.SPANNABLE);


        plain_text_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                // Runs on every keystroke and rebuilds the whole adapter each time.
                findText = charSequence.toString().trim();
                // filter
                setAdapter(requestSentDataModals);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        if (CommonUtils.isNetworkConnected(this)) {
            // The argument "1" is passed to the offers request as its type.
            getRequestSentList("1");
        } else {
            CommonUtils.showToastMsg(this, getResources().getString(R.string.network_error));
        }


    }


    private List<TangoOfferListModal> searchOffersList() {
        // If the search box is empty, return the original list
        if (findText.length() == 0) {
            return requestSentDataModals;
        }

        // Otherwise, filter the list by offer type or name
        List<TangoOfferListModal> filteredList = new ArrayList<>();
        // Case-insensitive substring match, first on the offer type and then on the proper name.
        // Because of the else-if, an item matching both is added only once. Example: "class"
        // matches the type "Online Class".
        for (TangoOfferListModal item : requestSentDataModals) {
            if (item.getOtype() != null && item.getOtype().toLowerCase().contains(findText.toLowerCase())) {
                filteredList.add(item);
            } else if(item.getProperName()!=null && item.getProperName().toLowerCase().contains(findText.toLowerCase())){
                filteredList.add(item);
            }
        }

        return filteredList;
    }

    private void setAdapter(List<TangoOfferListModal> tangoOfferList) {

        // The parameter is only used for logging; filtering always starts from
        // requestSentDataModals through searchOffersList.
        List<TangoOfferListModal> searchedOffersList=searchOffersList();

        List<TangoOfferListModal> finalOffersList = applyFilters(searchedOffersList);

        Log.e("FILTER1",String.valueOf(tangoOfferList.size()));
        Log.e("FILTER2",String.valueOf(searchedOffersList.size()));
        Log.e("FILTER3",String.valueOf(finalOffersList.size()));
        adapter = new TangoOfferAdapter(this, finalOffersList);
        adapter.SetOnInterestedOffer(this);

        LinearLayoutManager layoutManager
                = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);

        // The scroll target is looked up in the final filtered list, so an offer hidden by the
        // search or filters is not scrolled to.
        if (showOfferID !=""){
            for (int i=0;i<finalOffersList.size();i++){
                if (finalOffersList.get(i).getId().equals(showOfferID)){
                    layoutManager.scrollToPosition(i);
                    break;
                }
            }
        }
        // Cleared whether or not a match was found, so only the first build can scroll.
        showOfferID="";

        tangoOfferRV.setLayoutManager(layoutManager);
        tangoOfferRV.setAdapter(adapter);
    }


    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            TextView activity_Name_TV = findViewById(R.id.activity_Name_TV);
            ImageView backArrow_IV = findViewById(R.id.backArrow_IV);
            activity_Name_TV.setVisibility(View.VISIBLE);
            backArrow_IV.setVisibility(View.VISIBLE);

            backArrow_IV.setOnClickListener(this);

            activity_Name_TV.setText("Online Offers");
            activity_Name_TV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    onBackPressed();

                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.backArrow_IV) {

            onBackPressed();

        }
    }

    private void getRequestSentList(String type) {

        dots_loader.setVisibility(View.VISIBLE);


        // Success needs both HTTP 200 and a body code of "200". An empty list hides the
        // RecyclerView and shows the no-results panel without building an adapter.
        retrofitApiInterface.tangoOffersWithURL(type).enqueue(new Callback<TangoOfferResponse>() {
            @Override
            public void onResponse(Call<TangoOfferResponse> call, Response<TangoOfferResponse> response) {

                if (response.code() == 200) {

                    if (response.body() != null) {

                        String status = response.body().getCode();
                        String msg = response.body().getMessage();

                        if (status.equals("200")) {

                            dots_loader.setVisibility(View.GONE);

                            // Replaces the full list that searching and filtering read from.
                            requestSentDataModals = response.body().getTangoOfferListModal();
                            if (requestSentDataModals.size() > 0) {
                                no_resultsRL.setVisibility(View.GONE);
                                tangoOfferRV.setVisibility(View.VISIBLE);
                                setAdapter(requestSentDataModals);


                            } else {
                                tangoOfferRV.setVisibility(View.GONE);
                                no_resultsRL.setVisibility(View.VISIBLE);
                            }
                        } else {

                            dots_loader.setVisibility(View.GONE);
                            CommonUtils.showToastMsg(OffersActivity.this, msg);
                        }
                    }

                } else {

                    dots_loader.setVisibility(View.GONE);
                    CommonUtils.showToastMsg(OffersActivity.this, response.message());

                }
            }

            @Override
            public void onFailure(Call<TangoOfferResponse> call, Throwable t) {

                dots_loader.setVisibility(View.GONE);
                CommonUtils.showToastMsg(OffersActivity.this, "Failed to load");
            }
        });
    }


    /**
     * Writes the tag together with the look, so the tag and the colours always match. The toggle
     * methods set the tag before calling this, and this call then writes the same value again.
     */
    private void setButtonStatus(FrameLayout btn, TextView btn_txt, boolean status) {


        if (status) {
            btn.setBackground(getResources().getDrawable(R.drawable.blue_rounded_btn_bg));
            btn_txt.setTextColor(Color.parseColor("white"));
            btn.setTag("true");
        } else {
            btn.setBackground(getResources().getDrawable(R.drawable.white_tag_bg_frame));
            btn_txt.setTextColor(Color.parseColor("black"));
            btn.setTag("false");
        }
    }

    /**
     * Used by the "all" toggle, by repaintButtons and for the initial state; it sets all four tags
     * together.
     */
    private void setFilterToAll(boolean status) {
        //set all btn state

        setButtonStatus(filter_all, filter_all_txt, status);
        setButtonStatus(filter_event, filter_event_txt, status);
        setButtonStatus(filter_class, filter_class_txt, status);
        setButtonStatus(filter_product, filter_product_txt, status);


    }


    /**
     * When "all" is off, each enabled type adds its exact type matches in a fixed order: event,
     * then class, then product. Results are therefore grouped by type rather than kept in server
     * order. Example: with event and product on, [Class A, Event B, Product C] becomes [Event B,
     * Product C]. Each type string is distinct, so no item is added twice.
     */
    private List<TangoOfferListModal> applyFilters(List<TangoOfferListModal> tangoOfferList) {


        if (filter_all.getTag().toString().equals("true")) {
            return tangoOfferList;
        } else {

            List<TangoOfferListModal> specificTagList = new ArrayList<>();

            if (filter_event.getTag().toString().equals("true")) {
                //check for event
                for (int i = 0; i < tangoOfferList.size(); i++) {
                    if (tangoOfferList.get(i).getOtype().equals("Online Event")) {
                        specificTagList.add(tangoOfferList.get(i));
                    }
                }
            }


            if (filter_class.getTag().toString().equals("true")) {
                //check for class
                for (int i = 0; i < tangoOfferList.size(); i++) {
                    if (tangoOfferList.get(i).getOtype().equals("Online Class")) {
                        specificTagList.add(tangoOfferList.get(i));
                    }
                }
            }


            if (filter_product.getTag().toString().equals("true")) {
                //check for product
                for (int i = 0; i < tangoOfferList.size(); i++) {
                    if (tangoOfferList.get(i).getOtype().equals("Online Product")) {
                        specificTagList.add(tangoOfferList.get(i));
                    }
                }
            }

            return specificTagList;

        }
    }


    /**
     * Flips the event tag and the button's look; the class and product versions below work the
     * same way.
     */
    private void filterEventSet() {



        if (filter_event.getTag().toString().equals("true")) {
            filter_event.setTag("false");
            setButtonStatus(filter_event, filter_event_txt, false);
        } else {
            filter_event.setTag("true");
            setButtonStatus(filter_event, filter_event_txt, true);
        }

    }


    private void filterClassSet() {
        if (filter_class.getTag().toString().equals("true")) {
            filter_class.setTag("false");
            setButtonStatus(filter_class, filter_class_txt, false);
        } else {
            filter_class.setTag("true");
            setButtonStatus(filter_class, filter_class_txt, true);
        }
    }

    private void filterProductSet() {

        if (filter_product.getTag().toString().equals("true")) {
            filter_product.setTag("false");
            setButtonStatus(filter_product, filter_product_txt, false);
        } else {
            filter_product.setTag("true");
            setButtonStatus(filter_product, filter_product_txt, true);
        }
    }


    /**
     * Turns "all" on only when all three types are on; any other combination forces "all" off.
     * Example: with event and class on, tapping product calls setFilterToAll(true), and
     * applyFilters then returns the searched list unchanged.
     */
    private void repaintButtons(){

        if (filter_event.getTag().toString().equals("true") && filter_class.getTag().toString().equals("true") && filter_product.getTag().toString().equals("true") ){
            setFilterToAll(true);
        }else{
            filter_all.setTag("false");
            setButtonStatus(filter_all, filter_all_txt, false);
        }

    }
}
