/*
 * Launches the app's launcher activity the way the system would and checks its three paths. At
 * first launch it shows guide pages, reports the device to the server and goes to login. A later
 * launch with a saved account shows the welcome screen and logs in automatically. A saved older
 * version shows the guide again. Each test sets the shared preferences before `launch`, since the
 * activity reads them while it is being set up. `enter` pages to the last guide page and returns
 * whichever screen its button started.
 */
package com.day.likecrm.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.TestServer;
import com.day.likecrm.common.dao.SharedPreferencesConfig;
import com.day.likecrm.common.util.HttpClientUtil;
import com.day.likecrm.main.LoginActivity;
import com.day.likecrm.main.MainActivity;

import crmserver.CrmServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** GuideActivity, the launcher: guide pages at first launch, the welcome screen and auto-login later. */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    private static Activity launch() {
        Context app = RuntimeEnvironment.getApplication();
        // Uses the package's launch intent, so the activity receives what a real launcher start
        // would give it.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(GuideActivity.class, intent).setup().get();
    }

    private static void save(String... pairs) {
        // Key and value pairs: an odd count makes `pairs[i + 1]` throw on the last key.
        for (int i = 0; i < pairs.length; i += 2) {
            SharedPreferencesConfig.saveConfig(RuntimeEnvironment.getApplication(), pairs[i], pairs[i + 1]);
        }
    }

    /** A later launch: the guide was seen with this version. */
    private static void seen() {
        // `commit` writes synchronously, so the flag is in place before `launch` reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("guidefile", Context.MODE_PRIVATE)
                .edit().putInt("isfirst", 0).commit();
    }

    /** Pages to the last guide page and taps its enter button; returns the screen it opens. */
    private static Intent enter(Activity guide) {
        ViewPager pager = guide.findViewById(R.id.main_img_vPager);
        // Page 3 is the last of the four guide pages.
        pager.setCurrentItem(3);
        TestServer.waitFor(() -> true);
        // The pager keeps several pages as children, so the button is clicked on every page where
        // it is visible rather than on a fixed child.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View enter = pager.getChildAt(i).findViewById(R.id.guide_enter);
            if (enter.getVisibility() == View.VISIBLE) {
                enter.performClick();
            }
        }
        // Null when the button started nothing.
        return shadowOf(guide).getNextStartedActivity();
    }

    @Test
    public void firstLaunchShowsGuideReportsDeviceAndEndsAtLogin() {
        CrmServer server = TestServer.start();
        // The device id the test then waits to see stored on the server.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setDeviceId("guide-imei-16");
        Activity guide = launch();
        // A first launch hides the welcome layout and shows the four-page guide.
        assertEquals(View.GONE, guide.findViewById(R.id.main_welcome_layout).getVisibility());
        assertEquals(4, ((ViewPager) guide.findViewById(R.id.main_img_vPager)).getAdapter().getCount());
        TestServer.waitFor(() -> server.store.first("device", "deviceId", "guide-imei-16") != null);
        assertEquals(LoginActivity.class.getName(), enter(guide).getComponent().getClassName());
    }

    @Test
    public void laterLaunchShowsWelcomeAndLogsInWithSavedAccount() {
        CrmServer server = TestServer.start();
        seen();
        // Saved version "1.0.0" equals the current one, as the last test shows. Together with the
        // saved login and password, this takes the auto-login path.
        save("versionName", "1.0.0", "IS_LOGIN", "TRUE", "USERID", "1", "PASSWORD", TestServer.PASSWORD,
                "company_name", "理客科技", "company_img", "http://127.0.0.1:1/logo.png");
        // Cleared so that the non-null check below proves this launch obtained a new session.
        HttpClientUtil.JSESSIONID = null;
        Activity guide = launch();
        assertEquals(View.GONE, guide.findViewById(R.id.main_guide_layout).getVisibility());
        assertEquals("理客科技", ((TextView) guide.findViewById(R.id.main_welcome_company)).getText().toString());
        TestServer.waitFor(() -> shadowOf(guide).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertNotNull(HttpClientUtil.JSESSIONID);
        // The server maps the new session to user 1, the saved account.
        assertEquals("1", String.valueOf(server.session(HttpClientUtil.JSESSIONID).userId));
    }

    @Test
    public void trialSessionIsNotResumedButSentToLogin() {
        TestServer.start();
        seen();
        // Same saved account, but with `TY_LONG_FALG` set to "1" the launch ends at login instead
        // of the main screen.
        save("versionName", "1.0.0", "IS_LOGIN", "TRUE", "USERID", "1", "PASSWORD", TestServer.PASSWORD, "TY_LONG_FALG", "1");
        Activity guide = launch();
        TestServer.waitFor(() -> shadowOf(guide).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newVersionShowsGuideAgainAndEntersMainWhenLoggedIn() {
        TestServer.start();
        seen();
        // An older saved version brings the guide back. With `IS_LOGIN` TRUE, the enter button
        // leads to the main screen and the saved version becomes the current one.
        save("versionName", "0.9.0", "IS_LOGIN", "TRUE");
        Activity guide = launch();
        assertEquals(View.GONE, guide.findViewById(R.id.main_welcome_layout).getVisibility());
        assertEquals(MainActivity.class.getName(), enter(guide).getComponent().getClassName());
        assertEquals("1.0.0", SharedPreferencesConfig.config(guide).get("versionName"));
    }
}
