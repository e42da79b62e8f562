/*
 * Drives the app end to end to show its screens. After the server replacement is up, each screen
 * is built from the intent that the previous screen started. The main looper is then idled until
 * that screen starts another, and its text views are dumped. The chain ends when a screen starts
 * nothing, or after five screens.
 */
package com.day.likecrm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The start: runs the server replacement, launches the app through its launcher intent under
 * Robolectric, follows the screens it opens by itself, and prints the visible texts of each.
 * Run: mvn -B test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void launch() throws Exception {
        TestServer.start();
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        for (int screen = 0; intent != null && screen < 5; screen++) {
            // The class is loaded from the intent's component name, and asSubclass throws
            // ClassCastException if it is not an Activity.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // Waits at most 50 rounds of 100 ms looper time plus 20 ms of real sleep, about 6 s,
            // for a next screen. Peeking leaves the intent queued for the getNextStartedActivity
            // call below.
            for (int i = 0; i < 50 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
                shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
            StringBuilder texts = new StringBuilder();
            collect(activity.getWindow().getDecorView(), texts);
            System.out.println("== " + type.getName() + "\n" + texts);
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    /**
     * Walks the view tree depth first. An invisible or gone view hides its whole subtree, and only
     * non-empty texts of TextViews are appended, which includes buttons and edit texts as TextView
     * subclasses.
     */
    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
