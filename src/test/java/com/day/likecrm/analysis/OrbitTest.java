/*
 * Checks the field-track screens. setUp logs in and grants fine and coarse location permission.
 * locate feeds a fixed position into onLocationChanged as the location callback would, and the
 * track then requests the day's sign-ins. open also switches to the list mode through the title
 * menu. Helpers read the map's sign-in markers and the list adapter's rows. Several waits also
 * require the loading dialog to be closed, so an earlier reply is not taken for the one under
 * test. The filter and table screens are opened from the intents the track starts, and a filter's
 * result is fed back with receiveResult.
 */
package com.day.likecrm.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.day.likecrm.R;
import com.day.likecrm.TestServer;
import com.day.likecrm.analysis.activity.OrbitActivity;
import com.day.likecrm.analysis.activity.OrbitFilterActivity;
import com.day.likecrm.analysis.activity.TableModeActivity;
import com.day.likecrm.analysis.entity.OrbitEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** 外勤轨迹: the sign-ins of a day of the user's team, on the map and as a list, with its filter. */
@RunWith(RobolectricTestRunner.class)
public class OrbitTest {

    @Before
    public void setUp() {
        TestServer.login();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() {
        Reports.cleanUp();
    }

    /** Opens the track as the work grid does and plays the device's first position: the map shows the day. */
    private OrbitActivity locate() {
        OrbitActivity a = Reports.open(OrbitActivity.class, null);
        AMapLocation here = new AMapLocation("gps");
        // Error code 0 marks the location as a successful fix.
        here.setErrorCode(0);
        here.setLatitude(31.23);
        here.setLongitude(121.47);
        a.onLocationChanged(here);
        return a;
    }

    /** The track with the list shown (时间模式). */
    private OrbitActivity open() {
        OrbitActivity a = locate();
        TestServer.waitFor(() -> !shown(a).isEmpty()); // the reply to the position first, so that the list's request is the only one left
        a.findViewById(R.id.ref_title).performClick();
        Reports.menu(1);
        return a;
    }

    /** The marker of the person's sign-in on the map, or null. */
    private static Marker marker(Activity a, String name) {
        for (Marker m : ((MapView) a.findViewById(R.id.map)).getMap().getMapScreenMarkers()) {
            // Markers can carry other objects; only those holding an OrbitEntity stand for a
            // sign-in.
            if (m.getObject() instanceof OrbitEntity && name.equals(((OrbitEntity) m.getObject()).getPersonName())) {
                return m;
            }
        }
        return null;
    }

    /** "person:customer:state" of each sign-in the list shows. */
    private static List<String> shown(Activity a) {
        ListView list = a.findViewById(R.id.listView1);
        List<String> items = new ArrayList<>();
        // The visibility check is part of the loop condition, so a hidden list gives an empty
        // result.
        for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getAdapter().getCount(); i++) {
            OrbitEntity e = (OrbitEntity) list.getAdapter().getItem(i);
            // getView is run for each row so the row-binding code is exercised; the view itself is
            // discarded.
            list.getAdapter().getView(i, null, list);
            // A sign-in without a customer gives an empty middle part, as in "乙轨迹::1".
            items.add(e.getPersonName() + ":" + e.getCustomName() + ":" + e.getPunchlineState());
        }
        return items;
    }

