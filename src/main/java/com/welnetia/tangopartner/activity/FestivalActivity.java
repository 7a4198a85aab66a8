/*
 * Lists tango festival events fetched through gettangoEventsNotMilongas with type "1". The user
 * can filter them by text, and the list can scroll to an event id passed in the "festivalid"
 * extra. initViews fetches once when online, and a successful callback stores the full list in
 * requestSentDataModals. That list is the source for each later search and for restoring the view
 * when the search box is emptied. setAdapter runs every list through ReorderList (grouped by date,
 * ordered by distance within a day, month headers marked). It then builds a fresh adapter and
 * layout manager, and its first call clears showFestivalID. The adapter reports interest changes
 * back through onInterestedFestival.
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
import com.welnetia.tangopartner.adapter.TangoFestivalAdapter;
import com.welnetia.tangopartner.helper.CommonUtils;
import com.welnetia.tangopartner.helper.UserPref;
import com.welnetia.tangopartner.model.TangoMilongaListModal;
import com.welnetia.tangopartner.networkServices.APIExecutor;
import com.welnetia.tangopartner.networkServices.RetrofitApiInterface;
import com.welnetia.tangopartner.responsemodal.TangoMilongaResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FestivalActivity extends AppCompatActivity implements View.OnClickListener, TangoFestivalAdapter.OnInterestedFestivalListener {

    private RetrofitApiInterface retrofitApiInterface;
    private TangoFestivalAdapter adapter;
    private List<TangoMilongaListModal> requestSentDataModals;
    private RecyclerView tangoOfferRV;
    private EditText plain_text_input;
    private TextView under_line_txt;
    private TrailingCircularDotsLoader dots_loader;

    private RelativeLayout no_resultsRL;
    private UserPref userPref;
    private Toolbar toolbar;
    /**
     * An empty string means there is no event to scroll to. It is set from the intent in initViews
     * and cleared by the first setAdapter call.
     */
    private String showFestivalID = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tango_festival);
        initViews();
    }

    @Override
    public void onInterestedFestival(String eventId, String isInterested) {
        Log.w("CALLBACK", "INCREMENT");
        for (int i = 0; i < requestSentDataModals.size(); i++) {
            if (requestSentDataModals.get(i).getId() == eventId) {
                requestSentDataModals.get(i).setIntrested(isInterested);
                break;
            }
        }
    }

    private void initViews() {
        setupToolbar();
        userPref = new UserPref(this);
        retrofitApiInterface = APIExecutor.getClient(this);
        // Starts empty so that the search and setAdapter have a list before the fetch returns. The
        // success callback replaces this reference rather than adding to it.
        requestSentDataModals = new ArrayList<>();

        tangoOfferRV = findViewById(R.id.tango_offer_RV);
        dots_loader = findViewById(R.id.dots_loader);
        under_line_txt = findViewById(R.id.under_line_txt);
        plain_text_input = findViewById(R.id.plain_text_input);
        // SPANNABLE keeps the underline and colour spans produced by Html.fromHtml on the text.
        under_line_txt.setText(Html.fromHtml("Make sure your <u><font color='#bf4434'>profile</font></u> and<br/>" +
                        "<u><font color='#bf4434'>tango preferences</font></u> are filled out"),
                TextView.BufferType.SPANNABLE);

        Intent callingIntent = getIntent();
        if (callingIntent != null) {
            String festivalId = callingIntent.getStringExtra("festivalid");
            // Only a non-null, non-empty extra is kept; otherwise showFestivalID stays "".
            if (festivalId != null && !festivalId.equals("")) {
                showFestivalID = festivalId;
                Log.w("showFestivalID", showFestivalID);
            }
        }

        plain_text_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Every change re-filters the full list, and an empty box shows the full list
                // again. Both paths go through setAdapter, which rebuilds the adapter each time.
                if (charSequence.length() > 0) {
                    Log.d("tch", charSequence.toString());
                    searchMilongaList(charSequence.toString());
                } else {
                    setAdapter(requestSentDataModals);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Offline, no fetch happens, so the list stays empty apart from the toast.
        if (CommonUtils.isNetworkConnected(this)) {
            getRequestSentList("1");
        } else {
            CommonUtils.showToastMsg(this, this.getResources().getString(R.string.network_error));
        }
    }

    private void searchMilongaList(String text) {

        List<TangoMilongaListModal> myList = new ArrayList<>();

        // An entry matches if its type, name, country, state, city or address contains the text,
        // ignoring case, and null fields are skipped. The else-if chain adds an entry at most once
        // even when several fields match. For example, "bue" matches city "Buenos Aires".
        for (TangoMilongaListModal list : requestSentDataModals) {
            if (list.getMtype() != null && list.getMtype().toLowerCase().contains(text.toLowerCase()))
                myList.add(list);
            else if (list.getMname() != null && list.getMname().toLowerCase().contains(text.toLowerCase()))
                myList.add(list);
            else if (list.getCountry() != null && list.getCountry().toLowerCase().contains(text.toLowerCase()))
                myList.add(list);
            else if (list.getState() != null && list.getState().toLowerCase().contains(text.toLowerCase()))
                myList.add(list);
            else if (list.getCity() != null && list.getCity().toLowerCase().contains(text.toLowerCase()))
                myList.add(list);
            else if (list.getAddress() != null && list.getAddress().toLowerCase().contains(text.toLowerCase()))
                myList.add(list);
        }
        Log.d("list:", myList.toString());

        // Both branches pass the result to setAdapter, so no match shows an empty list;
        // ReorderList returns an empty list unchanged.
        if (myList.size() > 0) {
            setAdapter(myList);

        } else {
            setAdapter(myList);


        }
    }

    // Groups entries by date in ascending order, sorts each day by distance and
    // marks the first entry of every month to show its date header.
    private List<TangoMilongaListModal> ReorderList(List<TangoMilongaListModal> lst) {
        // An empty input is returned as the same instance, with no header flags touched.
        if (lst.size() == 0) return lst;

        // Buckets entries by getISODate. Hashtable rejects null keys, so every entry needs a
        // non-null date. Within a bucket, entries keep their input order.
        Hashtable<Long, ArrayList<TangoMilongaListModal>> hashtable = new Hashtable<Long, ArrayList<TangoMilongaListModal>>();

        for (int i = 0; i < lst.size(); i++) {
            if (hashtable.containsKey(lst.get(i).getISODate()))
                hashtable.get(lst.get(i).getISODate()).add(lst.get(i));
            else {
                ArrayList<TangoMilongaListModal> n = new ArrayList<TangoMilongaListModal>();
                n.add(lst.get(i));
                hashtable.put(lst.get(i).getISODate(), n);
            }
        }

        // Copying into a TreeMap orders the buckets by ascending key. For example, keys 300, 100,
        // 200 come out as 100, 200, 300.
        TreeMap<Long, ArrayList<TangoMilongaListModal>> sorted = new TreeMap<>(hashtable);
        ArrayList<TangoMilongaListModal> result = new ArrayList<TangoMilongaListModal>();

        for (Map.Entry<Long, ArrayList<TangoMilongaListModal>> entry : sorted.entrySet()) {
            ArrayList<TangoMilongaListModal> dayList = entry.getValue();
            // Collections.sort is stable, so entries with equal distance keep their input order
            // within the day, and the nearest entries come first.
            Collections.sort(dayList, new Comparator<TangoMilongaListModal>() {
                public int compare(TangoMilongaListModal obj1, TangoMilongaListModal obj2) {
                    // Subtracting two ints can overflow if the distances are far apart in sign or
                    // size.
                    return obj1.getIntDistance() - obj2.getIntDistance();
                }
            });
            result.addAll(dayList);
        }

        // The first entry always starts a header, whatever flag it carried before.
        if (result.size() > 0) result.get(0).setShowDate(true);

        // A date header is marked wherever the month differs from the previous entry's month,
        // and cleared elsewhere, as the entries are shared with an earlier pass.
        // Since days are sorted, the same month in different years still differs across a gap.
        for (int i = 1; i < result.size(); i++)
            result.get(i).setShowDate(result.get(i).getMonth() != result.get(i - 1).getMonth());

        return result;
    }

    private void setAdapter(List<TangoMilongaListModal> modelList) {
        Log.d("COUNT1", String.valueOf(modelList.size()));
        // The entries are reordered before they reach the adapter, so adapter positions match the
        // order that ReorderList produced.
        List<TangoMilongaListModal> reorderedList = ReorderList(modelList);
        Log.d("COUNT2", String.valueOf(reorderedList.size()));
        adapter = new TangoFestivalAdapter(this, reorderedList);
        // The listener is attached again to each new adapter, since every call replaces the
        // previous one.
        this.adapter.SetOnInterestedFestival(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        if (showFestivalID != "") {
            // The search runs over the reordered list, so the index found is the position actually
            // displayed.
            for (int i = 0 ; i < reorderedList.size();i++) {
                if (reorderedList.get(i).getId().equals(showFestivalID)) {
                    // The manager is not attached yet. scrollToPosition records the position, and
                    // it is applied at the next layout.
                    layoutManager.scrollToPosition(i);
                    break;
                }
            }
        }
        // Cleared on every call, so later searches do not jump back. If the event is not in the
        // first list shown, the scroll request is lost.
        showFestivalID = "";
        tangoOfferRV.setLayoutManager(layoutManager);
        tangoOfferRV.setAdapter(adapter);
    }

    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        // Toolbar setup runs only when the layout has a toolbar. In that case the title and back
        // arrow views are expected to exist.
        if (toolbar != null) {
            setSupportActionBar(toolbar);

            final TextView activityName = findViewById(R.id.activity_Name_TV);
            final ImageView backArrow = findViewById(R.id.backArrow_IV);
            activityName.setVisibility(View.VISIBLE);
            backArrow.setVisibility(View.VISIBLE);
            // The back arrow is handled by the activity's onClick, while the title text uses its
            // own listener; both go back.
            backArrow.setOnClickListener(this);
            activityName.setText("Festivals & More");

            activityName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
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

    private void getRequestSentList(String type) {
        dots_loader.setVisibility(View.VISIBLE);
        retrofitApiInterface.gettangoEventsNotMilongas(type).enqueue(new Callback<TangoMilongaResponse>() {
            @Override
            public void onResponse(Call<TangoMilongaResponse> call, Response<TangoMilongaResponse> response) {
                // Success requires HTTP 200 and a body code of "200". The server list then
                // replaces requestSentDataModals. An empty list hides the RecyclerView without
                // calling setAdapter, so showFestivalID stays set.
                if (response.code() == 200) {
                    if (response.body() != null) {
                        String code = response.body().getCode();
                        String message = response.body().getMessage();

                        if (code.equals("200")) {
                            dots_loader.setVisibility(View.GONE);
                            requestSentDataModals = response.body().getTangoMilongaListModal();

                            if (requestSentDataModals.size() > 0) {
                                tangoOfferRV.setVisibility(View.VISIBLE);
                                setAdapter(requestSentDataModals);
                            } else {
                                tangoOfferRV.setVisibility(View.GONE);
                            }
                        } else {
                            dots_loader.setVisibility(View.GONE);
                            CommonUtils.showToastMsg(FestivalActivity.this, message);
                        }
                    }
                } else {
                    // A non-200 status hides the loader and shows the HTTP reason phrase.
                    dots_loader.setVisibility(View.GONE);
                    CommonUtils.showToastMsg(FestivalActivity.this, response.message());
                }
            }

            @Override
            public void onFailure(Call<TangoMilongaResponse> call, Throwable t) {
                // The loader is hidden so it does not keep spinning after a network or parsing
                // failure.
                dots_loader.setVisibility(View.GONE);
                CommonUtils.showToastMsg(FestivalActivity.this, "Failed to load");
            }
        });
    }
}
