/*
 * Helpers shared by the dashboard tests. post sends form requests to the test server under the
 * app's own session and fails on a nonzero returnCode, and add uses it to seed rows through the
 * same endpoints the app calls. main opens a fresh main screen, and the other helpers read items,
 * rows and texts out of view trees, waiting where the data arrives later.
 */
package com.day.likecrm.spectaculars;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.TestServer;
import com.day.likecrm.common.util.HttpClientUtil;
import com.day.likecrm.main.MainActivity;
import com.day.likecrm.spectaculars.fragment.SpectacularsFragment;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The dashboard's test helpers: the main screen with its first tab, and rows made through the server's endpoints. */
public final class Board {

    /**
     * Only static helpers; no instances are made.
     */
    private Board() {
    }

    /** Posts the form to the endpoint with the test's session, as the app does; returns the reply. */
    public static JSONObject post(String path, String... fields) {
        try {
            StringBuilder form = new StringBuilder();
            // fields alternate name and value, so ("name", "a b") gives name=a+b. Only the values
            // are URL-encoded. An odd count throws inside the try block and is turned into an
            // AssertionError.
            for (int i = 0; i < fields.length; i += 2) {
                form.append(form.length() == 0 ? "" : "&").append(fields[i]).append('=')
                        .append(URLEncoder.encode(fields[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(TestServer.start().baseUrl() + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            // The app's session id is sent as the cookie, so the server sees the same logged-in
            // user.
            c.setRequestProperty("Cookie", "JSESSIONID=" + HttpClientUtil.JSESSIONID);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                in.transferTo(body);
            }
            JSONObject reply = new JSONObject(body.toString("UTF-8"));
            // Any nonzero returnCode fails the test and shows the whole reply.
            if (reply.getInt("returnCode") != 0) {
                throw new AssertionError(path + ": " + reply);
            }
            return reply;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The id of the new row. */
    public static String add(String path, String... fields) {
        // Returns returnData as a string, or an empty string if the reply has none.
        return post(path, fields).optString("returnData");
    }

    /** Opens the main screen that the login opened; its first tab, the dashboard, has loaded once. */
    public static FragmentActivity main(Intent home) {
        // newInstance hands out one shared fragment; the last test's main screen still holds it.
        try {
            // The static field is cleared by reflection before the activity is built, so the
            // fragment is created fresh instead of being reused.
            Field shared = SpectacularsFragment.class.getDeclaredField("fragment");
            shared.setAccessible(true);
            shared.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        // The dashboard counts as loaded once tv_await_client shows any text.
        TestServer.waitFor(() -> !text(main, R.id.tv_await_client).isEmpty());
        return main;
    }

    /** The JSON of each item of the list views under the view (an expandable one's children). */
    public static List<String> items(View root) {
        List<String> items = new ArrayList<>();
        Gson gson = new Gson();
        // ExpandableListView is itself an AdapterView, so it has to be checked first; otherwise
        // only its groups would be read.
        if (root instanceof ExpandableListView) {
            ExpandableListAdapter adapter = ((ExpandableListView) root).getExpandableListAdapter();
            // Only the children are serialized, not the group objects.
            for (int g = 0; adapter != null && g < adapter.getGroupCount(); g++) {
                for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                    items.add(gson.toJson(adapter.getChild(g, c)));
                }
            }
        } else if (root instanceof AdapterView) {
            Adapter adapter = ((AdapterView<?>) root).getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                items.add(gson.toJson(adapter.getItem(i)));
            }
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                items.addAll(items(((ViewGroup) root).getChildAt(i)));
            }
        }
        return items;
    }

    /** Each row of the list as it shows: the texts of its views, joined by "|". */
    public static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each view is built fresh from the adapter with a null convertView, not taken from
            // the screen.
            rows.add(texts(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }

    /**
     * Joins the non-empty TextView texts, depth first, with |; a row holding "A", "" and "B" gives
     * "A|B". A TextView counts as a leaf.
     */
    public static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = texts(((ViewGroup) view).getChildAt(i));
            if (!text.isEmpty()) {
                texts.append(texts.length() == 0 ? "" : "|").append(text);
            }
        }
        return texts.toString();
    }

    /** The item of the list whose view with the id shows the text, once the list has it. */
    public static View item(RecyclerView list, int id, String text) {
        View[] found = new View[1];
        TestServer.waitFor(() -> {
            // The list is measured at an exact width of 1080 with no height limit and then laid
            // out on every poll, so the RecyclerView creates its children without a window.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            list.layout(0, 0, 1080, list.getMeasuredHeight());
            for (int i = 0; i < list.getChildCount(); i++) {
                View view = list.getChildAt(i).findViewById(id);
                // The view with the id is assumed to be a TextView.
                if (view != null && text.equals(((TextView) view).getText().toString())) {
                    found[0] = list.getChildAt(i);
                }
            }
            // When several children match, the last one wins.
            return found[0] != null;
        });
        return found[0];
    }

    /** Waits until an item of the lists under the view holds the text. */
    public static void waitForItem(View root, String text) {
        // Matching is by substring of each item's JSON, so the text may match any field.
        TestServer.waitFor(() -> items(root).stream().anyMatch(item -> item.contains(text)));
    }

    /** The dashboard panel that holds the view. */
    public static View panel(Activity main, int id) {
        View view = main.findViewById(id);
        // Climbs the parents until the next one is layout_home_page; a view outside that layout
        // ends in an exception.
        while (((View) view.getParent()).getId() != R.id.layout_home_page) {
            view = (View) view.getParent();
        }
        return view;
    }

    public static String text(Activity main, int id) {
        View view = main.findViewById(id);
        // A missing view gives an empty string, for example when its panel has been removed.
        return view == null ? "" : ((TextView) view).getText().toString();
    }
}
