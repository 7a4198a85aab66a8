package com.welnetia.tangopartner;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.Signature;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** What the device does for the app in tests: its signing certificate, and the main looper run until a condition holds. */
public final class AppHost {
    private AppHost() {}

    /** An installed app always has a signing certificate; Robolectric's package manager has none. */
    public static void signApp() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .signatures = new Signature[]{new Signature("0102030405")};
    }

    /** Runs the main looper (network and database callbacks are posted there) until the condition holds or 10 s pass. */
    public static void idleUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) return;
                if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in 10 s");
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
