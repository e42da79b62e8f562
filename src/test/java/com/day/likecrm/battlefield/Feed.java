/*
 * Static helpers shared by the feed tests. report writes a row straight into the test server's
 * store, so the feed has known data before it opens. The other helpers read a RecyclerView through
 * its adapter rather than through laid-out children, so they work even when the list has not been
 * laid out. position binds rows one by one until the title matches. find repeats position and
 * scrollToEnd inside TestServer.waitFor, so each retry can bring another page. start must run
 * before any feed screen is built.
 */
package com.day.likecrm.battlefield;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.TestServer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;

/** Shared steps of the team feed's tests: reports in the store, and a list's row as its adapter binds it. */
final class Feed {

    /**
     * Prevents instances, because every helper is static.
     */
    private Feed() {
    }

    /**
     * Logs in, and sets up the image loader as the app's start does (GuideActivity; no Application
     * class of the app does it), which the feed's photos and the detail's picture load through.
     */
    static void start() {
        TestServer.login();
        // Initialises only once. The loader is a process-wide singleton, so it keeps its
        // configuration from earlier tests.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        }
    }

    /** A report of the company published by the employee on that date; returns its id. */
    static String report(String title, long empId, String date) {
        // A LinkedHashMap keeps the columns in the order they are put.
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("corpId", 1L);
        row.put("reportTitle", title);
        // Type "1" with empty image paths makes a plain report with no picture.
        row.put("reportType", "1");
        row.put("reportImgUrl", "");
        row.put("reportCompressUrl", "");
        row.put("empId", empId);
        // The create and update dates are the same, so the feed orders the report by that date
        // whichever of the two it uses.
        row.put("createDate", date);
        row.put("updateDate", date);
        // Returns the id the store gave the inserted row, as a string.
        return TestServer.start().store.insert("report", row).get("id").toString();
    }

    /** The row at position as the list's adapter creates and binds it. */
    @SuppressWarnings("unchecked")
    static View item(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // Each call makes and binds a new holder instead of taking a child of the list. The
        // returned view is never attached to the list, and it exists even when that row is off
        // screen.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static int count(RecyclerView list) {
        // Returns 0 until the screen has set an adapter, so callers can poll before the first
        // load.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The position of the report in the feed, or -1 while it isn't loaded. */
    static int position(RecyclerView list, String title) {
        // The count is read again on every pass, because a page may arrive during the scan.
        for (int i = 0; i < count(list); i++) {
            if (title.equals(text(item(list, i), R.id.tv_title_name))) {
                return i;
            }
        }
        // Returns -1 both while the report is still loading and when no loaded row has that title.
        return -1;
    }

    /** Scrolls the feed to its end, as a finger does, which asks for its next page. */
    static void scrollToEnd(RecyclerView list) {
        // Callers call this only when count is above zero, so the target position is never -1.
        list.scrollToPosition(count(list) - 1);
        // Robolectric does not lay views out, so the list is measured and laid out at a fixed 480
        // by 800. That makes scrollToPosition take effect and the last row visible.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // Reports the scroll as stopped, which is the state the list's scroll listeners act on.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
    }

    /** Scrolls through the feed's pages until the report shows; returns its row. */
    static View find(RecyclerView list, String title) {
        // Each retry first looks for the title and, if it is missing, scrolls to the end so the
        // next page is requested.
        TestServer.waitFor(() -> {
            if (position(list, title) >= 0) {
                return true;
            }
            // No scrolling happens while the list is still empty, since the first page has not
            // arrived.
            if (count(list) > 0) {
                scrollToEnd(list);
            }
            return false;
        });
        // position is called again because the lambda's result is not kept. The row is bound anew
        // from the adapter.
        return item(list, position(list, title));
    }
}
