/*
 * Shows a list of professionals fetched from the server in a vertical RecyclerView, lets the user
 * filter it by typing, and opens a profile screen when a row reports a tap. onCreate builds the
 * views through initViews, then starts one asynchronous fetch if the network is up. The fetch
 * callback stores the full list in requestSentDataModals and binds it through setAdapter. The
 * search box filters that full list into a new list and binds it through setAdapter too, which
 * records the shown list in adapterData. A profile opened with request code 666 can return a
 * friend status, which is written into the matching shown item so that only that row is redrawn.
 */
package com.welnetia.tangopartner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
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
import com.welnetia.tangopartner.adapter.TangoProAdapter;
import com.welnetia.tangopartner.helper.CommonUtils;
import com.welnetia.tangopartner.helper.UserPref;
import com.welnetia.tangopartner.model.TangoProListModal;
import com.welnetia.tangopartner.networkServices.APIExecutor;
import com.welnetia.tangopartner.networkServices.RetrofitApiInterface;
import com.welnetia.tangopartner.responsemodal.TangoProResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves both as the back-arrow click listener and as the adapter's callback for row taps.
 */
public class TangoProActivity extends AppCompatActivity implements   View.OnClickListener, TangoProAdapter.OnUserDetailsListener {

    private Toolbar toolbar;
    private TangoProAdapter adapter;
    private RetrofitApiInterface retrofitApiInterface;
    /**
     * Full server list; filtering only reads it. It starts empty in initViews, so a search typed
     * before the response arrives matches nothing.
     */
    private List<TangoProListModal> requestSentDataModals;
    /**
     * List currently bound to the adapter, either the full list or a filtered copy, so its indexes
     * match the rows on screen.
     */
    private List<TangoProListModal> adapterData;
    private UserPref userPref;
    private TextView under_line_txt, plain_text_input;
    private RecyclerView tangoPartnerRV;
    private RelativeLayout no_resultsRL;
    private TrailingCircularDotsLoader dots_loader;

