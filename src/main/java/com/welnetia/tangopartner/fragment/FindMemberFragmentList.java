/*
 * Shows a searchable list of tango members and keeps the member-count badge on HomeActivity in
 * step with it. The list comes from the constructor or, when that list is empty, from a Retrofit
 * call to getAllTangoMember. tangoMemberListModels holds the full list and adapterData the rows
 * currently shown. Typing filters the full list into a new adapter, tapping a row opens a detail
 * screen for a result, and a returned friend status removes that member from both lists. The host
 * must be an Activity.
 */
package com.welnetia.tangopartner.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.agrawalsuneet.dotsloader.loaders.TrailingCircularDotsLoader;
import com.welnetia.tangopartner.R;
import com.welnetia.tangopartner.activity.HomeActivity;
import com.welnetia.tangopartner.activity.NewCabeceoInfoActivity;
import com.welnetia.tangopartner.activity.NewCabeceoProInfoActivity;
import com.welnetia.tangopartner.adapter.TangoMemberAdapter;
import com.welnetia.tangopartner.helper.CommonUtils;
import com.welnetia.tangopartner.helper.UserPref;
import com.welnetia.tangopartner.model.TangoMemberListModel;
import com.welnetia.tangopartner.networkServices.APIExecutor;
import com.welnetia.tangopartner.networkServices.RetrofitApiInterface;
import com.welnetia.tangopartner.responsemodal.TangoMemberResponse;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FindMemberFragmentList extends Fragment implements TangoMemberAdapter.OnUserDetailsListener {

    private View view;
    private Context thisContext;
    private RecyclerView tangoPartnerRV;
    private Activity mActivity;
    private RetrofitApiInterface retrofitApiInterface;
    private RelativeLayout no_resultsRL, no_reults_rl;
    private TrailingCircularDotsLoader dots_loader;
    /**
     * Full, unfiltered list; searches filter this list and the badge counts it.
     */
    private List<TangoMemberListModel> tangoMemberListModels;
    /**
     * Defaults to an empty list, so initViews falls through to the network fetch when the
     * no-argument constructor is used, as it is when the system recreates the fragment.
     */
    private List<TangoMemberListModel> localList = new ArrayList<>();
    private UserPref userPref = null;
    private EditText plain_text_input;
    private TangoMemberAdapter adapter;
    /**
     * The list the adapter currently shows. It is the same object as tangoMemberListModels when
     * the search box is empty and a fresh filtered list otherwise; adapter positions index into
     * it.
     */
    private List<TangoMemberListModel> adapterData;
    private int count;
    private TextView area_txt_tv, notification_txt, under_line_txt;
    private FirebaseAnalytics firebaseAnalytics;

    public FindMemberFragmentList() {
    }

    /**
     * The list is kept by reference, not copied, so members removed later in onActivityResult also
     * disappear from the caller's list.
     */
    public FindMemberFragmentList(List<TangoMemberListModel> localList) {
        this.localList = localList;
        count = localList.size();
    }

    @Override
    public void onUserDetailsListener(String id, int type, String name) {
        Log.e("UserListenre", id);
        // Type 0 opens the standard info screen and any other value opens the Pro one; both use
        // request code 666, which onActivityResult checks for.
        if (type == 0) {
            Intent ib = new Intent(thisContext, NewCabeceoInfoActivity.class);
            ib.putExtra("id", id);
            ib.putExtra("from", "tango_member");

            ib.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(ib, 666);
        } else {
            Intent ib = new Intent(thisContext, NewCabeceoProInfoActivity.class);
            ib.putExtra("id", id);
            ib.putExtra("from", "tango_member");

            ib.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(ib, 666);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("MyAdapter", "onActivityResult");
        // When the detail screen returns that user's id and a friend status, the user is removed
        // from the visible list and from the full list, so a search cleared later leaves them out
        // and the badge counts the full list.
        if (requestCode == 666 && resultCode == Activity.RESULT_OK) {
            // With RESULT_OK the result intent must be non-null, since hasExtra is called on it
            // directly.
            if (data.hasExtra("userID") && data.hasExtra("friendStatus")) {
                String userID = data.getStringExtra("userID");
                // The lookup uses the visible list because the adapter's positions refer to it.
                int pos = getPositionFromID(userID);
                if (pos > -1) {
                    // adapterData.remove(pos) returns the removed member, which is then removed
                    // from the full list using equals. With no search active both names refer to
                    // the same list, so the second remove finds nothing and the member is removed
                    // only once.
                    tangoMemberListModels.remove(adapterData.remove(pos));
                    adapter.notifyItemRemoved(pos);
                    // Rebinds the rows from pos onward so each one keeps a correct position after
                    // the shift.
                    adapter.notifyItemRangeChanged(pos, adapterData.size());
                    int count = tangoMemberListModels.size();
                    if (count > 0) {
                        HomeActivity.find_count.setVisibility(View.VISIBLE);
                        // Counts above 1000 show whole thousands, rounded down: 2500 gives "2k"
                        // and 1999 gives "1k", while exactly 1000 still shows "1000".
                        if (count > 1000) {
                            int cr = count / 1000;
                            HomeActivity.find_count.setText(String.valueOf(cr) + "k");
                        } else {
                            HomeActivity.find_count.setText(String.valueOf(count));
                        }
                    } else {
                        HomeActivity.find_count.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Scans the visible list in order and returns the first row whose id equals userID, or -1 if
     * none does; every row's id must be non-null.
     */
    private int getPositionFromID(String userID) {
        int p = -1;
        for (int i = 0; i < adapterData.size(); i++) {
            if (adapterData.get(i).getId().equals(userID)) {
                p = i;
                break;
            }
        }
        return p;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException unless the host is an Activity; mActivity supplies
        // the context for the adapter, preferences, API client and toasts.
        mActivity = (Activity) context;
        thisContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_new_find_partner_list, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        // Starts as an empty list, so a search typed before the fetch returns simply matches
        // nothing.
        tangoMemberListModels = new ArrayList<>();
        firebaseAnalytics = FirebaseAnalytics.getInstance(mActivity);
        userPref = new UserPref(mActivity);
        retrofitApiInterface = APIExecutor.getClient(mActivity);
        no_resultsRL = view.findViewById(R.id.no_resultsRL);
        no_reults_rl = view.findViewById(R.id.no_reults_rl);
        dots_loader = view.findViewById(R.id.dots_loader);
        under_line_txt = view.findViewById(R.id.under_line_txt);
        tangoPartnerRV = view.findViewById(R.id.tango_partner_RV);
        plain_text_input = view.findViewById(R.id.plain_text_input);
        notification_txt = view.findViewById(R.id.notification_txt);
        area_txt_tv = view.findViewById(R.id.area_txt_tv);

        // A non-empty constructor list is shown at once and no request is made. Otherwise the list
        // is fetched only when a network is available; without one, a toast is shown and the list
        // stays empty.
        if (localList != null && localList.size() > 0) {
            tangoMemberListModels = localList;
            no_reults_rl.setVisibility(View.GONE);
            tangoPartnerRV.setVisibility(View.VISIBLE);
            setAdapter(localList);
        } else {
            if (CommonUtils.isNetworkConnected(mActivity)) {
                getTangoMembersList();
            } else {
                CommonUtils.showToastMsg(mActivity, mActivity.getResources().getString(R.string.network_error));
            }
        }

        // Each replace wraps every occurrence of the word in a font tag so fromHtml colours it;
        // each string contains its word once.
        String area_txt = "matches for you in your area today";
        area_txt = area_txt.replace("area", "<font color='#bf4434'>area</font>");
        String notification_txt_str = "You will receive a notification the";
        notification_txt_str = notification_txt_str.replace("notification", "<font color='#bf4434'>notification</font>");
        String underline_str = "Make sure your <u><font color='#bf4434'>profile</font></u> and<br/><u><font color='#bf4434'>tango preferences</font></u> are filled out";

        // The two-argument fromHtml exists from Android N on; older versions use the one-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            area_txt_tv.setText(Html.fromHtml(area_txt, Html.FROM_HTML_MODE_LEGACY));
            notification_txt.setText(Html.fromHtml(notification_txt_str, Html.FROM_HTML_MODE_LEGACY));
            under_line_txt.setText(Html.fromHtml(underline_str, Html.FROM_HTML_MODE_LEGACY));
        } else {
            area_txt_tv.setText(Html.fromHtml(area_txt));
            notification_txt.setText(Html.fromHtml(notification_txt_str));
            under_line_txt.setText(Html.fromHtml(underline_str));
        }
        plain_text_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every keystroke rebuilds the adapter. Non-empty text filters the full list;
                // clearing the box shows the full list itself, so adapterData and
                // tangoMemberListModels become the same object again.
                if (charSequence.length() > 0) {
                    Log.d("tch", charSequence.toString());
                    searchMembersList(charSequence.toString());
                } else {
                    setAdapter(tangoMemberListModels);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Case-insensitive substring match, checked in turn against address, city and display name,
     * falling back to name when the display name is null or empty. The continue statements keep a
     * member that matches more than one field from being added twice. Example: input "bue" keeps a
     * member whose city is "Buenos Aires". Results keep the order of the full list.
     */
    private void searchMembersList(String inputText) {
        List<TangoMemberListModel> localList = new ArrayList<>();
        for (TangoMemberListModel item : tangoMemberListModels) {
            if (item.getAddress() != null && item.getAddress().toLowerCase().contains(inputText.toLowerCase())) {
                localList.add(item);
                continue;
            }
            if (item.getCity() != null && item.getCity().toLowerCase().contains(inputText.toLowerCase())) {
                localList.add(item);
                continue;
            }
            String name = "";
            if (item.getDisplay_name() != null && item.getDisplay_name().length() > 0) {
                name = item.getDisplay_name();
            } else if (item.getName() != null) {
                name = item.getName();
            }
            if (name.toLowerCase().contains(inputText.toLowerCase())) {
                localList.add(item);
            }
        }
        Log.d("list:", localList.toString());
        setAdapter(localList);
    }

    /**
     * Builds a new adapter and layout manager on every call and points adapterData at the given
     * list without copying it, so later removals through adapterData change that list.
     */
    private void setAdapter(List<TangoMemberListModel> localList) {
        adapterData = localList;
        adapter = new TangoMemberAdapter(mActivity, adapterData);
        adapter.SetUserDetailsListener(this);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(thisContext, LinearLayoutManager.VERTICAL, false);
        tangoPartnerRV.setLayoutManager(layoutManager);
        tangoPartnerRV.setAdapter(adapter);
    }

    /**
     * Shows the loader and requests the member list; Retrofit delivers the callbacks on the main
     * thread, so they update views directly.
     */
    private void getTangoMembersList() {
        dots_loader.setVisibility(View.VISIBLE);
        Call<TangoMemberResponse> callGetTangoMembers = retrofitApiInterface.getAllTangoMember();
        callGetTangoMembers.enqueue(new Callback<TangoMemberResponse>() {
            @Override
            public void onResponse(Call<TangoMemberResponse> call, Response<TangoMemberResponse> response) {
                if (response.code() == 200) {
                    if (response.body() != null) {
                        String Code = response.body().getCode();
                        String Msg = response.body().getMessage();

                        // The body carries its own code string, which must be non-null. Only "200"
                        // counts as success; any other value shows the no-results view and the
                        // server's message.
                        if (Code.equalsIgnoreCase("200")) {
                            dots_loader.setVisibility(View.GONE);
                            // Clearing the old list also empties it for any adapter still holding
                            // it, before the field is pointed at the response's list.
                            if (tangoMemberListModels.size() > 0)
                                tangoMemberListModels.clear();
                            // The response's list becomes the full list, so the badge and later
                            // searches use it.
                            tangoMemberListModels = response.body().getTangoMemberListModels();
                            count = tangoMemberListModels.size();
                            if (tangoMemberListModels.size() > 0) {
                                no_reults_rl.setVisibility(View.GONE);
                                tangoPartnerRV.setVisibility(View.VISIBLE);
                                setAdapter(tangoMemberListModels);
                                if (count > 0) {
                                    HomeActivity.find_count.setVisibility(View.VISIBLE);
                                    if (count > 1000) {
                                        int cr = count / 1000;
                                        HomeActivity.find_count.setText(String.valueOf(cr) + "k");
                                    } else {
                                        HomeActivity.find_count.setText(String.valueOf(count));
                                    }
                                } else {
                                    HomeActivity.find_count.setVisibility(View.GONE);
                                }
                            } else {
                                // An empty success has already hidden the loader; it shows the
                                // no-results view and leaves the badge as it was.
                                no_reults_rl.setVisibility(View.VISIBLE);
                            }
                        } else {
                            no_reults_rl.setVisibility(View.VISIBLE);
                            dots_loader.setVisibility(View.GONE);
                            CommonUtils.showToastMsg(mActivity, Msg);
                        }
                    }
                } else if (response.code() == 201) {
                    if (response.body() != null) {
                        String Code = response.body().getCode();
                        String Msg = response.body().getMessage();

                        // HTTP 201 with body code "201" means there are no members: the loader is
                        // hidden and the no-results view shown.
                        if (Code.equals("201")) {
                            dots_loader.setVisibility(View.GONE);
                            no_reults_rl.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // Any other HTTP status hides the loader and shows the HTTP reason phrase,
                    // leaving the list view unchanged.
                    dots_loader.setVisibility(View.GONE);
                    CommonUtils.showToastMsg(mActivity, response.message());
                }
            }

            @Override
            public void onFailure(Call<TangoMemberResponse> call, Throwable t) {
                // A network or parsing failure hides the loader and shows a generic toast.
                dots_loader.setVisibility(View.GONE);
                CommonUtils.showToastMsg(mActivity, "Failed to load");
            }
        });
    }
}
