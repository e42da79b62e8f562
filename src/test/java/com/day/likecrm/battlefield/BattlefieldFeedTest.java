/*
 * Robolectric tests that drive the team feed and its publishing screens against the in-process
 * test server, then check what the server's store recorded. Robolectric does not chain activities,
 * so each test builds the next screen from the intent the previous one started and passes results
 * back with receiveResult. setUp must run first: it marks storage as mounted, logs in and readies
 * the image loader through Feed.start. retype needs a text template already on the picture, and
 * publish needs the add screen to hold content.
 */
package com.day.likecrm.battlefield;

import static com.day.likecrm.battlefield.Feed.count;
import static com.day.likecrm.battlefield.Feed.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.day.likecrm.R;
import com.day.likecrm.TestServer;
import com.day.likecrm.battlefield.activity.BattlefieldAddActivity;
import com.day.likecrm.battlefield.activity.BattlefieldCreateActivity;
import com.day.likecrm.battlefield.activity.BattlefieldMainActivity;
import com.day.likecrm.view.EnterTextActivity;

import cn.jarlen.photoedit.operate.OperateView;
import cn.jarlen.photoedit.operate.TextObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import crmserver.Store;

/** The team feed (捷报): its pages, and publishing a template with text or a photo from the album. */
@RunWith(RobolectricTestRunner.class)
public class BattlefieldFeedTest {

    /**
     * The server's store, from TestServer.start(). The tests look up the published row by its
     * unique title here to check the type and the picture that were saved.
     */
    private Store store;
    /**
     * Only openFeed sets this. JUnit makes a new instance for each test, so the field is still
     * null in tests that never open the feed, which is why tearDown checks it.
     */
    private ActivityController<BattlefieldMainActivity> feedScreen;

    @Before
    public void setUp() {
        // Storage is marked as mounted before any screen is built, so code that checks the storage
        // state finds it available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Logs in and initialises the image loader. This must come before any feed screen is
        // built.
        Feed.start();
        store = TestServer.start().store;
    }

    /** Closes the feed, so that it leaves the event bus to the next test's screens. */
    @After
    public void tearDown() {
        if (feedScreen != null) {
            feedScreen.destroy();
        }
    }

    private BattlefieldMainActivity openFeed() {
        // setup() runs the create, start and resume steps. The controller is kept so tearDown can
        // destroy the screen.
        feedScreen = Robolectric.buildActivity(BattlefieldMainActivity.class).setup();
        BattlefieldMainActivity feed = feedScreen.get();
        // The first page counts as loaded when there are rows or the no-data view is visible.
        // Accepting either keeps the wait from hanging on an empty store.
        TestServer.waitFor(() -> count(feed.findViewById(R.id.recycler_view)) > 0
                || feed.findViewById(R.id.battlefield_nodata).getVisibility() == View.VISIBLE);
        return feed;
    }

    @Test
    public void feedListsReportsNewestFirstAPageAtATime() {
        // The nanoTime suffix makes these titles unique, so reports left in the store by other
        // tests cannot match the lookups below.
        String tag = "" + System.nanoTime();
        for (int i = 0; i < 12; i++) {
            // The report with index i gets day i + 1, padded to two digits, so index 0 is the
            // oldest and index 11 the newest.
            Feed.report("捷报" + i + "-" + tag, 1L, String.format("2001-01-%02d 08:00:00", i + 1));
        }
        BattlefieldMainActivity feed = openFeed();
        RecyclerView list = feed.findViewById(R.id.recycler_view);
        // Only 10 rows show at first even though 12 reports were added. The feed loads one page of
        // 10 and the rest come with the next page.
        assertEquals(10, count(list));
        // find has to page past the first 10 rows to reach the oldest report. Its time is shown as
        // month, day, hour and minute, without the year or seconds.
        assertEquals("01月01 08:00", text(Feed.find(list, "捷报0-" + tag), R.id.tv_time));
        // The rows need not start at 0, because other reports may stand above these 12, so the
        // positions are measured from the newest one.
        int newest = Feed.position(list, "捷报11-" + tag);
        for (int i = 0; i < 12; i++) {
            // Report i must sit at newest + 11 - i, so report 11 is at newest and report 0 at
            // newest + 11. This proves the two pages join in order, with no gap and no repeat.
            assertEquals(newest + 11 - i, Feed.position(list, "捷报" + i + "-" + tag));
        }
    }

