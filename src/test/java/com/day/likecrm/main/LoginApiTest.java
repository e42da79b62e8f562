/*
 * Tests the login request that MainApi builds, sent with OkHttpUtils to the TestServer, checking
 * both the JSON reply and the session cookie. login issues the request with an anonymous
 * StringCallback, waits until either callback has stored a reply, and parses it. Because
 * HttpClientUtil.JSESSIONID is static, setUp clears it so each test sees only the cookie its own
 * login set.
 */
package com.day.likecrm.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.day.likecrm.TestServer;
import com.day.likecrm.common.util.HttpClientUtil;
import com.day.likecrm.main.api.MainApi;
import com.day.likecrm.okhttp.callback.StringCallback;

import crmserver.CrmServer;
import crmserver.Session;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.Call;

/** Login through MainApi (RSA-encrypted account and password) and OkHttpUtils against the server. */
@RunWith(RobolectricTestRunner.class)
public class LoginApiTest {

    /**
     * Kept so tests can look up the server-side session behind the client's cookie.
     */
    private CrmServer server;

    @Before
    public void setUp() {
        server = TestServer.start();
        // Clearing the static cookie makes the null check after a failed login meaningful and
        // shows that a successful login sets a new value.
        HttpClientUtil.JSESSIONID = null;
    }

    private JSONObject login(String account, String password) throws Exception {
        // A one-element array serves as a holder that the callbacks can write to from inside the
        // anonymous class.
        final String[] reply = new String[1];
        MainApi.afreshRegister(account, password, "", "").execute(RuntimeEnvironment.getApplication(),
                new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A transport error becomes plain text, which new JSONObject then rejects,
                        // so the test fails instead of waiting forever.
                        reply[0] = "error: " + e;
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        reply[0] = response;
                    }
                });
        TestServer.waitFor(() -> reply[0] != null);
        return new JSONObject(reply[0]);
    }

    @Test
    public void rightPasswordLogsInAndOpensSession() throws Exception {
        JSONObject reply = login("13800000000", "123456");

        assertEquals(0, reply.getInt("returnCode"));
        assertEquals("1", reply.getJSONObject("returnData").getString("userId"));
        assertEquals("张伟", reply.getJSONObject("returnData").getString("name"));
        assertNotNull(HttpClientUtil.JSESSIONID);
        // The session the server finds for this cookie must belong to user 1, showing the client
        // kept the id the server issued.
        Session session = server.session(HttpClientUtil.JSESSIONID);
        assertNotNull(session);
        assertEquals("1", String.valueOf(session.userId));
    }

    @Test
    public void wrongPasswordIsRefusedWithServersMessage() throws Exception {
        JSONObject reply = login("13800000000", "wrong-password");

        assertEquals(1, reply.getInt("returnCode"));
        assertEquals("账号或密码错误", reply.getString("returnMessage"));
        assertNull(HttpClientUtil.JSESSIONID);
    }
}
