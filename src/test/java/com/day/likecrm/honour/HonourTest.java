/*
 * Tests the honours board against the test server. Contracts are added through the server's insert
 * endpoints for chosen employees and dates, the board is opened, and its rows are found by title
 * through Board helpers. The tests cover the default period of last month, likes and the like rows
 * stored for them, the year picker popup, opening a quarter from an intent id, and saving the
 * board's screenshot.
 */
package com.day.likecrm.honour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.TestServer;
import com.day.likecrm.honour.activity.HonourActivity;
import com.day.likecrm.spectaculars.Board;
import com.day.likecrm.util.ScreenshotUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

/** The honours board (HonourActivity): the ranking of a period, its likes and the period picker. */
@RunWith(RobolectricTestRunner.class)
public class HonourTest {

    @Before
    public void setUp() {
        TestServer.login();
    }

    /**
     * Reads a TextView's text under any root, including views inside a row.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static HonourActivity open(Intent intent) {
        return Robolectric.buildActivity(HonourActivity.class, intent).setup().get();
    }

    /** The row of the honour with the title (one with persons). */
    private static View row(HonourActivity honours, String title) {
        // Board.item finds the row in the recycler whose tv_title_content shows the title.
        return Board.item(honours.findViewById(R.id.recycler_view), R.id.tv_title_content, title);
    }

    /** A contract of the employee signed on the day, for the amount. */
    private static void contract(String empId, Calendar day, String amount) {
        // nanoTime makes each call's customer name and short name new, so several contracts in one
        // test never share a customer.
        String tag = "荣誉" + System.nanoTime();
        String custom = Board.add("custom/insert.do", "name", "客户" + tag, "shortName", tag);
        Board.add("contract/insert.do", "title", "合同" + tag, "customId", custom, "totalAmount", amount,
                "contractDate", new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()), "empId", empId);
    }

    @Test
    public void lastMonthsSellersAreRankedAndLiked() {
        // The board is expected to open on last month; Calendar.MONTH is zero-based, so in March
        // it becomes 1 after the subtraction and the label shows 2月份.
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        // The very large amounts put employee 1 first and employee 2 second in the sales ranking.
        contract("1", lastMonth, "900000000");
        contract("2", lastMonth, "800000000");
        HonourActivity honours = open(new Intent(RuntimeEnvironment.getApplication(), HonourActivity.class));
        assertEquals(lastMonth.get(Calendar.YEAR) + "年" + (lastMonth.get(Calendar.MONTH) + 1) + "月份", Board.text(honours, R.id.tv_select_time));
        View champion = row(honours, "销售冠军");
        assertEquals("张伟", text(champion, R.id.tv_name));
        assertEquals("李娜", text(champion, R.id.tv_name_two));
        // The count is read before the click, and the wait below needs exactly one more.
        int likes = Integer.parseInt(text(champion, R.id.tv_dianzan_num));
        champion.findViewById(R.id.layout_dianzan).performClick();
        TestServer.waitFor(() -> text(row(honours, "销售冠军"), R.id.tv_dianzan_num).equals(String.valueOf(likes + 1)));
        // start() returns the running server so its store can be queried; exactly one like from
        // employee 1 must have a sourceId beginning with "1_", the year, the one-based month and
        // "_1", for example "1_<year>_2_1" for February.
        assertEquals(1, TestServer.start().store.list("likes", Map.of("sourceType", "1", "empId", 1L)).stream()
                .filter(like -> String.valueOf(like.get("sourceId")).startsWith("1_" + lastMonth.get(Calendar.YEAR) + "_"
                        + (lastMonth.get(Calendar.MONTH) + 1) + "_1")).count());
    }

    @Test
    public void aLikedRowKeepsItsLikeButton() {
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        contract("1", lastMonth, "1000");
        HonourActivity honours = open(new Intent(RuntimeEnvironment.getApplication(), HonourActivity.class));
        // The first click either likes the row or finds it already liked; either way the button is
        // enabled again once the answer arrives, and a second click must leave it enabled.
        row(honours, "销售冠军").findViewById(R.id.layout_dianzan).performClick();   // liked now, or already
        TestServer.waitFor(() -> row(honours, "销售冠军").findViewById(R.id.layout_dianzan).isEnabled());
        row(honours, "销售冠军").findViewById(R.id.layout_dianzan).performClick();   // nothing more to send
        assertTrue(row(honours, "销售冠军").findViewById(R.id.layout_dianzan).isEnabled());
    }

    @Test
    public void pickingAYearRanksItsRows() {
        // A contract on 15 January of last year makes that year's champion known.
        int year = Calendar.getInstance().get(Calendar.YEAR) - 1;
        Calendar day = Calendar.getInstance();
        day.set(year, Calendar.JANUARY, 15);
        contract("1", day, "990000000");
        HonourActivity honours = open(new Intent(RuntimeEnvironment.getApplication(), HonourActivity.class));
        honours.findViewById(R.id.tv_select_time).performClick();
        // The picker opens as the application's latest popup window; tapping tv_year shows the
        // year list in layout_three.
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        picker.findViewById(R.id.tv_year).performClick();
        assertEquals(View.VISIBLE, picker.findViewById(R.id.layout_three).getVisibility());
        // The year is chosen by tapping the row whose tv_date shows it.
        Board.item(picker.findViewById(R.id.recycler_view_year), R.id.tv_date, String.valueOf(year)).findViewById(R.id.tv_date).performClick();
        assertEquals(year + "年", Board.text(honours, R.id.tv_select_time));
        assertEquals("张伟", text(row(honours, "销售冠军"), R.id.tv_name));
    }

    @Test
    public void aReminderOpensItsQuarter() {
        int next = Calendar.getInstance().get(Calendar.YEAR) + 1;
        // An id of next year with "_2_2" is expected to open that year's second quarter, as the
        // label assertion shows.
        HonourActivity honours = open(new Intent(RuntimeEnvironment.getApplication(), HonourActivity.class)
                .putExtra("id", next + "_2_2"));
        assertEquals(next + "年2季度", Board.text(honours, R.id.tv_select_time));
        // nobody has rows in a quarter still to come: each honour shows its title alone
        Board.item(honours.findViewById(R.id.recycler_view), R.id.tv_title_name, "销售冠军");
        // The no-data view stays hidden because the empty quarter still lists every honour by
        // title.
        assertEquals(View.GONE, honours.findViewById(R.id.client_nodata).getVisibility());
    }

    @Test
    public void theBoardIsSharedAsAnImageOrSaved() {
        // The screenshot is written to external storage, so the storage must report as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        HonourActivity honours = open(new Intent(RuntimeEnvironment.getApplication(), HonourActivity.class));
        // Waiting for the share button and a row ensures the board has loaded content before it is
        // captured.
        TestServer.waitFor(() -> honours.findViewById(R.id.top_accessory).getVisibility() == View.VISIBLE);
        Board.item(honours.findViewById(R.id.recycler_view), R.id.tv_title_name, "拓客达人");
        File image = new File(ScreenshotUtil.pathfile, "share.jpg");
        // Removing any earlier image makes the length check prove that this click wrote the file.
        image.delete();
        honours.findViewById(R.id.top_accessory).performClick();
        assertTrue(image.length() > 0);
        View share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ArrayList<View> save = new ArrayList<>();
        // The save entry is found by its label text in the share popup.
        share.findViewsWithText(save, "保存到手机", View.FIND_VIEWS_WITH_TEXT);
        save.get(0).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }
}
