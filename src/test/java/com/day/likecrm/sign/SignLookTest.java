/*
 * Seeds two sign-ins directly into the store, one by empId 1 and one by empId 2, half an hour
 * apart. It then opens the sign-in list, checks their order and how each row is shown, and edits
 * the first one through the record form until the store holds the change.
 */
package com.day.likecrm.sign;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.TestServer;
import com.day.likecrm.locus.activity.AddLocusActivity;
import com.day.likecrm.opportunity.entity.SalesRecordEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.LinkedHashMap;
import java.util.Map;

import crmserver.Store;

/** Looking at the sign-ins (外勤查看): mine and my subordinates', newest first, with their customers; editing one. */
@RunWith(RobolectricTestRunner.class)
public class SignLookTest {

    /**
     * Scans the adapter for the row whose content matches, and returns -1 when it has not loaded
     * yet; the wait below uses that as its condition.
     */
    private static int row(ListView list, String content) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (content.equals(((SalesRecordEntity) list.getAdapter().getItem(i)).getContent())) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void listsTheSignInsWithTheirCustomersAndEditsOne() {
        TestServer.login();
        Store store = TestServer.start().store;
        // The tag keeps this run's rows apart from rows left by earlier runs.
        String tag = "" + System.nanoTime();
        Object custom = store.insert("custom", Map.of("corpId", 1L, "empId", 1L, "name", "签到客户" + tag)).get("id");
        Map<String, Object> mine = new LinkedHashMap<>(Map.of("corpId", 1L, "empId", 1L, "content", "我的签到" + tag,
                "address", "上海市人民广场", "customId", custom.toString(), "createDate", "2030-01-02 09:30:00"));
        Object mineId = store.insert("punchline", mine).get("id");
        store.insert("punchline", Map.of("corpId", 1L, "empId", 2L, "content", "下属签到" + tag,
                "address", "北京市", "createDate", "2030-01-02 09:00:00"));

        SignLookActivity a = Robolectric.buildActivity(SignLookActivity.class).setup().get();
        ListView list = a.findViewById(R.id.listView1);
        // The test waits for the other employee's row, since the list is filled asynchronously.
        TestServer.waitFor(() -> row(list, "下属签到" + tag) >= 0);
        int first = row(list, "我的签到" + tag);
        // The row right after the first one is the earlier sign-in, which shows the list is newest
        // first.
        assertEquals(first + 1, row(list, "下属签到" + tag));
        View item = list.getAdapter().getView(first, null, list);
        assertEquals("我的签到" + tag, ((TextView) item.findViewById(R.id.detail_more_content)).getText().toString());
        assertEquals("签到客户" + tag, ((TextView) item.findViewById(R.id.detail_more_customName)).getText().toString());
        // The stored time is shown with slashes and without seconds.
        assertEquals("2030/01/02 09:30", ((TextView) item.findViewById(R.id.detail_more_yearTV)).getText().toString());
        // The second row shows the name of the employee with id 2.
        assertEquals("李娜", ((TextView) list.getAdapter().getView(first + 1, null, list)
                .findViewById(R.id.detail_more_textView1)).getText().toString());

        // its more dialog's "编辑" opens the record form with the sign-in, which saves the change
        item.findViewById(R.id.detail_more_imageView2).performClick();
        // In the more dialog, the view with id Album is the edit entry.
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.Album).performClick();
        Intent form = shadowOf(a).getNextStartedActivity();
        assertEquals(AddLocusActivity.class.getName(), form.getComponent().getClassName());
        AddLocusActivity edit = Robolectric.buildActivity(AddLocusActivity.class, form).setup().get();
        EditText content = edit.findViewById(R.id.add_locus_content);
        assertEquals("我的签到" + tag, content.getText().toString());
        content.setText("改过的签到" + tag);
        // top_ref saves the form; the row, looked up by its id, then holds the new content.
        edit.findViewById(R.id.top_ref).performClick();
        TestServer.waitFor(edit::isFinishing);
        assertEquals("改过的签到" + tag, store.get("punchline", mineId).get("content"));
    }
}
