/*
 * Helpers for the record tests: page() drives a screen's editor by finding the object the screen
 * registered as a JavaScript interface on its WebView and calling one of its methods through
 * reflection. sentLog() writes a sent saleslog row and its saleslog_sendee row straight into the
 * test server's store, so a received log exists without a second login. Every helper takes the
 * store from TestServer.start() on each call, so they all work on the same data.
 */
package com.day.likecrm.record;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.day.likecrm.TestServer;
import com.day.likecrm.util.X5WebView;

import crmserver.Store;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What the record tests share: the page side of the log editors (Robolectric runs no script, so
 * a test hands the screen's bridge what editor.html would), and logs that other employees sent
 * to the logged-in user (employee 1), who can't log in here.
 */
final class RecordTests {

    private RecordTests() {
    }

    static Store store() {
        return TestServer.start().store;
    }

    /** Calls the bridge the screen put into its editor (webView id) as the page does. */
    static void page(Activity activity, int webView, String bridge, String method, String... args) {
        // X5WebView wraps a platform WebView, reached through getView(); Robolectric's shadow of
        // that view keeps the objects added as JavaScript interfaces under their names.
        X5WebView x5 = activity.findViewById(webView);
        Object target = shadowOf((android.webkit.WebView) x5.getView()).getJavascriptInterface(bridge);
        try {
            // Every parameter is typed String, as the page passes them; a bridge method with other
            // parameter types or another count is not found.
            Class<?>[] types = new Class<?>[args.length];
            java.util.Arrays.fill(types, String.class);
            Method m = target.getClass().getDeclaredMethod(method, types);
            // setAccessible lets the call reach a bridge class or method that is not public.
            m.setAccessible(true);
            m.invoke(target, (Object[]) args);
        } catch (ReflectiveOperationException e) {
            // Any lookup or invocation failure fails the test, including an exception thrown
            // inside the bridge method, which arrives wrapped as InvocationTargetException.
            throw new AssertionError(e);
        }
    }

    /** A sent log of employee 2 (李娜) to the user; returns its id. */
    static String receivedLog(String logType, String summary) {
        return sentLog(2L, 1L, logType, summary);
    }

    /** A log the writer (an employee id) sent to the reader; returns its id. */
    static String sentLog(long writer, long reader, String logType, String summary) {
        // The writer's row is already sent (isSend "1") and stamped with the current time; the
        // summary also makes the plan text, and log() later finds the row by summary.
        Map<String, Object> log = new LinkedHashMap<>();
        log.put("corpId", 1L);
        log.put("empId", writer);
        log.put("logType", logType);
        log.put("summary", summary);
        log.put("plan", "计划 " + summary);
        log.put("sumType", "0");
        log.put("createDate", now());
        log.put("isSend", "1");
        log.put("timeSend", now());
        log.put("seenDate", now());
        // insert returns the stored row, and its generated id links the sendee row to this log.
        Object id = store().insert("saleslog", log).get("id");
        Map<String, Object> sendee = new LinkedHashMap<>();
        sendee.put("logId", id);
        sendee.put("empId", reader);
        // The reader has not read it yet: isRead "0" and an empty read date.
        sendee.put("isRead", "0");
        sendee.put("readDate", "");
        store().insert("saleslog_sendee", sendee);
        return String.valueOf(id);
    }

    /** The stored log whose summary is that text, or null. */
    static Map<String, Object> log(String summary) {
        List<Map<String, Object>> found = store().list("saleslog", Map.of("summary", summary));
        // With duplicate summaries, only the first listed row is returned.
        return found.isEmpty() ? null : found.get(0);
    }

    static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
    }
}
