/*
 * Gets the fine location permission, stores the device's last known position and address in
 * UserPref, and then replaces itself with the login screen. The request starts at once in
 * onCreate. Its answer, the location-off dialog and the returns from the system settings screens
 * all lead into onPermissionGranted and then saveLocationAndContinue. Three shared flags keep that
 * order: gpsAsked limits the dialog to one showing, refused lets onResume re-check only after a
 * refusal, and done makes sure the login screen opens once.
 */
package com.welnetia.tangopartner.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.welnetia.tangopartner.R;
import com.welnetia.tangopartner.helper.Constant;
import com.welnetia.tangopartner.helper.UserPref;

import java.util.List;
import java.util.Locale;

/**
 * Asks for the location permission after the terms screen. Once granted (and location turned on,
 * when possible) the last known position is kept in UserPref and the login screen opens. When
 * refused, the screen stays and explains why, with a button to ask again or open the settings.
 */
public class PermissionScreenActivity extends AppCompatActivity {

    private TextView permission_msg_tv;
    private Button allow_btn, settings_btn;
    private UserPref userPref;
    private boolean gpsAsked = false;
    /**
     * Only true after a refusal. onCreate has already handled the granted case, and entering
     * onPermissionGranted from the first onResume would go past a location-off dialog still on
     * screen, since gpsAsked is set by then.
     */
    private boolean refused = false;
    private boolean done = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_screen);
        userPref = new UserPref(this);
        permission_msg_tv = findViewById(R.id.permission_msg_tv);
        allow_btn = findViewById(R.id.allow_btn);
        settings_btn = findViewById(R.id.settings_btn);

        allow_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestLocationPermission();
            }
        });

        // After a "don't ask again" refusal the system no longer shows its dialog, so the app
        // details screen is the only place left to grant it.
        settings_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startInstalledAppDetailsActivity(PermissionScreenActivity.this);
            }
        });

        if (hasLocationPermission()) {
            onPermissionGranted();
        } else {
            requestLocationPermission();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from the app details screen with the permission now granted.
        if (!done && refused && hasLocationPermission()) {
            onPermissionGranted();
        }
    }

    private boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestLocationPermission() {
        // Both permissions are asked for in one request. The answer comes back through
        // onRequestPermissionsResult with this request code, with fine location first in the
        // results.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, Constant.LOCATION_REQUEST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != Constant.LOCATION_REQUEST) return;
        // An empty result array, as when the request is interrupted, is handled as a refusal. Only
        // grantResults[0], the fine location answer, is checked, so coarse location alone counts
        // as refused.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onPermissionGranted();
        } else {
            refused = true;
            permission_msg_tv.setText(R.string.pf_location_permission_refused);
            allow_btn.setVisibility(View.VISIBLE);
            settings_btn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With location turned off there is no position to read, so the user is offered the location
     * settings once (GPS_REQUEST); the screen goes on either way when they come back.
     */
    private void onPermissionGranted() {
        if (done) return;
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // A missing LocationManager counts as location off; either the GPS or the network provider
        // being on is enough.
        boolean enabled = locationManager != null && (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
        if (!enabled && !gpsAsked) {
            gpsAsked = true;
            new AlertDialog.Builder(this)
                    .setTitle(R.string.pf_location_off_title)
                    .setMessage(R.string.pf_location_off_msg)
                    .setCancelable(false)
                    .setPositiveButton(R.string.pf_open_settings, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), Constant.GPS_REQUEST);
                        }
                    })
                    .setNegativeButton(R.string.pf_skip, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            saveLocationAndContinue();
                        }
                    }).show();
            // The dialog's buttons continue the flow, so this call must not go on by itself.
            return;
        }
        saveLocationAndContinue();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is ignored: whether or not location was turned on in settings, the
        // screen saves what it can and moves on.
        if (requestCode == Constant.GPS_REQUEST) {
            saveLocationAndContinue();
        }
    }

    private void saveLocationAndContinue() {
        if (done) return;
        // Marked before any work, so any later call from the dialog, onActivityResult or onResume
        // stops at the check above and the login screen opens only once.
        done = true;
        Location location = getLastLocation();
        // Without a last known position nothing is stored and the earlier coordinates and address
        // stay, but the login screen still opens.
        if (location != null) {
            userPref.setLatitude(String.valueOf(location.getLatitude()));
            userPref.setLongitude(String.valueOf(location.getLongitude()));
            String address = getAddress(location);
            // getAddress returns an empty string on failure and may return null from getLocality,
            // so only a non-empty address replaces the stored one.
            if (address != null && !address.isEmpty()) {
                userPref.setUserAddress(address);
            }
        }
        startActivity(new Intent(this, LoginActivity.class));
        // Finishing removes this screen from the back stack, so back from login does not return
        // here.
        finish();
    }

    private Location getLastLocation() {
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        if (locationManager == null) return null;
        Location location = null;
        try {
            // Only cached fixes are read and no new fix is requested: GPS first, then the network
            // provider, and null if neither has one.
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return location;
    }

    private String getAddress(Location location) {
        try {
            List<Address> addresses = new Geocoder(this, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && addresses.size() > 0) {
                Address address = addresses.get(0);
                // Prefers the first address line and falls back to the locality, for example the
                // city name, when that line is null.
                return address.getAddressLine(0) != null ? address.getAddressLine(0) : address.getLocality();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Opens the system app details screen of this app, where its permissions can be granted.
     */
    public static void startInstalledAppDetailsActivity(Activity context) {
        if (context == null) return;
        // The package: URI points the details screen at this app. NO_HISTORY drops the settings
        // screen once the user leaves it, and onResume then checks the permission again.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);
    }
}
