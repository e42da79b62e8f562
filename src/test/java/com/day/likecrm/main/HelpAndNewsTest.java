/*
 * Tests for the help and news screens, run against a TestServer whose Store each test seeds
 * directly before logging in. Each test builds the list activity and waits until the
 * asynchronously loaded adapter holds the seeded titles. It then clicks that row and builds the
 * detail activity from the Intent the list started. row turns a title into an adapter position, so
 * the tests don't depend on header rows or on other rows in the store. build turns a captured
 * Intent into a running screen. Assertions read the detail views, the WebView's last loaded data,
 * the latest toast and the Store's rows.
 */
package com.day.likecrm.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.TestServer;
import com.day.likecrm.contacts.baen.SelinfomationreturnData;
import com.day.likecrm.main.entity.HelpMessageEntity;

import crmserver.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Use help (list, detail) and news (list, detail with its read count, collect, favourites). */
@RunWith(RobolectricTestRunner.class)
public class HelpAndNewsTest {

    /** The list position (headers included) of the help entry or news item with this title, or -1. */
    private static int row(ListView list, String title) {
        // Walks the adapter rather than the ListView's child views, so rows that are not laid out
        // still count, and positions include headers as performItemClick expects.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Only the two entity types are read; any other item, such as a header, gives null,
            // and title.equals(null) is false, so it never matches.
            String name = item instanceof HelpMessageEntity ? ((HelpMessageEntity) item).getUsehelpTitle()
                    : item instanceof SelinfomationreturnData ? ((SelinfomationreturnData) item).getInformationTitle() : null;
            if (title.equals(name)) {
                return i;
            }
        }
        // Returning -1 lets callers wait with row(...) >= 0 and assert absence with -1.
        return -1;
    }

    /**
     * Loads the activity class the app named in the Intent and starts it with that same Intent, so
     * the extras the list put in reach the detail screen.
     */
    private static Activity build(Intent intent) {
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            // A class that cannot be found fails the test as an assertion instead of a checked
            // exception.
            throw new AssertionError(e);
        }
    }

    @Test
    public void helpListOpensTheEntrysDetail() {
        // Rows are inserted before login and before the list activity exists, so its first load
        // already returns them.
        Store store = TestServer.start().store;
        store.insert("usehelp", Map.of("usehelpTitle", "帮助甲16", "usehelpInfo", "<p>如何新建客户</p>", "usehelpUpdatetime", "2024-03-01 10:00:00"));
        store.insert("usehelp", Map.of("usehelpTitle", "帮助乙16", "usehelpInfo", "<p>如何签到</p>", "usehelpUpdatetime", "2024-03-02 10:00:00"));
        TestServer.login();
        Activity help = Robolectric.buildActivity(UsingHelpActivity.class).setup().get();
        ListView list = help.findViewById(R.id.help_list);
        // The list fills asynchronously; clicking before both titles appear would use position -1.
        TestServer.waitFor(() -> row(list, "帮助甲16") >= 0 && row(list, "帮助乙16") >= 0);
        int position = row(list, "帮助甲16");
        list.performItemClick(null, position, position);
        // getNextStartedActivity consumes the Intent, so each click's Intent can be built only
        // once.
        Activity detail = build(shadowOf(help).getNextStartedActivity());
        assertEquals("帮助甲16", ((TextView) detail.findViewById(R.id.tv_title_name)).getText().toString());
        // Only the date part of the stored update time is shown.
        assertEquals("2024-03-01", ((TextView) detail.findViewById(R.id.tv_date)).getText().toString());
        WebView web = detail.findViewById(R.id.help_webView);
        // Checked by substring, so markup the detail screen wraps around the stored HTML does not
        // matter.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("如何新建客户"));
    }

    @Test
    public void collectedNewsOpenedFromTheListIsTakenOutByTheIcon() {
        Store store = TestServer.start().store;
        // insert returns the saved row, and its "id" is what the collect row and the later query
        // refer to.
        Object id = store.insert("information", Map.of("informationTitle", "资讯丁16", "informationInfo", "<p>丁</p>",
                "informationUptime", "2024-03-04 09:00:00", "informationHits", 0, "destination", "aslk")).get("id");
        // Marks the item as already collected by user "1", the id that login returns for the test
        // account.
        store.insert("information_collect", Map.of("informationId", String.valueOf(id), "userId", "1"));
        TestServer.login();
        Activity news = Robolectric.buildActivity(NewsAcctivity.class).setup().get();
        ListView list = news.findViewById(R.id.frame_listview_news);
        TestServer.waitFor(() -> row(list, "资讯丁16") >= 0);
        int position = row(list, "资讯丁16");
        list.performItemClick(null, position, position);
        Activity detail = build(shadowOf(news).getNextStartedActivity());
        TextView reads = detail.findViewById(R.id.newsReadCount);
        // With hits at 0 the count reads 1 once the detail has loaded, which is also the sign that
        // the collected state is known before the icon is clicked.
        TestServer.waitFor(() -> "阅读数：1".equals(reads.getText().toString()));
        // The item is already collected, so the icon removes it rather than adding it.
        detail.findViewById(R.id.infor_scimage).performClick();
        TestServer.waitFor(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, store.list("information_collect", Map.of("informationId", String.valueOf(id), "userId", "1")).size());
    }

    @Test
    public void newsDetailShowsTheWholeArticleBody() {
        Store store = TestServer.start().store;
        // The body contains a '%' sign, and the exact-substring check below shows it reaches the
        // WebView unchanged.
        store.insert("information", Map.of("informationTitle", "资讯丙16", "informationInfo", "<p>增长30%的行业动态</p>",
                "informationUptime", "2024-03-03 09:00:00", "informationHits", 0, "destination", "aslk"));
        TestServer.login();
        Activity news = Robolectric.buildActivity(NewsAcctivity.class).setup().get();
        ListView list = news.findViewById(R.id.frame_listview_news);
        TestServer.waitFor(() -> row(list, "资讯丙16") >= 0);
        int position = row(list, "资讯丙16");
        list.performItemClick(null, position, position);
        Activity detail = build(shadowOf(news).getNextStartedActivity());
        TextView reads = detail.findViewById(R.id.newsReadCount);
        // Waiting for the read count (0 stored plus this read) makes sure the detail request has
        // finished before the WebView is inspected.
        TestServer.waitFor(() -> "阅读数：1".equals(reads.getText().toString()));
        WebView web = detail.findViewById(R.id.mywebviwe);
        // UTF-8 is asserted so the Chinese body renders as stored.
        assertEquals("UTF-8", shadowOf(web).getLastLoadDataWithBaseURL().encoding);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<p>增长30%的行业动态</p>"));
    }

    @Test
    public void newsDetailCountsTheReadAndCollectsIntoFavourites() {
        Store store = TestServer.start().store;
        // Hits start at 4, so the expected "5" shows that the detail adds one to the stored count
        // rather than showing a fixed number.
        Object id = store.insert("information", Map.of("informationTitle", "资讯甲16", "informationInfo", "<p>行业动态</p>",
                "informationUptime", "2024-03-01 09:00:00", "informationHits", 4, "destination", "aslk")).get("id");
        store.insert("information", Map.of("informationTitle", "资讯乙16", "informationInfo", "<p>产品更新</p>",
                "informationUptime", "2024-03-02 09:00:00", "informationHits", 0, "destination", "aslk"));
        TestServer.login();
        Activity news = Robolectric.buildActivity(NewsAcctivity.class).setup().get();
        ListView list = news.findViewById(R.id.frame_listview_news);
        TestServer.waitFor(() -> row(list, "资讯甲16") >= 0 && row(list, "资讯乙16") >= 0);
        int position = row(list, "资讯甲16");
        list.performItemClick(null, position, position);
        Activity detail = build(shadowOf(news).getNextStartedActivity());
        TextView reads = detail.findViewById(R.id.newsReadCount);
        TestServer.waitFor(() -> "阅读数：5".equals(reads.getText().toString()));
        assertEquals("资讯甲16", ((TextView) detail.findViewById(R.id.newsTitle)).getText().toString());
        // The stored uptime is shown as year/month/day with slashes, and the time of day is
        // dropped.
        assertEquals("2024/03/01", ((TextView) detail.findViewById(R.id.newsTime)).getText().toString());
        detail.findViewById(R.id.infor_scimage).performClick();
        TestServer.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one collect row for this item and user means the click inserted one and did not
        // duplicate it.
        assertEquals(1, store.list("information_collect", Map.of("informationId", String.valueOf(id), "userId", "1")).size());

        // The same activity opened with the "IcSc" extra set to "1" lists only the user's
        // favourites.
        Activity favourites = Robolectric.buildActivity(NewsAcctivity.class, new Intent().putExtra("IcSc", "1")).setup().get();
        ListView kept = favourites.findViewById(R.id.frame_listview_news);
        TestServer.waitFor(() -> row(kept, "资讯甲16") >= 0);
        // Checked only after the collected item appeared, so the list has loaded and the
        // uncollected item is truly absent.
        assertEquals(-1, row(kept, "资讯乙16"));
    }
}
