/*
 * Tests for the login screen and the screens it leads to, driven through Robolectric against the
 * TestServer and its Store. Helpers start the server and build LoginActivity, open the screen a
 * clicked view starts, and fill EditTexts. The code helper reads the SMS code the server stored
 * for a phone, so the test can type it back. Multi-screen flows hand results back to the login
 * screen with receiveResult, as the platform would when a started screen finishes. Each test seeds
 * its own users, invitations or phone numbers so that the flows don't share rows.
 */
package com.day.likecrm.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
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
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** LoginActivity and the screens it opens: join an invited company, register, forgotten password, trial login. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Makes sure the test server is running before LoginActivity is created and set up.
     */
    private static Activity loginScreen() {
        TestServer.start();
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Clicks the view and builds the screen it starts, with the Intent the app made. */
    private static Activity open(Activity from, int viewId) {
        from.findViewById(viewId).performClick();
        // Consumes the Intent the click started; if the click started nothing this is null and the
        // next line throws.
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Sets the text directly, with no key events, which is enough for screens that read the field
     * when a button is clicked.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The last code the server replacement "sent" to the phone. */
    private static String code(Store store, String phone) {
        // Sending a code is asynchronous, so this waits for the row, then lists again and takes
        // the last row as the latest code.
        TestServer.waitFor(() -> !store.list("sms_code", Map.of("phone", phone)).isEmpty());
        List<Map<String, Object>> codes = store.list("sms_code", Map.of("phone", phone));
        return (String) codes.get(codes.size() - 1).get("code");
    }

    @Test
    public void loginOpensMainScreenAndSavesTheSession() {
        // TestServer.login performs a full login and returns the Intent the app started
        // afterwards.
        Intent main = TestServer.login();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("login", false));
        // A bare Activity is built only for its application context, because the saved session
        // lives in app-wide preferences.
        Map<String, String> config = SharedPreferencesConfig.config(Robolectric.buildActivity(Activity.class).get().getApplicationContext());
        assertEquals("TRUE", config.get("IS_LOGIN"));
        assertEquals("张伟", config.get("LOGINNAME"));
        assertEquals("理客科技", config.get("company_name"));
    }

    @Test
    public void wrongPasswordIsRefusedWithServersMessageAndEmptyOneAskedFor() {
        Activity login = loginScreen();
        type(login, R.id.loginname, TestServer.ACCOUNT);
        // With the password empty, the refusal is a local check, so its toast is already there
        // without waiting.
        login.findViewById(R.id.loginBtn).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.logipasswd, "wrong-1");
        login.findViewById(R.id.loginBtn).performClick();
        // The server's refusal comes back asynchronously, so this waits for that toast, and no
        // screen may have been started.
        TestServer.waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void invitedUserJoinsTheCompanyThenLogsIn() {
        Store store = TestServer.start().store;
        Object corpId = store.insert("corp", Map.of("corpName", "邀请测试公司", "corpNameShort", "邀请测试")).get("id");
        // The user has no corpId and a pending invitation (state 0), so logging in leads to
        // JoinGroupActivity instead of the main screen.
        Object userId = store.insert("user", Map.of("userAccount", "13900000161", "password", "join161", "name", "周邀请",
                "isAdmin", "false", "allow", "0", "isEdit", "true", "isAddCustom", true, "picUrl", "")).get("id");
        store.insert("invitation", Map.of("uuid", "inv-161", "corpId", corpId, "userAccount", "13900000161", "state", 0));
        Activity login = loginScreen();
        type(login, R.id.loginname, "13900000161");
        type(login, R.id.logipasswd, "join161");
        login.findViewById(R.id.loginBtn).performClick();
        // peek leaves the Intent in place; getNextStartedActivity then takes it so it can be
        // passed back with the result.
        TestServer.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent joinIntent = shadowOf(login).getNextStartedActivity();
        Activity join = Robolectric.buildActivity(JoinGroupActivity.class, joinIntent).setup().get();
        RecyclerView list = join.findViewById(R.id.join_group_list);
        // The one pending invitation gives exactly one row in the RecyclerView.
        TestServer.waitFor(() -> list.getChildCount() == 1);
        assertEquals("邀请测试公司", ((TextView) list.getChildAt(0).findViewById(R.id.group_list_itemTV)).getText().toString());
        join.findViewById(R.id.join_group_Btn).performClick();
        // Joining without picking a company is refused locally, before any request.
        assertEquals("请选择加入企业！", ShadowToast.getTextOfLatestToast());
        list.getChildAt(0).findViewById(R.id.group_list_itemTV).performClick();
        join.findViewById(R.id.join_group_Btn).performClick();
        TestServer.waitFor(join::isFinishing);
        // Both sides are compared as strings, so a number stored as text still matches.
        assertEquals(String.valueOf(corpId), String.valueOf(store.get("user", userId).get("corpId")));
        // Returning RESULT_OK to the Intent login started makes login go on to MainActivity, as it
        // would when the join screen finishes.
        shadowOf(login).receiveResult(joinIntent, Activity.RESULT_OK, null);
        TestServer.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registerMakesTheAccountAndHandsItToLogin() {
        Store store = TestServer.start().store;
        Activity login = loginScreen();
        Activity register = open(login, R.id.textView4);
        type(register, R.id.register_phone, "13900000162");
        // The code must be requested before code() is called, or its wait would see no row.
        register.findViewById(R.id.regAuthCodeBtn).performClick();
        type(register, R.id.register_password, "reg162");
        type(register, R.id.regAuthCode, code(store, "13900000162"));
        register.findViewById(R.id.regSureBtn).performClick();
        TestServer.waitFor(register::isFinishing);
        assertEquals("reg162", store.first("user", "userAccount", "13900000162").get("password"));
        Intent result = shadowOf(register).getResultIntent();
        // Register was started for a result; passing its request Intent and result Intent back
        // makes login fill in the new account.
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
        assertEquals("13900000162", ((EditText) login.findViewById(R.id.loginname)).getText().toString());
    }

    @Test
    public void registerWithAWrongCodeCanBeSentAgain() {
        Store store = TestServer.start().store;
        Activity register = open(loginScreen(), R.id.textView4);
        type(register, R.id.register_phone, "13900000165");
        register.findViewById(R.id.regAuthCodeBtn).performClick();
        type(register, R.id.register_password, "reg165");
        // Uses "111111" when the real code is "000000" and "000000" otherwise, so the typed code
        // is always wrong.
        type(register, R.id.regAuthCode, "000000".equals(code(store, "13900000165")) ? "111111" : "000000");
        register.findViewById(R.id.regSureBtn).performClick();
        TestServer.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After a refused code the confirm button stays clickable, so the user can try again.
        assertTrue(register.findViewById(R.id.regSureBtn).isClickable());
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() {
        Store store = TestServer.start().store;
        Object userId = store.insert("user", Map.of("userAccount", "13900000163", "password", "old163")).get("id");
        Activity reset = open(loginScreen(), R.id.resBtn);
        type(reset, R.id.resLogAccout, "13900000163");
        reset.findViewById(R.id.resAuthCodeBtn).performClick();
        type(reset, R.id.resPwd, "new163");
        // A deliberately wrong code first, chosen the same way as in the register test.
        type(reset, R.id.resAuthCode, "000000".equals(code(store, "13900000163")) ? "111111" : "000000");
        reset.findViewById(R.id.resSureBtn).performClick();
        TestServer.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The right code is read again and is accepted after a wrong attempt with that same code.
        type(reset, R.id.resAuthCode, code(store, "13900000163"));
        reset.findViewById(R.id.resSureBtn).performClick();
        TestServer.waitFor(reset::isFinishing);
        assertEquals("new163", store.get("user", userId).get("password"));
        // The reset screen returns the account so the login screen can fill it in.
        assertEquals("13900000163", shadowOf(reset).getResultIntent().getStringExtra("account"));
    }

    @Test
    public void trialLoginBySmsCodeOpensMainScreen() {
        Store store = TestServer.start().store;
        // No user is seeded for this phone; the trial login itself creates one flagged as trial.
        Activity trial = open(loginScreen(), R.id.textView5);
        type(trial, R.id.tyPhone, "13700000164");
        trial.findViewById(R.id.regAuthCodeBtn).performClick();
        String code = code(store, "13700000164");
        type(trial, R.id.regAuthCode, "000000".equals(code) ? "111111" : "000000");
        trial.findViewById(R.id.tyloginBtn).performClick();
        TextView error = trial.findViewById(R.id.errorView);
        // The trial screen shows the refusal in its errorView, not as a toast.
        TestServer.waitFor(() -> "验证码错误".equals(error.getText().toString()));
        type(trial, R.id.regAuthCode, code);
        trial.findViewById(R.id.tyloginBtn).performClick();
        TestServer.waitFor(() -> shadowOf(trial).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(trial).getNextStartedActivity().getComponent().getClassName());
        // The trial flag saved in preferences is the one the settings screen checks before opening
        // password changes.
        assertEquals("1", SharedPreferencesConfig.config(trial).get("TY_LONG_FALG"));
        assertEquals(true, store.first("user", "userAccount", "13700000164").get("trial"));
    }
}
