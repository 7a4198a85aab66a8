package com.welnetia.tangopartner.networkServices;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.GsonBuilder;
import com.welnetia.tangopartner.helper.Constant;
import com.welnetia.tangopartner.helper.UserPref;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Makes the Retrofit client of the app's backend. The base address is the system property
 * "tangopartner.api_url" when set (runs and tests point it at the local API), else
 * Constant.RETROFIT_BASE_URL.
 */
public class APIExecutor {

    /**
     * This property is read on every getBaseUrl call, so setting it before getClient is enough to
     * point that client elsewhere.
     */
    public static final String API_URL_PROPERTY = "tangopartner.api_url";

    /** Shared so every client uses one connection pool and dispatcher. */
    private static final OkHttpClient BASE_CLIENT = new OkHttpClient();

    public static String getBaseUrl() {
        String url = System.getProperty(API_URL_PROPERTY, Constant.RETROFIT_BASE_URL);
        return url.endsWith("/") ? url : url + "/";
    }

    /**
     * Every request carries the Accept header and, once the user has logged in, the saved access
     * token as "Authorization: Bearer", which is how the server knows the user on calls that send
     * no user id. The token is read at each request, so a login or logout applies at once.
     */
    public static RetrofitApiInterface getClient(Context context) {
        // The application context keeps the interceptor from holding an Activity. With a null
        // context, no token is ever sent.
        final Context appContext = context == null || context.getApplicationContext() == null
                ? context : context.getApplicationContext();
        OkHttpClient client = BASE_CLIENT.newBuilder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public okhttp3.Response intercept(Chain chain) throws IOException {
                        // header() replaces any Accept header the call set itself.
                        Request.Builder builder = chain.request().newBuilder()
                                .header("Accept", Constant.ACCEPT_HEADER);
                        String token = appContext == null ? null : new UserPref(appContext).getAccessToken();
                        // A null or empty token sends no Authorization header at all.
                        if (token != null && !token.isEmpty()) {
                            builder.header("Authorization", "Bearer " + token);
                        }
                        return chain.proceed(builder.build());
                    }
                })
                .build();
        // Each call builds a new Retrofit, while the connection pool stays shared through
        // BASE_CLIENT. The lenient Gson also parses loosely formed JSON.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .client(client)
                // On a device Retrofit delivers callbacks on the main thread; off Dalvik it must be told to.
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setLenient().create()))
                .build();
        return retrofit.create(RetrofitApiInterface.class);
    }
}
