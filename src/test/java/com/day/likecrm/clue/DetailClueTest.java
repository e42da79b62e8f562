/*
 * Opens a lead's detail screen by id and checks the fields filled from the server, the error toast
 * for an unknown id, and the "+" menu entries that hand a lead back to a pool. The menu helper
 * clicks the anchor, takes the latest popup from the application shadow and lays out its
 * RecyclerView, so a row's view holder exists to click. Moving to a pool goes through
 * SelectClueActivity, built from the Intent the detail started, and the store is read only after
 * that picker finishes. The older DetailClueActivity takes a ClueMainBean extra instead of an id
 * and uses one top button to switch between viewing and editing.
 */
package com.day.likecrm.clue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.TestServer;
import com.day.likecrm.clue.bean.ClueMainBean;
import com.day.likecrm.cluepool.SelectClueActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The lead's detail: DetailClueActivity2 with ClueDetailFragment, its menu, and the older DetailClueActivity. */
@RunWith(RobolectricTestRunner.class)
public class DetailClueTest {

    @Before
    public void setUp() {
        TestServer.login();
    }

    private static DetailClueActivity2 open(Object id, String name) {
        DetailClueActivity2 a = Robolectric.buildActivity(DetailClueActivity2.class,
                new Intent().putExtra("id", String.valueOf(id))).setup().get();
        // The title showing the lead's name marks the end of the asynchronous load, so no field is
        // read before it.
        TestServer.waitFor(() -> name.equals(((TextView) a.findViewById(R.id.top_title)).getText().toString()));
        return a;
    }

    /** Taps the row of the detail's "+" menu. */
    static void menu(View anchor, int position) {
        anchor.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView rv = popup.getContentView().findViewById(R.id.top_menu_list);
        // The list is measured and laid out at a fixed 600 by 1200. Without layout it has no
        // children, and findViewHolderForAdapterPosition would return null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 600, 1200);
        // Position 1 is the menu's second row, the one both pool tests use.
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void detailShowsLead() {
        Object id = ClueListTest.lead("详情线索人", "详情公司", 1, "2");
        DetailClueActivity2 a = open(id, "详情线索人");
        assertEquals("详情公司", ((EditText) a.findViewById(R.id.addclue_company)).getText().toString());
        assertEquals("已联系", ((TextView) a.findViewById(R.id.addclue_state)).getText().toString());
        assertEquals("男", ((TextView) a.findViewById(R.id.addclue_gender)).getText().toString());
        assertEquals("张伟", ((TextView) a.findViewById(R.id.addclue_cluespersoncharge)).getText().toString());
    }

    @Test
    public void unknownLeadShowsError() {
        // No lead has this id in the store, so the load fails and the toast text is the only
        // outcome to check.
        Robolectric.buildActivity(DetailClueActivity2.class, new Intent().putExtra("id", "999999")).setup();
        TestServer.waitFor(() -> "网络不给力".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void moveToPoolPutsLeadInChosenPool() {
        Object id = ClueListTest.lead("入池线索人", "入池公司", 1, "1");
        DetailClueActivity2 a = open(id, "入池线索人");
        menu(a.findViewById(R.id.top_btn1), 1);
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(SelectClueActivity.class.getName(), pick.getComponent().getClassName());
        // The detail finishes as soon as it starts the picker, so the choice is made in a separate
        // activity built from that Intent.
        assertTrue(a.isFinishing());

        SelectClueActivity s = Robolectric.buildActivity(SelectClueActivity.class, pick).setup().get();
        RecyclerView rv = s.findViewById(R.id.rv);
        // The pool list loads asynchronously, and at least two rows are needed because the second
        // one is clicked.
        TestServer.waitFor(() -> rv.getAdapter().getItemCount() >= 2);
        rv.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 600, 1200);
        TextView second = rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_text);
        assertEquals("展会线索池", second.getText().toString());
        second.performClick();
        TestServer.waitFor(s::isFinishing);

        Map<String, Object> row = TestServer.start().store.get("saleleads", id);
        // Choosing the second pool sets leadPoolId to 2 and clears the owner. longValue makes the
        // check independent of the numeric type the store holds.
        assertEquals(2L, ((Number) row.get("leadPoolId")).longValue());
        assertNull(row.get("empId"));
    }

    @Test
    public void returnToPoolUnbindsClaimedLead() {
        Map<String, Object> change = new java.util.HashMap<>();
        Object id = ClueListTest.lead("退回线索人", "退回公司", 1, "1");
        // The lead is put into pool 1 directly in the store before the detail opens, so the menu
        // acts on a lead that already belongs to a pool.
        change.put("leadPoolId", 1);
        TestServer.start().store.update("saleleads", id, change);
        DetailClueActivity2 a = open(id, "退回线索人");
        menu(a.findViewById(R.id.top_btn1), 1);
        TestServer.waitFor(a::isFinishing);
        assertNull(TestServer.start().store.get("saleleads", id).get("empId"));
    }

    @Test
    public void oldDetailEditsAndSavesLead() {
        Object id = ClueListTest.lead("旧详情人", "旧详情公司", 1, "1");
        ClueMainBean bean = new ClueMainBean();
        bean.setClueId(String.valueOf(id));
        bean.setTitle("旧详情人");
        bean.setCompanyName("旧详情公司");
        DetailClueActivity a = Robolectric.buildActivity(DetailClueActivity.class,
                new Intent().putExtra("value", bean)).setup().get();
        EditText company = a.findViewById(R.id.addclue_company);
        assertEquals("旧详情公司", company.getText().toString());
        // The old detail opens read-only. The first press of the top button enables the fields and
        // the second one saves.
        assertTrue(!company.isEnabled());

        a.findViewById(R.id.top_ref).performClick();          // 编辑
        assertTrue(company.isEnabled());
        company.setText("旧详情新公司");
        a.findViewById(R.id.top_ref).performClick();          // 保存
        TestServer.waitFor(() -> "编辑成功".equals(ShadowToast.getTextOfLatestToast()));
        // The store is read only after the success toast, so the saved companyName is the edited
        // value.
        assertEquals("旧详情新公司", TestServer.start().store.get("saleleads", id).get("companyName"));
    }
}
