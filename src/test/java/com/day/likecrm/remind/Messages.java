/*
 * Shared helpers for the reminder tests. store() and now() give access to the test server's data
 * and its timestamp format, and message() inserts an unread message row for employee 1 of company
 * 1. post() sends a form through the app's own HTTP client and blocks until a callback fires.
 * child() and texts() search a ReminderActvity's expandable list by walking every child view's
 * text views. Tests seed data with message() and use child() both to wait for rows and to click
 * them.
 */
package com.day.likecrm.remind;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.day.likecrm.TestServer;
import com.day.likecrm.okhttp.OkHttpUtils;
import com.day.likecrm.okhttp.callback.StringCallback;

import crmserver.Store;

import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/** What this part's tests share: messages for the seed's user, posts in his session, the rows of a reminder list. */
public final class Messages {

    private Messages() {
    }

    public static Store store() {
        return TestServer.start().store;
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** An unread message to the seed's user (employee 1), as the server's modules send them. */
    public static Map<String, Object> message(int type, int childType, String title, String content, Object billId, String time) {
        // billId is stored as text and billIds is left empty, so callers may pass either a number
        // or a string id.
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("empId", "1");
        row.put("isRead", "0");
        row.put("corpId", 1L);
        row.put("messageType", type);
        row.put("childType", childType);
        row.put("title", title);
        row.put("content", content);
        row.put("billId", String.valueOf(billId));
        row.put("billIds", "");
        row.put("billState", 0);
        row.put("createTime", time);
        // Returns the stored row with its generated id, so callers can read it back later, for
        // example its isRead.
        return store().insert("message", row);
    }

    /** Posts the form to the server in the logged-in user's session and returns the reply's text. */
    public static String post(String url, String... kv) {
        Map<String, String> params = new LinkedHashMap<>();
        // kv alternates key and value. An odd count throws ArrayIndexOutOfBoundsException on the
        // last key, and a repeated key keeps its last value in its first position.
        for (int i = 0; i < kv.length; i += 2) {
            params.put(kv[i], kv[i + 1]);
        }
        // A one-element array lets the anonymous callback hand back the reply; it stays null until
        // a callback runs.
        String[] reply = new String[1];
        OkHttpUtils.post().addHeader().params(params).url(url).build().execute(RuntimeEnvironment.getApplication(),
                new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Errors come back as text starting with "error: " rather than as an
                        // exception, so a test sees them in the returned string.
                        reply[0] = "error: " + e;
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        reply[0] = response;
                    }
                });
        // The request is asynchronous; waiting for a non-null reply keeps the caller's next store
        // query after the server's work.
        TestServer.waitFor(() -> reply[0] != null);
        return reply[0];
    }

    /** The child view of a reminder list (ReminderActvity) whose texts hold the text, or null. */
    public static View child(ExpandableListView list, String text) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // A list with no adapter yet yields null, which lets a caller poll until the rows load.
        for (int g = 0; adapter != null && g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                // Each child view is built fresh with no convertView, so it is not the view on
                // screen, but it is bound to the same row.
                View view = adapter.getChildView(g, c, false, null, list);
                // The test is a substring match on the joined List.toString(), so the text may be
                // part of any one view's text. It can even span the ", " separator between two
                // views.
                if (texts(view).toString().contains(text)) {
                    return view;
                }
            }
        }
        return null;
    }

    /** The texts of the view and its descendants. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A TextView subclass such as a Button counts as text and is not searched further; any
        // other view that is not a group adds nothing.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