    private static String day(int offset, String pattern) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        // Only the calendar day is shifted. Literal digits in the pattern pass through, so
        // "yyyy-MM-dd 09:00:00" with offset -1 gives yesterday's date at nine o'clock.
        return new SimpleDateFormat(pattern).format(c.getTime());
    }

    @Test
    public void listsTheSignInsOfTodayOfTheTeam() {
        String[] emps = Reports.team("轨迹组", "甲轨迹", "乙轨迹");
        // The first person signs in today at the customer. The second signs in today without a
        // customer in state "1", and yesterday at the customer.
        String custom = Reports.insert("custom", "name", "轨迹客户", "latitude", 31.3, "longitude", 121.5);
        Reports.signIn(emps[0], custom, "0", Reports.now());
        Reports.signIn(emps[1], "", "1", Reports.now());
        Reports.signIn(emps[1], custom, "0", day(-1, "yyyy-MM-dd 09:00:00"));
        OrbitActivity a = locate();
        TestServer.waitFor(() -> marker(a, "甲轨迹") != null && marker(a, "乙轨迹") != null);
        View info = a.getInfoWindow(marker(a, "乙轨迹")); // what a tap on the marker shows
        assertEquals("乙轨迹", ((TextView) info.findViewById(R.id.detail_more_textView1)).getText().toString());
        // The second person's state "1" sign-in today is the one whose info window shows the
        // exceptions area and the distance message.
        assertEquals(View.VISIBLE, info.findViewById(R.id.exceptions).getVisibility());
        assertEquals("距离客户太远", ((TextView) info.findViewById(R.id.error_distance)).getText().toString());
        a.findViewById(R.id.ref_title).performClick();
        Reports.menu(1); // 时间模式
        TestServer.waitFor(() -> shown(a).contains("甲轨迹:轨迹客户:0") && !ShadowDialog.getLatestDialog().isShowing()); // the list's own reply
        assertTrue(shown(a).contains("乙轨迹::1"));
        // Yesterday's sign-in must not appear in today's list.
        assertFalse(shown(a).contains("乙轨迹:轨迹客户:0"));

        // the day before, then back to today
        a.findViewById(R.id.iv_select_left).performClick();
        TestServer.waitFor(() -> shown(a).contains("乙轨迹:轨迹客户:0"));
        // A past day shows as yyyy/MM/dd, while today shows as 今天.
        assertEquals(day(-1, "yyyy/MM/dd"), ((TextView) a.findViewById(R.id.tv_time)).getText().toString());
        assertFalse(shown(a).contains("甲轨迹:轨迹客户:0"));
        a.findViewById(R.id.iv_select_right).performClick();
        TestServer.waitFor(() -> shown(a).contains("甲轨迹:轨迹客户:0"));
        assertEquals("今天", ((TextView) a.findViewById(R.id.tv_time)).getText().toString());
    }

    @Test
    public void filterKeepsTheAbnormalSignInsOfThePeopleAndDayPicked() {
        String[] emps = Reports.team("筛选组", "甲筛选", "乙筛选");
        // The first person has a state "1" sign-in today. The second has a state "1" sign-in at
        // eight and a state "0" one at nine yesterday. Only the eight o'clock one matches the
        // person, state and day picked below.
        Reports.signIn(emps[0], "", "1", Reports.now());
        Reports.signIn(emps[1], "", "1", day(-1, "yyyy-MM-dd 08:00:00"));
        Reports.signIn(emps[1], "", "0", day(-1, "yyyy-MM-dd 09:00:00"));
        OrbitActivity a = open();
        TestServer.waitFor(() -> shown(a).contains("甲筛选::1") && !ShadowDialog.getLatestDialog().isShowing()); // the list's own reply

        a.findViewById(R.id.top_select).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        OrbitFilterActivity filter = Reports.open(OrbitFilterActivity.class, open);
        // The filter opens on the track's current day, which here is today.
        assertEquals(day(0, "yyyy/MM/dd"), ((TextView) filter.findViewById(R.id.orbit_time)).getText().toString());
        filter.findViewById(R.id.orbit_state).performClick();
        ListView states = popup().findViewById(R.id.listView1);
        shadowOf(states).performItemClick(1); // 异常
        filter.findViewById(R.id.orbit_principal).performClick();
        Reports.choose(filter, "乙筛选");
        assertEquals("乙筛选", ((TextView) filter.findViewById(R.id.orbit_principal)).getText().toString());
        filter.findViewById(R.id.orbit_time).performClick();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // The latest popup is the date picker opened by the click above. updateDate takes a
        // zero-based month, which Calendar.MONTH already gives.
        View dates = popup();
        ((DatePicker) dates.findViewById(R.id.datePicker)).updateDate(yesterday.get(Calendar.YEAR),
                yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        dates.findViewById(R.id.time_button2).performClick();
        // top_ref sets the filter's result, and receiveResult delivers that intent to the track as
        // the answer to the request that opened the filter.
        filter.findViewById(R.id.top_ref).performClick();
        shadowOf(a).receiveResult(open, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        // Exact equality shows that the other person and the normal sign-in are filtered out.
        TestServer.waitFor(() -> shown(a).equals(List.of("乙筛选::1")));
        assertEquals(day(-1, "yyyy/MM/dd"), ((TextView) a.findViewById(R.id.tv_time)).getText().toString());
    }

    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** The table (表格模式) opens from the mode menu; its own menu goes back to the track's list. */
    @Test
    public void modeMenuSwitchesBetweenTheTrackAndItsTable() {
        OrbitActivity a = Reports.open(OrbitActivity.class, null);
        a.findViewById(R.id.ref_title).performClick();
        Reports.menu(2); // 表格模式
        TableModeActivity table = Reports.open(TableModeActivity.class, shadowOf(a).getNextStartedActivity());
        // The table's top_ref opens its own mode menu, where entry 1 is 时间模式.
        table.findViewById(R.id.top_ref).performClick();
        Reports.menu(1); // 时间模式
        // Picking list mode in the table finishes it, and the track is left showing its list, not
        // the map.
        assertTrue(table.isFinishing());
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_list).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.map_moshi).getVisibility());
    }

    /** Without a network the track offers only to go back; leaving the screen in the meantime is harmless. */
    @Test
    public void withoutANetworkTheTrackOffersToGoBack() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network info makes the device appear offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        // setup runs create, start and resume, so the alert is already showing when read.
        ActivityController<OrbitActivity> c = Robolectric.buildActivity(OrbitActivity.class).setup();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("网络连接失败，请重试", shadowOf(d).getMessage().toString());
        // The lifecycle round trip with a saved state happens while the dialog is open; its button
        // must still work afterwards.
        c.pause().saveInstanceState(new Bundle()).stop().start().resume(); // the user leaves and comes back
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the click before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(c.get().isFinishing());
        // Ends the activity's lifecycle so it does not outlive the test.
        c.pause().stop().destroy();
    }
}
