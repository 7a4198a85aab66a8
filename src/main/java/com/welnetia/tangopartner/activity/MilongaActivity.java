/*
 * Shows a searchable list of milonga events fetched from the server as page "1", with nearby
 * cities first and each city's events in time order. initViews sets up the views, reads an
 * optional "milongaid" extra and starts the request. The response callback stores the list in
 * requestSentDataModals, which feeds both the full display and text searches. Every display goes
 * through setAdapter, which reorders the list with ReorderList, builds a fresh adapter and, once,
 * scrolls to the requested milonga. The adapter reports interest changes through
 * onInterestedMilonga, which writes them into that same shared list.
 */
package com.welnetia.tangopartner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TimingLogger;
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
import com.welnetia.tangopartner.adapter.TangoMilongaAdapter;
import com.welnetia.tangopartner.helper.CommonUtils;
import com.welnetia.tangopartner.helper.UserPref;
import com.welnetia.tangopartner.model.TangoMilongaListModal;
import com.welnetia.tangopartner.networkServices.APIExecutor;
import com.welnetia.tangopartner.networkServices.RetrofitApiInterface;
import com.welnetia.tangopartner.responsemodal.TangoMilongaResponse;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MilongaActivity extends AppCompatActivity implements View.OnClickListener, TangoMilongaAdapter.OnInterestedMilongaListener {

    private Toolbar toolbar;
    private UserPref userPref;
    private RetrofitApiInterface retrofitApiInterface;
    private TrailingCircularDotsLoader dots_loader;
    private List<TangoMilongaListModal> requestSentDataModals;
    private RecyclerView tangoOfferRV;
    private TangoMilongaAdapter adapter;
    private RelativeLayout no_resultsRL;
    private TextView under_line_txt;
    private EditText plain_text_input;
    /**
     * Id of the event to scroll to on the next setAdapter call; an empty value means no scroll,
     * and setAdapter empties it after the first display.
     */
    private String showMilongaID = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tango_milonga);
        initViews();

    }

    /**
     * Called by the adapter when the user's interest in an event changes. It looks for the entry
     * in requestSentDataModals whose id matches milongaId, copies the new value into it and stops
     * at the first match, so a later rebuild of the list can show the same state.
     */
    @Override
    public void onInterestedMilonga(String milongaId, String interested) {
        Log.w("CALLBACK", "INCREMENT");
        for (int i = 0; i < requestSentDataModals.size(); i++) {
            if (requestSentDataModals.get(i).getId() == milongaId) {
                requestSentDataModals.get(i).setIntrested(interested);
                break;
            }

        }
    }

    private void initViews() {
        setupToolbar();
        userPref = new UserPref(MilongaActivity.this);
        retrofitApiInterface = APIExecutor.getClient(MilongaActivity.this);
        requestSentDataModals = new ArrayList<>();
        tangoOfferRV = findViewById(R.id.tango_offer_RV);
        dots_loader = findViewById(R.id.dots_loader);
        under_line_txt = findViewById(R.id.under_line_txt);
        plain_text_input = findViewById(R.id.plain_text_input);
        // Wraps "profile" and "tango preferences" in underlined, coloured spans;
        // BufferType.SPANNABLE stores the text as a Spannable so those spans stay attached.
        under_line_txt.setText(Html.fromHtml("Make sure your <u><font color='#bf4434'>profile</font></u> and<br/><u><font color='#bf4434'>tango preferences</font></u> are filled out"), TextView.BufferType.SPANNABLE);
        Intent i = getIntent();
        if (i != null) {
            String milongaId = i.getStringExtra("milongaid");
            // A missing or empty extra leaves showMilongaID empty, so no scroll happens.
            if (milongaId != null && !milongaId.equals("")) {
                showMilongaID = milongaId;
                Log.w("showMilongaID", milongaId);
            }
        }
        plain_text_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Any non-empty text filters the loaded list; clearing the field shows the full
                // list from requestSentDataModals again.
                if (s.length() > 0) {
                    Log.d("tch", s.toString());
                    searchMilongaList(s.toString());

                } else {
                    setAdapter(requestSentDataModals);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // This is the only place the list is requested; when offline only a toast is shown and the
        // list stays empty.
        if (CommonUtils.isNetworkConnected(MilongaActivity.this)) {
            getRequestSentList("1");
        } else {
            CommonUtils.showToastMsg(MilongaActivity.this, getResources().getString(R.string.network_error));
        }
    }

    /**
     * Case-insensitive substring match over type, name, country, state, city and address. The
     * else-if chain adds each event at most once, even when several fields match; for example,
     * "bue" matches an event in "Buenos Aires" whatever its name. Results go through setAdapter,
     * so they are reordered and trimmed the same way as the full list.
     */
    private void searchMilongaList(String s) {
        List<TangoMilongaListModal> SearchModals = new ArrayList<>();
        for (TangoMilongaListModal modal : requestSentDataModals) {
            if (modal.getMtype() != null && modal.getMtype().toLowerCase().contains(s.toLowerCase())) {
                SearchModals.add(modal);
            } else if (modal.getMname() != null && modal.getMname().toLowerCase().contains(s.toLowerCase())) {
                SearchModals.add(modal);

            } else if (modal.getCountry() != null && modal.getCountry().toLowerCase().contains(s.toLowerCase())) {
                SearchModals.add(modal);
            } else if (modal.getState() != null && modal.getState().toLowerCase().contains(s.toLowerCase())) {
                SearchModals.add(modal);
            } else if (modal.getCity() != null && modal.getCity().toLowerCase().contains(s.toLowerCase())) {
                SearchModals.add(modal);
            } else if (modal.getAddress() != null && modal.getAddress().toLowerCase().contains(s.toLowerCase())) {
                SearchModals.add(modal);
            }
        }
        Log.d("list:", SearchModals.toString());

        int searchCount = SearchModals.size();
        setAdapter(SearchModals);

    }

    // Drops events more than 20 days ahead, groups the rest by city (nearest city first)
    // and orders each city's events by time.
    private List<TangoMilongaListModal> ReorderList(List<TangoMilongaListModal> events) {
        TimingLogger t = new TimingLogger("ContentValues", "ReorderList");
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, 20);
        // The cut-off is now plus 20 days, in Unix seconds, compared with getUnixStamp(); events
        // with stamp 0 count as undated and are kept. Example: now = 1,700,000,000 gives a cut-off
        // of 1,701,728,000 (20 × 86,400 added).
        long tm = c.getTimeInMillis() / 1000;
        List<TangoMilongaListModal> lstEvents = new ArrayList<TangoMilongaListModal>();
        for (TangoMilongaListModal e : events) {
            if (e.getUnixStamp() != 0 && e.getUnixStamp() > tm) {
                lstEvents.add(e);
            }
        }
        // Removes the far-off events from the list passed in, so the caller's list changes too;
        // called with requestSentDataModals, those events also disappear from later searches.
        events.removeAll(lstEvents);
        // After this sort by distance, each city is first met at its nearest event, and that
        // event's getDistance() value becomes the city's distance below.
        Collections.sort(events, new Comparator<TangoMilongaListModal>() {
            @Override
            public int compare(TangoMilongaListModal lhs, TangoMilongaListModal rhs) {
                return lhs.getIntDistance() - rhs.getIntDistance();
            }
        });
        //sort by city distance
        List<CcityDist> cityDists = new ArrayList<CcityDist>();
        // Builds one CcityDist per distinct city, comparing names in lower case so "Paris" and
        // "paris" merge. A city is added only when neither scan finds it already listed.
        for (int i = 0; i < events.size(); i++) {
            boolean isExists = false;
            for (int j = 0; j < cityDists.size(); j++) {

                if (events.get(i).getCity().toLowerCase().equals(cityDists.get(j).City.toLowerCase())) {
                    isExists = true;
                    break;
                }
            }
            if (!isExists) {
                // check again
                boolean isExists2 = false;
                for (int j = 0; j < cityDists.size(); j++) {

                    if (events.get(i).getCity().toLowerCase().equals(cityDists.get(j).City.toLowerCase())) {
                        isExists2 = true;
                        break;
                    }
                }
                if (!isExists2) {
                    CcityDist cd = new CcityDist();
                    cd.EventList = new ArrayList<TangoMilongaListModal>();
                    cd.City = events.get(i).getCity().toLowerCase();
                    // A distance that does not parse as an integer, such as an empty or decimal
                    // string, gives the city distance 0, which sorts it first.
                    try {
                        cd.Distance = Integer.parseInt(events.get(i).getDistance());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        cd.Distance = 0;
                    }
                    cityDists.add(cd);
                }
            }

        }
        // Sorts ascending through CcityDist.compareTo, so the nearest city comes first.
        Collections.sort(cityDists);
        // Each event goes into the one bucket whose lower-cased name equals its city; the cost is
        // cities × events comparisons.
        for (int j = 0; j < cityDists.size(); j++) {
            for (int i = 0; i < events.size(); i++) {
                if (events.get(i).getCity().toLowerCase().equals(cityDists.get(j).City.toLowerCase())) {
                    cityDists.get(j).EventList.add(events.get(i));

                }

            }
        }
        List<TangoMilongaListModal> lstNewEvents = new ArrayList<TangoMilongaListModal>();
        for (int i = 0; i < cityDists.size(); i++) {
            // Within each city, events sort by Unix stamp with the earliest first; buckets are
            // then appended in city order.
            Collections.sort(cityDists.get(i).EventList, new Comparator<TangoMilongaListModal>() {
                @Override
                public int compare(TangoMilongaListModal lhs, TangoMilongaListModal rhs) {

                    return (int) (lhs.getUnixStamp() - (rhs.getUnixStamp()));
                }
            });
            lstNewEvents.addAll(cityDists.get(i).EventList);

        }
        // The first row shows both the date and city headers. Each later row shows a date header
        // only when its whendate differs from the row above, and a city header only when its city
        // differs, ignoring case. Example: Rome/Fri, Rome/Fri, Rome/Sat gives date headers on rows
        // 1 and 3 and a city header on row 1 only.
        if (lstNewEvents.size() > 0) {
            lstNewEvents.get(0).setShowDate(true);
            lstNewEvents.get(0).setShowCity(true);
        }

        for (int i = 1; i < lstNewEvents.size(); i++) {
            if (!lstNewEvents.get(i).getWhendate().equals(lstNewEvents.get(i - 1).getWhendate())) {
                lstNewEvents.get(i).setShowDate(true);
            } else {
                lstNewEvents.get(i).setShowDate(false);
            }
            if (!lstNewEvents.get(i).getCity().toLowerCase().equals(lstNewEvents.get(i - 1).getCity().toLowerCase())) {
                lstNewEvents.get(i).setShowCity(true);
            } else {
                lstNewEvents.get(i).setShowCity(false);
            }
        }

        return lstNewEvents;
    }

    /**
     * One city's bucket: its lower-cased name, the distance of the first event seen for it, and
     * its events; compareTo orders buckets by ascending Distance.
     */
    class CcityDist implements Comparable<CcityDist> {
        public int Distance;
        public String City;
        public List<TangoMilongaListModal> EventList;

        public int GetDistance() {
            return Distance;
        }

        public int compareTo(CcityDist cityDist) {
            return (this.GetDistance() - cityDist.GetDistance());
        }
    }

    /**
     * Builds a new adapter and layout manager on every call instead of updating the old ones; the
     * given list is reordered and trimmed by ReorderList before display.
     */
    private void setAdapter(List<TangoMilongaListModal> requestSentDataModals) {
        List<TangoMilongaListModal> mlongall = ReorderList(requestSentDataModals);
        adapter = new TangoMilongaAdapter(MilongaActivity.this, mlongall);
        adapter.SetOnInterestedMilonga(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(MilongaActivity.this, RecyclerView.VERTICAL, false);
        // Looks up the requested id in the reordered list; if the event was dropped or filtered
        // out, nothing scrolls. The id is cleared either way, so only the first display can jump.
        if (showMilongaID != "") {
            for (int i = 0; i < mlongall.size(); i++) {
                if (mlongall.get(i).getId().equals(showMilongaID)) {
                    layoutManager.scrollToPosition(i);
                    break;
                }
            }
        }
        showMilongaID = "";
        tangoOfferRV.setLayoutManager(layoutManager);
        tangoOfferRV.setAdapter(adapter);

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
            activityNameTV.setText("Milongas & More");
            // Tapping the title also goes back, just like the back arrow handled in onClick.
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

    private void getRequestSentList(String page) {

        dots_loader.setVisibility(View.VISIBLE);
        Call<TangoMilongaResponse> call = retrofitApiInterface.gettangoEventsMilongas(page);
        call.enqueue(new Callback<TangoMilongaResponse>() {
            @Override
            public void onResponse(Call<TangoMilongaResponse> call, Response<TangoMilongaResponse> response) {
                // Two checks apply: HTTP status 200, then a body code of "200". Other HTTP
                // statuses toast the HTTP message; other body codes toast the server's message.
                if (response.code() == 200) {
                    if (response.body() != null) {
                        String responseCOde = response.body().getCode();
                        String responseMessage = response.body().getMessage();
                        if (responseCOde.equals("200")) {
                            dots_loader.setVisibility(View.GONE);
                            // Replaces the stored list, so searches and interest updates now work
                            // on the server's list; an empty list just hides the RecyclerView.
                            requestSentDataModals = response.body().getTangoMilongaListModal();
                            if (requestSentDataModals.size() > 0) {
                                tangoOfferRV.setVisibility(View.VISIBLE);
                                setAdapter(requestSentDataModals);
                            } else {
                                tangoOfferRV.setVisibility(View.GONE);
                            }
                        } else {
                            dots_loader.setVisibility(View.GONE);
                            CommonUtils.showToastMsg(MilongaActivity.this, responseMessage);
                        }
                    }
                } else {
                    dots_loader.setVisibility(View.GONE);
                    CommonUtils.showToastMsg(MilongaActivity.this, response.message());
                }
            }

            @Override
            public void onFailure(Call<TangoMilongaResponse> call, Throwable t) {
                dots_loader.setVisibility(View.GONE);
                CommonUtils.showToastMsg(MilongaActivity.this, "Failed to load");
            }
        });
    }

}
