/*
 * Edit-profile screen that fills its fields from UserPref and saves the whole profile to the
 * server after almost every single edit. Gender radios, looking-for taps, a date pick, a new
 * photo, and pauses in typing the description or home city each call updateProfileApi with the
 * current value of every field. That call sends a multipart request and, on success, copies the
 * returned profile into UserPref. It also reloads the picture and writes the image URL into
 * Firebase Realtime Database. The *_click and *_pref flags record whether anything was touched,
 * which decides whether the done button validates and saves or simply returns to HomeActivity.
 */
package com.welnetia.tangopartner.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.agrawalsuneet.dotsloader.loaders.TrailingCircularDotsLoader;
import com.bumptech.glide.Glide;
import com.welnetia.tangopartner.R;
import com.welnetia.tangopartner.activity.EditProfileActivity;
import com.welnetia.tangopartner.activity.HomeActivity;
import com.welnetia.tangopartner.helper.CommonUtils;
import com.welnetia.tangopartner.helper.UserPref;
import com.welnetia.tangopartner.model.ProfileDataModal;
import com.welnetia.tangopartner.model.UpdateProfileDataModal;
import com.welnetia.tangopartner.networkServices.APIExecutor;
import com.welnetia.tangopartner.networkServices.RetrofitApiInterface;
import com.welnetia.tangopartner.responsemodal.UpdateProfileResponse;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import de.hdodenhof.circleimageview.CircleImageView;

import id.zelory.compressor.Compressor;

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
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Also serves as the click listener for its own views and for the host activity's done_TV, so
 * onClick dispatches on the clicked view's id.
 */
public class ProfileDetailsFragment extends Fragment implements View.OnClickListener {

    /**
     * Request codes are passed to startActivityForResult and matched again in onActivityResult to
     * tell a camera result from a gallery result.
     */
    private static final int REQUEST_TAKE_PHOTO = 1;
    private static final int REQUEST_GALLERY_PHOTO = 2;
    private View view;
    private Activity mActivity;
    private RadioGroup radio_group;
    private TextView name_et;
    private EditText address_et;
    private EditText decription_et, dob_et;
    private RadioButton female_radio_btn, male_radio_btn;
    private ImageView male_check, female_check;
    private LinearLayout male_ll, female_ll;
    /**
     * Set by onActivityResult and read by updateProfileApi, so once a photo is chosen every later
     * save compresses and uploads it again.
     */
    private File imageFile;
    private UserPref userPref;
    /**
     * gender and lookingFor hold the values sent on each save; setProfileData seeds them from
     * UserPref and the radio and row click handlers overwrite them.
     */
    private String gender = "";
    private String lookingFor = "";
    private String distance = "50";
    /**
     * Passed unchanged as the status part of every update request.
     */
    private String status = "1";
    /**
     * Receives the image URL from a successful save, or a fixed default URL when the server
     * returns no image.
     */
    private String image_url = "";
    private FrameLayout click_camera_fl;
    private CircleImageView profile_iv;
    private EditText home_city_et;
    private String state = "";
    private String country = "";
    private RetrofitApiInterface retrofitApiInterface;
    private FirebaseAnalytics firebaseAnalytics;
    private List<ProfileDataModal> profileDataModals;
    private TrailingCircularDotsLoader dots_loader;
    private RelativeLayout add_profile_pic_rl;
    private RelativeLayout add_more_pic_rl;
    private FrameLayout profile_details_FrameLayout;

    //For Date Picker
    private int mYear, mMonth, mDay;
    /**
     * Shared by both text watchers, so a keystroke in either field cancels a save still pending
     * from the other. The save that fires later sends both fields' current text anyway.
     */
    private Timer timer = new Timer();
    /**
     * Quiet period after the last keystroke before a debounced save fires: 2000 ms, so a save
     * fires two seconds after typing stops.
     */
    private final long DELAY = 2000; // milliseconds

    private int mHour;
    private int mMinute;

    /**
     * Each flag is set to "yes" when the user touches the matching input, and the done handler
     * tests them to decide whether validation and a final save are needed.
     */
    private String male_clicked = "";
    private String female_clicked = "";
    private String male_pref = "";
    private String female_pref = "";
    private String dob_click = "";
    private String description_click = "";
    private String home_click = "";
    private String current_click = "";
    private String profile_pic_click = "";


