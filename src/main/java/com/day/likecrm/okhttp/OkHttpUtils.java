/*
 * Holds one lazily made instance that carries the shared OkHttpClient and a main-thread Handler.
 * Builders come from post() or are made directly; RequestCall takes the client and the Handler
 * from here when it sends.
 */
package com.day.likecrm.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.day.likecrm.okhttp.builder.PostFormBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Entry point of the app's HTTP calls: one shared OkHttpClient (its async dispatcher runs the
 * requests) and a Handler on the main thread that hands the replies to the callbacks.
 */
public class OkHttpUtils {

    private static OkHttpUtils mInstance;

    private final OkHttpClient mOkHttpClient;

    private final Handler mDelivery;

    private OkHttpUtils() {
        // Same 15 s limits as HttpClientUtil.
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();
        // The main Looper is what later lets replies run on the UI thread.
        mDelivery = new Handler(Looper.getMainLooper());
    }

    /**
     * Synchronized so that two threads asking at once still get one client and one dispatcher.
     */
    public static synchronized OkHttpUtils getInstance() {
        if (mInstance == null) {
            mInstance = new OkHttpUtils();
        }
        return mInstance;
    }

    /**
     * Static and fresh on each call, so no builder state is shared between requests.
     */
    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    public Handler getDelivery() {
        return mDelivery;
    }
}
