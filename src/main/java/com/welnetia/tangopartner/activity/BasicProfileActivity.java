/*
 * Lets the user view and edit profile fields, sending each edit to the server through its own
 * Retrofit call. initViews first loads the saved values from UserPref into the views. It then
 * turns the stored coordinates into a city name and pushes the location fields, and wires up the
 * click handlers, the debounced text watchers and three Flexbox chip lists whose saved selections
 * come from Paper storage. Every update callback writes the value the server echoes back into
 * UserPref. Five of the callbacks also show a completion dialog for a "new" user once gender, home
 * city, picture and looking-for are all set. A photo from the camera or the gallery passes a
 * permission check, is turned into a file, compressed and uploaded, and the returned URL is copied
 * to Firebase Realtime Database.
 */
package com.welnetia.tangopartner.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.welnetia.tangopartner.R;
import com.welnetia.tangopartner.adapter.DanceOfferAdapter;
import com.welnetia.tangopartner.adapter.OtherDancesAdapter;
import com.welnetia.tangopartner.adapter.SearchingPartnerAdapter;
import com.welnetia.tangopartner.fragment.ProfileCompletionDialog;
import com.welnetia.tangopartner.helper.CommonUtils;
import com.welnetia.tangopartner.helper.UserPref;
import com.welnetia.tangopartner.model.UpdateProfileDataModal;
import com.welnetia.tangopartner.networkServices.APIExecutor;
import com.welnetia.tangopartner.networkServices.RetrofitApiInterface;
import com.welnetia.tangopartner.responsemodal.UpdateProfileResponse;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.tsongkha.spinnerdatepicker.DatePicker;
import com.tsongkha.spinnerdatepicker.DatePickerDialog;
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder;

import de.hdodenhof.circleimageview.CircleImageView;

import id.zelory.compressor.Compressor;

import io.paperdb.Paper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_MEDIA_IMAGES;

/**
 * Acts as the single click listener for every tappable view, dispatching on the view id in
 * onClick, and as the date-picker callback so onDateSet receives the chosen birth date.
 */
public class BasicProfileActivity extends AppCompatActivity implements View.OnClickListener, DatePickerDialog.OnDateSetListener {

    /**
     * Request code that onActivityResult uses to tell a camera result apart from a gallery result.
     */
    private static final int REQUEST_TAKE_PHOTO = 123;
    /**
     * Request code for the gallery pick; it must differ from REQUEST_TAKE_PHOTO so the switch in
     * onActivityResult takes the right branch.
     */
    private static final int REQUEST_GALLERY_PHOTO = 223;
    /**
     * One request code shared by every permission request in this activity, whether camera or
     * storage.
     */
    private static final int PERMISSION_REQUEST_CODE = 200;
    /**
     * Remember whether this activity instance has already requested the permission. Only after a
     * first request can a denied permission with no rationale send the user to the settings
     * screen. Being plain fields, they start false again whenever the activity is recreated.
     */
    private boolean cameraAsked = false, galleryAsked = false;

    //variables
    private String gender_value = "";
    /**
     * Last looking-for value chosen here; the code only ever assigns "male", "female" or "all",
     * and that value is what updatePrtnerPref sends.
     */
    private String partner_pref_value = "";
    /**
     * Image URL returned by the last successful upload, copied into the Firebase credentials node.
     */
    private String image_url = "";

    /**
     * Default year, month and day for the date picker; showDateSpinner fills them with the date
     * thirty years before today, with the month zero-based as Calendar gives it.
     */
    private int mYear = 0, mMonth = 0, mDay = 0;

    /**
     * File handed to updateProfileImage; set by both picture branches of onActivityResult and left
     * null when bitmapToFile fails, which blocks the upload.
     */
    private File imageFile;
    /**
     * tango_level_spinner is a TextView that acts as the visible label; tapping it opens the
     * hidden Spinner stored in spinner.
     */
    private TextView user_name_tv, done_TV, tango_level_spinner;
    private EditText dob_et, description_et, name_et, home_city_et;
    private Spinner spinner;
    /**
     * Adapter over the tangolevel labels using the custom_spinner row layout.
     */
    private ArrayAdapter spinnerAdapter;

    private ImageView male_iv, female_iv, star_iv1, star_iv2, star_iv_iam_a, profile_star_iv, pref_star_iv, red_arrow_iv,
            mostly_dance_star_iv, selected_pref_iv, del_dob_iv2;

    private RadioButton female_radio_btn, male_radio_btn, both_radio_btn, leader_radio_btn, follower_radio_btn, all_radio_btn;

    private RelativeLayout basic_pf_rl, back_rl, prefrences_pf_rl, add_pic_rl, dob_rl, home_city_rl, pref_lay_rl,
            active_more_rl, inactive_more_rl, basic_main_rl, prefrences_main_rl, im_A_male_female_lay;

    private LinearLayout male_ll, female_ll, basic_profile_ll, prefrences_ll, profile_details_ll;

    private CircleImageView profile_iv;
    private FrameLayout click_camera_fl;

    private UserPref userPref;
    private Toolbar toolbar;

    private RecyclerView searching_partner_rv, other_chances_rv, can_offer_rv;

    /**
     * Labels for the three chip lists: partner activities, other dances, and what the user can
     * offer; their order sets the order of the chips.
     */
    private List<String> stringList, otherDancesList, canOfferList;

    /**
     * One Timer shared by the three text watchers. A keystroke in any of those fields cancels
     * whatever upload is pending, and afterTextChanged then replaces it with a fresh Timer.
     */
    private Timer timer = new Timer();
    /**
     * Retrofit interface used for gender, looking-for, home city, birth date, address and display
     * name updates; apiInterface below comes from the same APIExecutor.getClient call and serves
     * the other updates.
     */
    private RetrofitApiInterface  retrofitApiInterface;
    /**
     * Quiet period after the last keystroke before a text field is sent: 1500 ms.
     */
    private final long DELAY = 1500; // milliseconds
    /**
     * Becomes true once the user taps the tango level label, so that only a choice made after that
     * tap is saved. The automatic selection the Spinner reports after its adapter is set does not
     * count as a user choice.
     */
    private boolean unTochSpinner = false;
    private RetrofitApiInterface apiInterface;
    /**
     * Labels shown in the tango level list; the selected label is sent to the server word for word
     * as the level.
     */
    private String tangolevel[] = {"Want to Learn", "Beginner", "Intermediate", "Advance"};
    private String productName;

