/*
 * Tests the personal centre reached from the main screen's head image, the password change screen,
 * logout and the settings screen, all against the TestServer. open clicks a view, takes the Intent
 * it started and builds that activity, so tests walk from screen to screen as a user would. The
 * password test restores the stored password in a finally block, because later logins use
 * TestServer.PASSWORD.
 */
package com.day.likecrm.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.TestServer;
import com.day.likecrm.common.dao.SharedPreferencesConfig;

import crmserver.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The personal centre (the main screen's head image), settings, changing the password and logout. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCentreTest {

    private static Activity open(Activity from, int viewId) {
        from.findViewById(viewId).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The centre is reached through the main screen's imageView2, after a real login.
     */
    private static Activity centre() {
        Activity main = Robolectric.buildActivity(MainActivity.class, TestServer.login()).setup().get();
        return open(main, R.id.imageView2);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void centreShowsTheUserAndChangesThePassword() {
        Store store = TestServer.start().store;
        Activity centre = centre();
        assertEquals("张伟", ((TextView) centre.findViewById(R.id.tv_user_name)).getText().toString());
        Activity reset = open(centre, R.id.view_change_password);
        type(reset, R.id.yPwd, TestServer.PASSWORD);
        type(reset, R.id.nPwd, "654321");
        // A confirmation that differs is refused locally, so its toast is checked without waiting.
        type(reset, R.id.nPwd2, "654322");
        reset.findViewById(R.id.resetPwdBtn).performClick();
        assertEquals("新密码不一致", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.nPwd2, "654321");
        // The finally block puts back the original password even if an assertion fails, so the
        // next test can still log in.
        try {
            reset.findViewById(R.id.resetPwdBtn).performClick();
            TestServer.waitFor(reset::isFinishing);
            assertEquals("654321", store.first("user", "userAccount", TestServer.ACCOUNT).get("password"));
            // The new password is saved to preferences as well as on the server.
            assertEquals("654321", SharedPreferencesConfig.config(reset).get("PASSWORD"));
        } finally {
            store.update("user", store.first("user", "userAccount", TestServer.ACCOUNT).get("id"),
                    Map.of("password", TestServer.PASSWORD));
        }
    }

    @Test
    public void wrongOldPasswordIsNotChanged() {
        Activity reset = open(centre(), R.id.view_change_password);
        type(reset, R.id.yPwd, "not-it");
        type(reset, R.id.nPwd, "654321");
        type(reset, R.id.nPwd2, "654321");
        reset.findViewById(R.id.resetPwdBtn).performClick();
        TestServer.waitFor(() -> "修改失败".equals(ShadowToast.getTextOfLatestToast()));
        // The server refuses the wrong old password, and the stored password stays as it was.
        assertEquals(TestServer.PASSWORD, TestServer.start().store.first("user", "userAccount", TestServer.ACCOUNT).get("password"));
    }

    @Test
    public void logoutKeepsOnlyTheAccountAndOpensLogin() {
        Activity centre = centre();
        centre.findViewById(R.id.btn_log_out).performClick();
        // Logout asks first, and only the dialog's positive button carries it out.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestServer.waitFor(() -> shadowOf(centre).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
        Map<String, String> config = SharedPreferencesConfig.config(centre);
        assertEquals("FALSE", config.get("IS_LOGIN"));
        // The password is cleared while the account stays, so the login screen can fill it in.
        assertEquals("", config.get("PASSWORD"));
        assertEquals(TestServer.ACCOUNT, config.get("LOGINACCOUNT"));
    }

    @Test
    public void settingsKeepTrialUsersFromChangingThePassword() {
        TestServer.login();
        Activity settings = Robolectric.buildActivity(SetUpActivity.class).setup().get();
        assertEquals("V1.0.0", ((TextView) settings.findViewById(R.id.bbh)).getText().toString());
        // As a normal user the item opens PwdResetActivety; open consumes that Intent, so the null
        // check below sees only the second click.
        assertEquals(PwdResetActivety.class.getName(), open(settings, R.id.rePwdLa).getClass().getName());
        // Setting the trial flag afterwards makes the same item refuse with a toast and start
        // nothing.
        SharedPreferencesConfig.saveConfig(settings, "TY_LONG_FALG", "1");
        settings.findViewById(R.id.rePwdLa).performClick();
        assertEquals("体验用户不能修改密码", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(settings).getNextStartedActivity());
    }
}
