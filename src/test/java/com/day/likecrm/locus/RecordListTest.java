/*
 * Tests the fragment that lists a bill's visit records. Rows are inserted into salesrecord
 * directly, RecordListFragment is hosted in a bare FragmentActivity, and each test waits until the
 * server's answer fills the RecyclerView. From the list it likes and comments through a popup,
 * opens the detail screen and the photo viewer from the intents the list starts, and deletes a
 * record. Each effect is checked on screen and in the store's salesrecord_praise,
 * salesrecord_comment, salesrecord_att or salesrecord tables. Records belong to corp 1 and creator
 * 1 unless a test reassigns one.
 */
package com.day.likecrm.locus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.TestServer;
import com.day.likecrm.locus.Fragment.RecordListFragment;
import com.day.likecrm.locus.activity.RecordDetailActivity;
import com.day.likecrm.opportunity.activity.ImagePagerActivity;
import com.day.likecrm.opportunity.view.ImageDetailFragment;

import crmserver.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.Map;

/** The visit records of a bill (the 记录 tab), likes and comments on them, a record's detail and its photos. */
@RunWith(RobolectricTestRunner.class)
public class RecordListTest {

    private Store store;

    @Before
    public void setUp() {
        TestServer.login();
        store = TestServer.start().store;
    }

    /**
     * Returns the new row's id as the store gives it. Callers compare it as ""+id because the app
     * sends ids as strings.
     */
    private Object record(String billId, String content, String date) {
        Map<String, Object> r = new HashMap<>();
        r.put("corpId", 1L);
        r.put("billId", billId);
        r.put("billType", "OPPORTUNITY");
        r.put("content", content);
        r.put("address", "记录地址");
        r.put("createrId", 1L);
        r.put("createDate", date);
        return store.insert("salesrecord", r).get("id");
    }