    /**
     * City name found by reverse geocoding the stored coordinates, or "" when nothing was found.
     */
    private String address = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initViews, since every findViewById there reads from it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basic_profile);

        initViews();
    }

    //method to initialize view's
    private void initViews() {
        // Paper must be initialised before the three adapter setups read the saved chip selections
        // from Paper.book().
        Paper.init(this);
        // Both API fields get their client from the same factory with this activity as context.
        retrofitApiInterface = APIExecutor.getClient(this);
        userPref = new UserPref(this);
        apiInterface = APIExecutor.getClient(this);

        // The lists are created empty here and filled only after setAllData; the adapters are
        // built at the end of initViews, so they see the full lists.
        stringList = new ArrayList<>();
        otherDancesList = new ArrayList<>();
        canOfferList = new ArrayList<>();
        prefrences_pf_rl = findViewById(R.id.prefrences_pf_rl);
        basic_pf_rl = findViewById(R.id.basic_pf_rl);
        female_radio_btn = findViewById(R.id.female_radio_btn);
        male_radio_btn = findViewById(R.id.male_radio_btn);
        both_radio_btn = findViewById(R.id.both_radio_btn);
        searching_partner_rv = findViewById(R.id.searching_partner_rv);
        other_chances_rv = findViewById(R.id.other_chances_rv);
        can_offer_rv = findViewById(R.id.can_offer_rv);
        male_iv = findViewById(R.id.male_iv);
        female_iv = findViewById(R.id.female_iv);
        male_ll = findViewById(R.id.male_ll);
        female_ll = findViewById(R.id.female_ll);
        basic_profile_ll = findViewById(R.id.basic_profile_ll);
        prefrences_ll = findViewById(R.id.prefrences_ll);
        add_pic_rl = findViewById(R.id.add_pic_rl);
        profile_iv = findViewById(R.id.profile_iv);
        click_camera_fl = findViewById(R.id.click_camera_fl);
        dob_et = findViewById(R.id.dob_et);
        profile_details_ll = findViewById(R.id.profile_details_ll);
        name_et = findViewById(R.id.name_et);
        description_et = findViewById(R.id.description_et);
        dob_rl = findViewById(R.id.dob_rl);
        star_iv2 = findViewById(R.id.star_iv2);
        home_city_et = findViewById(R.id.home_city_et);
        home_city_rl = findViewById(R.id.home_city_rl);
        star_iv1 = findViewById(R.id.star_iv1);
        user_name_tv = findViewById(R.id.user_name_tv);
        back_rl = findViewById(R.id.back_rl);
        toolbar = findViewById(R.id.toolbar);
        profile_star_iv = findViewById(R.id.profile_star_iv);
        active_more_rl = findViewById(R.id.active_more_rl);
        inactive_more_rl = findViewById(R.id.inactive_more_rl);
        done_TV = findViewById(R.id.done_TV);
        tango_level_spinner = findViewById(R.id.tango_level_spinner);
        spinner = findViewById(R.id.spinnerTango);
        pref_star_iv = findViewById(R.id.pref_star_iv);
        mostly_dance_star_iv = findViewById(R.id.mostly_dance_star_iv);
        star_iv_iam_a = findViewById(R.id.star_iv_Iam_a);
        red_arrow_iv = findViewById(R.id.red_arrow_iv);
        basic_main_rl = findViewById(R.id.basic_main_rl);
        prefrences_main_rl = findViewById(R.id.prefrences_main_rl);
        im_A_male_female_lay = findViewById(R.id.iam_aLay);
        follower_radio_btn = findViewById(R.id.follower_radio_btn);
        leader_radio_btn = findViewById(R.id.leader_radio_btn);
        all_radio_btn = findViewById(R.id.all_radio_btn);
        selected_pref_iv = findViewById(R.id.selected_pref_iv);
        pref_lay_rl = findViewById(R.id.pref_lay_rl);
        del_dob_iv2 = findViewById(R.id.del_dob_iv2);

        productName = Build.BRAND + Build.MODEL;

        userPref.isStatusUpdated();

        // Backs the hidden Spinner with the tangolevel labels; a selected position indexes
        // straight into that array.
        spinnerAdapter = new ArrayAdapter(this, R.layout.custom_spinner, tangolevel);
        spinner.setAdapter(spinnerAdapter);
        // Sets the flag before opening the dropdown, so the next selection counts as the user's
        // own choice and gets uploaded.
        tango_level_spinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unTochSpinner = true;
                spinner.performClick();
            }
        });
        // A Spinner reports a selection as soon as its adapter is set, so this listener runs once
        // without any user action.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View v, int position, long id) {
                // Only a selection made after a tap on the label is saved. Otherwise the label
                // shows the stored level, or the "Tango Level" hint when none is stored. For
                // example, the automatic first report of position 0 ("Want to Learn") does not
                // overwrite a stored "Intermediate".
                if (unTochSpinner) {
                    tango_level_spinner.setText(tangolevel[position]);
                    updateTangoLevel(tangolevel[position]);
                } else {
                    if (userPref.getTangoLevel().equals("empty")) {
                        tango_level_spinner.setText("");
                        tango_level_spinner.setHint("Tango Level");
                    } else {
                        tango_level_spinner.setText(userPref.getTangoLevel());
                    }

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
                // Clears the flag when the Spinner reports that nothing is selected.
                unTochSpinner = false;
            }
        });

        // The city must be known before setAllData, which pre-fills and uploads it as the home
        // city when none is stored.
        address = getCityName(userPref.getLatitude(), userPref.getLongitude());


        // Latitude, longitude and the geocoded address are pushed every time this screen opens
        // while online. These are three independent calls, and their responses may arrive in any
        // order.
        if (CommonUtils.isNetworkConnected(this)) {
            updateLatitude(userPref.getLatitude());
            updateLongitude(userPref.getLongitude());
            updateAddress(address);

        } else
            CommonUtils.showToastMsg(this, getResources().getString(R.string.network_error));

        // Fills the views from UserPref; it runs before addChangeListener, so its setText calls do
        // not start any debounced upload.
        setAllData();

        // Options for the partner activity chips; SearchingPartnerAdapter marks those found in the
        // saved selection.
        stringList.add("Milonga");
        stringList.add("Take a Class");
        stringList.add("Travel & Fun");
        stringList.add("Wine & Dine");
        stringList.add("Event Registration");
        stringList.add("Practice");
        stringList.add("Q&A");

        // Options for the other-dances chips.
        otherDancesList.add("Salsa");
        otherDancesList.add("Bachata");
        otherDancesList.add("Cumbia");
        otherDancesList.add("Swing");


        // Options for the "can offer" chips.
        canOfferList.add("Group Classes");
        canOfferList.add("City Guides");
        canOfferList.add("Private Classes");
        canOfferList.add("Tango Performance");
        canOfferList.add("Music Performance");

        // Every tappable view below is routed to the onClick switch of this activity.
        basic_pf_rl.setOnClickListener(this);
        prefrences_pf_rl.setOnClickListener(this);
        female_radio_btn.setOnClickListener(this);
        male_radio_btn.setOnClickListener(this);
        both_radio_btn.setOnClickListener(this);
        male_ll.setOnClickListener(this);
        female_ll.setOnClickListener(this);
        add_pic_rl.setOnClickListener(this);
        click_camera_fl.setOnClickListener(this);
        dob_et.setOnClickListener(this);
        back_rl.setOnClickListener(this);
        done_TV.setOnClickListener(this);
        active_more_rl.setOnClickListener(this);
        basic_main_rl.setOnClickListener(this);
        prefrences_main_rl.setOnClickListener(this);
        leader_radio_btn.setOnClickListener(this);
        follower_radio_btn.setOnClickListener(this);
        all_radio_btn.setOnClickListener(this);
        del_dob_iv2.setOnClickListener(this);

        // The adapters are built only now, after all three label lists have been filled.
        setSearchingAdapter();
        otherDancesAdapter();
        setDancesAdapter();
        // The text watchers are attached last, so the text set while loading saved data never
        // triggers an upload.
        addChangeListener();
    }


    /**
     * Attaches the same debounce to home city, name and description. onTextChanged cancels the
     * pending timer, and afterTextChanged schedules a new upload DELAY ms later if the text is
     * long enough. For example, typing "Paris" sends updateHomeCity("Paris") 1.5 s after the last
     * keystroke, while "Rome", at four characters, is never sent.
     */
    private void addChangeListener() {
        //once the user stops typing, the field is sent to the server
        home_city_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // More than four characters are needed, so a home city shorter than five
                // characters, or one trimmed below that, is never uploaded from typing.
                if (s.length() > 4) {
                    // A new Timer is needed each time, because a cancelled java.util.Timer rejects
                    // any further schedule call.
                    timer = new Timer();
                    // The task runs on the Timer's background thread, so the view read and the
                    // Retrofit call are moved to the UI thread.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            if (BasicProfileActivity.this == null) return;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The network is checked when the timer fires, and while
                                    // offline the edit is dropped with no toast, unlike the click
                                    // handlers.
                                    if (CommonUtils.isNetworkConnected(BasicProfileActivity.this)) {
                                        // Reads the field as it is when the timer fires, not the
                                        // Editable from the moment it was scheduled.
                                        updateHomeCity(home_city_et.getText().toString());
                                    }

                                }
                            });
                        }
                    }, DELAY);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // onTextChanged runs before afterTextChanged for each edit, so every keystroke
                // cancels the pending upload before a new one is scheduled.
                if (timer != null) {
                    timer.cancel();
                }
            }
        });

        // Same debounce for the display name, with the same minimum of five characters.
        name_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 4) {
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            if (BasicProfileActivity.this == null) return;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (CommonUtils.isNetworkConnected(BasicProfileActivity.this)) {
                                        // Sends the name as it stands when the timer fires; the
                                        // callback also copies the result to Firebase.
                                        updateDisplayName(name_et.getText().toString());
                                    }
                                }
                            });
                        }
                    }, DELAY);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (timer != null) {
                    timer.cancel();
                }
            }
        });

        // Same debounce for the description, but a four-character text is already enough, because
        // the test is length greater than three.
        description_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 3) {
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            if (BasicProfileActivity.this == null) return;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (CommonUtils.isNetworkConnected(BasicProfileActivity.this)) {
                                        // Sends the current description; the callback only stores
                                        // the echoed value in UserPref.
                                        updateDescription(description_et.getText().toString());
                                    }
                                }
                            });
                        }
                    }, DELAY);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (timer != null) {
                    timer.cancel();
                }
            }
        });
    }


    /**
     * Copies the saved profile from UserPref into the views, treating the string "empty" as "not
     * set", and colours each required marker green when set and red when not.
     */
    private void setAllData() {
        user_name_tv.setText(userPref.getUserName());

        // Without a saved display name, the account user name is shown in the name field instead.
        if (userPref.getDisplayName().equals("empty")) {
            name_et.setText(userPref.getUserName());
        } else {
            name_et.setText(userPref.getDisplayName());
        }
        // The toolbar stays hidden while any of home city, picture or looking-for is unset; gender
        // is not part of this test. The update callbacks show it again once all four fields are
        // set for a "new" user.
        if (userPref.getHomeCity().equals("empty") || userPref.getUserProfile().equals("empty") || userPref.getLookingFor().equals("empty")) {
            toolbar.setVisibility(View.GONE);
        }

        // With no saved picture the inactive "more" row is shown; with one, the active row, a
        // green star and the picture loaded by Glide.
        if (userPref.getUserProfile().equals("empty")) {

            inactive_more_rl.setVisibility(View.VISIBLE);
            active_more_rl.setVisibility(View.GONE);
        } else {

            inactive_more_rl.setVisibility(View.GONE);
            active_more_rl.setVisibility(View.VISIBLE);

            profile_star_iv.setImageResource(R.drawable.ic__star_green);
            // Skips the Glide load when the activity is already finishing.
            if (!isFinishing()) {
                Glide.with(this).load(userPref.getUserProfile())
                        .placeholder(R.drawable.girl)
                        .error(R.drawable.girl)
                        .into(profile_iv);
            }
        }
        // The birth date and description fields are filled only when a value is saved; otherwise
        // they keep the layout's default content.
        if (!userPref.getDob().equals("empty")) {
            dob_et.setText(userPref.getDob());
        }
        if (!userPref.getDescription().equals("empty")) {
            description_et.setText(userPref.getDescription());
        }

        String gender = userPref.getGender();
        String looking_for = userPref.getLookingFor();

        // With gender unset, all three gender buttons are cleared and both markers turn red, yet
        // gender_value is still set to "female".
        if (gender.equalsIgnoreCase("empty")) {
            star_iv_iam_a.setImageResource(R.drawable.ic_star_red);
            im_A_male_female_lay.setBackgroundResource(R.drawable.red_rounded_bg);
            gender_value = "female";
            female_radio_btn.setChecked(false);
            male_radio_btn.setChecked(false);
            both_radio_btn.setChecked(false);

            mostly_dance_star_iv.setImageResource(R.drawable.ic_star_red);

        } else {
            star_iv_iam_a.setImageResource(R.drawable.ic__star_green);
            mostly_dance_star_iv.setImageResource(R.drawable.ic__star_green);
            im_A_male_female_lay.setBackgroundResource(R.drawable.green_rounded_bg);

            // Three separate tests; a stored gender other than "female", "male" or "both" leaves
            // the buttons as the layout set them, while the markers stay green.
            if (gender.equals("female")) {
                female_radio_btn.setChecked(true);
                male_radio_btn.setChecked(false);
                both_radio_btn.setChecked(false);
            }
            if (gender.equals("male")) {
                female_radio_btn.setChecked(false);
                male_radio_btn.setChecked(true);
                both_radio_btn.setChecked(false);
            }
            if (gender.equals("both")) {
                female_radio_btn.setChecked(false);
                male_radio_btn.setChecked(false);
                both_radio_btn.setChecked(true);
            }
        }

        // An unset looking-for clears all three preference buttons and turns the preference
        // markers red.
        if (looking_for.equalsIgnoreCase("empty")) {
            follower_radio_btn.setChecked(false);
            leader_radio_btn.setChecked(false);
            all_radio_btn.setChecked(false);
            pref_lay_rl.setBackgroundResource(R.drawable.red_rounded_bg);
            selected_pref_iv.setImageResource(R.drawable.ic_star_red);
            pref_star_iv.setImageResource(R.drawable.ic_star_red);


        } else {
            // The stored "male" maps to the leader button, "female" to the follower button and
            // "all" to the all button, the same mapping onClick uses when saving.
            if (looking_for.equals("male")) {
                pref_star_iv.setImageResource(R.drawable.ic__star_green);
                pref_lay_rl.setBackgroundResource(R.drawable.green_rounded_bg);
                selected_pref_iv.setImageResource(R.drawable.ic__star_green);
                leader_radio_btn.setChecked(true);
                follower_radio_btn.setChecked(false);
                all_radio_btn.setChecked(false);
            }
            if (looking_for.equals("female")) {
                pref_star_iv.setImageResource(R.drawable.ic__star_green);
                pref_lay_rl.setBackgroundResource(R.drawable.green_rounded_bg);
                selected_pref_iv.setImageResource(R.drawable.ic__star_green);
                leader_radio_btn.setChecked(false);
                follower_radio_btn.setChecked(true);
                all_radio_btn.setChecked(false);
            }
            if (looking_for.equals("all")) {
                pref_star_iv.setImageResource(R.drawable.ic__star_green);
                pref_lay_rl.setBackgroundResource(R.drawable.green_rounded_bg);
                selected_pref_iv.setImageResource(R.drawable.ic__star_green);
                leader_radio_btn.setChecked(false);
                follower_radio_btn.setChecked(false);
                all_radio_btn.setChecked(true);
            }
        }

        // With no saved home city, the geocoded city is put in the field and uploaded at once
        // while online. This may send "" when geocoding found nothing. The watcher is not attached
        // yet, so the setText here does not start a second upload.
        if (userPref.getHomeCity().equals("empty")) {
            star_iv1.setImageResource(R.drawable.ic_star_red);
            home_city_rl.setBackgroundResource(R.drawable.red_rounded_bg);
            home_city_et.setText(address);
            if (CommonUtils.isNetworkConnected(this)) {

                updateHomeCity(address);
            } else
                CommonUtils.showToastMsg(this, getResources().getString(R.string.network_error));
        } else {
            // A saved home city is shown as it is, with green markers.
            home_city_et.setText(userPref.getHomeCity());
            star_iv1.setImageResource(R.drawable.ic__star_green);
            home_city_rl.setBackgroundResource(R.drawable.green_rounded_bg);
        }
    }

    /**
     * Builds the partner activity chips. Paper returns an empty list when
     * "selected_searchingPartner" has never been written, so no chip starts selected.
     */
    private void setSearchingAdapter() {

        List<String> selected = Paper.book().read("selected_searchingPartner", new ArrayList<String>());

        // A Flexbox manager set to row direction with wrapping, so chips flow left to right and
        // continue on the next line.
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(this);
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setFlexWrap(FlexWrap.WRAP);
        searching_partner_rv.setLayoutManager(layoutManager);

        SearchingPartnerAdapter partnerAdapter = new SearchingPartnerAdapter(this, stringList, selected);
        searching_partner_rv.setAdapter(partnerAdapter);

    }

    /**
     * Same setup for the other-dances chips, with the saved selection read under
     * "selected_otherDance".
     */
    private void otherDancesAdapter() {
        List<String> selectedOtherDance = Paper.book().read("selected_otherDance", new ArrayList<String>());

        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(this);
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setFlexWrap(FlexWrap.WRAP);
        other_chances_rv.setLayoutManager(layoutManager);

        OtherDancesAdapter danceAdapter = new OtherDancesAdapter(this, otherDancesList, selectedOtherDance);
        other_chances_rv.setAdapter(danceAdapter);
    }

    /**
     * Same setup for the "can offer" chips, with the saved selection read under
     * "selectedDanceOffer".
     */
    private void setDancesAdapter() {
        //can offer
        List<String> selectedCanOfferDan = Paper.book().read("selectedDanceOffer", new ArrayList<String>());
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(this);
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setFlexWrap(FlexWrap.WRAP);
        can_offer_rv.setLayoutManager(layoutManager);

        DanceOfferAdapter offerAdapter = new DanceOfferAdapter(this, canOfferList, selectedCanOfferDan);
        can_offer_rv.setAdapter(offerAdapter);

    }

    /**
     * Handles every registered view. The basic and preferences headers swap the two panels. Gender
     * and preference buttons save at once. Picture and date views open their pickers, and back and
     * done leave the screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the basic panel and shows the preferences header as a collapsed row;
            // basic_main_rl below does exactly the same.
            case R.id.basic_pf_rl:
                basic_pf_rl.setVisibility(View.GONE);
                basic_profile_ll.setVisibility(View.VISIBLE);
                prefrences_ll.setVisibility(View.GONE);
                prefrences_pf_rl.setVisibility(View.VISIBLE);
                break;
            // Opens the preferences panel and collapses the basic one; prefrences_main_rl below
            // does the same.
            case R.id.prefrences_pf_rl:
                prefrences_pf_rl.setVisibility(View.GONE);
                prefrences_ll.setVisibility(View.VISIBLE);
                basic_profile_ll.setVisibility(View.GONE);
                basic_pf_rl.setVisibility(View.VISIBLE);
                break;
            // One tap on a gender button causes two requests. The set*UI helper first sends a
            // matching looking-for value, then updateGender sends the gender. For example, "male"
            // also sends looking-for "female".
            case R.id.male_radio_btn:
                setMaleUI();
                gender_value = "male";
                if (CommonUtils.isNetworkConnected(this))
                    updateGender(gender_value);
                else
                    CommonUtils.showToastMsg(this, getResources().getString(R.string.network_error));
                break;
            case R.id.female_radio_btn:
                setFemaleUI();
                gender_value = "female";
                if (CommonUtils.isNetworkConnected(this))
                    updateGender(gender_value);
                else
                    CommonUtils.showToastMsg(this, getResources().getString(R.string.network_error));
                break;
            case R.id.both_radio_btn:
                setBothUI();
                gender_value = "both";
                if (CommonUtils.isNetworkConnected(this))
                    updateGender(gender_value);
                else
                    CommonUtils.showToastMsg(this, getResources().getString(R.string.network_error));
                break;
            // The image rows swap the checked icon between the two pictures and save the matching
            // looking-for value.
            case R.id.male_ll:
                male_iv.setImageResource(R.drawable.male_checked_icon);
                female_iv.setImageResource(R.drawable.setting_woman);
                partner_pref_value = "male";
                if (CommonUtils.isNetworkConnected(this))
                    updatePrtnerPref(partner_pref_value);
                else
                    CommonUtils.showToastMsg(this, getResources().getString(R.string.network_error));
                break;
            case R.id.female_ll:
                female_iv.setImageResource(R.drawable.female_checked_icon);
                male_iv.setImageResource(R.drawable.setting_man);
                partner_pref_value = "female";
                if (CommonUtils.isNetworkConnected(this))
                    updatePrtnerPref(partner_pref_value);
                else
                    CommonUtils.showToastMsg(this, getResources().getString(R.string.network_error));
                break;
            // The add-picture row and the camera overlay both open the same source chooser.
            case R.id.add_pic_rl:
                showPictureDialog();
                break;
            case R.id.click_camera_fl:
                showPictureDialog();
                break;
            // A tap on the birth date field opens the spinner picker instead of typing.
            case R.id.dob_et:
                showDateSpinner();
                break;
            // Sends an empty birth date. The callback then stores the blank value the server
            // echoes back and clears the field.
            case R.id.del_dob_iv2:
                updateDateOfBirth("");
                break;
            case R.id.back_rl:
                onBackPressed();
                break;
            // Done and back both just leave through onBackPressed; every change has already been
            // sent.
            case R.id.done_TV:
                onBackPressed();
                break;
            // Opens the extended profile editor and finishes this screen, so going back from there
            // does not return here.
            case R.id.active_more_rl:
                startActivity(new Intent(BasicProfileActivity.this, EditProfileActivity.class));
                finish();
                break;
            case R.id.basic_main_rl:
                basic_pf_rl.setVisibility(View.GONE);
                basic_profile_ll.setVisibility(View.VISIBLE);
                prefrences_ll.setVisibility(View.GONE);
                prefrences_pf_rl.setVisibility(View.VISIBLE);
                break;
            case R.id.prefrences_main_rl:
                prefrences_pf_rl.setVisibility(View.GONE);
                prefrences_ll.setVisibility(View.VISIBLE);
                basic_profile_ll.setVisibility(View.GONE);
                basic_pf_rl.setVisibility(View.VISIBLE);
                break;
            // The three preference buttons are cleared and set by hand, so only one is ever
            // checked. Leader saves "male", follower "female" and all "all".
            case R.id.leader_radio_btn:
                follower_radio_btn.setChecked(false);
                all_radio_btn.setChecked(false);
                leader_radio_btn.setChecked(true);
                partner_pref_value = "male";
                if (CommonUtils.isNetworkConnected(this))
                    updatePrtnerPref(partner_pref_value);
                else
                    CommonUtils.showToastMsg(this, getResources().getString(R.string.network_error));
                break;
            case R.id.follower_radio_btn:
                leader_radio_btn.setChecked(false);
                all_radio_btn.setChecked(false);
                follower_radio_btn.setChecked(true);
                partner_pref_value = "female";
                if (CommonUtils.isNetworkConnected(this))
                    updatePrtnerPref(partner_pref_value);
                else
                    CommonUtils.showToastMsg(this, getResources().getString(R.string.network_error));
                break;
            case R.id.all_radio_btn:
                follower_radio_btn.setChecked(false);
                leader_radio_btn.setChecked(false);
                all_radio_btn.setChecked(true);
                partner_pref_value = "all";
                if (CommonUtils.isNetworkConnected(this))
                    updatePrtnerPref(partner_pref_value);
                else
                    CommonUtils.showToastMsg(this, getResources().getString(R.string.network_error));
                break;
        }
    }

    /**
     * Choosing female also pre-selects the leader preference and sends looking-for "male",
     * checking network state itself.
     */
    private void setFemaleUI() {
        gender_value = "female";
        female_radio_btn.setChecked(true);
        star_iv_iam_a.setImageResource(R.drawable.ic__star_green);
        im_A_male_female_lay.setBackgroundResource(R.drawable.green_rounded_bg);
        male_radio_btn.setChecked(false);

        leader_radio_btn.setChecked(true);
        both_radio_btn.setChecked(false);
        follower_radio_btn.setChecked(false);
        all_radio_btn.setChecked(false);
        partner_pref_value = "male";
        if (CommonUtils.isNetworkConnected(this)) {

            updatePrtnerPref(partner_pref_value);
        } else
            CommonUtils.showToastMsg(this, getResources().getString(R.string.network_error));
    }

    /**
     * Choosing male pre-selects the follower preference and sends looking-for "female".
     */
    private void setMaleUI() {
        gender_value = "male";
        star_iv_iam_a.setImageResource(R.drawable.ic__star_green);
        im_A_male_female_lay.setBackgroundResource(R.drawable.green_rounded_bg);
        partner_pref_value = "female";
        male_radio_btn.setChecked(true);

        female_radio_btn.setChecked(false);
        both_radio_btn.setChecked(false);
        follower_radio_btn.setChecked(true);
        leader_radio_btn.setChecked(false);
        all_radio_btn.setChecked(false);
        if (CommonUtils.isNetworkConnected(this)) {

            updatePrtnerPref(partner_pref_value);
        } else
            CommonUtils.showToastMsg(this, getResources().getString(R.string.network_error));
    }

    /**
     * Choosing both pre-selects the all preference and sends looking-for "all".
     */
    private void setBothUI() {
        gender_value = "both";
        star_iv_iam_a.setImageResource(R.drawable.ic__star_green);
        im_A_male_female_lay.setBackgroundResource(R.drawable.green_rounded_bg);
        partner_pref_value = "all";
        male_radio_btn.setChecked(false);
        female_radio_btn.setChecked(false);
        both_radio_btn.setChecked(true);

        follower_radio_btn.setChecked(false);
        leader_radio_btn.setChecked(false);
        all_radio_btn.setChecked(true);
        if (CommonUtils.isNetworkConnected(this)) {

            updatePrtnerPref(partner_pref_value);
        } else
            CommonUtils.showToastMsg(this, getResources().getString(R.string.network_error));
    }

    /**
     * Opens the date picker with today as the latest date, so a future birth date cannot be
     * picked. The default is the same day thirty years back, for example 10 March of year Y minus
     * 30 when today is 10 March of year Y.
     */
    private void showDateSpinner() {

        Calendar calendar = Calendar.getInstance();
        int maxYear = calendar.get(Calendar.YEAR);
        int maxMonth = calendar.get(Calendar.MONTH);
        int maxDay = calendar.get(Calendar.DAY_OF_MONTH);


        Calendar calendar1 = Calendar.getInstance();
        // Steps back thirty years from today; Calendar adjusts 29 February to 28 February in a
        // non-leap year.
        calendar1.add(Calendar.YEAR, -30);

        mYear = calendar1.get(Calendar.YEAR);
        mDay = calendar1.get(Calendar.DAY_OF_MONTH);
        mMonth = calendar1.get(Calendar.MONTH);


        // Months go to the builder zero-based, as Calendar gives them, and onDateSet adds one
        // before formatting.
        new SpinnerDatePickerDialogBuilder()
                .context(this)
                .callback(BasicProfileActivity.this)
                .spinnerTheme(R.style.NumberPickerStyle)
                .showTitle(true)
                .showDaySpinner(true)
                .defaultDate(mYear, mMonth, mDay)
                .maxDate(maxYear, maxMonth, maxDay)
                .build()
                .show();
    }

    /**
     * With no output URI, the camera app returns only a small thumbnail in the "data" extra, which
     * onActivityResult reads.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
    }

    /**
     * Asks a picker for one image from the shared external image collection; the chosen URI comes
     * back in onActivityResult.
     */
    private void choosePhotoFromGallary() {
        Intent pickPhoto = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(pickPhoto, REQUEST_GALLERY_PHOTO);
    }

    /**
     * Lets the user pick a picture source; each choice runs its permission check before its
     * intent.
     */
    private void showPictureDialog() {
        AlertDialog.Builder pictureDialog = new AlertDialog.Builder(this);
        pictureDialog.setTitle("Select Image");
        String[] pictureDialogItems = {
                "Gallery",
                "Camera"};
        pictureDialog.setItems(pictureDialogItems,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The cases follow the order of pictureDialogItems: index 0 is the gallery
                        // and index 1 the camera.
                        switch (which) {
                            case 0:
                                if (checkPermissionStorage()) {
                                    choosePhotoFromGallary();
                                } else {
                                    // When the permission is missing, it is only requested here;
                                    // the picker does not open until the user chooses again.
                                    requestPermissionGallery();
                                }
                                break;
                            case 1:
                                if (checkPermissionCamera()) {
                                    dispatchTakePictureIntent();
                                } else {
                                    requestPermissionCamera();
                                }
                                break;
                        }
                    }
                });
        pictureDialog.show();
    }

    /**
     * True only when the camera permission is granted right now.
     */
    private boolean checkPermissionCamera() {
        int result = ContextCompat.checkSelfPermission(BasicProfileActivity.this, CAMERA);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * From API level 33 (TIRAMISU), image reads use READ_MEDIA_IMAGES in place of
     * READ_EXTERNAL_STORAGE, so the permission checked depends on the device's SDK level.
     */
    private boolean checkPermissionStorage() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            int result = ContextCompat.checkSelfPermission(BasicProfileActivity.this, READ_EXTERNAL_STORAGE);
            return result == PackageManager.PERMISSION_GRANTED;
        } else {
            int readMediaImages = ContextCompat.checkSelfPermission(BasicProfileActivity.this, READ_MEDIA_IMAGES);
            return readMediaImages == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * The system gives no rationale before its first request either, so only once the permission
     * was asked for here and the system says no rationale is needed is the user sent to the app
     * settings screen through alertView. Otherwise the permission is requested directly. Both
     * paths share PERMISSION_REQUEST_CODE.
     */
    private void requestPermissionCamera() {
        if (cameraAsked && !ActivityCompat.shouldShowRequestPermissionRationale(this, CAMERA)) {
            alertView("Please allow Camera to enjoy the Tango Partner App.");
        } else {
            cameraAsked = true;
            ActivityCompat.requestPermissions(BasicProfileActivity.this, new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Follows the same rules as requestPermissionCamera, choosing the permission and message by
     * SDK level; one galleryAsked flag serves both branches.
     */
    private void requestPermissionGallery() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            if (galleryAsked && !ActivityCompat.shouldShowRequestPermissionRationale(this, READ_EXTERNAL_STORAGE)) {
                alertView("Please allow Files and media to enjoy the Tango Partner App.");
            } else {
                galleryAsked = true;
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
            }
        } else {
            if (galleryAsked && !ActivityCompat.shouldShowRequestPermissionRationale(this, READ_MEDIA_IMAGES)) {
                alertView("Please allow Photos and videos to enjoy the Tango Partner App.");
            } else {
                galleryAsked = true;
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, PERMISSION_REQUEST_CODE);
            }
        }
    }

    /**
     * Shows a dialog with only an OK button, which opens this app's system settings page through
     * PermissionScreenActivity's helper.
     */
    private void alertView(String message) {
        new androidx.appcompat.app.AlertDialog.Builder(this)
                .setTitle("Permission Settings")
                .setMessage(message)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        PermissionScreenActivity.startInstalledAppDetailsActivity(BasicProfileActivity.this);
                    }
                }).show();

    }

    private void requestPermission() {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES}, PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Only RESULT_OK is handled, so a cancelled camera or gallery pick changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            Bitmap bitmap;
            switch (requestCode) {
                // Camera branch: takes the thumbnail bitmap, shows it, writes it to the private
                // file "temImage" and uploads that file while online.
                case REQUEST_TAKE_PHOTO:
                    if (data != null) {
                        Bundle extras = data.getExtras();
                        if (extras != null) {
                            bitmap = (Bitmap) extras.get("data");
                            if (bitmap != null) {
                                //also saves the picture into the device gallery
                                Uri url = getImageUri(this, bitmap);
                            }
                            // A missing bitmap makes bitmapToFile fail inside its try block and
                            // return null, so no upload starts. Each photo overwrites the same
                            // "temImage" file.
                            imageFile = bitmapToFile(this, bitmap, "temImage");
                            profile_iv.setImageBitmap(bitmap);

                            if (imageFile != null) {
                                if (CommonUtils.isNetworkConnected(this)) {
                                    updateProfileImage();
                                } else
                                    CommonUtils.showToastMsg(this, getResources().getString(R.string.network_error));
                            }
                        }
                    }
                    break;
                // Gallery branch: URIs with the photos content prefix are decoded from a stream;
                // all others are resolved to a file path through MediaStore.
                case REQUEST_GALLERY_PHOTO:
                    if (data != null) {
                        //get the url from data
                        Uri selectedImageUri = data.getData();
                        if (null != selectedImageUri) {

                            // A plain string prefix test on the URI picks the stream route.
                            if (selectedImageUri.toString().startsWith("content://com.google.android.apps.photos.content")) {
                                //Google Photos items have no file path, so decode them from the stream
                                try {
                                    ContentResolver resolver = getContentResolver();
                                    InputStream is = resolver.openInputStream(selectedImageUri);
                                    if (is != null) {
                                        // decodeStream returns null for data it cannot decode;
                                        // bitmapToFile then returns null, and the upload is
                                        // skipped.
                                        bitmap = BitmapFactory.decodeStream(is);
                                        is.close();

                                        profile_iv.setImageBitmap(bitmap);

                                        imageFile = bitmapToFile(this, bitmap, "temImage");
                                        if (imageFile != null) {
                                            if (CommonUtils.isNetworkConnected(this)) {
                                                updateProfileImage();
                                            } else
                                                CommonUtils.showToastMsg(this, getResources().getString(R.string.network_error));
                                        }
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                            } else {
                                // Let's read picked image path using content resolver
                                imageFile = new File(getRealPathFromURI(selectedImageUri));
                                getContentResolver().getType(selectedImageUri);
                                String imagePath = getRealPathFromURI(selectedImageUri);

                                // Glide loads the preview from the resolved path and shows the
                                // placeholder image when loading fails.
                                Glide.with(this).load(imagePath).placeholder(R.drawable.girl).error(R.drawable.girl).into(profile_iv);

                                if (imageFile != null) {
                                    if (CommonUtils.isNetworkConnected(this)) {
                                        updateProfileImage();
                                    } else
                                        CommonUtils.showToastMsg(this, getResources().getString(R.string.network_error));
                                }
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Writes the bitmap as a full-quality JPEG into the app's private files directory, replacing
     * any file with the same name. Any exception is logged and null is returned, so nothing is
     * uploaded.
     */
    private File bitmapToFile(Context context, Bitmap bitmap, String fileNameToSave) {
        //create a file to write bitmap data
        File file = null;
        try {
            // getFileStreamPath places the name inside the app's private files directory, so no
            // storage permission is needed.
            file = new File(context.getApplicationContext().getFileStreamPath(fileNameToSave).getPath());
            // createNewFile only returns false when the file exists; the FileOutputStream below
            // truncates it either way.
            file.createNewFile();

//Convert bitmap to byte array
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Quality 100 keeps full JPEG quality here; updateProfileImage compresses the file
            // later.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            byte[] bitmapdata = bos.toByteArray();

//write the bytes in file
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(bitmapdata);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            file = null;
        }
        return file;
    }

    private File bitmapToFile2(Context context, Bitmap bitmap, String fileNameToSave) {
        //create a file to write bitmap data
        File file = null;
        try {
            file = new File(Environment.getExternalStorageDirectory() + File.separator + fileNameToSave);
            file.createNewFile();

//Convert bitmap to byte array
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            byte[] bitmapdata = bos.toByteArray();

//write the bytes in file
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(bitmapdata);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * Inserts the bitmap into the device's shared image store under the title "Title" and returns
     * the URI string that store reports, parsed into a Uri.
     */
    private Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Resolves a content URI to a file path by reading the DATA column of the first row. It
     * returns "" when the query gives no cursor or no rows.
     */
    private String getRealPathFromURI(Uri uri) {
        String result;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            cursor.moveToFirst();
            // getColumnIndex looks the column up by the same name that was projected.
            int idx = cursor.getColumnIndex(proj[0]);
            result = cursor.getString(idx);
            cursor.close();
        } else {
            result = "";
        }
        return result;
    }

    /**
     * Checks the age of the picked date and saves it only when the user is at least eighteen. An
     * under-age date is still shown in the field, with a Snackbar whose OK action reopens the
     * picker.
     */
    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {

        // The picker month is zero-based, so it becomes one-based before formatting.
        month = month + 1;

        // The string is built without zero padding, for example "5-3-1990". SimpleDateFormat still
        // parses it with "dd-MM-yyyy", and the same unpadded text is what gets sent to the server.
        int age = getAge(dayOfMonth + "-" + month + "-" + year);
        if (age < 18) {
            dob_et.setText(dayOfMonth + "-" + month + "-" + year);
            Snackbar snackbar = Snackbar.make(profile_details_ll, "You must be over 18 years...", Snackbar.LENGTH_LONG);
            snackbar.getView().setBackgroundColor(ContextCompat.getColor(this, R.color.colorAccent));
            snackbar.setActionTextColor(getResources().getColor(R.color.white));
            snackbar.setAction("OK", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDateSpinner();
                }
            });
            snackbar.show();
        } else {
            dob_et.setText(dayOfMonth + "-" + month + "-" + year);
            // Sends the text just put into the field, which is the same unpadded day-month-year
            // string.
            if (CommonUtils.isNetworkConnected(this))
                updateDateOfBirth(dob_et.getText().toString());
            else
                CommonUtils.showToastMsg(this, getResources().getString(R.string.network_error));
        }
    }

    /**
     * Counts whole years between the date and today, subtracting one when this year's birthday has
     * not come yet. For example, with today 10 June of year Y and a birth date of 20 June of Y
     * minus 18, the result is 18 minus 1, which is 17. A string that cannot be parsed gives 0,
     * which onDateSet treats as under age.
     */
    private int getAge(String dobString) {
        Date date = null;
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        try {
            date = sdf.parse(dobString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date == null) return 0;
        Calendar dob = Calendar.getInstance();
        Calendar today = Calendar.getInstance();
        dob.setTime(date);
        int year = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);
        // The birthday is still ahead when today's month is earlier, or when the month is the same
        // and today's day is earlier.
        if (today.get(Calendar.MONTH) < dob.get(Calendar.MONTH) || (today.get(Calendar.MONTH) == dob.get(Calendar.MONTH)
                && today.get(Calendar.DAY_OF_MONTH) < dob.get(Calendar.DAY_OF_MONTH))) {
            year--;
        }
        return year;
    }

    /**
     * Reverse-geocodes the stored coordinates into a locality name, asking for at most one result.
     * Coordinates stored as "empty" skip the lookup and give "". An IOException from the geocoder
     * is logged, and "" is returned.
     */
    private String getCityName(String latitude, String longitude) {
        Geocoder gcd = new Geocoder(this, Locale.getDefault());
        List<Address> addresses = null;

        String city = "";
        try {
            if (!latitude.equals("empty") && !longitude.equals("empty"))
                addresses = gcd.getFromLocation(parseDouble(latitude), parseDouble(longitude), 1);
            if (addresses != null && addresses.size() > 0) {
                // getLocality may return null when the address has no locality, and that null is
                // then returned as the city.
                city = addresses.get(0).getLocality();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return city;
    }

    /**
     * Converts a stored coordinate string to a double, giving 0.0 for null or "".
     */
    double parseDouble(String v) {
        if (v != null && !v.equals("") && !v.isEmpty()) {
            return Double.parseDouble(v);
        } else
            return 0.0;
    }

    /**
     * Sends the gender. Success needs both HTTP 200 and a body code of "200". On success the value
     * echoed by the server is saved, not the one that was sent. Any other body code toasts the
     * body message, other HTTP codes toast the status message, and a network failure toasts the
     * exception message.
     */
    private void updateGender(String gender) {
        retrofitApiInterface.updateGender(gender).enqueue(new Callback<UpdateProfileResponse>() {
            @Override
            public void onResponse(Call<UpdateProfileResponse> call, Response<UpdateProfileResponse> response) {
                if (response.code() == 200) {

                    if (response.body() != null) {
                        String code = response.body().getCode();
                        String message = response.body().getMessage();

                        if (code.equals("200")) {

                            UpdateProfileDataModal data = response.body().getUpdateProfileDataModal();
                            userPref.setGender(data.getGender());


                            // Shared completion rule, repeated in five callbacks: for a user whose
                            // status is "new", the toolbar appears and the completion dialog opens
                            // once gender, home city, picture and looking-for are all set. It is
                            // checked again after each later successful update of these fields.
                            if (userPref.getUserStatus().equals("new")) {
                                if (!userPref.getGender().equals("empty") && !userPref.getHomeCity().equals("empty") && !userPref.getUserProfile().equals("empty") && !userPref.getLookingFor().equals("empty")) {
                                    toolbar.setVisibility(View.VISIBLE);
                                    showProfileCompletionDialog();
                                }
                            }

                        } else {
                            CommonUtils.showToastMsg(BasicProfileActivity.this, message);
                        }
                    }
                } else {
                    CommonUtils.showToastMsg(BasicProfileActivity.this, response.message());
                }

            }

            @Override
            public void onFailure(Call<UpdateProfileResponse> call, Throwable t) {
                CommonUtils.showToastMsg(BasicProfileActivity.this, t.getMessage());
            }
        });
    }

    /**
     * Sends the looking-for value and stores the server's echo. Only the header star turns green
     * here; the preference box colours stay as they were.
     */
    private void updatePrtnerPref(String partner_pref) {

        retrofitApiInterface.updateLookingFor(partner_pref).enqueue(new Callback<UpdateProfileResponse>() {
            @Override
            public void onResponse(Call<UpdateProfileResponse> call, Response<UpdateProfileResponse> response) {
                if (response.code() == 200) {

                    if (response.body() != null) {
                        String code = response.body().getCode();
                        String message = response.body().getMessage();

                        if (code.equals("200")) {

                            UpdateProfileDataModal data = response.body().getUpdateProfileDataModal();
                            userPref.setLookingFor(data.getLookingfor());
                            pref_star_iv.setImageResource(R.drawable.ic__star_green);
                            if (userPref.getUserStatus().equals("new")) {
                                if (!userPref.getGender().equals("empty") && !userPref.getHomeCity().equals("empty") && !userPref.getUserProfile().equals("empty") && !userPref.getLookingFor().equals("empty")) {
                                    toolbar.setVisibility(View.VISIBLE);
                                    showProfileCompletionDialog();
                                }
                            }

                        } else {
                            CommonUtils.showToastMsg(BasicProfileActivity.this, message);
                        }
                    }
                } else {
                    CommonUtils.showToastMsg(BasicProfileActivity.this, response.message());
                }
            }

            @Override
            public void onFailure(Call<UpdateProfileResponse> call, Throwable t) {
                CommonUtils.showToastMsg(BasicProfileActivity.this, t.getMessage());
            }
        });
    }

    /**
     * Sends the home city, stores the server's echo and colours the city markers from the stored
     * value. An echoed "empty" leaves them red.
     */
    private void updateHomeCity(String city) {
        retrofitApiInterface.updateHomeCity(city).enqueue(new Callback<UpdateProfileResponse>() {
            @Override
            public void onResponse(Call<UpdateProfileResponse> call, Response<UpdateProfileResponse> response) {
                if (response.code() == 200) {

                    if (response.body() != null) {
                        String code = response.body().getCode();
                        String message = response.body().getMessage();

                        if (code.equals("200")) {

                            UpdateProfileDataModal data = response.body().getUpdateProfileDataModal();
                            userPref.setHomeCity(data.getHome_city());

                            if (userPref.getHomeCity().equals("empty")) {
                                star_iv1.setImageResource(R.drawable.ic_star_red);
                                home_city_rl.setBackgroundResource(R.drawable.red_rounded_bg);
                            } else {
                                star_iv1.setImageResource(R.drawable.ic__star_green);
                                home_city_rl.setBackgroundResource(R.drawable.green_rounded_bg);
                            }
                            if (userPref.getUserStatus().equals("new")) {
                                if (!userPref.getGender().equals("empty") && !userPref.getHomeCity().equals("empty") && !userPref.getUserProfile().equals("empty") && !userPref.getLookingFor().equals("empty")) {
                                    toolbar.setVisibility(View.VISIBLE);
                                    showProfileCompletionDialog();
                                }
                            }

                        } else {
                            CommonUtils.showToastMsg(BasicProfileActivity.this, message);
                        }
                    }
                } else {
                    CommonUtils.showToastMsg(BasicProfileActivity.this, response.message());
                }
            }

            @Override
            public void onFailure(Call<UpdateProfileResponse> call, Throwable t) {
                CommonUtils.showToastMsg(BasicProfileActivity.this, t.getMessage());
            }
        });
    }

    /**
     * Sends the birth date, including "" from the delete button. The field shows the stored value
     * unless it is "empty" or blank. The markers turn green even when the date was cleared.
     */
    private void updateDateOfBirth(String dob) {
        retrofitApiInterface.updateDob(dob).enqueue(new Callback<UpdateProfileResponse>() {
            @Override
            public void onResponse(Call<UpdateProfileResponse> call, Response<UpdateProfileResponse> response) {
                if (response.code() == 200) {

                    if (response.body() != null) {
                        String code = response.body().getCode();
                        String message = response.body().getMessage();

                        if (code.equals("200")) {

                            UpdateProfileDataModal data = response.body().getUpdateProfileDataModal();

                            userPref.setDob(data.getDob());
                            Log.d("DOB:", userPref.getDob());

                            if (!userPref.getDob().equals("empty") && !userPref.getDob().equals("")) {
                                dob_et.setText(userPref.getDob());
                            } else {
                                dob_et.setText("");
                            }
                            star_iv2.setImageResource(R.drawable.ic__star_green);
                            dob_rl.setBackgroundResource(R.drawable.green_rounded_bg);

                            if (userPref.getUserStatus().equals("new")) {
                                if (!userPref.getGender().equals("empty") && !userPref.getHomeCity().equals("empty") && !userPref.getUserProfile().equals("empty") && !userPref.getLookingFor().equals("empty")) {
                                    toolbar.setVisibility(View.VISIBLE);
                                    showProfileCompletionDialog();
                                }
                            }

                        } else {
                            CommonUtils.showToastMsg(BasicProfileActivity.this, message);
                        }
                    }
                } else {
                    CommonUtils.showToastMsg(BasicProfileActivity.this, response.message());
                }

            }

            @Override
            public void onFailure(Call<UpdateProfileResponse> call, Throwable t) {
                CommonUtils.showToastMsg(BasicProfileActivity.this, t.getMessage());
            }
        });
    }

    /**
     * Shows the completion dialog; any exception from showing it, such as after the activity state
     * was saved, is ignored.
     */
    private void showProfileCompletionDialog() {
        try {
            ProfileCompletionDialog dialog = new ProfileCompletionDialog();
            dialog.setCancelable(true);
            dialog.show(getSupportFragmentManager(), "DialogFragment");
        } catch (Exception exception) {
        }

    }

    /**
     * Compresses imageFile with Compressor and uploads it as the multipart field "image", with the
     * file name URL-encoded as UTF-8. On success it stores the returned URL, enables the "more"
     * row, copies the URL to Firebase and runs the completion rule.
     */
    private void updateProfileImage() {

        File actualImage = imageFile;
        File compressImage = null;

        // A failed compression is only logged, which leaves compressImage null and no image part
        // to attach.
        if (actualImage != null) {
            try {
                compressImage = new Compressor(this)
                        .compressToFile(actualImage);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        MultipartBody.Part imageMultipart = null;

        if (compressImage != null) {
            // The file body is labelled with the media type multipart/form-data.
            RequestBody reqBodyFile = RequestBody.create(MediaType.parse("multipart/form-data"), compressImage);
            try {
                imageMultipart = MultipartBody.Part.createFormData("image", URLEncoder.encode(compressImage.getName(), "utf-8"), reqBodyFile);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        apiInterface.updateProfileImage(imageMultipart).enqueue(new Callback<UpdateProfileResponse>() {
            @Override
            public void onResponse(Call<UpdateProfileResponse> call, Response<UpdateProfileResponse> response) {
                if (response.code() == 200) {

                    if (response.body() != null) {
                        String code = response.body().getCode();
                        String message = response.body().getMessage();

                        if (code.equals("200")) {

                            UpdateProfileDataModal data = response.body().getUpdateProfileDataModal();

                            userPref.setUserProfile(data.getImage());
                            profile_star_iv.setImageResource(R.drawable.ic__star_green);
                            inactive_more_rl.setVisibility(View.GONE);
                            active_more_rl.setVisibility(View.VISIBLE);

                            FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();

                            // The URL is copied only while a Firebase user is signed in, under
                            // users/uid/credentials.
                            if (firebaseUser != null) {
                                String uid = firebaseUser.getUid();
                                image_url = data.getImage();
                                DatabaseReference user_credential = FirebaseDatabase.getInstance().getReference()
                                        .child("users").child(uid).child("credentials");

                                // updateChildren writes only the "url" key and leaves the other
                                // credential fields as they are.
                                Map<String, Object> childUpdates = new HashMap<>();
                                childUpdates.put("url", image_url);

                                //child upadate will override the specific path
                                user_credential.updateChildren(childUpdates);
                            }

                            if (userPref.getUserStatus().equals("new")) {
                                if (!userPref.getGender().equals("empty") && !userPref.getHomeCity().equals("empty") && !userPref.getUserProfile().equals("empty") && !userPref.getLookingFor().equals("empty")) {
                                    toolbar.setVisibility(View.VISIBLE);
                                    showProfileCompletionDialog();
                                }
                            }


                        } else {
                            CommonUtils.showToastMsg(BasicProfileActivity.this, message);
                        }
                    }
                } else {
                    CommonUtils.showToastMsg(BasicProfileActivity.this, response.message());
                }
            }

            @Override
            public void onFailure(Call<UpdateProfileResponse> call, Throwable t) {
                CommonUtils.showToastMsg(BasicProfileActivity.this, t.getMessage());
            }
        });

    }

    /**
     * Sends the geocoded address and stores the server's echo; there is no UI change and no
     * completion check.
     */
    private void updateAddress(String address) {
        retrofitApiInterface.updateAddress(address).enqueue(new Callback<UpdateProfileResponse>() {
            @Override
            public void onResponse(Call<UpdateProfileResponse> call, Response<UpdateProfileResponse> response) {
                if (response.code() == 200) {

                    if (response.body() != null) {
                        String code = response.body().getCode();
                        String message = response.body().getMessage();

                        if (code.equals("200")) {

                            UpdateProfileDataModal data = response.body().getUpdateProfileDataModal();
                            userPref.setUserAddress(data.getAddress());

                        } else {
                            CommonUtils.showToastMsg(BasicProfileActivity.this, message);
                        }
                    }
                } else {
                    CommonUtils.showToastMsg(BasicProfileActivity.this, response.message());
                }

            }

            @Override
            public void onFailure(Call<UpdateProfileResponse> call, Throwable t) {
                CommonUtils.showToastMsg(BasicProfileActivity.this, t.getMessage());

            }
        });
    }

    /**
     * Sends the display name and stores the server's echo. The Firebase credentials name then gets
     * the echoed display name, or the account name from the response when the server echoed no
     * display name.
     */
    private void updateDisplayName(String name) {
        retrofitApiInterface.updateDisplay_name(name).enqueue(new Callback<UpdateProfileResponse>() {
            @Override
            public void onResponse(Call<UpdateProfileResponse> call, Response<UpdateProfileResponse> response) {
                if (response.code() == 200) {
                    if (response.body() != null) {
                        String code = response.body().getCode();
                        String message = response.body().getMessage();

                        if (code.equals("200")) {
                            UpdateProfileDataModal data = response.body().getUpdateProfileDataModal();
                            userPref.setDisplayName(data.getDisplay_name());

                            // Reads the same display name again from the response; null chooses
                            // the account-name fallback.
                            String displayName = response.body().getUpdateProfileDataModal().getDisplay_name();
                            if (displayName == null) {
                                FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
                                if (firebaseUser != null) {
                                    String uid = firebaseUser.getUid();
                                    String name = response.body().getUpdateProfileDataModal().getName();

                                    DatabaseReference user_credential = FirebaseDatabase.getInstance().getReference()
                                            .child("users").child(uid).child("credentials");

                                    Map<String, Object> childUpdates = new HashMap<>();
                                    // Only the "name" key is written, so the stored image URL
                                    // stays untouched.
                                    childUpdates.put("name", name);

                                    //child upadate will override the specific path
                                    user_credential.updateChildren(childUpdates);
                                }
                            } else {
                                FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
                                if (firebaseUser != null) {
                                    String uid = firebaseUser.getUid();
                                    DatabaseReference user_credential = FirebaseDatabase.getInstance().getReference()
                                            .child("users").child(uid).child("credentials");

                                    Map<String, Object> childUpdates = new HashMap<>();
                                    childUpdates.put("name", displayName);

                                    //child upadate will override the specific path
                                    user_credential.updateChildren(childUpdates);
                                }
                            }

                        } else {
                            CommonUtils.showToastMsg(BasicProfileActivity.this, message);
                        }
                    }
                } else {
                    CommonUtils.showToastMsg(BasicProfileActivity.this, response.message());
                }

            }

            @Override
            public void onFailure(Call<UpdateProfileResponse> call, Throwable t) {
                CommonUtils.showToastMsg(BasicProfileActivity.this, t.getMessage());

            }
        });

    }

    /**
     * Sends the chosen tango level label and stores the server's echo; the label text was already
     * updated before the call.
     */
    private void updateTangoLevel(String level) {

        apiInterface.updateTango_level(level).enqueue(new Callback<UpdateProfileResponse>() {
            @Override
            public void onResponse(Call<UpdateProfileResponse> call, Response<UpdateProfileResponse> response) {
                if (response.code() == 200) {
                    if (response.body() != null) {
                        String code = response.body().getCode();
                        String message = response.body().getMessage();

                        if (code.equals("200")) {
                            UpdateProfileDataModal data = response.body().getUpdateProfileDataModal();
                            userPref.setTangoLevel(data.getLevel());


                        } else {
                            CommonUtils.showToastMsg(BasicProfileActivity.this, message);
                        }
                    }
                } else {
                    CommonUtils.showToastMsg(BasicProfileActivity.this, response.message());
                }

            }

            @Override
            public void onFailure(Call<UpdateProfileResponse> call, Throwable t) {
                CommonUtils.showToastMsg(BasicProfileActivity.this, t.getMessage());

            }
        });

    }

    /**
     * Sends the description and stores the server's echo without changing any view.
     */
    private void updateDescription(String description) {
        apiInterface.updateDescription(description).enqueue(new Callback<UpdateProfileResponse>() {
            @Override
            public void onResponse(Call<UpdateProfileResponse> call, Response<UpdateProfileResponse> response) {
                if (response.code() == 200) {
                    if (response.body() != null) {
                        String code = response.body().getCode();
                        String message = response.body().getMessage();

                        if (code.equals("200")) {
                            UpdateProfileDataModal data = response.body().getUpdateProfileDataModal();
                            userPref.setDescription(data.getDescription());


                        } else {
                            CommonUtils.showToastMsg(BasicProfileActivity.this, message);
                        }
                    }
                } else {
                    CommonUtils.showToastMsg(BasicProfileActivity.this, response.message());
                }

            }

            @Override
            public void onFailure(Call<UpdateProfileResponse> call, Throwable t) {
                CommonUtils.showToastMsg(BasicProfileActivity.this, t.getMessage());

            }
        });

    }

    /**
     * Sends the stored latitude string as it is and stores the server's echo back in UserPref.
     */
    private void updateLatitude(String latitude) {

        apiInterface.updateLatitude(latitude).enqueue(new Callback<UpdateProfileResponse>() {
            @Override
            public void onResponse(Call<UpdateProfileResponse> call, Response<UpdateProfileResponse> response) {
                if (response.code() == 200) {
                    if (response.body() != null) {
                        String code = response.body().getCode();
                        String message = response.body().getMessage();

                        if (code.equals("200")) {
                            UpdateProfileDataModal data = response.body().getUpdateProfileDataModal();

                            userPref.setLatitude(data.getLatitude());


                        } else {
                            CommonUtils.showToastMsg(BasicProfileActivity.this, message);
                        }
                    }
                } else {
                    CommonUtils.showToastMsg(BasicProfileActivity.this, response.message());
                }

            }

            @Override
            public void onFailure(Call<UpdateProfileResponse> call, Throwable t) {
                CommonUtils.showToastMsg(BasicProfileActivity.this, t.getMessage());

            }
        });

    }

    /**
     * Sends the stored longitude string the same way and stores the echo.
     */
    private void updateLongitude(String longitude) {

        apiInterface.updateLongitude(longitude).enqueue(new Callback<UpdateProfileResponse>() {
            @Override
            public void onResponse(Call<UpdateProfileResponse> call, Response<UpdateProfileResponse> response) {
                if (response.code() == 200) {
                    if (response.body() != null) {
                        String code = response.body().getCode();
                        String message = response.body().getMessage();

                        if (code.equals("200")) {
                            UpdateProfileDataModal data = response.body().getUpdateProfileDataModal();
                            userPref.setLongitude(data.getLongitude());

                        } else {
                            CommonUtils.showToastMsg(BasicProfileActivity.this, message);
                        }
                    }
                } else {
                    CommonUtils.showToastMsg(BasicProfileActivity.this, response.message());
                }

            }

            @Override
            public void onFailure(Call<UpdateProfileResponse> call, Throwable t) {
                CommonUtils.showToastMsg(BasicProfileActivity.this, t.getMessage());

            }
        });

    }
}