    /** Taps the text on the picture: the text editor opens, takes the new text and hands it back. */
    private static void retype(BattlefieldAddActivity add, String text) {
        // Runs the main looper's pending tasks, so the picture view has been added and laid out
        // before its first child is read.
        shadowOf(Looper.getMainLooper()).idle();
        View picture = ((LinearLayout) add.findViewById(R.id.layou_image)).getChildAt(0);
        // Reads the picture view's private "items" list by reflection. Its first entry is the
        // template's text object.
        List<?> texts = ReflectionHelpers.getField(picture, "items");
        // getBounds gives the text's box on the picture, and tapping its centre is sure to hit the
        // text.
        RectF box = ReflectionHelpers.callInstanceMethod(texts.get(0), "getBounds");
        long t = SystemClock.uptimeMillis();
        // A down event and an up event at the same time and point make a tap, which the picture
        // treats as a request to edit the text.
        picture.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, box.centerX(), box.centerY(), 0));
        picture.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, box.centerX(), box.centerY(), 0));
        // The tap starts the text editor and passes the placeholder text of an empty template.
        Intent edit = shadowOf(add).getNextStartedActivity();
        assertEquals("点击添加文字", edit.getStringExtra("text"));
        // The editor is built from the very intent the tap produced, since Robolectric does not
        // start it.
        EnterTextActivity editor = Robolectric.buildActivity(EnterTextActivity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.etInputContent)).setText(text);
        editor.findViewById(R.id.tv_finish).performClick();
        // Hands the editor's result back to the add screen. After this, the first text object
        // holds the new text.
        shadowOf(add).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertEquals(text, ((TextObject) texts.get(0)).getText());
    }

    /** Publishes what the add screen made under the title. */
    private static void publish(BattlefieldAddActivity add, String title) {
        // Runs pending main-looper work so the add screen is ready before the create button is
        // pressed.
        shadowOf(Looper.getMainLooper()).idle();
        // tv_create starts the create screen, where the title is entered.
        add.findViewById(R.id.tv_create).performClick();
        Intent next = shadowOf(add).getNextStartedActivity();
        BattlefieldCreateActivity create = Robolectric.buildActivity(BattlefieldCreateActivity.class, next).setup().get();
        ((EditText) create.findViewById(R.id.et_add_title)).setText(title);
        // top_ref submits the report. The create screen finishes only once the server has
        // answered, so the test waits for that.
        create.findViewById(R.id.top_ref).performClick();
        TestServer.waitFor(create::isFinishing);
        // Passing the create screen's result back is what makes the add screen finish, as the
        // publishing test checks.
        shadowOf(add).receiveResult(next, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
    }

    @Test
    public void publishesATemplateWithTextAndTheFeedShowsIt() {
        BattlefieldMainActivity feed = openFeed();
        // top_btn1 on the feed opens the add screen.
        feed.findViewById(R.id.top_btn1).performClick();
        BattlefieldAddActivity add = Robolectric.buildActivity(BattlefieldAddActivity.class,
                shadowOf(feed).getNextStartedActivity()).setup().get();
        // tv_mode opens a popup of modes. Template two is chosen and then confirmed, which puts a
        // text template on the picture.
        add.findViewById(R.id.tv_mode).performClick();
        View modes = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        modes.findViewById(R.id.iv_mode_two).performClick();
        modes.findViewById(R.id.iv_confirm).performClick();
        add.findViewById(R.id.tv_add_text).performClick();
        // tv_add_text shows the add-text panel, and the check confirms it opened before the text
        // is tapped.
        assertEquals(View.VISIBLE, add.findViewById(R.id.layout_add_text).getVisibility());
        retype(add, "签单大吉");
        // Confirms the edited text on the picture.
        add.findViewById(R.id.iv_confirm).performClick();

        String title = "模板捷报" + System.nanoTime();
        publish(add, title);
        assertEquals("新增成功", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());
        Map<String, Object> row = store.first("report", "reportTitle", title);
        // A text template is saved with reportType "2". An album photo gives "4", and Feed.report
        // stores "1".
        assertEquals("2", row.get("reportType"));
        // The row's image path must name a non-empty file in the store, showing the rendered
        // picture was uploaded.
        assertTrue(store.file(row.get("reportImgUrl").toString()).length > 0);

        // The feed reloads its first page, where the newest report stands.
        RecyclerView list = feed.findViewById(R.id.recycler_view);
        // The feed opened at the start is still alive and reloads on its own. The wait holds until
        // the new title tops the list at position 0.
        TestServer.waitFor(() -> Feed.position(list, title) == 0);
    }

    /** Answers the album's pick with the file's path, as the media store does. */
    public static class Album extends ContentProvider {
        /**
         * Static because Robolectric creates the provider itself. The test sets the path before
         * registering the provider.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query returns one row with the single DATA column, whatever URI, projection or
            // selection is asked. So any picked image resolves to this path.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Always reports a JPEG, whatever the URI.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Insert, delete and update do nothing, since the pick only reads.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void publishesAPhotoFromTheAlbum() throws Exception {
        // A real 60 by 40 bitmap is compressed as JPEG at quality 90, so the add screen can decode
        // the file it is handed.
        File photo = File.createTempFile("album", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Album.path = photo.getAbsolutePath();
        // Registering the provider under the media store's authority makes the media store's
        // content URIs resolve to Album.
        Robolectric.setupContentProvider(Album.class, MediaStore.AUTHORITY);
        // Built without an intent, since only the add screen's own steps are needed here.
        BattlefieldAddActivity add = Robolectric.buildActivity(BattlefieldAddActivity.class).setup().get();
        add.findViewById(R.id.tv_mode).performClick();
        View modes = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Choosing a photo in the mode popup starts an ACTION_PICK for the album.
        modes.findViewById(R.id.iv_select_photo).performClick();
        Intent pick = shadowOf(add).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picked URI ends in the id "7". Album ignores the id and answers with the temporary
        // file's path.
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
        modes.findViewById(R.id.iv_confirm).performClick();
        // After the photo is confirmed, the picture is an OperateView of type 0.
        assertEquals(0, ((OperateView) ((LinearLayout) add.findViewById(R.id.layou_image)).getChildAt(0)).getType());

        String title = "照片捷报" + System.nanoTime();
        publish(add, title);
        assertEquals("4", store.first("report", "reportTitle", title).get("reportType"));
    }

    @Test
    public void publishingWithoutTitleIsRefused() {
        BattlefieldAddActivity add = Robolectric.buildActivity(BattlefieldAddActivity.class).setup().get();
        // Pending main-looper work runs first so the add screen is ready for the click.
        shadowOf(Looper.getMainLooper()).idle();
        add.findViewById(R.id.tv_create).performClick();
        BattlefieldCreateActivity create = Robolectric.buildActivity(BattlefieldCreateActivity.class,
                shadowOf(add).getNextStartedActivity()).setup().get();
        // Submitting with the title left empty shows a toast, and the create screen stays open.
        create.findViewById(R.id.top_ref).performClick();
        assertEquals("请填写标题", ShadowToast.getTextOfLatestToast());
        assertTrue(!create.isFinishing());
    }
}
