/*
 * Shares one server replacement among all tests of the JVM. It connects the app to that server
 * both through system properties and by writing InterfaceConfig's static fields. login() builds on
 * start() and waitFor(), giving each test a logged-in session. waitFor is the polling loop the
 * tests use for every asynchronous reply.
 */
package com.day.likecrm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.day.likecrm.common.InterfaceConfig;
import com.day.likecrm.main.LoginActivity;

import crmserver.CrmServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Test helper: starts the server replacement once (on a free port) and points the app at it,
 * logs in as the seed's account through the login screen, and waits in short steps for an
 * asynchronous reply to reach the main looper.
 */
public final class TestServer {

    /** The seed's login account (stubs/server/data/seed.json). */
    public static final String ACCOUNT = "13800000000";
    public static final String PASSWORD = "123456";

    /**
     * Null until the first start(). start() is synchronized, so concurrent first calls start only
     * one server.
     */
    private static CrmServer server;

    private TestServer() {
    }

    /** The running server; the first call starts it and points InterfaceConfig (the geocoder too) at it. */
    public static synchronized CrmServer start() {
        if (server == null) {
            try {
                // Port 0 lets the server take a free port, which baseUrl() and geocodeUrl() then
                // carry. The key file is read and trimmed of surrounding whitespace.
                server = CrmServer.start(0);
                String key = new String(Files.readAllBytes(CrmServer.DATA.resolve("public_key.txt")),
                        StandardCharsets.UTF_8).trim();
                System.setProperty("likecrm.server", server.baseUrl());
                System.setProperty("likecrm.server.key", key);
                System.setProperty("likecrm.geocode", server.geocodeUrl());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        // Set as well, in case InterfaceConfig was loaded before the properties were.
        InterfaceConfig.HOME_URL = InterfaceConfig.NEWS_URL = InterfaceConfig.TY_URL = server.baseUrl();
        // The key is read back from the property set on the first call, so the file is read only
        // once.
        InterfaceConfig.PUBLIC_KEY = System.getProperty("likecrm.server.key");
        InterfaceConfig.GEOCODE_URL = server.geocodeUrl();
        return server;
    }

    /**
     * Logs in through LoginActivity as a user does (account, password, the login button) and
     * returns the Intent of the main screen it opens; the session and the saved settings stay.
     */
    public static Intent login() {
        start();
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        Activity login = controller.get();
        ((EditText) login.findViewById(R.id.loginname)).setText(ACCOUNT);
        ((EditText) login.findViewById(R.id.logipasswd)).setText(PASSWORD);
        login.findViewById(R.id.loginBtn).performClick();
        // The login reply arrives asynchronously, so the looper runs until the login screen has
        // started its next activity.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        controller.destroy(); // as after its finish(): stops its location client
        return shadowOf(login).getNextStartedActivity();
    }

    /** Runs the main looper's tasks until the condition holds; fails after 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        // Each round idles 20 ms of looper time, then tests the condition, and only then checks
        // the deadline, so a condition that is already true returns after one round. The real 20
        // ms sleep gives network threads time to post their replies.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no reply within 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
