/*
 * Walks through the first screens a fresh install shows, under Robolectric. One test starts from
 * the package's launch intent and checks that the terms screen blocks progress with a toast until
 * its box is ticked, then opens the permission screen and finishes. The other gives the permission
 * screen a GPS location and a granted location permission, then checks that the coordinates are
 * saved in UserPref and that the login screen it opens shows all three sign-in buttons.
 */
package com.welnetia.tangopartner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.widget.CheckBox;


import com.welnetia.tangopartner.activity.LoginActivity;
import com.welnetia.tangopartner.activity.PermissionScreenActivity;
import com.welnetia.tangopartner.activity.TermsConditionActivity;
import com.welnetia.tangopartner.helper.Constant;
import com.welnetia.tangopartner.helper.UserPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    @Test
    public void launcherShowsTermsAndRefusesUntilTicked() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.welnetia.tangopartner");
        // The launcher entry in the manifest must resolve to the terms screen.
        assertEquals(TermsConditionActivity.class.getName(), launch.getComponent().getClassName());
        TermsConditionActivity terms = Robolectric.buildActivity(TermsConditionActivity.class, launch).setup().get();

        // With the box unticked, the tap only shows a toast and starts no activity.
        terms.findViewById(R.id.continue_btn).performClick();
        assertEquals("Please Accept terms and condition", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(terms).getNextStartedActivity());

        ((CheckBox) terms.findViewById(R.id.terms_cb)).setChecked(true);
        terms.findViewById(R.id.continue_btn).performClick();
        assertEquals(PermissionScreenActivity.class.getName(),
                shadowOf(terms).getNextStartedActivity().getComponent().getClassName());
        // The terms screen finishes itself, so it is not left on the back stack behind the
        // permission screen.
        assertTrue(terms.isFinishing());
    }

    @Test
    public void grantedLocationIsKeptAndLoginShows() {
        Application app = RuntimeEnvironment.getApplication();
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(-34.6037);
        location.setLongitude(-58.3816);
        // The provider is enabled and a location at -34.6037, -58.3816 is simulated before the
        // screen is built, so a last known location already exists when the grant arrives.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).simulateLocation(location);

        PermissionScreenActivity screen = Robolectric.buildActivity(PermissionScreenActivity.class).setup().get();
        // The permissions are granted in the shadow before the result callback, so the app holds
        // them when it reacts, as it would on a device.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        screen.onRequestPermissionsResult(Constant.LOCATION_REQUEST,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});

        UserPref userPref = new UserPref(app);
        // The coordinates are stored as decimal strings: -34.6037 is kept as "-34.6037".
        assertEquals("-34.6037", userPref.getLatitude());
        assertEquals("-58.3816", userPref.getLongitude());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        // The package gets a signing certificate before the login screen is built, as an installed
        // app would have.
        AppHost.signApp();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertTrue(login.findViewById(R.id.googlePlusIV).isShown());
        assertTrue(login.findViewById(R.id.facebookIV).isShown());
        assertTrue(login.findViewById(R.id.twitterIV).isShown());
    }
}
