/*
 * Tests the screen that adds or edits a sales record. Each test opens AddLocusActivity with a bill
 * id and type, feeds it a position, a photo or a voice clip through the screen's own callbacks and
 * Robolectric shadows, saves with top_ref, and reads the salesrecord and salesrecord_att rows from
 * the server's store. Other tests cover an empty record, a place chosen in the map search screen,
 * a save against a dead address, editing a record the server no longer has, and stopping the
 * location client when the screen is destroyed without a network. MediaScanner answers the media
 * provider's call so the camera flow gets a file uri.
 */
package com.day.likecrm.locus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.day.likecrm.R;
import com.day.likecrm.TestServer;
import com.day.likecrm.common.InterfaceConfig;
import com.day.likecrm.common.util.RecordStrategy;
import com.day.likecrm.common.view.RecordButton;
import com.day.likecrm.locus.activity.AddLocusActivity;
import com.day.likecrm.opportunity.activity.MapSeachActivity;
import com.day.likecrm.opportunity.entity.SalesRecordEntity;

import crmserver.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Adding a visit record (新增销售记录) with a photo, a voice clip and the device's position. */
@RunWith(RobolectricTestRunner.class)
public class AddLocusTest {

    /**
     * The running server's store, taken in setUp so the tests can read saved rows.
     */
    private Store store;

    @Before
    public void setUp() {
        TestServer.login();
        store = TestServer.start().store;
        // Location, audio and camera permissions are granted up front so the screen proceeds
        // without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA);
    }

    private AddLocusActivity open(String billId) {
        // The bill id goes in as saleChanceId; the saved row's billId and billType come from these
        // two extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddLocusActivity.class)
                .putExtra("saleChanceId", billId).putExtra("billType", "OPPORTUNITY");
        return Robolectric.buildActivity(AddLocusActivity.class, intent).setup().get();
    }

    private static void touch(android.view.View v, int action) {
        // The event is created at position (5,5) with the current uptime, so a down and a later up
        // are separated by real time.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 5, 5, 0));
    }

