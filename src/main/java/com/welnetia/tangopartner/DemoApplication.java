/*
 * Sets up process-wide libraries before any screen runs. While attaching, the base context is
 * wrapped by LocaleHelper with "en" and multidex is installed. onCreate then starts Fresco with
 * downsampling, Firebase and the Twitter SDK, whose keys come from string resources. It publishes
 * the application and its context through static getters, which return null until onCreate has
 * run, and starts a Remote Config fetch with defaults for three force-update keys.
 */
package com.welnetia.tangopartner;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.welnetia.tangopartner.helper.LocaleHelper;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;

import java.util.HashMap;
import java.util.Map;

public class DemoApplication extends Application {
    private static final String TAG = DemoApplication.class.getSimpleName();

    private static DemoApplication mInstance;
    private static Context appContext;

    @Override
    protected void attachBaseContext(Context base) {

        // The wrapping must happen inside the super call, because the context passed there is the
        // one the application keeps as its base.
        super.attachBaseContext(LocaleHelper.onAttach(base, "en"));
        MultiDex.install(this);

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before Fresco and Firebase are initialised, since both receive this context.
        appContext = getApplicationContext();
        ImagePipelineConfig imagePipelineConfig = ImagePipelineConfig.newBuilder(this)
                .setDownsampleEnabled(true)
                .build();
        Fresco.initialize(appContext, imagePipelineConfig);
        FirebaseApp.initializeApp(appContext);

        TwitterConfig config = new TwitterConfig.Builder(this)
                .logger(new DefaultLogger(Log.DEBUG))
                .twitterAuthConfig(new TwitterAuthConfig(getResources().getString(R.string.twitter_consumer_key), getResources().getString(R.string.twitter_consumer_secret)))
                .debug(true)
                .build();
        Twitter.initialize(config);
        mInstance = this;
        final FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        Map<String, Object> firebaseDefaultMap = new HashMap<>();
        firebaseDefaultMap.put("force_update_required", false);
        firebaseDefaultMap.put("force_update_current_version", "3.0.10");
        firebaseDefaultMap.put("force_update_store_url", "https://play.google.com/store/apps/details?id=com.welnetia.tangopartner");
        // Remote Config returns these defaults for the keys until a fetched set has been
        // activated.
        firebaseRemoteConfig.setDefaultsAsync(firebaseDefaultMap);
        // fetch takes this value in seconds, so a cached result younger than 60 seconds is reused
        // instead of asking the server.
        long cacheExpiration = 60;
        firebaseRemoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        // Fetched values take effect only after activate(). A failed fetch leaves
                        // the defaults or earlier activated values in place.
                        if (task.isSuccessful()) {
                            Log.d(TAG, "remote config is fetched.");
                            firebaseRemoteConfig.activate();
                        }
                    }
                });
    }

    public static synchronized DemoApplication getInstance() {
        return mInstance;
    }

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }
}
