/*
 * Runs as a Robolectric lifecycle hook between tests. It quits stray HandlerThreads, then polls
 * the shared OkHttp dispatcher until no call is running or a time limit passes.
 */
package com.day.likecrm;

import android.os.HandlerThread;
import android.os.Looper;

import com.day.likecrm.okhttp.OkHttpUtils;

import okhttp3.Dispatcher;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Test helper, a Robolectric plug-in (META-INF/services): before each test's Android environment
 * is set up, ends the location threads that screens of earlier tests left running, and waits until
 * the app's HTTP calls of earlier tests have answered, so that no late answer reaches the main
 * looper while the new test has no application yet.
 */
public final class SettleEarlierTests implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        // Every live thread is scanned, but only HandlerThreads whose name begins with "amap" are
        // asked to quit; other threads are left alone.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof HandlerThread && thread.getName().startsWith("amap")) {
                ((HandlerThread) thread).quit();
            }
        }
        if (Looper.getMainLooper() == null) {
            return; // the first test: no call yet
        }
        Dispatcher calls = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        // The wait is capped at 5 s and polled every 10 ms. An interrupt ends it early without
        // rethrowing, and setup then carries on.
        long end = System.currentTimeMillis() + 5_000;
        while (calls.runningCallsCount() > 0 && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
