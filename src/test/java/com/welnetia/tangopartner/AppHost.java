package com.welnetia.tangopartner;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.os.SystemClock;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.twitter.sdk.android.core.TwitterCore;
import com.welnetia.tangopartner.activity.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.ApiStandIn;

/** What the device and the sign-in service do for the app in tests, and the main looper run until a condition holds. */
public final class AppHost {
    private AppHost() {}

    /** An installed app always has a signing certificate; Robolectric's package manager has none. */
    public static void signApp() {
        // The signature is set on the package info the package manager keeps, so later lookups of
        // this package see a signature.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .signatures = new Signature[]{new Signature("0102030405")};
    }

    /** A fresh device and backend: the API stand-in back to its seed, an empty database, no accounts, nobody signed in. */
    public static ApiStandIn freshStart() {
        ApiStandIn api = ApiStandIn.start();
        // reset puts the seed data back after earlier tests' changes.
        api.reset();
        // Signing out first means no current user points at an account that is about to be
        // cleared.
        FirebaseAuth.getInstance().signOut();
        FirebaseDatabase.getInstance().getReference().removeValue();
        try {
            // the Auth stand-in's accounts belong to the backend, which starts empty like the database
            Field accounts = FirebaseAuth.class.getDeclaredField("accounts");
            accounts.setAccessible(true);
            ((Map<?, ?>) accounts.get(FirebaseAuth.getInstance())).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Done on every fresh start, so each test begins with a signed app whatever ran before.
        signApp();
        return api;
    }

    /**
     * Signs in through the login screen with Twitter (its stand-in signs in as the identity the settings
     * give) and returns the screen the app opens next: HomeActivity, or BasicProfileActivity for a new user.
     */
    public static Intent signIn(String name, String email) {
        System.setProperty("tangopartner.twitter.name", name);
        System.setProperty("tangopartner.twitter.email", email);
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.twitterIV).performClick();
        // An array holder is used because the anonymous class can only capture final locals.
        final Intent[] next = new Intent[1];
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getNextStartedActivity consumes the intent, so it is kept from the call that
                // first sees it.
                next[0] = shadowOf(login).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    /** Signs in on that person's own phone: no Twitter session left there by another member. */
    public static Intent signInOnOwnPhone(String name, String email) {
        TwitterCore.getInstance().getSessionManager().clearActiveSession();
        return signIn(name, email);
    }

    /** Runs the main looper (network and database callbacks are posted there) until the condition holds or 10 s pass. */
    public static void idleUntil(Callable<Boolean> condition) {
        // The wall-clock deadline of 10 000 ms is checked only after each attempt, so the
        // condition is always tried at least once.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                // Runs every task already posted before the condition is checked.
                shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) return;
                if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in 10 s");
                // The real sleep lets other threads finish their work. SystemClock.sleep moves
                // Robolectric's clock 1 ms on, so delayed posts come due.
                Thread.sleep(20);
                SystemClock.sleep(1);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
