/*
 * Robolectric tests for the sent-materials screens: the list of receiver cards and the
 * per-receiver details with their statistics and reading-record pages. Data reaches them along one
 * path. Library files and leads are created by the SendDataTest and ClueListTest helpers. send
 * pushes files through the app's own SendDataApi call, and read hits the server's read endpoint to
 * log a reading. The screens are then opened through shown, which records each controller so
 * tearDown can destroy it. cardNames and bind render adapter rows off-screen to read what a card
 * shows, and fragment finds one page of the details screen.
 */
package com.day.likecrm.sendData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.day.likecrm.R;
import com.day.likecrm.TestServer;
import com.day.likecrm.clue.ClueListTest;
import com.day.likecrm.okhttp.callback.StringCallback;
import com.day.likecrm.sendData.activity.DataDetailsActivity;
import com.day.likecrm.sendData.activity.SendDataMianActivity;
import com.day.likecrm.sendData.api.SendDataApi;
import com.day.likecrm.sendData.bean.FileBean;
import com.day.likecrm.sendData.bean.ReadReturnBean;
import com.day.likecrm.sendData.bean.StatisticsReturnBean;
import com.day.likecrm.sendData.fragement.DataStatisticsFragment;
import com.day.likecrm.sendData.fragement.ReadingRecordFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import crmserver.Store;
import okhttp3.Call;

/** SendDataMianActivity (the receivers' cards) and DataDetailsActivity (statistics and reading records). */
@RunWith(RobolectricTestRunner.class)
public class DataCardsTest {

    /**
     * Controllers of the screens opened through shown in this test; tearDown walks them in
     * insertion order.
     */
    private final List<ActivityController<?>> shown = new ArrayList<>();

    @Before
    public void setUp() {
        TestServer.login();
    }

    /** Screens opened here are closed after the test, so their event subscribers go too. */
    @After
    public void tearDown() {
        for (ActivityController<?> c : shown) {
            // Takes each screen down through the full lifecycle (pause, stop, destroy) rather than
            // just dropping it.
            c.pause().stop().destroy();
        }
    }

    /**
     * Registers the controller before setup, then returns the set-up activity.
     */
    private <T extends android.app.Activity> T shown(ActivityController<T> controller) {
        shown.add(controller);
        return controller.setup().get();
    }