    /**
     * A public no-argument constructor lets the framework recreate the fragment on its own.
     */
    public ProfileDetailsFragment() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an Activity, or this cast throws; mActivity then serves as the Context
        // for preferences, the API client, dialogs, Glide and toasts.
        mActivity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_profile_details, container, false);
        // initViews reads from view, so it can only run after the layout is inflated.
        initViews();
        return view;
    }


    /**
     * Order matters here: views are bound, then listeners are set, then setProfileData fills the
     * fields, and only after that are the text watchers attached. Because of this order, loading
     * stored text does not start a debounced save.
     */
    private void initViews() {
        //For Firebase Analytics
        firebaseAnalytics = FirebaseAnalytics.getInstance(mActivity);

        // UserPref is read for stored profile values and coordinates, and is written back after
        // each successful save.
        userPref = new UserPref(mActivity);
        profileDataModals = new ArrayList<>();
        retrofitApiInterface = APIExecutor.getClient(mActivity);
        name_et = view.findViewById(R.id.name_et);
        address_et = view.findViewById(R.id.address_et);
        decription_et = view.findViewById(R.id.decription_et);
        dob_et = view.findViewById(R.id.dob_et);
        female_radio_btn = view.findViewById(R.id.female_radio_btn);
        male_radio_btn = view.findViewById(R.id.male_radio_btn);

        male_check = view.findViewById(R.id.male_check);
        female_check = view.findViewById(R.id.female_check);

        male_ll = view.findViewById(R.id.male_ll);
        female_ll = view.findViewById(R.id.female_ll);
        click_camera_fl = view.findViewById(R.id.click_camera_fl);
        profile_iv = view.findViewById(R.id.profile_iv);
        home_city_et = view.findViewById(R.id.home_city_et);
        dots_loader = view.findViewById(R.id.dots_loader);
        add_profile_pic_rl = view.findViewById(R.id.add_profile_pic_rl);
        add_more_pic_rl = view.findViewById(R.id.add_more_pic_rl);

        profile_details_FrameLayout = view.findViewById(R.id.profile_details_FrameLayout);


        male_ll.setOnClickListener(this);
        female_ll.setOnClickListener(this);
        click_camera_fl.setOnClickListener(this);
        // Shows the host activity's done button and routes its clicks to onClick here, so those
        // static views must already exist when this fragment's view is built.
        EditProfileActivity.done_TV.setVisibility(View.VISIBLE);
        EditProfileActivity.RL.setVisibility(View.GONE);
        EditProfileActivity.done_TV.setOnClickListener(this);
        add_more_pic_rl.setOnClickListener(this);
        add_profile_pic_rl.setOnClickListener(this);

        decription_et.setOnClickListener(this);
        home_city_et.setOnClickListener(this);

        // Tapping the birth-date field opens the picker instead of editing text; the picker's
        // callback sets the field and saves.
        dob_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Date Picker
                showDatePickerDialog();

            }
        });

        male_radio_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks gender as changed, switches both radios by hand, and saves at once. The
                // empty done_value means a successful response will not leave the screen.
                male_clicked = "yes";
                gender = "male";
                male_radio_btn.setChecked(true);
                female_radio_btn.setChecked(false);
                updateProfileApi(name_et.getText().toString(), userPref.getLongitude(), userPref.getLatitude(), address_et.getText().toString(), dob_et.getText().toString(), decription_et.getText().toString(), gender, lookingFor, status, home_city_et.getText().toString(), state, country, "");

            }
        });

        female_radio_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirror of the male handler: marks the change, checks female, clears male and
                // saves immediately without navigating.
                female_clicked = "yes";
                gender = "female";
                female_radio_btn.setChecked(true);
                male_radio_btn.setChecked(false);
                updateProfileApi(name_et.getText().toString(), userPref.getLongitude(), userPref.getLatitude(), address_et.getText().toString(), dob_et.getText().toString(), decription_et.getText().toString(), gender, lookingFor, status, home_city_et.getText().toString(), state, country, "");
            }
        });

        decription_et.setOnClickListener(this);
        home_city_et.setOnClickListener(this);

        // Runs before the watchers below are attached, so the setText calls inside it cannot
        // schedule a save.
        setProfileData();





        // Debounced save for the description: each change cancels the pending timer, and
        // afterTextChanged schedules a new one.
        decription_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Cancels a save that is still waiting, so only the last edit within the delay
                // window reaches the server.
                if (timer != null)
                    timer.cancel();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                //avoid triggering event when text is too short
                if (s.length() > 4) {

                    // Only text longer than 4 characters schedules a save. A fresh Timer is
                    // created because a cancelled java.util.Timer cannot schedule new tasks.
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // The task runs on the timer's own thread, after the fragment may have
                            // been detached, so it stops when no activity is attached.
                            if (getActivity() == null) {
                                return;
                            }
                            // Hands the save to the main thread, because it reads EditText
                            // contents and changes the loader's visibility.
                            getActivity().runOnUiThread(runnable);
                        }

                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                // Without a network connection the debounced save is skipped
                                // silently, with no toast.
                                if (CommonUtils.isNetworkConnected(mActivity)) {
                                    updateProfileApi(name_et.getText().toString(), userPref.getLongitude(), userPref.getLatitude(), address_et.getText().toString(), dob_et.getText().toString(), decription_et.getText().toString(), gender, lookingFor, status, home_city_et.getText().toString(), state, country, "");
                                }
                            }
                        };
                    }, DELAY);
                }
            }
        });

        // Same debounce as the description watcher, for the home city field, sharing the same
        // timer.
        home_city_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (timer != null)
                    timer.cancel();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                //avoid triggering event when text is too short
                if (s.length() > 2) {

                    // The home city needs more than 2 characters, for example "Rome", before a
                    // save is scheduled; a new Timer replaces the cancelled one.
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            if (getActivity() == null) {
                                return;
                            }
                            getActivity().runOnUiThread(runnable);
                        }

                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                if (CommonUtils.isNetworkConnected(mActivity)) {
                                    updateProfileApi(name_et.getText().toString(), userPref.getLongitude(), userPref.getLatitude(), address_et.getText().toString(), dob_et.getText().toString(), decription_et.getText().toString(), gender, lookingFor, status, home_city_et.getText().toString(), state, country, "");
                                }
                            }
                        };
                    }, DELAY);
                }
            }
        });
    }


    //For Done Update  Profile
    @Override
    public void onClick(View view) {
        // The done button either validates and makes a final save when any flag shows an edit, or
        // goes straight to HomeActivity when nothing was touched.
        if (view.getId() == R.id.done_TV) {

            // getAge returns 0 for an empty or unparseable date, so the empty check below must
            // come before the age check to show the right message.
            int age = getAge(dob_et.getText().toString().trim());

            // Any one of these flags being "yes" means the user changed something on this screen.
            // current_click is not part of the test.
            if (male_clicked.equals("yes") || female_clicked.equals("yes") || male_pref.equals("yes") ||
                    female_pref.equals("yes") || dob_click.equals("yes") || profile_pic_click.equals("yes")
                    || description_click.equals("yes") || home_click.equals("yes"))
            {
                // Checks run in order: date of birth present, age at least 18, description not
                // blank, then network. The first failing check shows its toast and no request is
                // sent.
                if(dob_et.getText().toString().equals("") )
                {
                    CommonUtils.showToastMsg(mActivity,"Please enter your date of birth");
                }

                else if(age < 18) {
                    CommonUtils.showToastMsg(mActivity, "You must be over 18");
                    }

                else if(decription_et.getText().toString().trim().equals(""))
                {
                    CommonUtils.showToastMsg(mActivity, "Please write something about you!");
                }

                else if (CommonUtils.isNetworkConnected(mActivity)) {
                    // Passing "done" makes the success callback open HomeActivity and finish this
                    // activity.
                    updateProfileApi(name_et.getText().toString(), userPref.getLongitude(), userPref.getLatitude(), address_et.getText().toString(), dob_et.getText().toString(), decription_et.getText().toString(), gender, lookingFor, status, home_city_et.getText().toString(), state, country, "done");
                } else {

                    CommonUtils.showToastMsg(mActivity, mActivity.getString(R.string.network_error));
                }
            }

            else {
                // Navigation is skipped when the fragment is no longer attached.
                if (getActivity() != null) {
                    Log.w("devlog", "MyFirebaseMessagingService onClick getActivity");
                    Intent intent = new Intent(mActivity, HomeActivity.class);
                    // With CLEAR_TOP, activities above an existing HomeActivity in the task are
                    // cleared instead of stacking a second copy on them.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    mActivity.finish();
                }
            }
        }
        else if (view.getId() == R.id.male_ll) {

            // Selecting a looking-for row sets the value, moves the check mark, and saves at once
            // without leaving the screen.
            male_pref = "yes";
            //like lookingFor male
            lookingFor = "male";
            male_check.setVisibility(View.VISIBLE);
            female_check.setVisibility(View.GONE);
            updateProfileApi(name_et.getText().toString(), userPref.getLongitude(), userPref.getLatitude(), address_et.getText().toString(), dob_et.getText().toString(), decription_et.getText().toString(), gender, lookingFor, status, home_city_et.getText().toString(), state, country, "");
        } else if (view.getId() == R.id.female_ll) {
            female_pref = "yes";
            lookingFor = "female";
            female_check.setVisibility(View.VISIBLE);
            male_check.setVisibility(View.GONE);
            updateProfileApi(name_et.getText().toString(), userPref.getLongitude(), userPref.getLatitude(), address_et.getText().toString(), dob_et.getText().toString(), decription_et.getText().toString(), gender, lookingFor, status, home_city_et.getText().toString(), state, country, "");
        } else if (view.getId() == R.id.click_camera_fl) {
            showPictureDialog();
        }
        else if (view.getId() ==  R.id.add_profile_pic_rl)
        {
            showPictureDialog();
        }
        else if (view.getId() == R.id.add_more_pic_rl) {
            // Opens the extra-photos screen instead of the single-picture dialog.
            changeFragment();

        }
        else if (view.getId() == R.id.decription_et)
        {
            // Only a tap on the field sets this flag; text that changed without a tap leaves it
            // unset for the done check.
            description_click = "yes";
        }
        else if (view.getId() == R.id.home_city_et)
        {
            home_click = "yes";
        }
    }

    /**
     * Replaces the contents of frameContainer with ProfilePhotosFragment and adds it to the back
     * stack, so Back returns here. It then calls photosUI, which requires the host to be an
     * EditProfileActivity.
     */
    private void changeFragment() {
        Fragment fragment = new ProfilePhotosFragment();
        if (getActivity() != null)
        {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frameContainer, fragment);
            transaction.addToBackStack(null);
            transaction.commit();
            ((EditProfileActivity) getActivity()).photosUI();
        }
    }

    /**
     * Overridden without calling super, so nothing is written to outState from here.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    //For Update API Profile//
    private void updateProfileApi(String name, String longitude, String latitude, String address, String dob, String description, String gender, String LookingFor, String Status, String homeCity, String State, String country, final String done_value) {
        // Sends every profile field as its own multipart part, plus the image when imageFile is
        // set. The response is handled asynchronously in the callback below, and done_value "done"
        // turns a successful save into a move to HomeActivity. The loader is hidden again on
        // success, on a server error code, on a non-200 HTTP status and on failure.
        dots_loader.setVisibility(View.VISIBLE);
        // Each text field becomes a plain request body part typed multipart/form-data, in the same
        // order as the parameters of updateProfile.
        RequestBody name_body = RequestBody.create(MediaType.parse("multipart/form-data"), name);
        RequestBody longitude_body = RequestBody.create(MediaType.parse("multipart/form-data"), longitude);
        RequestBody latitude_body = RequestBody.create(MediaType.parse("multipart/form-data"), latitude);
        RequestBody address_body = RequestBody.create(MediaType.parse("multipart/form-data"), address);
        RequestBody dob_body = RequestBody.create(MediaType.parse("multipart/form-data"), dob);
        RequestBody description_body = RequestBody.create(MediaType.parse("multipart/form-data"), description);
        RequestBody gender_body = RequestBody.create(MediaType.parse("multipart/form-data"), gender);
        RequestBody lookingFor_body = RequestBody.create(MediaType.parse("multipart/form-data"), LookingFor);
        RequestBody status_body = RequestBody.create(MediaType.parse("multipart/form-data"), Status);
        RequestBody home_city_body = RequestBody.create(MediaType.parse("multipart/form-data"), homeCity);
        RequestBody state_body = RequestBody.create(MediaType.parse("multipart/form-data"), State);
        RequestBody country_body = RequestBody.create(MediaType.parse("multipart/form-data"), country);
        MultipartBody.Part body = null;
        File compressedImage = null;

        // The chosen file is compressed before upload. If compression throws, compressedImage
        // stays null and the request goes out without an image part.
        if (imageFile != null) {
            try {
                compressedImage = new Compressor(mActivity)
                        .compressToFile(imageFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The image part is named "image", and its file name is URL-encoded as UTF-8 so characters
        // such as spaces survive in the part header.
        if (compressedImage != null) {
            final RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), compressedImage);
            try {
                body = MultipartBody.Part.createFormData("image", URLEncoder.encode(compressedImage.getName(), "utf-8"), requestFile);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        // The image part sits between status and home city, matching the interface's parameter
        // order. A null body means no image part is sent.
        retrofitApiInterface.updateProfile(name_body, longitude_body, latitude_body, address_body, dob_body, description_body, gender_body, lookingFor_body, status_body, body, home_city_body, state_body, country_body).enqueue(new Callback<UpdateProfileResponse>() {
            @Override
            public void onResponse(Call<UpdateProfileResponse> call, Response<UpdateProfileResponse> response) {
                // Success needs both HTTP 200 and the body's own code "200"; the body code is
                // compared as a string.
                if (response.code() == 200) {
                    if (response.body() != null) {
                        String responsecode = response.body().getCode();
                        String message = response.body().getMessage();
                        if (responsecode.equals("200")) {
                            dots_loader.setVisibility(View.GONE);
                            // This analytics event is logged as ProfilePicUpdated for every
                            // successful save, including saves caused only by text or choice
                            // changes.
                            Bundle bundle = new Bundle();
                            bundle.putString("DateTime", "" + System.currentTimeMillis());
                            bundle.putString("TriggerEvent", "ProfilePicUpdated");
                            bundle.putString("Operating_system", "Android");
                            bundle.putString("Mobile_device", Build.MODEL);
                            bundle.putString("ScreenName", "ProfileDetailScreen");
                            bundle.putString("EventOnUserLocation", userPref.getUserAddress());
                            firebaseAnalytics.logEvent("ProfilePicUpdated", bundle);
                            UpdateProfileDataModal profileDataModal = response.body().getUpdateProfileDataModal();
                            // Copies the returned profile into UserPref, so setProfileData shows
                            // the server's values the next time this screen opens.
                            userPref.setName(profileDataModal.getName());
                            userPref.setDob(profileDataModal.getDob());
                            userPref.setDescription(profileDataModal.getDescription());
                            userPref.setUserProfile(profileDataModal.getImage());
                            userPref.setLookingFor(profileDataModal.getLookingfor());
                            userPref.setGender(profileDataModal.getGender());

                            String profileImage = profileDataModal.getImage();

                            // Glide rejects loads for a destroyed activity, so the picture is not
                            // refreshed once the activity is finishing.
                            if (!mActivity.isFinishing()){
                            Glide.with(mActivity).load(profileImage).placeholder(R.drawable.girl).error(R.drawable.girl).into(profile_iv);
                                 }
                            userPref.setUserProfile(profileImage);

                            // With no image from the server, a fixed default URL is kept in
                            // image_url and nothing is written to Firebase.
                            if (profileImage == null)
                            {
                                image_url = "https://firebasestorage.googleapis.com/v0/b/example-project.appspot.com/o/usersProfilePics%2Fdefault?alt=media&token=YOUR_STORAGE_TOKEN";
                            }
                            else
                            {
                                // The image URL is written only when a Firebase user is signed in,
                                // under users/<uid>/credentials as the "url" child. updateChildren
                                // leaves the other children untouched.
                                FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
                                if (firebaseUser != null)
                                {
                                    String userId = firebaseUser.getUid();
                                    image_url = profileDataModal.getImage();
                                    DatabaseReference getMyAppUserRef = FirebaseDatabase.getInstance().getReference().child("users").child(userId).child("credentials");
                                    HashMap<String, Object> profileUpdateMap = new HashMap<>();
                                    profileUpdateMap.put("url", image_url);
                                    getMyAppUserRef.updateChildren(profileUpdateMap);
                                }
                            }

                            String genderValue = profileDataModal.getGender();
                            String lookingForValue = profileDataModal.getLookingfor();
                            userPref.setUserProfile(profileDataModal.getImage());
                            // Only a save started by the done button leaves the screen; the other
                            // saves stay here.
                            if (done_value.equals("done")) {
                                if (getActivity() != null)
                                {
                                    Log.w("devlog", "!!! ProfileDetailsFragment UpdateProfileAPI");
                                    Intent intent = new Intent(mActivity, HomeActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    mActivity.finish();
                                }
                            }
                        } else {
                            // The server rejected the update, so its own message is shown.
                            dots_loader.setVisibility(View.GONE);
                            CommonUtils.showToastMsg(mActivity, message);
                        }
                    }
                } else {
                    // For a non-200 HTTP status, the HTTP reason phrase is shown.
                    dots_loader.setVisibility(View.GONE);
                    CommonUtils.showToastMsg(mActivity, response.message());
                }
            }

            @Override
            public void onFailure(Call<UpdateProfileResponse> call, Throwable t) {
                // Network or conversion failures all show the same generic toast.
                dots_loader.setVisibility(View.GONE);
                CommonUtils.showToastMsg(mActivity, "Failed to load");
            }
        });

    }


    /**
     * UserPref uses the string "empty" for an unset value, so each field is filled only when its
     * stored value differs from that marker.
     */
    private void setProfileData() {
        name_et.setText(userPref.getName());

        // A stored date is shown as saved, which is expected to be the dd-MM-yyyy form that getAge
        // parses.
        if (!userPref.getDob().equals("empty")){
            dob_et.setText(userPref.getDob());
        }


        if (!userPref.getDescription().equals("empty")) {
            decription_et.setText(userPref.getDescription());
        }

        // The current address field shows the city reverse-geocoded from stored coordinates. The
        // home city falls back to the same value when none is stored.
        String userAddress = getCityName(userPref.getLatitude(), userPref.getLongitude());
        address_et.setText(userAddress);

       if(userPref.getHomeCity().equals("empty")){
          home_city_et.setText(userAddress);

       }

       else {
          home_city_et.setText(userPref.getHomeCity());
       }

        // The stored picture loads unless it is unset or the activity is finishing; otherwise the
        // layout's own image stays.
        if (!userPref.getUserProfile().equals("empty") && !mActivity.isFinishing()) {
            Glide.with(mActivity).load(userPref.getUserProfile()).placeholder(R.drawable.girl).error(R.drawable.girl).into(profile_iv);
        }

        String genderValue = userPref.getGender();
        String lookingForValue = userPref.getLookingFor();
        // An unset looking-for defaults to male. Any value other than "male", ignoring case,
        // counts as female.
        if (lookingForValue.equals("empty")) {
            lookingFor = "male";
            female_check.setVisibility(View.GONE);
            male_check.setVisibility(View.VISIBLE);
        }
        else if(lookingForValue.equalsIgnoreCase("male"))
        {
            lookingFor = "male";
            female_check.setVisibility(View.GONE);
            male_check.setVisibility(View.VISIBLE);
        }

        else {
            lookingFor = "female";
            female_check.setVisibility(View.VISIBLE);
            male_check.setVisibility(View.GONE);
        }

        // An unset gender defaults to female. A stored value matching none of female, male or both
        // leaves gender as "" and the radios untouched.
        if (genderValue.equals("empty")) {
            gender = "female";
            female_radio_btn.setChecked(true);
            male_radio_btn.setChecked(false);
        } else {
            if (genderValue.equalsIgnoreCase("female")) {
                gender = "female";
                female_radio_btn.setChecked(true);
                male_radio_btn.setChecked(false);
            }
            if (genderValue.equalsIgnoreCase("male")) {
                gender = "male";
                male_radio_btn.setChecked(true);
                female_radio_btn.setChecked(false);
            }
            // "both" has no radio of its own, so both radios are cleared while "both" is still
            // sent on each save.
            if (genderValue.equalsIgnoreCase("both")) {
                gender = "both";
                female_radio_btn.setChecked(false);
                male_radio_btn.setChecked(false);
            }
        }

    }

    /**
     * Reverse-geocodes the coordinates to one address and returns its locality. It returns "" when
     * both strings are empty, when no address is found, or when the geocoder throws IOException.
     */
    private String getCityName(String latitude, String longitude) {
        String cityName = "";
        Geocoder geocoder;
        List<Address> addresses = null;
        geocoder = new Geocoder(mActivity, Locale.getDefault());

        try {
            // The lookup is skipped only when both strings are empty. If just one is empty,
            // parseDouble turns it into 0, so "12.5" and "" are looked up as 12.5, 0.0.
            if (!(latitude.equals("") && longitude.equals("")))
                addresses = geocoder.getFromLocation(parseDouble(latitude), parseDouble(longitude), 1);

            if (addresses != null && addresses.size() > 0) {
                cityName = addresses.get(0).getLocality();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return cityName;
    }


    /**
     * Null or empty input gives 0. Text that is not a number throws NumberFormatException from
     * Double.parseDouble.
     */
    double parseDouble(String strNumber) {
        if (strNumber != null && !strNumber.equals("") && !strNumber.isEmpty()) {
            return Double.parseDouble(strNumber);
        } else return 0;
    }


    //For Image Selection//
    private void dispatchTakePictureIntent() {
        // Without EXTRA_OUTPUT, the camera app returns only a small thumbnail Bitmap in the result
        // extras under "data", which onActivityResult reads.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
    }

    private void choosePhotoFromGallary() {
        // Picks from the shared external images collection; the chosen item's content URI comes
        // back in the result intent's data.
        Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryIntent, REQUEST_GALLERY_PHOTO);
    }


    private void showPictureDialog() {
        AlertDialog.Builder pictureDialog = new AlertDialog.Builder(getContext());
        pictureDialog.setTitle("Select Image");
        // The item order must match the switch below: index 0 opens the gallery, index 1 opens the
        // camera.
        String[] pictureDialogItems = {
                "Gallery",
                "Camera"};
        pictureDialog.setItems(pictureDialogItems,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                choosePhotoFromGallary();
                                break;
                            case 1:
                                dispatchTakePictureIntent();
                                break;
                        }
                    }
                });
        pictureDialog.show();
    }


    /**
     * Cancelled or failed pickers (any result other than RESULT_OK) are ignored. Each accepted
     * image is shown at once, stored in imageFile, and saved immediately when online.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_TAKE_PHOTO) {
                if (intent != null) {
                    Bundle bundle = intent.getExtras();

                    if (bundle != null) {
                        // The camera thumbnail is inserted into MediaStore through getImageUri,
                        // and that URI is then resolved to a file path so it can be uploaded as a
                        // File.
                        Bitmap photo = (Bitmap) bundle.get("data");
                        Uri temp = null;
                        if (photo != null)
                            temp = getImageUri(mActivity, photo);
                        imageFile = new File(getRealPathFromURI(temp));
                        profile_iv.setImageBitmap(photo);
                        if (imageFile != null) {
                            if (CommonUtils.isNetworkConnected(mActivity)) {
                                updateProfileApi(name_et.getText().toString(), userPref.getLongitude(), userPref.getLatitude(), address_et.getText().toString(), dob_et.getText().toString(), decription_et.getText().toString(), gender, lookingFor, status, home_city_et.getText().toString(), state, country, "");
                            } else {
                                CommonUtils.showToastMsg(mActivity, mActivity.getResources().getString(R.string.network_error));
                            }
                        }
                    }
                }
            } else if (requestCode == REQUEST_GALLERY_PHOTO) {
                if (intent != null) {
                    Uri contentURI = intent.getData();
                    if (contentURI != null) {
                        // Google Photos content URIs are read as a stream and re-saved with
                        // bitmapToFile, instead of having their path looked up in the DATA column
                        // like other URIs.
                        if (contentURI.toString().startsWith("content://com.google.android.apps.photos.content")) {
                            try {
                                if (getActivity() != null)
                                {
                                    // The stream is closed right after decoding, once the bitmap
                                    // no longer needs it.
                                    InputStream inputStream = getActivity().getContentResolver().openInputStream(contentURI);
                                    if (inputStream != null) {
                                        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                                        inputStream.close();
                                        profile_iv.setImageBitmap(bitmap);
                                        // Every such pick writes to the same "temImage" file,
                                        // replacing the previous one.
                                        imageFile = bitmapToFile(mActivity, bitmap, "temImage");
                                        if (imageFile != null) {
                                            if (CommonUtils.isNetworkConnected(mActivity)) {
                                                updateProfileApi(name_et.getText().toString(), userPref.getLongitude(), userPref.getLatitude(), address_et.getText().toString(), dob_et.getText().toString(), decription_et.getText().toString(), gender, lookingFor, status, home_city_et.getText().toString(), state, country, "");
                                            } else {
                                                CommonUtils.showToastMsg(mActivity, mActivity.getResources().getString(R.string.network_error));
                                            }
                                        }
                                    }
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Other gallery URIs are resolved to a file path through MediaStore's
                            // DATA column; Glide loads the preview from that same path.
                            imageFile = new File(getRealPathFromURI(contentURI));
                            String path = getRealPathFromURI(contentURI);
                            Glide.with(mActivity).load(path).placeholder(R.drawable.girl).error(R.drawable.girl).into(profile_iv);
                            if (imageFile != null) {
                                if (CommonUtils.isNetworkConnected(mActivity)) {
                                    updateProfileApi(name_et.getText().toString(), userPref.getLongitude(), userPref.getLatitude(), address_et.getText().toString(), dob_et.getText().toString(), decription_et.getText().toString(), gender, lookingFor, status, home_city_et.getText().toString(), state, country, "");
                                } else {
                                    CommonUtils.showToastMsg(mActivity, mActivity.getResources().getString(R.string.network_error));
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Writes the bitmap as PNG into a fixed-name file at the root of external storage. Exceptions
     * are printed and swallowed, so the caller still gets the File reference when writing failed.
     */
    private File bitmapToFile(Context context, Bitmap bitmap, String fileNameToSave) {
        //create a file to write bitmap data
        File file = null;
        try {
            file = new File(Environment.getExternalStorageDirectory() + File.separator + fileNameToSave);
            file.createNewFile();

            //Convert bitmap to byte array
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument of 0 does not affect the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 0, bos);
            byte[] bitmapdata = bos.toByteArray();

            //write the bytes in file
            try (FileOutputStream fos = new FileOutputStream(file)) {
                fos.write(bitmapdata);
                fos.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return file;
    }

    private Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // insertImage stores the bitmap in the device gallery under the title "Title" and returns
        // its content URI as a string, which is parsed back into a Uri.
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    private String getRealPathFromURI(Uri contentUri) {
        // With no content resolver, the method returns "" without querying.
        if (mActivity.getContentResolver() != null) {
            String result = "";
            String[] proj = {MediaStore.Images.Media.DATA};
            // Asks only for the DATA column, which holds the file path of the image row.
            Cursor cursor = mActivity.getContentResolver().query(contentUri, proj, null, null, null);
            // The result is "" when there is no row.
            if (cursor != null && cursor.moveToFirst()) {
                cursor.moveToFirst();
                int column_index = cursor.getColumnIndex(proj[0]);
                result = cursor.getString(column_index);
            }
            if (cursor != null) cursor.close();
            return result;
        } else {
            return "";

        }
    }

    //For Showing Date of Birth Picker
    private void showDatePickerDialog() {

        // Each opening recomputes the start date, so the picker starts 30 years before today even
        // when a date is already shown.
        final Calendar cal = Calendar.getInstance();

        //open the picker 30 years back from today
        cal.add(Calendar.YEAR, -30);
        mYear = cal.get(Calendar.YEAR);
        mMonth = cal.get(Calendar.MONTH);
        mDay = cal.get(Calendar.DAY_OF_MONTH);

        // The Holo dialog theme gives the picker its spinner style; mYear, mMonth and mDay set
        // where it opens.
        DatePickerDialog datePickerDialog = new DatePickerDialog(mActivity, android.R.style.Theme_Holo_Dialog, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Any date choice marks the birth date as changed, even one that is then rejected
                // as under 18.
                dob_click = "yes";
                // The month from the picker is 0-based, hence +1. Fields are not zero-padded: day
                // 5 with month index 2 gives "5-3-" followed by the year, which the dd-MM-yyyy
                // parser in getAge still reads.
                int valid_age = getAge(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                // An under-18 date is still written into the field but not saved. The done
                // button's age check rejects it later.
                if (valid_age < 18) {
                    dob_et.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                    Snackbar snackbar = Snackbar.make(profile_details_FrameLayout, "You must be over 18 years...", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorAccent));
                    snackbar.setActionTextColor(mActivity.getResources().getColor(R.color.white));
                    // The snackbar's OK action reopens the picker so the user can choose again.
                    snackbar.setAction("OK",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    showDatePickerDialog();
                                }
                            });

                    snackbar.show();
                } else {

                    // A valid date is shown and saved at once without leaving the screen; offline,
                    // a network error toast is shown instead.
                    dob_et.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);

                    if (CommonUtils.isNetworkConnected(mActivity)) {
                        updateProfileApi(name_et.getText().toString(), userPref.getLongitude(), userPref.getLatitude(), address_et.getText().toString(), dob_et.getText().toString(), decription_et.getText().toString(), gender, lookingFor, status, home_city_et.getText().toString(), state, country, "");
                    } else {
                        CommonUtils.showToastMsg(mActivity, getActivity().getResources().getString(R.string.network_error));
                    }
                }

            }
        }, mYear, mMonth, mDay);
        datePickerDialog.show();

    }

    // To get age from date of birth
    private int getAge(String DOB) {

        // Parses dd-MM-yyyy and returns whole years of age as of today. Unparseable or empty input
        // gives 0, which callers treat as under 18.
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
        Date date = null;
        try {
            date = formatter.parse(DOB);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The failed parse has already been printed; 0 keeps callers on the under-18 path instead
        // of throwing.
        if (date == null) {
            return 0;

        }
        Calendar dob = Calendar.getInstance();
        Calendar today = Calendar.getInstance();

        dob.setTime(date);

        dob.set(dob.get(Calendar.YEAR), dob.get(Calendar.MONTH), dob.get(Calendar.DAY_OF_MONTH));
        int year = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);


        // Compares month and day, so a birthday not yet reached this year takes one off the year
        // difference. Example: born 10-08-2000, today 01-03-2024 gives 24 - 1 = 23.
        if (today.get(Calendar.MONTH) < dob.get(Calendar.MONTH) || (today.get(Calendar.MONTH) == dob.get(Calendar.MONTH)
                && today.get(Calendar.DAY_OF_MONTH) < dob.get(Calendar.DAY_OF_MONTH))) {
            year--;
        }


        return year;
    }

}