    @Override
    public void onUserDetailsListener(String user_id, String accessToken) {

        Log.e("UserListenre", user_id);

        // Passes the tapped user's id and the origin "tango_partner"; request code 666 lets
        // onActivityResult recognise the reply.
        Intent intent = new Intent(TangoProActivity.this, NewCabeceoProInfoActivity.class);
        intent.putExtra("id", user_id);
        intent.putExtra("from", "tango_partner");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, 666);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("MyAdapter", "onActivityResult");
        // Refresh the friend status of the user returned from the profile screen
        if (requestCode == 666 && resultCode == RESULT_OK) {
            // Both extras must be present; otherwise nothing is updated.
            if (data.hasExtra("userID") && data.hasExtra("friendStatus")) {
                String userID = data.getStringExtra("userID");
                String friendStatus = data.getStringExtra("friendStatus");

                // Searches the shown list, not the full one. Filtered lists hold the same item
                // objects, so the update is also seen in the full list.
                int position = getPositionFromID(userID);
                // -1 means the user is not in the shown list (for example, hidden by the current
                // filter), and nothing is changed.
                if (position > -1) {
                    adapterData.get(position).setFriend(friendStatus);
                    adapter.notifyItemChanged(position);
                }
            }
        }
    }

    /**
     * Linear scan returning the first index whose id equals userID, or -1 when none does.
     */
    private int getPositionFromID(String userID) {
        for (int i = 0; i < adapterData.size(); i++) {
            if (adapterData.get(i).getId().equals(userID)) {
                return i;
            }
        }

        return -1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tango_pro);

        initViews();

        // When offline, only a toast is shown: the list stays empty and the loader is never
        // displayed.
        if(CommonUtils.isNetworkConnected(TangoProActivity.this)){
            getRequestSentList("1");
        }else{
            CommonUtils.showToastMsg(TangoProActivity.this, getResources().getString(R.string.network_error));
        }

        Log.d("PRO:", "onCreate");

    }

    private void initViews() {

        setupToolbar();

        userPref = new UserPref(TangoProActivity.this);

        retrofitApiInterface = APIExecutor.getClient(this);

        requestSentDataModals = new ArrayList<>();

        tangoPartnerRV = findViewById(R.id.tango_partner_RV);
        no_resultsRL = findViewById(R.id.no_resultsRL);
        dots_loader = findViewById(R.id.dots_loader);
        under_line_txt = findViewById(R.id.under_line_txt);
        plain_text_input =findViewById(R.id.plain_text_input);

        // Opening this screen resets the stored new-partner count to "0".
        userPref.setNewPartnerCount("0");

        // Filter the list while typing; an empty query shows the full list again
        plain_text_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any non-empty text filters. Clearing the box back to "" rebinds the full list.
                if (charSequence.length()>0) {
                    Log.d("tch", charSequence.toString());
                    searchMembersList(charSequence.toString());
                }else{
                    setAdapter(requestSentDataModals);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    /**
     * Case-insensitive substring match on the display name, falling back to name, then on city.
     * For example, "ber" keeps an item named "Alberto" or one whose name fails but whose city is
     * "Berlin".
     */
    private void searchMembersList(String text) {
        List<TangoProListModal> models = new ArrayList<>();

        for (TangoProListModal model : requestSentDataModals) {
            // An item with no display name and no name keeps "", which never contains the
            // non-empty query, so only its city can match.
            String name = "";
            if (model.getDisplay_name() != null && model.getDisplay_name().length() > 0) {
                name = model.getDisplay_name();
            } else if (model.getName() != null) {
                name = model.getName();
            }
            if (name.toLowerCase().contains(text.toLowerCase())) {
                models.add(model);
            }else {
                String city = model.getCity();
                if(city!=null && city!="") {
                    if ( city.toLowerCase().contains(text.toLowerCase()))
                        models.add(model);
                }
            }
        }

        Log.d("list:",models.toString());

        setAdapter(models);
    }
    /**
     * Builds a new adapter and layout manager on every call, so each keystroke rebinds the list
     * from the top. The tap listener must be attached again each time.
     */
    private void setAdapter(List<TangoProListModal> users) {
        adapterData = users;
        adapter = new TangoProAdapter(TangoProActivity.this, adapterData);
        adapter.SetUserDetailsListener(TangoProActivity.this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(TangoProActivity.this, LinearLayoutManager.VERTICAL, false);
        tangoPartnerRV.setLayoutManager(layoutManager);
        tangoPartnerRV.setAdapter(adapter);
    }


    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        // Without a toolbar in the layout, neither the title nor the back arrow is set up.
        if (toolbar != null) {
            setSupportActionBar(toolbar);

            TextView activityNameTV = findViewById(R.id.activity_Name_TV);
            ImageView mBackArrow = findViewById(R.id.backArrow_IV);
            activityNameTV.setVisibility(View.VISIBLE);
            mBackArrow.setVisibility(View.VISIBLE);
            mBackArrow.setOnClickListener(this);

            activityNameTV.setText("Top Professionals");
            activityNameTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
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


    private void getRequestSentList(String page) {
        // Shows the loader until one of the callback branches hides it. Retrofit on Android runs
        // these callbacks on the main thread, so they can change views directly.
        dots_loader.setVisibility(View.VISIBLE);
        Call<TangoProResponse> cabeceoList = retrofitApiInterface.tangoPros();

        cabeceoList.enqueue(new Callback<TangoProResponse>() {
            @Override
            public void onResponse(Call<TangoProResponse> call, Response<TangoProResponse> response) {
                // Success needs both HTTP 200 and the body's own code "200". A body code other
                // than "200" shows the server's message instead.
                if (response.code() == 200) {
                    if (response.body() != null) {
                        String status = response.body().getCode();
                        String message = response.body().getMessage();
                        if (status.equals("200")) {
                            dots_loader.setVisibility(View.GONE);
                            requestSentDataModals = response.body().getTangoProListModals();
                            // An empty list swaps the RecyclerView for the no-results panel.
                            if (requestSentDataModals.size() > 0) {
                                no_resultsRL.setVisibility(View.GONE);
                                tangoPartnerRV.setVisibility(View.VISIBLE);
                                setAdapter(requestSentDataModals);
                            } else {
                                tangoPartnerRV.setVisibility(View.GONE);
                                no_resultsRL.setVisibility(View.VISIBLE);
                                }
                        } else {
                            dots_loader.setVisibility(View.GONE);
                            CommonUtils.showToastMsg(TangoProActivity.this, message);

                        }
                    }
                } else {
                    // Any non-200 HTTP status is reported to the user as "No users".
                    dots_loader.setVisibility(View.GONE);
                    Log.d("response Message:", response.message());
                    CommonUtils.showToastMsg(TangoProActivity.this, "No users");
                }
            }

            @Override
            public void onFailure(Call<TangoProResponse> call, Throwable t) {
                // Reached on network or conversion errors.
                dots_loader.setVisibility(View.GONE);
                CommonUtils.showToastMsg(TangoProActivity.this, "Failed to load");
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to this screen only logs; the list is not fetched again.
        Log.d("PRO:", "onRestart()");
    }
}
