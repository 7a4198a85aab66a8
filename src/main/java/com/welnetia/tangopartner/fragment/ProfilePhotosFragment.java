/*
 * Lets the user view and add profile gallery photos. The gallery comes from the server through
 * Retrofit and is shown in a three-column grid, or as a "no pictures" text when it is empty. A
 * picker dialog offers multi-image selection or the camera. Picked files are compressed, while a
 * camera shot is first written to the media store to obtain a file path. Each file is uploaded as
 * its own multipart request, and each successful upload logs an analytics event and re-fetches the
 * whole gallery. mActivity must be set by onAttach before the view is built, and the shared
 * dots_loader is shown while a request runs.
 */
package com.welnetia.tangopartner.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.agrawalsuneet.dotsloader.loaders.TrailingCircularDotsLoader;
import com.welnetia.tangopartner.R;
import com.welnetia.tangopartner.activity.EditProfileActivity;
import com.welnetia.tangopartner.adapter.GalleryCustomAdapter;
import com.welnetia.tangopartner.helper.CommonUtils;
import com.welnetia.tangopartner.helper.UserPref;
import com.welnetia.tangopartner.model.ProfileGalleryModal;
import com.welnetia.tangopartner.networkServices.APIExecutor;
import com.welnetia.tangopartner.networkServices.RetrofitApiInterface;
import com.welnetia.tangopartner.responsemodal.ProfileResponse;
import com.welnetia.tangopartner.responsemodal.SampleResponse;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import id.zelory.compressor.Compressor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfilePhotosFragment extends Fragment {

    private View view;
    /**
     * Host activity cast from the attach context, used as the Context for helpers, dialogs, toasts
     * and queries; it is null until onAttach runs.
     */
    private Activity mActivity;
    private RecyclerView gallery_rv;
    private FloatingActionButton floating_action_btn;
    private AlertDialog alertDialog;
    /**
     * Request code for the multi-image selector result, matched in onActivityResult.
     */
    private static final int REQUEST_CODE = 732;
    /**
     * File paths from the selector. It is emptied before each launch and replaced by the returned
     * list, which may itself be null.
     */
    private ArrayList<String> mResults = new ArrayList<>();
    private TextView no_pic_found_tv;
    private UserPref userPref;
    private FirebaseAnalytics firebaseAnalytics;
    private ProgressDialog progressDialog;
    private TrailingCircularDotsLoader dots_loader;
    /**
     * Replaced wholesale by the list from each successful gallery fetch rather than appended to.
     */
    private List<ProfileGalleryModal> profileGalleryModals;
    private ProgressBar progress_bar;
    private RetrofitApiInterface retrofitApiInterface;
    /**
     * Request code for the camera capture intent, matched in onActivityResult.
     */
    private static final int REQUEST_TAKE_PHOTO = 1;
    private static final int REQUEST_GALLERY_PHOTO = 2;

    private final static int CAMERA_REQUEST_CODE = 200;
    private final static int GALLERY_REQUEST_CODE = 201;

    public ProfilePhotosFragment() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is hosted by a context that is not an
        // Activity.
        mActivity = (Activity) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_profile_photos, container, false);
        // Binds views and also starts the first gallery fetch, so the loader can appear as soon as
        // the view exists.
        InitViews(view);
        return view;
    }

    /**
     * Builds the analytics, preference and Retrofit helpers from mActivity, which is why it must
     * run after onAttach.
     */
    private void InitViews(View view) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(mActivity);
        userPref = new UserPref(mActivity);
        profileGalleryModals = new ArrayList<>();
        retrofitApiInterface = APIExecutor.getClient(mActivity);
        gallery_rv = view.findViewById(R.id.gallery_rv);
        floating_action_btn = view.findViewById(R.id.floating_action_btn);
        no_pic_found_tv = view.findViewById(R.id.no_pic_found_tv);
        progress_bar = view.findViewById(R.id.progress_bar);
        dots_loader = view.findViewById(R.id.dots_loader);

        // Adjusts the host screen through static fields of EditProfileActivity. Those fields must
        // already be assigned when this view is created, or these calls throw
        // NullPointerException.
        EditProfileActivity.done_TV.setVisibility(View.GONE);
        EditProfileActivity.RL.setVisibility(View.VISIBLE);

        floating_action_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCustomPictureDialog();
            }
        });

        // Without a connection the user only gets a toast, and the grid and empty text stay as the
        // layout defines them.
        if (CommonUtils.isNetworkConnected(mActivity)) {
            getAllGalleryImage();
        } else {
            CommonUtils.showToastMsg(mActivity, mActivity.getResources().getString(R.string.network_error));
        }
    }

    /**
     * Builds a new dialog on every tap and keeps it in alertDialog, so the close icon and
     * onActivityResult can dismiss it.
     */
    private void showCustomPictureDialog() {
        // Returns early when the fragment is detached, since getLayoutInflater and the dialog need
        // a live host.
        if (getActivity() == null) {
            return;
        }
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.custom_popup_image, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setView(view);

        ImageView closeImage = view.findViewById(R.id.close_iv);
        RelativeLayout galleryLayout = view.findViewById(R.id.gallery_rl);
        RelativeLayout cameraLayout = view.findViewById(R.id.camera_rl);
        RelativeLayout facebookLayout = view.findViewById(R.id.facebook_rl);

        if (userPref.getLoginType().equals("facebook")) {
            facebookLayout.setVisibility(View.GONE);
        } else {
            facebookLayout.setVisibility(View.GONE);
        }

        galleryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selector result comes back through onActivityResult under REQUEST_CODE.
                selectMultipleImage();
            }
        });

        cameraLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera result comes back under REQUEST_TAKE_PHOTO.
                dispatchTakePictureIntent();

            }
        });

        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        facebookLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Overwrites any earlier dialog reference, so only the most recent dialog can be dismissed
        // through this field.
        alertDialog = builder.create();
        alertDialog.show();
    }

    private void selectMultipleImage() {
        // Because the list is cleared first, the selector always opens with no images preselected.
        if (mResults != null && mResults.size() > 0) {
            mResults.clear();
        }
        // start multiple photos selector
        Intent intent = new Intent(mActivity, ImagesSelectorActivity.class);
        // max number of images to be selected
        intent.putExtra("selector_max_image_number", 6);
        // show camera or not
        intent.putExtra("selector_show_camera", false);
        // pass current selected images as the initial value
        intent.putStringArrayListExtra("selector_initial_selected_list", mResults);
        // start the selector
        startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * No output file is passed, so the camera app returns only a small bitmap in the "data" extra,
     * which onActivityResult reads.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
    }

    /**
     * Routes picker and camera results to an upload. Results with any other request code fall
     * through the switch untouched.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The picker dialog closes only on RESULT_OK, so it stays open after a cancelled pick.
        if (resultCode == Activity.RESULT_OK) {
            alertDialog.dismiss();
        }

        switch (requestCode) {

            case REQUEST_CODE:
                if (data != null) {
                    // Each returned path is compressed and uploaded in its own request. For
                    // example, three picks start three uploads, and each success triggers its own
                    // gallery re-fetch, so three fetches follow.
                    mResults = data.getStringArrayListExtra("selector_results");
                    if (mResults != null) {

                        for (int i = 0; i < mResults.size(); i++) {
                            String mImage = mResults.get(i);
                            File file = new File(mImage);

                            try {
                                // An IOException skips only this image, and the loop carries on
                                // with the rest.
                                File compressedFile = new Compressor(mActivity).compressToFile(file);
                                if (CommonUtils.isNetworkConnected(mActivity)) {
                                    saveImageOnServer(compressedFile);
                                } else {
                                    CommonUtils.showToastMsg(mActivity, mActivity.getResources().getString(R.string.network_error));
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                        }

                    }
                }
                break;
            case REQUEST_TAKE_PHOTO:

                if (data != null) {
                    Bundle extras = data.getExtras();

                    if (extras != null) {
                        // The thumbnail bitmap the camera put under the "data" key.
                        Bitmap imageBitmap = (Bitmap) extras.get("data");
                        Uri tempUri = null;
                        if (imageBitmap != null) {
                            // The bitmap is written into the media store to get a content Uri,
                            // which getRealPathFromURI then turns into a filesystem path for
                            // upload.
                            tempUri = getImageUri(mActivity, imageBitmap);
                        }
                        // When the bitmap is null, tempUri stays null and nothing is uploaded.
                        if (tempUri != null) {
                            File file = new File(getRealPathFromURI(tempUri));
                            if (CommonUtils.isNetworkConnected(mActivity)) {
                                saveImageOnServer(file);
                            } else {
                                CommonUtils.showToastMsg(mActivity, mActivity.getResources().getString(R.string.network_error));
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Inserts the bitmap into the media store with the title "Title" and parses the returned
     * string into a Uri. The JPEG bytes written into the local stream are not part of the result.
     */
    private Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Looks up the media store DATA column for the Uri. It returns "" when there is no resolver,
     * the query gives no cursor, or the cursor has no row.
     */
    private String getRealPathFromURI(Uri uri) {
        if (mActivity.getContentResolver() != null) {
            String realPath = "";
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = mActivity.getContentResolver().query(uri, proj, null, null, null);
            if (cursor == null) return "";
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(proj[0]);
                cursor.moveToFirst();
                realPath = cursor.getString(columnIndex);
            }
            // The cursor is closed on both the found and not-found paths, but not on the early
            // return where it is null.
            cursor.close();
            return realPath;
        }
        return "";
    }

    /**
     * Uploads one file under the form field "image". The part name is the URL-encoded file name,
     * so "my pic.jpg" is sent as "my+pic.jpg".
     */
    private void saveImageOnServer(File file) {
        dots_loader.setVisibility(View.VISIBLE);
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/mixed"), file);
        MultipartBody.Part body = null;
        try {
            body = MultipartBody.Part.createFormData("image", URLEncoder.encode(file.getName(), "utf-8"), requestFile);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        retrofitApiInterface.saveImages(body).enqueue(new Callback<SampleResponse>() {
            @Override
            public void onResponse(Call<SampleResponse> call, Response<SampleResponse> response) {
                // Success requires both HTTP 200 and a body code of "200". An HTTP error shows
                // response.message(), while a body with another code shows the server's own
                // message.
                if (response.code() == 200) {
                    if (response.body() != null) {
                        String Code = response.body().getCode();
                        String Message = response.body().getMessage();
                        // The body code is compared as a string, so a null code would throw here.
                        if (Code.equals("200")) {

                            dots_loader.setVisibility(View.GONE);

                            Bundle bundle = new Bundle();
                            // The event parameters carry the upload time in epoch milliseconds,
                            // the device model and the address stored in UserPref.
                            bundle.putString("DateTime", "" + System.currentTimeMillis());
                            bundle.putString("TriggerEvent", "AdditionalPicLoaded");
                            bundle.putString("Operating_system", "Android");
                            bundle.putString("Mobile_device", Build.MODEL);
                            bundle.putString("ScreenName", "ProfilePhotosScreen");
                            bundle.putString("EventOnUserLocation", userPref.getUserAddress());
                            firebaseAnalytics.logEvent("AdditionalPicLoaded", bundle);

                            // The new photo appears by re-fetching the full gallery rather than by
                            // adding it to the local list.
                            if (CommonUtils.isNetworkConnected(mActivity))
                                getAllGalleryImage();
                            else
                                CommonUtils.showToastMsg(mActivity, mActivity.getResources().getString(R.string.network_error));

                        } else {
                            dots_loader.setVisibility(View.GONE);
                            CommonUtils.showToastMsg(mActivity, Message);
                        }
                    }
                } else {
                    dots_loader.setVisibility(View.GONE);
                    CommonUtils.showToastMsg(mActivity, response.message());
                }
            }

            @Override
            public void onFailure(Call<SampleResponse> call, Throwable t) {
                dots_loader.setVisibility(View.GONE);
                // Network or parse failures show a fixed text instead of the throwable's message.
                CommonUtils.showToastMsg(mActivity, "Failed to load");
            }
        });
    }

    /**
     * Fetches the full profile and takes the gallery list out of it. It switches between the grid
     * and the empty text according to the list size.
     */
    private void getAllGalleryImage() {
        dots_loader.setVisibility(View.VISIBLE);
        retrofitApiInterface.getProfileData().enqueue(new Callback<ProfileResponse>() {
            @Override
            public void onResponse(Call<ProfileResponse> call, Response<ProfileResponse> response) {
                if (response.code() == 200) {
                    if (response.body() != null) {
                        String Code = response.body().getCode();
                        String Message = response.body().getMessage();
                        if (Code.equals("200")) {
                            dots_loader.setVisibility(View.GONE);
                            // Assumes the profile data object and its gallery list are both
                            // present. A missing one would throw on this line or on the size check
                            // below.
                            profileGalleryModals = response.body().getProfileDataModals().getProfileGalleryModals();
                            if (profileGalleryModals.size() > 0) {
                                no_pic_found_tv.setVisibility(View.GONE);
                                gallery_rv.setVisibility(View.VISIBLE);
                                setAdapter(profileGalleryModals);
                            } else {
                                no_pic_found_tv.setVisibility(View.VISIBLE);
                                gallery_rv.setVisibility(View.GONE);
                            }
                        } else {
                            dots_loader.setVisibility(View.GONE);
                            CommonUtils.showToastMsg(mActivity, Message);
                        }
                    }
                } else {
                    dots_loader.setVisibility(View.GONE);
                    CommonUtils.showToastMsg(mActivity, response.message());
                }
            }

            @Override
            public void onFailure(Call<ProfileResponse> call, Throwable t) {
                dots_loader.setVisibility(View.GONE);
                CommonUtils.showToastMsg(mActivity, "Failed to load");
            }
        });
    }

    /**
     * Creates a new three-column grid manager and adapter on every call, so each refresh rebinds
     * the entire list instead of updating the old adapter.
     */
    private void setAdapter(List<ProfileGalleryModal> profileGalleryModals) {
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(mActivity, 3);
        gallery_rv.setLayoutManager(layoutManager);
        gallery_rv.setHasFixedSize(true);
        GalleryCustomAdapter customAdapter = new GalleryCustomAdapter(mActivity, profileGalleryModals);
        gallery_rv.setAdapter(customAdapter);
    }

    /**
     * Stores nothing into outState, so values such as mResults are not carried across recreation.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
    }
}
