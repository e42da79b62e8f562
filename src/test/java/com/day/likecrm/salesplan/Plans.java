/*
 * Drives the sales plan screens the way a user does and seeds the test server's store. add writes
 * a row of the company, while pickYear, pickPeriod and pickScope each click a trigger view on the
 * screen and then act on the popup Robolectric opened last. The pickers are moved by touch drags
 * rather than by setting a value, so the screen gets the same events a finger gives.
 */
package com.day.likecrm.salesplan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.TestServer;
import com.day.likecrm.view.PickerView;

import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

/** Shared steps of the sales plan screens: the year, period and scope pickers, and rows of a year. */
final class Plans {

    private Plans() {
    }

    /** The year offset years from now, as the screens' pickers list it (now - 5 .. now + 5). */
    static int year(int offset) {
        return Calendar.getInstance().get(Calendar.YEAR) + offset;
    }

    /** Inserts a row of the company (corpId 1) into the server's store. */
    static Map<String, Object> add(String table, Object... fields) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("corpId", 1L);
        // Fields come as name, value pairs, so ("empId", 1L) puts empId = 1. An odd count throws
        // on the missing value, and a corpId pair replaces the default 1.
        for (int i = 0; i < fields.length; i += 2) {
            row.put((String) fields[i], fields[i + 1]);
        }
        return TestServer.start().store.insert(table, row);
    }

    /** Drags the picker of the latest popup to the entry at index, as a finger does, and confirms. */
    private static void pick(int pickerId, int index, int sureId) {
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        PickerView picker = content.findViewById(pickerId);
        long t = SystemClock.uptimeMillis();
        // Every event shares time t and x = 10. Only y moves, and it starts from 500.
        float y = 500;
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        while (picker.getSelected() != index) {
            // Each 10 px step moves y down while the selection is past the target and up while it
            // is before it, until getSelected() equals index.
            y += picker.getSelected() > index ? 10 : -10;
            picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y, 0));
        // The confirm view is looked up in the same popup content as the picker.
        content.findViewById(sureId).performClick();
    }

    /** Picks the year offset years from now in the screen's year picker. */
    static void pickYear(Activity screen, int offset) {
        screen.findViewById(R.id.ll_year).performClick();
        // Index 5 + offset maps the offsets -5 .. 5 onto entries 0 .. 10. For example, offset -5
        // gives entry 0, which is the year five years back.
        pick(R.id.minute_pv, 5 + offset, R.id.tv_sure);
    }

    /** Picks a period (0 全年 .. 3 第一季度 .. 6 第四季度) in the screen's period picker. */
    static void pickPeriod(Activity screen, int index) {
        screen.findViewById(R.id.ll_time).performClick();
        pick(R.id.minute_pv_time, index, R.id.tv_sure_time);
    }

    /** Picks 我的 (0) or 包含下属 (1) in the screen's scope menu. */
    static void pickScope(Activity screen, int position) {
        screen.findViewById(R.id.theyear_myself).performClick();
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The row view is built from the adapter so performItemClick gets a view, a position and
        // an id for the chosen item. The id passed here is simply the position.
        menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
