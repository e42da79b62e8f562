/*
 * Robolectric tests for field sign-in on SignInActivity: the reported position, a photo picked
 * from the album, a chosen customer, and the refusals. setUp logs in, keeps the server's store for
 * row checks and grants the location and phone-state permissions. open builds the screen and waits
 * until its data field, the company's sign-in rule, is filled. locate hands a position straight to
 * the screen's onLocationChanged in place of the location service. Each test then fills the
 * content, presses the sign-in button and checks the toast, whether the screen finished, and the
 * punchline and attachment rows written to the store.
 */
package com.day.likecrm.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.day.likecrm.R;
import com.day.likecrm.TestServer;
import com.day.likecrm.common.entity.SaleClient;
import com.day.likecrm.opportunity.activity.MapSeachActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import crmserver.Store;

/** Field sign-in (外勤签到): the position the device reports, a photo from the album, a customer, and the rules. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * The test server's store, used to read back the rows a sign-in writes.
     */
    private Store store;

    @Before
    public void setUp() {
        TestServer.login();
        store = TestServer.start().store;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
    }

    /** Opens the screen as the work grid does and lets the company's sign-in rule arrive. */
    private static SignInActivity open() {
        SignInActivity a = Robolectric.buildActivity(SignInActivity.class).setup().get();
        // The rule arrives asynchronously; tests that press sign-in before data is set would not
        // see the rule applied.
        TestServer.waitFor(() -> a.data != null);
        return a;
    }

    /** The device reports a position to the screen's own location listener. */
    private static void locate(SignInActivity a, double lat, double lng, String address) {
        AMapLocation here = new AMapLocation("gps");
        // Error code 0 marks the fix as successful in AMapLocation, so the screen accepts the
        // coordinates and address.
        here.setErrorCode(0);
        here.setLatitude(lat);
        here.setLongitude(lng);
        here.setAddress(address);
        a.onLocationChanged(here);
    }

    private static void content(Activity a, String text) {
        ((EditText) a.findViewById(R.id.add_locus_content)).setText(text);
    }

    @Test
    public void signsInWithPositionAndPhoto() throws Exception {
        SignInActivity a = open();
        locate(a, 31.23, 121.47, "上海市人民广场");
        assertEquals("上海市人民广场", ((TextView) a.findViewById(R.id.add_locus_dinwei)).getText().toString());
        // System.nanoTime makes the content unique, so store.first finds this run's row and not an
        // earlier one.
        content(a, "签到带照片" + System.nanoTime());
        String text = ((EditText) a.findViewById(R.id.add_locus_content)).getText().toString();

        a.findViewById(R.id.imageButton1).performClick();
        // Item 1 of the photo dialog is the album choice; the screen then starts the picker intent
        // read on the next line.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
        Intent album = shadowOf(a).getNextStartedActivity();
        File photo = File.createTempFile("album", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // An 8x8 bitmap is compressed to a real JPEG file so the screen can decode the picked
            // image.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Answers the album request with RESULT_OK and the file's URI, as the picker would.
        shadowOf(a).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(View.VISIBLE, a.findViewById(R.id.add_locus_imageView1_layout).getVisibility());

        a.findViewById(R.id.sign_in_btn).performClick();
        TestServer.waitFor(a::isFinishing);
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        Map<String, Object> row = store.first("punchline", "content", text);
        assertEquals("上海市人民广场", row.get("address"));
        // Coordinates are stored as the strings "31.23" and "121.47", not as numbers.
        assertEquals("31.23", row.get("latitude"));
        assertEquals("121.47", row.get("longitude"));
        // The photo is stored as one attachment with billType "PUNCHLINE", bound to the new
        // punchline row by its id and typed "IMAGE".
        List<Map<String, Object>> atts = store.list("attachment", Map.of("billType", "PUNCHLINE", "billId", row.get("id")));
        assertEquals(1, atts.size());
        assertEquals("IMAGE", atts.get(0).get("type"));
    }

    @Test
    public void mapSearchBeforeTheFirstFixDoesNothing() {
        SignInActivity a = open();
        a.findViewById(R.id.add_locus_dinwei).performClick();
        MapSeachActivity map = Robolectric.buildActivity(MapSeachActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        EditText search = map.findViewById(R.id.cus_map_seach);
        search.setText("银行");
        search.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // No position has been reported yet, so a search for "银行" must leave the result list empty
        // and the map screen open.
        assertEquals(0, ((ListView) map.findViewById(R.id.cusListView)).getAdapter().getCount());
        assertFalse(map.isFinishing());
    }

    @Test
    public void mapCityHeaderTappedKeepsTheScreen() {
        SignInActivity a = open();
        a.findViewById(R.id.add_locus_dinwei).performClick();
        MapSeachActivity map = Robolectric.buildActivity(MapSeachActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        // Tapping the city header must not close the map screen.
        map.findViewById(R.id.top_cus_city).performClick();
        assertFalse(map.isFinishing());
    }

    @Test
    public void emptySignInIsRefusedWhenTheRuleWantsContent() {
        SignInActivity a = open();
        locate(a, 31.23, 121.47, "上海市人民广场");
        a.findViewById(R.id.sign_in_btn).performClick();
        // With a position but no content, sign-in is refused with the toast "内容不能为空！" and the
        // screen stays open.
        assertEquals("内容不能为空！", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void noPositionNoSignIn() {
        SignInActivity a = open();
        content(a, "没有定位的签到");
        a.findViewById(R.id.sign_in_btn).performClick();
        // Content without any reported position is refused with "获取定位信息失败".
        assertEquals("获取定位信息失败", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void customerFarAwayIsWarnedAndMarkedAbnormal() {
        String name = "远方客户" + System.nanoTime();
        // The customer sits at 39.90, 116.40, about 1,070 km from the Shanghai position reported
        // below.
        Object id = store.insert("custom", Map.of("corpId", 1L, "empId", 1L, "name", name, "address", "北京市",
                "latitude", "39.90", "longitude", "116.40")).get("id");
        SignInActivity a = open();
        locate(a, 31.23, 121.47, "上海市人民广场");
        a.findViewById(R.id.sign_in_client).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        // The customer picker is started with the current latitude as a string extra.
        assertEquals("31.23", pick.getStringExtra("latitude"));
        SaleClient client = new SaleClient();
        client.setClientId(Long.valueOf(id.toString()));
        client.setClientName(name);
        client.setClientAddress("北京市");
        client.setLatitude("39.90");
        client.setLongitude("116.40");
        // Returns the chosen customer as the "sale" extra, as the picker would.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("sale", client));
        assertEquals(name, ((TextView) a.findViewById(R.id.sign_in_client)).getText().toString());
        // The distance to the chosen customer makes the screen show its overrun warning.
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_overrun).getVisibility());

        content(a, "远方签到" + name);
        a.findViewById(R.id.sign_in_btn).performClick();
        TestServer.waitFor(a::isFinishing);
        Map<String, Object> row = store.first("punchline", "content", "远方签到" + name);
        assertEquals(id.toString(), row.get("customId").toString());
        // The sign-in still succeeds, but the row is stored with punchlineState "1", the
        // customer's id and a state text containing "1公里".
        assertEquals("1", row.get("punchlineState"));
        assertTrue(row.get("stateContent").toString().contains("1公里"));
    }
}
