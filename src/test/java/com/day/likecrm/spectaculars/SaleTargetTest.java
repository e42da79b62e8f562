/*
 * Opens the personal and department sales-target screens, either from the dashboard's statistics
 * cells or directly with a reminder bean. It checks the total, the current check type and the
 * people listed. The expected totals come from targets seeded on the test server: 100000 in amount
 * and 10 new customers for user 1, and 500000 for the department. The check type is changed
 * through the screen's filter popup, which also reloads the figures.
 */
package com.day.likecrm.spectaculars;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.day.likecrm.R;
import com.day.likecrm.TestServer;
import com.day.likecrm.remind.bean.ReminderTargetBean;
import com.day.likecrm.spectaculars.actvity.SaleTargetContainDepartmentActivity;
import com.day.likecrm.spectaculars.actvity.SaleTargetGeneralActivity;
import com.day.likecrm.spectaculars.bean.ChartsListBean;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The sales targets behind the dashboard's statistics panels, a person's and a department's. */
@RunWith(RobolectricTestRunner.class)
public class SaleTargetTest {

    private static <T extends Activity> T open(FragmentActivity main, int cell, Class<T> screen) {
        // The cell is clicked only once it is shown, since clicking it earlier may start nothing.
        TestServer.waitFor(() -> main.findViewById(cell).isShown());
        main.findViewById(cell).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Picks the check type in the screen's filter popup. */
    private static void pick(Activity screen, String typeName) {
        // The filter icon opens a popup window; the latest popup is read from the application's
        // shadow, not the activity's.
        screen.findViewById(R.id.iv_filter).performClick();
        RecyclerView types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.pop_recycler_view);
        // `Board.item` finds the row whose type name equals `typeName`; clicking it selects that
        // type and reloads the screen.
        Board.item(types, R.id.tv_type_name, typeName).performClick();
    }

    private static int number(Activity screen, int id) {
        // Removes every non-digit before parsing, so "3个" gives 3. A decimal label such as "10.00"
        // would come out as 1000, so this suits count labels only.
        return Integer.parseInt(Board.text(screen, id).replaceAll("\\D", ""));
    }

    @Test
    public void personalTargetOfTheChosenType() {
        Intent home = TestServer.login();
        SaleTargetGeneralActivity target = open(Board.main(home), R.id.ll_target_person, SaleTargetGeneralActivity.class);
        // 100000 shown in units of 万 (10000): 100000 / 10000 = 10.00.
        TestServer.waitFor(() -> "10.00万元".equals(Board.text(target, R.id.tv_total)));  // 100000
        // With no type picked, the screen opens on the amount target.
        assertEquals("成交金额", Board.text(target, R.id.tv_current_target));
        pick(target, "新增客户");
        TestServer.waitFor(() -> "10个".equals(Board.text(target, R.id.tv_total)));
        assertEquals("新增客户", Board.text(target, R.id.tv_current_target));
        // Baseline of completed new customers before this test adds any.
        int done = number(target, R.id.tv_complete);
        String tag = "目标" + System.nanoTime();
        Board.add("custom/insert.do", "name", "客户" + tag, "shortName", tag);
        Board.add("custom/insert.do", "name", "客户二" + tag, "shortName", "二" + tag);
        // Picking the same type again reloads the figures, which now include the two customers
        // added above.
        pick(target, "新增客户");
        TestServer.waitFor(() -> number(target, R.id.tv_complete) == done + 2);
    }

    @Test
    public void departmentTargetRanksItsPeople() {
        SaleTargetContainDepartmentActivity target = open(Board.main(TestServer.login()), R.id.ll_target_dep,
                SaleTargetContainDepartmentActivity.class);
        // 500000 / 10000 = 50.00 in units of 万.
        TestServer.waitFor(() -> "50.00万元".equals(Board.text(target, R.id.tv_total)));  // 总经办: 500000
        RecyclerView people = target.findViewById(R.id.target_recycler_view);
        List<String> names = new ArrayList<>();
        for (Object row : ((BaseQuickAdapter<?, ?>) people.getAdapter()).getData()) {
            names.add(((ChartsListBean) row).getAppraiser());
        }
        // Both lists are sorted by natural order, so the check ignores the screen's ranking order
        // and compares only who is listed.
        names.sort(null);
        List<String> expected = new ArrayList<>(List.of("张伟", "李娜", "王磊"));  // those with a target of their own
        expected.sort(null);
        assertEquals(expected, names);
        // Storage is reported as mounted so that saving the picture can succeed and show its
        // toast.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        target.findViewById(R.id.top_select).performClick();  // a picture of the screen to the phone
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aReminderOpensTheTargetOfItsType() {
        TestServer.login();
        // Built from JSON in the form a reminder carries. `checkType` 2 matches the second entry
        // of the type list, so that type must be shown without any pick.
        ReminderTargetBean bean = new Gson().fromJson("{\"empId\":\"1\",\"queryType\":\"2\",\"checkType\":\"2\","
                + "\"personalTargetTypeList\":[{\"checkType\":\"1\",\"checkTypeName\":\"成交金额\"},"
                + "{\"checkType\":\"2\",\"checkTypeName\":\"新增客户\"}]}", ReminderTargetBean.class);
        // Launched straight from an intent with the bean extra, without going through the
        // dashboard.
        SaleTargetGeneralActivity target = Robolectric.buildActivity(SaleTargetGeneralActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SaleTargetGeneralActivity.class).putExtra("bean", bean)).setup().get();
        // The count total of 10 appears because the bean's check type is used at start.
        TestServer.waitFor(() -> "10个".equals(Board.text(target, R.id.tv_total)));
        assertEquals("新增客户", Board.text(target, R.id.tv_current_target));
    }
}