    @Test
    public void addsRecordWithPhotoVoiceAndPosition() throws Exception {
        AddLocusActivity a = open("901");
        // Error code 0 marks a usable fix; calling onLocationChanged directly gives the record
        // this address, and the latitude is later stored as the string "31.23".
        AMapLocation here = new AMapLocation("gps");
        here.setErrorCode(0);
        here.setLatitude(31.23);
        here.setLongitude(121.47);
        here.setAddress("上海市人民广场");
        a.onLocationChanged(here);
        ((EditText) a.findViewById(R.id.add_locus_content)).setText("拜访记录带附件");

        // photo: the chooser's camera item, then the camera writes its picture
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers MediaScanner under MediaStore's authority so the camera request can obtain its
        // output uri.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        a.findViewById(R.id.imageButton1).performClick();
        AlertDialog chooser = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Item 0 of the chooser starts the camera, and item 1 the album, as the failed-save test
        // uses it.
        shadowOf(chooser).clickOnItem(0);
        Intent camera = shadowOf(a).getNextStartedActivity();
        // The test writes an 8x8 JPEG to the camera's EXTRA_OUTPUT path and then returns RESULT_OK
        // with no data, so the screen must read the picture from that path.
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream o = new FileOutputStream(out.getPath())) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);

        // voice: hold the record button for over a second while the microphone fills its file
        a.findViewById(R.id.imageButton2).performClick();
        android.view.View speak = a.findViewById(R.id.add_locus_speak_Btn);
        touch(speak, MotionEvent.ACTION_DOWN);
        // The recorder is private in RecordButton, so reflection is used to learn its file path;
        // writing 4 bytes there gives the clip some content.
        Field recorder = RecordButton.class.getDeclaredField("mAudioRecorder");
        recorder.setAccessible(true);
        write(new File(((RecordStrategy) recorder.get(speak)).getFilePath()), new byte[]{1, 2, 3, 4});
        // Sleeping 1300 ms puts the release past one second of holding.
        Thread.sleep(1300);
        touch(speak, MotionEvent.ACTION_UP);

        a.findViewById(R.id.top_ref).performClick();
        TestServer.waitFor(a::isFinishing);
        Map<String, Object> row = store.first("salesrecord", "content", "拜访记录带附件");
        assertEquals("901", row.get("billId"));
        assertEquals("OPPORTUNITY", row.get("billType"));
        assertEquals("上海市人民广场", row.get("address"));
        assertEquals("31.23", row.get("latitude"));
        List<Map<String, Object>> atts = store.list("salesrecord_att", Map.of("recordId", "" + row.get("id")));
        // Exactly two attachments are expected, one AUDIO and one IMAGE.
        assertEquals(2, atts.size());
        assertTrue(atts.stream().anyMatch(x -> "AUDIO".equals(x.get("type"))));
        assertTrue(atts.stream().anyMatch(x -> "IMAGE".equals(x.get("type"))));
    }

    @Test
    public void emptyRecordIsRefused() {
        AddLocusActivity a = open("902");
        a.findViewById(R.id.top_ref).performClick();
        // Saving with no content only shows the empty-content toast.
        assertEquals("内容不能为空！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mapSearchGivesTheRecordItsPlace() {
        AddLocusActivity a = open("903");
        // The place field starts the map search, and the test builds that screen from the started
        // intent itself.
        a.findViewById(R.id.add_locus_dinwei).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        MapSeachActivity map = Robolectric.buildActivity(MapSeachActivity.class, open).setup().get();
        AMapLocation here = new AMapLocation("gps");
        here.setErrorCode(0);
        here.setLatitude(39.9);
        here.setLongitude(116.4);
        here.setAddress("北京市天安门");
        map.onLocationChanged(here);
        ListView places = map.findViewById(R.id.cusListView);
        // After the fix, the place list holds a single entry with the fix's address.
        assertEquals(1, places.getAdapter().getCount());
        shadowOf(places).performItemClick(0);
        // The map screen's result intent is handed back as the result of the record screen's
        // request.
        shadowOf(a).receiveResult(open, Activity.RESULT_OK, shadowOf(map).getResultIntent());
        assertEquals("北京市天安门", ((TextView) a.findViewById(R.id.add_locus_dinwei)).getText().toString());

        ((EditText) a.findViewById(R.id.add_locus_content)).setText("地图选点的记录");
        a.findViewById(R.id.top_ref).performClick();
        TestServer.waitFor(a::isFinishing);
        Map<String, Object> row = store.first("salesrecord", "content", "地图选点的记录");
        assertEquals("北京市天安门", row.get("address"));
        // The longitude is stored as the string "116.4".
        assertEquals("116.4", row.get("longitude"));
    }

    @Test
    public void failedSaveLeavesTheRecordingOutOfTheImageSlots() throws Exception {
        AddLocusActivity a = open("904");
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp3");
        write(clip, new byte[]{1, 2, 3, 4});
        // recordEnd receives a clip directly, without the record button.
        a.recordEnd(clip.getPath());
        // Both base URLs point at port 1 on localhost, so the save ends with the network toast;
        // start() then runs again before the photo step.
        InterfaceConfig.HOME_URL = InterfaceConfig.TY_URL = "http://127.0.0.1:1/";
        a.findViewById(R.id.top_ref).performClick();
        TestServer.waitFor(() -> ShadowToast.showedToast("网络不给力"));
        TestServer.start();

        // a photo from the album after the failed save takes the first image slot
        a.findViewById(R.id.imageButton1).performClick();
        // Item 1 chooses the album; the returned intent carries the picture's file uri as its
        // data.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
        File pic = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic.jpg");
        try (FileOutputStream o = new FileOutputStream(pic)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(pic)));
        // The first image slot shows, so the clip recorded before the failed save did not take an
        // image slot.
        assertEquals(android.view.View.VISIBLE, a.findViewById(R.id.add_locus_1imgLay).getVisibility());
    }

    @Test
    public void editOfARecordDeletedMeanwhileStaysOpenWithTheRefusal() {
        SalesRecordEntity gone = new SalesRecordEntity();
        // The id 999999 has no row in the store, and isAdd false opens the screen in edit mode.
        gone.setId("999999");
        gone.setBillType("OPPORTUNITY");
        gone.setContent("已删除的记录");
        gone.setImgArrList(new ArrayList<>());
        gone.setMp3ArrList(new ArrayList<>());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddLocusActivity.class)
                .putExtra("isAdd", false).putExtra("SalesRecordEntity", gone);
        AddLocusActivity a = Robolectric.buildActivity(AddLocusActivity.class, intent).setup().get();
        a.findViewById(R.id.top_ref).performClick();
        TestServer.waitFor(() -> ShadowToast.showedToast("记录不存在"));
        // After the "记录不存在" toast, the screen must stay open.
        assertFalse(a.isFinishing());
    }

    @Test
    public void leavingWithoutNetworkEndsTheLocationClient() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddLocusActivity.class)
                .putExtra("saleChanceId", "905").putExtra("billType", "OPPORTUNITY");
        ActivityController<AddLocusActivity> screen = Robolectric.buildActivity(AddLocusActivity.class, intent).setup();
        // The private location client is read by reflection; setup() has already started it.
        Field field = AddLocusActivity.class.getDeclaredField("mLocationManagerProxy");
        field.setAccessible(true);
        AMapLocationClient client = (AMapLocationClient) field.get(screen.get());
        assertTrue(client.isStarted());
        // With no active network, top_lef leaves the screen, and the full teardown must still stop
        // the client.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        screen.get().findViewById(R.id.top_lef).performClick();
        screen.pause().stop().destroy();
        TestServer.waitFor(() -> !client.isStarted());
    }

    private static void write(File f, byte[] data) throws IOException {
        // Opening the stream without append replaces any earlier content of the file.
        try (FileOutputStream o = new FileOutputStream(f)) {
            o.write(data);
        }
    }

    /** The device's media provider, as far as starting the camera needs it: it scans a file to its own uri. */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * The remaining operations return null or 0, so only call carries data.
         */
        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String s, String[] a) {
            return 0;
        }
    }
}