    /** Sends the library files to the lead through the app's send call; returns the doc ids. */
    private static List<Object> send(Object leadId, String... files) {
        List<FileBean> list = new ArrayList<>();
        for (String name : files) {
            FileBean f = new FileBean();
            f.setType(1);
            // Looks up the attachment row by file name and takes the first match; get(0) throws
            // when the library lacks that file.
            f.setId(String.valueOf(TestServer.start().store.find("attachment", r -> name.equals(r.get("fileName"))).get(0).get("id")));
            list.add(f);
        }
        // A one-element array lets the anonymous callback store the reply. An error is recorded as
        // "error", so the wait below ends either way; the reply itself is never checked.
        String[] reply = new String[1];
        SendDataApi.sendFlie(String.valueOf(leadId), list, "1", "1").execute(RuntimeEnvironment.getApplication(), new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                reply[0] = "error";
            }

            @Override
            public void onResponse(String response, int id) {
                reply[0] = response;
            }
        });
        // The send call is asynchronous, so the test blocks here until either callback has fired.
        TestServer.waitFor(() -> reply[0] != null);
        List<Object> ids = new ArrayList<>();
        // Collects every bp_doc row addressed to this receiver, compared with Store.same. Callers
        // index the result by position, so they rely on the order find returns.
        for (Map<String, Object> d : TestServer.start().store.find("bp_doc", d -> Store.same(d.get("toOrgId"), leadId))) {
            ids.add(d.get("id"));
        }
        return ids;
    }

    /** The receiver opens a sent file on their device and reads it for that many seconds. */
    private static void read(Object docId, int seconds) throws Exception {
        // readDepth is the reading time in seconds. Reading for 65 seconds, as the first card test
        // does, must later show as one minute five seconds.
        URL url = new URL(TestServer.start().baseUrl() + "bpsend/readFile.do?id=" + docId + "&readDepth=" + seconds
                + "&ipCity=%E4%B8%8A%E6%B5%B7&device=iPhone");
        try (InputStream in = url.openStream()) {
            // The body is read to the end so the request has completed before the test goes on.
            in.readAllBytes();
        }
    }

    /**
     * Reads the name of each adapter position by binding it afresh, so off-screen positions count
     * too.
     */
    private static List<String> cardNames(RecyclerView rv) {
        RecyclerView.Adapter adapter = rv.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            names.add(((TextView) bind(rv, i).findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }

    @SuppressWarnings("unchecked")
    private static View bind(RecyclerView rv, int position) {
        RecyclerView.Adapter adapter = rv.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /**
     * Waits until every given name is on a card. With no names, containsAll of an empty list is
     * true at once, which is why the paging test adds its own wait.
     */
    private SendDataMianActivity cards(String... waitFor) {
        SendDataMianActivity a = shown(Robolectric.buildActivity(SendDataMianActivity.class));
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        TestServer.waitFor(() -> cardNames(rv).containsAll(java.util.Arrays.asList(waitFor)));
        return a;
    }

    @Test
    public void cardsListReceiversWithTheirTotals() throws Exception {
        SendDataTest.library("卡片产品线", "卡片手册.pdf", "卡片报价.doc");
        Object one = ClueListTest.lead("卡片甲", "卡片甲公司", 1, "1");
        Object two = ClueListTest.lead("卡片乙", "卡片乙公司", 1, "1");
        // Receiver one gets two files and reads the first for 65 seconds; receiver two gets one
        // file and no reading.
        read(send(one, "卡片手册.pdf", "卡片报价.doc").get(0), 65);
        send(two, "卡片手册.pdf");
        SendDataMianActivity a = cards("卡片甲", "卡片乙");
        RecyclerView rv = a.findViewById(R.id.recycler_view);

        View card = bind(rv, cardNames(rv).indexOf("卡片甲"));
        // Totals for receiver one: 2 files sent, 1 reading, and 65 s shown as 1分5秒.
        assertEquals("累计发送资料: 2份", ((TextView) card.findViewById(R.id.tv_data_num)).getText().toString());
        assertEquals("累计阅读次数: 1次", ((TextView) card.findViewById(R.id.tv_read_num)).getText().toString());
        assertEquals("累计阅读时长：1分5秒", ((TextView) card.findViewById(R.id.tv_read_date)).getText().toString());
        assertEquals("线索: 卡片甲公司", ((TextView) card.findViewById(R.id.tv_clue_name)).getText().toString());

        card.findViewById(R.id.layout_view).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(DataDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(String.valueOf(one), detail.getStringExtra("customId"));
        // The card click must pass the receiver id as customId and the receiver type 1 used when
        // the lead was made.
        assertEquals(1, detail.getIntExtra("toOrgType", 0));
    }

    @Test
    public void searchShowsMatchingCardsOnly() {
        SendDataTest.library("搜索产品线", "搜索手册.pdf");
        send(ClueListTest.lead("搜索目标卡", "搜索目标公司", 1, "1"), "搜索手册.pdf");
        send(ClueListTest.lead("搜索其他卡", "搜索其他公司", 1, "1"), "搜索手册.pdf");
        SendDataMianActivity a = cards("搜索目标卡", "搜索其他卡");
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        EditText search = a.findViewById(R.id.et_search_data);
        shadowOf(a).setCurrentFocus(search);                  // the user taps into the search box
        search.setText("目标");
        // The send action on the keyboard starts the search.
        search.onEditorAction(EditorInfo.IME_ACTION_SEND);
        TestServer.waitFor(() -> !cardNames(rv).contains("搜索其他卡"));
        // Only the card whose name contains "目标" may remain.
        assertEquals(java.util.Collections.singletonList("搜索目标卡"), cardNames(rv));
    }

    @Test
    public void nextPageOfASearchKeepsToTheSearch() {
        SendDataTest.library("翻页产品线", "翻页手册.pdf");
        // Creates 11 receivers matching "翻页卡" and 11 that do not, 22 in all, so a search's first
        // page of 10 leaves exactly one match for the next page.
        for (int i = 0; i < 11; i++) {
            send(ClueListTest.lead("翻页卡" + i, "翻页卡公司" + i, 1, "1"), "翻页手册.pdf");
            send(ClueListTest.lead("翻页外" + i, "翻页外公司" + i, 1, "1"), "翻页手册.pdf");
        }
        SendDataMianActivity a = cards();
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        // cards() was given no names and returns at once, so this waits for the first page to
        // arrive before searching.
        TestServer.waitFor(() -> rv.getAdapter().getItemCount() > 0);
        EditText search = a.findViewById(R.id.et_search_data);
        shadowOf(a).setCurrentFocus(search);
        search.setText("翻页卡");
        search.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // The first search page must hold 10 cards, all of them matches.
        TestServer.waitFor(() -> cardNames(rv).size() == 10 && cardNames(rv).stream().allMatch(n -> n.startsWith("翻页卡")));
        rv.scrollToPosition(9);                                // the user scrolls to the end: the next page
        // A RecyclerView places children only after measure and layout. Without this step the
        // scroll to position 9 would leave nothing laid out, and the idle call would find no
        // visible end.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        rv.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        TestServer.waitFor(() -> cardNames(rv).size() > 10);
        List<String> names = cardNames(rv);
        // Exactly 11 matching cards: the next page brought only the one remaining match, with none
        // of the 11 others, so the search term was kept.
        assertEquals(11, names.size());
        assertTrue(names.toString(), names.stream().allMatch(n -> n.startsWith("翻页卡")));
    }

    @Test
    public void deletedCardLeavesList() {
        SendDataTest.library("删除产品线", "删除手册.pdf");
        Object lead = ClueListTest.lead("删除卡片", "删除卡片公司", 1, "1");
        send(lead, "删除手册.pdf");
        SendDataMianActivity a = cards("删除卡片");
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        // Taps the card's delete icon; the confirmation dialog must be answered with its positive
        // button before anything is removed.
        bind(rv, cardNames(rv).indexOf("删除卡片")).findViewById(R.id.iv_delete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.waitFor(() -> !cardNames(rv).contains("删除卡片"));
        // Besides leaving the list, the receiver's bp_card rows must be gone from the store.
        assertTrue(TestServer.start().store.find("bp_card", c -> Store.same(c.get("toOrgId"), lead)).isEmpty());
    }

    /**
     * Returns the first fragment of the requested type among those the manager holds. If none is
     * there, it fails the test with an AssertionError naming the type.
     */
    private static <T extends Fragment> T fragment(DataDetailsActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    @Test
    @SuppressWarnings("unchecked")
    public void detailsShowStatisticsAndReadingRecords() throws Exception {
        SendDataTest.library("统计产品线", "统计手册.pdf", "统计报价.doc");
        Object lead = ClueListTest.lead("统计线索人", "统计公司", 1, "1");
        List<Object> docs = send(lead, "统计手册.pdf", "统计报价.doc");
        // Only the second document sent is read, for 30 seconds.
        read(docs.get(1), 30);
        Intent intent = new Intent().putExtra("customId", String.valueOf(lead)).putExtra("customName", "统计线索人")
                .putExtra("toOrgType", 1);
        DataDetailsActivity a = shown(Robolectric.buildActivity(DataDetailsActivity.class, intent));
        TextView sent = a.findViewById(R.id.tv_send_number);
        // The header totals arrive from the server; once the sent count shows, the reading count
        // and time (30 s as 30秒) are checked directly.
        TestServer.waitFor(() -> "累计发送资料: 2份".equals(sent.getText().toString()));
        assertEquals("累计阅读次数: 1次", ((TextView) a.findViewById(R.id.tv_read_number)).getText().toString());
        assertEquals("累计阅读时长: 30秒", ((TextView) a.findViewById(R.id.tv_read_times)).getText().toString());

        RecyclerView stats = fragment(a, DataStatisticsFragment.class).getView().findViewById(R.id.info_recycler_view);
        List<StatisticsReturnBean.ArticleList> articles = ((BaseQuickAdapter<StatisticsReturnBean.ArticleList, ?>) stats.getAdapter()).getData();
        assertEquals(2, articles.size());
        assertEquals("统计报价.doc", articles.get(0).title);
        // The statistics page lists both files, and its first entry is the quote file with a read
        // count of "1".
        assertEquals("1", articles.get(0).readCount);

        View records = fragment(a, ReadingRecordFragment.class).getView();
        // The records page has no adapter until its data arrive, so the test waits for one before
        // reading the list.
        TestServer.waitFor(() -> ((RecyclerView) records.findViewById(R.id.recycler_view)).getAdapter() != null);
        List<ReadReturnBean> activity = ((BaseQuickAdapter<ReadReturnBean, ?>)
                ((RecyclerView) records.findViewById(R.id.recycler_view)).getAdapter()).getData();
        // Two activity entries are expected for this receiver: the first with activeType 2 and the
        // city sent by read, the second with activeType 1.
        assertEquals(2, activity.size());
        assertEquals(2, activity.get(0).activeType);
        assertEquals("上海", activity.get(0).ipCity);
        assertEquals(1, activity.get(1).activeType);
    }

    @Test
    public void detailPagesDetachedAndAttachedAgainShowTheirViews() {
        Object lead = ClueListTest.lead("重建线索人", "重建公司", 1, "1");
        Intent intent = new Intent().putExtra("customId", String.valueOf(lead)).putExtra("customName", "重建线索人")
                .putExtra("toOrgType", 1);
        DataDetailsActivity a = shown(Robolectric.buildActivity(DataDetailsActivity.class, intent));
        for (Fragment page : new Fragment[]{fragment(a, DataStatisticsFragment.class), fragment(a, ReadingRecordFragment.class)}) {
            // as a pager does with a page that leaves its range and comes back
            a.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
            a.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
            // After the re-attach, each page must have built its view again.
            assertTrue(page.getView() != null);
        }
    }

    @Test
    public void receiverNeverSentToShowsNoData() {
        // A fresh lead that was never sent anything.
        Object lead = ClueListTest.lead("未发送线索人", "未发送公司", 1, "1");
        Intent intent = new Intent().putExtra("customId", String.valueOf(lead)).putExtra("customName", "未发送线索人")
                .putExtra("toOrgType", 1);
        DataDetailsActivity a = shown(Robolectric.buildActivity(DataDetailsActivity.class, intent));
        View stats = fragment(a, DataStatisticsFragment.class).getView();
        // The statistics page must switch to its no-data view, which the test waits for, and keep
        // the list hidden.
        TestServer.waitFor(() -> stats.findViewById(R.id.ll_noData).getVisibility() == View.VISIBLE);
        assertFalse(stats.findViewById(R.id.info_recycler_view).getVisibility() == View.VISIBLE);
    }
}