    private RecyclerView list(String billId) {
        // commitNow attaches the fragment at once, so getView is not null on the next line.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecordListFragment f = RecordListFragment.newInstance(billId, "OPPORTUNITY");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        RecyclerView rv = f.getView().findViewById(R.id.fragment_record_list);
        // Waits for both a nonzero item count and laid-out children; items can exist before any
        // row is bound.
        TestServer.waitFor(() -> rv.getAdapter().getItemCount() > 0 && rv.getChildCount() > 0);
        return rv;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsRecordsOfTheBillNewestFirst() {
        record("7101", "第一次拜访", "2024-05-01 09:00:00");
        record("7101", "第二次拜访", "2024-05-03 09:00:00");
        // A record of another bill checks that the list is filtered by billId.
        record("7102", "别的机会的记录", "2024-05-04 09:00:00");
        RecyclerView rv = list("7101");
        assertEquals(2, rv.getAdapter().getItemCount());
        // Newest first: the record with the later createDate is child 0. Only the start of the
        // content text is compared.
        assertTrue(text(rv.getChildAt(0), R.id.detail_more_content).startsWith("第二次拜访"));
        assertTrue(text(rv.getChildAt(1), R.id.detail_more_content).startsWith("第一次拜访"));
        // The stored "yyyy-MM-dd HH:mm:ss" date shows as "yyyy/MM/dd HH:mm", without seconds.
        assertEquals("2024/05/03 09:00", text(rv.getChildAt(0), R.id.detail_more_yearTV));
    }

    @Test
    public void likeAndCommentFromTheList() {
        Object id = record("7201", "待评论的记录", "2024-05-01 09:00:00");
        RecyclerView rv = list("7201");
        View row = rv.getChildAt(0);
        // img_comments opens a popup with the like and comment entries; popup() reads the newest
        // popup.
        row.findViewById(R.id.img_comments).performClick();
        popup().findViewById(R.id.ll_thumbs).performClick();
        // The likes line lists the names of likers, so the logged-in user's name shows once the
        // like is stored.
        TestServer.waitFor(() -> text(row, R.id.tv_all_thumbs).equals("张伟"));
        assertEquals(1, store.list("salesrecord_praise", Map.of("recordId", "" + id)).size());

        row.findViewById(R.id.img_comments).performClick();
        popup().findViewById(R.id.ll_comments).performClick();
        // The comment input and send button belong to the page, not the row, so they are looked up
        // from the root view.
        View page = rv.getRootView();
        ((EditText) page.findViewById(R.id.et_comments_input)).setText("很好的拜访");
        page.findViewById(R.id.tv_comments_send).performClick();
        LinearLayout comments = row.findViewById(R.id.record_item_comments);
        TestServer.waitFor(() -> comments.getChildCount() == 1);
        // A comment renders as the author's name, a full-width colon, then the text.
        assertEquals("张伟：很好的拜访", ((TextView) comments.getChildAt(0)).getText().toString());
        assertEquals("很好的拜访", store.first("salesrecord_comment", "recordId", "" + id).get("comment"));
    }

    /**
     * Each call returns whatever popup was shown last, so it must come right after the click that
     * opens the wanted one.
     */
    private static View popup() {
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return pop.getContentView();
    }

    @Test
    public void detailShowsRecordAndTakesAndDeletesComments() {
        Object id = record("7301", "详情记录", "2024-05-01 09:00:00");
        RecyclerView rv = list("7301");
        rv.getChildAt(0).performClick();
        Intent open = shadowOf((Activity) rv.getContext()).getNextStartedActivity();
        assertEquals("" + id, open.getStringExtra("id"));
        Activity a = Robolectric.buildActivity(RecordDetailActivity.class, open).setup().get();
        // sl_content becomes visible only once the detail has loaded.
        TestServer.waitFor(() -> a.findViewById(R.id.sl_content).getVisibility() == View.VISIBLE);
        assertEquals("详情记录", ((TextView) a.findViewById(R.id.detail_more_content)).getText().toString());
        assertEquals("记录地址", ((TextView) a.findViewById(R.id.detail_more_dinwei)).getText().toString());

        a.findViewById(R.id.img_comments).performClick();
        popup().findViewById(R.id.ll_comments).performClick();
        ((EditText) a.findViewById(R.id.et_comments_input)).setText("第一条评论");
        a.findViewById(R.id.tv_comments_send).performClick();
        ListView comments = a.findViewById(R.id.lv_comments);
        TestServer.waitFor(() -> comments.getAdapter().getCount() == 1);
        assertEquals(1, store.list("salesrecord_comment", Map.of("recordId", "" + id)).size());

        shadowOf(comments).performItemClick(0);
        // The long-click listener is called directly. The popup it opens has tv_copy_txt, whose
        // click the test expects to remove the comment from the list and the store.
        comments.getOnItemLongClickListener().onItemLongClick(comments, comments.getChildAt(0), 0, 0);
        popup().findViewById(R.id.tv_copy_txt).performClick();
        TestServer.waitFor(() -> comments.getAdapter().getCount() == 0);
        assertTrue(store.list("salesrecord_comment", Map.of("recordId", "" + id)).isEmpty());
    }

    @Test
    public void photoOfARecordOpensInTheViewer() {
        Object id = record("7401", "带照片的记录", "2024-05-01 09:00:00");
        byte[] jpeg = jpeg();
        for (String name : new String[]{"a.jpg", "b.jpg"}) {
            Map<String, Object> att = new HashMap<>();
            att.put("recordId", "" + id);
            // saveFile stores the bytes and returns a path, which is used for both the image and
            // the thumbnail.
            att.put("path", store.saveFile(name, jpeg));
            att.put("thumbnailPath", att.get("path"));
            att.put("type", "IMAGE");
            store.insert("salesrecord_att", att);
        }
        RecyclerView rv = list("7401");
        GridView grid = rv.getChildAt(0).findViewById(R.id.detail_more_gridView);
        assertEquals(2, grid.getAdapter().getCount());
        // The second photo is tapped, so the viewer is expected to show "2/2", position over
        // total.
        shadowOf(grid).performItemClick(1);
        Intent open = shadowOf((Activity) rv.getContext()).getNextStartedActivity();
        // bitmap is a static field. Clearing it before the viewer opens makes the wait see only
        // the bitmap this viewer loads.
        ImageDetailFragment.bitmap = null;
        Activity viewer = Robolectric.buildActivity(ImagePagerActivity.class, open).setup().get();
        assertEquals("2/2", ((TextView) viewer.findViewById(R.id.indicator)).getText().toString());
        TestServer.waitFor(() -> ImageDetailFragment.bitmap != null);
        // A width of 8 matches the 8x8 JPEG that jpeg() produces.
        assertEquals(8, ImageDetailFragment.bitmap.getWidth());
    }

    static byte[] jpeg() {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        // Builds an 8x8 ARGB bitmap and compresses it to JPEG at quality 90 in memory.
        android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    @Test
    public void onlyOwnRecordsCanBeDeleted() {
        Object mine = record("7501", "我的记录", "2024-05-02 09:00:00");
        Object theirs = record("7501", "同事的记录", "2024-05-01 09:00:00");
        // The older record is reassigned to creator 2, so it sits at index 1 and belongs to
        // another user.
        store.update("salesrecord", theirs, Map.of("createrId", 2L));
        RecyclerView rv = list("7501");
        // The delete control is hidden on another user's record.
        assertEquals(View.GONE, rv.getChildAt(1).findViewById(R.id.record_item_delete).getVisibility());
        rv.getChildAt(0).findViewById(R.id.record_item_delete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.waitFor(() -> rv.getAdapter().getItemCount() == 1);
        // store.get gives null for the removed row, while the other user's record is untouched.
        assertEquals(null, store.get("salesrecord", mine));
        assertEquals("同事的记录", store.get("salesrecord", theirs).get("content"));
    }
}
