/*
 * Drives the music picker activity end to end under Robolectric against a local music server that
 * is started fresh for each test. It covers the hot list and category grid on the Music tab, the
 * Dubs and Local tabs, paged category lists, and search with its stored history and logging.
 * Failure paths are forced by stopping the server partway through a test. setUp points the
 * music.api.host property at the server before it builds the activity, and tearDown undoes these
 * steps. Work that finishes on other threads is awaited with waitFor, which keeps idling the main
 * looper until a condition holds.
 */
package com.prirovik.music;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prirovik.music.beans.Audio;
import com.prirovik.music.beans.AudioCategory;
import com.prirovik.music.network.MusicPaths;
import com.prirovik.music.promise.DeferredPromise;
import com.prirovik.music.promise.Promise;
import com.prirovik.music.server.MusicServer;
import com.prirovik.music.widgets.HeaderListView;
import com.prirovik.videoeditor.funimate.music.FunimateMusicActivity;
import com.prirovik.widgets.HeaderGridView;
import com.prirovik.widgets.tab.TabView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static com.prirovik.music.MusicServerSupport.startServer;
import static com.prirovik.music.MusicServerSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Every field is rebuilt by setUp for each test, so each test starts with its own server and
 * activity.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicActivityTest {
    /**
     * The server is started on a free port. Its base URL feeds both the music.api.host property
     * and downloadPath, and some tests stop it early to make a request or download fail.
     */
    private MusicServer server;
    private Application app;
    private ActivityController<MusicActivity> controller;
    private MusicActivity activity;

    @Before
    public void setUp() throws Exception {
        // startServer passes port 0, so each run gets whatever port is free.
        server = startServer();
        // Set before the activity is built, so the host is already in place for any request made
        // while the activity is being set up.
        System.setProperty("music.api.host", server.getBaseUrl());
        app = RuntimeEnvironment.getApplication();
        FunimateMusicActivity.configure(app);
        // setup() takes the activity through create, start and resume, so its tabs and views exist
        // as soon as this returns.
        controller = Robolectric.buildActivity(MusicActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        // The activity is wound down before the server stops. The property is cleared last, so the
        // next test starts with no host set.
        controller.pause().stop().destroy();
        server.stop();
        System.clearProperty("music.api.host");
    }

    /** The tab pages: 0 Dubs, 1 Music, 2 Local. */
    private View tab(int index) {
        // The pages are direct children of the tab container, in the order given above; a page can
        // be looked up whether or not it is the selected one.
        return ((ViewGroup) activity.findViewById(R.id.widgets_tab_container)).getChildAt(index);
    }

    /** Items of a music list, without its load-more footer. */
    private static int count(ListView list) {
        // The list wraps its adapter in a HeaderViewListAdapter because of the footer. Counting
        // the wrapped adapter leaves the footer out: three songs plus the footer give 4 on the
        // outer adapter but 3 here.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /** The picker has finished with RESULT_OK and the picked audio, whose file is on the device. */
    private Audio pickedAudio() throws Exception {
        // Finishing is the signal that the pick is complete, so the result code and result intent
        // are only read after it.
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The picked song comes back as a serializable Audio under the "MUSIC" extra.
        Audio audio = (Audio) shadowOf(activity).getResultIntent().getSerializableExtra("MUSIC");
        // File.length() returns 0 for a missing file, so this one check fails both when no
        // download happened and when the file is empty.
        assertTrue(new File(audio.getDownloadPath()).length() > 0);
        return audio;
    }

    private String downloadPath(String id) {
        // The expected file name is built from the song's URL on this server. For id s2 the URL is
        // base + "/audio/s2.aac", MusicPaths.toFileName maps it to a name, and ".aac" is appended
        // inside the download directory.
        String url = server.getBaseUrl() + "/audio/" + id + ".aac";
        return MusicPaths.getDownloadDir() + File.separator + MusicPaths.toFileName(url) + ".aac";
    }

    @Test
    public void musicTabShowsHotListAndCategoriesAndAHotSongIsPicked() throws Exception {
        final HeaderListView hot = tab(1).findViewById(R.id.hot_list_view);
        final HeaderGridView grid = tab(1).findViewById(R.id.category_grid_view);
        // Five hot songs; one header row of 3 cells plus the 3 categories.
        waitFor(() -> hot.getChildCount() == 5 && grid.getAdapter().getCount() == 6);
        assertEquals("Sunny Road", ((TextView) hot.getChildAt(0).findViewById(R.id.title)).getText().toString());
        // Index 3 skips the three header cells, so it is the first real category.
        assertEquals("Pop", ((AudioCategory) grid.getAdapter().getItem(3)).getDisplayName());

        // Child 1 is the second hot song. The test expects this tap to start a download that
        // finishes the picker with that song.
        hot.getChildAt(1).performClick();
        Audio audio = pickedAudio();
        assertEquals("Paper Planes Sky", audio.getTitle());
        assertEquals(downloadPath("s2"), audio.getDownloadPath());
    }

    @Test
    public void failedDownloadShowsAToastAndKeepsThePicker() throws Exception {
        final HeaderListView hot = tab(1).findViewById(R.id.hot_list_view);
        waitFor(() -> hot.getChildCount() == 5);
        // Stopping the server only after the list has loaded means that the download is the only
        // request that fails.
        server.stop();
        hot.getChildAt(0).performClick();
        waitFor(() -> "Download failed".equals(ShadowToast.getTextOfLatestToast()));
        // A failed download must not finish the activity, so the user can pick again.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void dubsTabOpensADubsCategory() throws Exception {
        // The TabView's first child holds the tab buttons; child 0 of it selects the Dubs page.
        TabView tabs = activity.findViewById(R.id.main_tab_view);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(0).performClick();
        final HeaderGridView grid = tab(0).findViewById(R.id.category_grid_view);
        // No hot list header here: just the two dubs categories.
        waitFor(() -> grid.getAdapter().getCount() == 2);
        // With no header cells on this page, position 0 is the first dubs category. The view
        // passed is null and the id is 0.
        grid.performItemClick(null, 0, 0);
        final ViewGroup detail = activity.findViewById(R.id.detail_container);
        // The detail list is added asynchronously, so it is checked for null before its items are
        // counted.
        waitFor(() -> detail.findViewById(R.id.music_list_view) != null
                && count((ListView) detail.findViewById(R.id.music_list_view)) == 2);
        assertEquals("Movies", ((TextView) detail.findViewById(R.id.text)).getText().toString());
        ListView list = detail.findViewById(R.id.music_list_view);
        assertTrue(Audio.isDubs((Audio) list.getAdapter().getItem(0)));
    }

    @Test
    public void categoryOpensItsPagedListAndANewPaneReplacesIt() throws Exception {
        final HeaderGridView grid = tab(1).findViewById(R.id.category_grid_view);
        waitFor(() -> grid.getAdapter().getCount() == 6);
        // Position 3 is the first category after the three header cells ("Pop"); position 4, used
        // later, is "Rock".
        grid.performItemClick(null, 3, 0);
        final ViewGroup detail = activity.findViewById(R.id.detail_container);
        waitFor(() -> detail.findViewById(R.id.music_list_view) != null);
        final ListView list = detail.findViewById(R.id.music_list_view);
        // The first page holds 3 songs, and the next pages bring the total to 6 and then 7.
        waitFor(() -> count(list) == 3);
        assertEquals("Pop", ((TextView) detail.findViewById(R.id.title)).getText().toString());
        // Scrolling stops on the footer: the next pages load, 7 songs in all.
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
        // The listener is read from AbsListView's private field so that scrolling can be driven
        // without any layout. Each pass should load one more page: 3 songs become 6, then 7.
        for (int expected : new int[]{6, 7}) {
            // Passing count+1 as both the visible count and the total count puts the footer in
            // view. With 3 songs, the first visible item is 0 and 4 of 4 rows are visible.
            scroll.onScroll(list, 0, count(list) + 1, count(list) + 1);
            // Loading is expected only once scrolling settles, so the idle state is sent after the
            // scroll position.
            scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            waitFor(() -> count(list) == expected);
        }

        // Back should close the detail pane rather than the activity.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        grid.performItemClick(null, 4, 0);
        // A single child in the detail container shows that the Rock pane replaced the Pop pane
        // rather than being stacked on top of it.
        waitFor(() -> detail.getChildCount() == 1 && "Rock".equals(
                ((TextView) detail.findViewById(R.id.title)).getText().toString()));
        waitFor(() -> count((ListView) detail.findViewById(R.id.music_list_view)) == 3);
    }

    @Test
    public void searchPreviewsAResultAndRemembersTheTerm() throws Exception {
        // The view with id image opens the search pane in the detail container.
        activity.findViewById(R.id.image).performClick();
        final ViewGroup detail = activity.findViewById(R.id.detail_container);
        waitFor(() -> detail.findViewById(R.id.search_view) != null);
        EditText box = detail.findViewById(R.id.search_view);
        box.setText("walk");
        // Submitting with the search IME action is what starts the query; setting the text alone
        // does not.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final ListView list = detail.findViewById(R.id.music_list_view);
        // Both the adapter count and the laid-out child count are awaited, so that getChildAt(1)
        // below returns a row.
        waitFor(() -> count(list) == 2 && list.getChildCount() >= 2);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("Neon Summer", ((TextView) list.getChildAt(1).findViewById(R.id.title)).getText().toString());

        // Preview: the operate button downloads the song and plays it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(downloadPath("s1")),
                new ShadowMediaPlayer.MediaInfo(2000, 0));
        // The media info registered above for s1's download path lets the shadow player prepare
        // that file, with a duration of 2000 ms and no preparation delay. Without it the shadow
        // player has nothing to play.
        list.getChildAt(0).findViewById(R.id.operate).performClick();
        // The playing indicator becomes visible only after the download finishes and playback
        // starts.
        waitFor(() -> list.getChildAt(0).findViewById(R.id.playing).getVisibility() == View.VISIBLE);
        assertTrue(new File(downloadPath("s1")).length() > 0);

        // Mode 0 is MODE_PRIVATE. The history is stored as a JSON array string under
        // "SEARCH_HISTORY".
        assertEquals("[\"walk\"]", app.getSharedPreferences("MUSIC_PREFERENCE", 0).getString("SEARCH_HISTORY", ""));
        // The search log reaches the server asynchronously, so the test waits for at least one
        // entry to arrive.
        waitFor(() -> !server.getLogs().isEmpty());
        // The log text is passed as the assertion message, so a mismatch prints the whole entry.
        // The entry is expected to pair the term with the id of the previewed song.
        assertTrue(server.getLogs().get(0), server.getLogs().get(0).contains("\"keyword\":\"walk\",\"result\":\"s1\""));

        // Back, then search again: the history shows the term.
        activity.onBackPressed();
        // Reopening the search pane with the box empty should show the stored history instead of
        // results.
        activity.findViewById(R.id.image).performClick();
        waitFor(() -> {
            // The history list may not be built yet when a check runs, so null counts as not
            // ready.
            ListView history = detail.findViewById(R.id.search_history_list_view);
            return history != null && history.getVisibility() == View.VISIBLE && history.getChildCount() == 1
                    && "walk".equals(((TextView) history.getChildAt(0)).getText().toString());
        });
    }

    @Test
    public void failedSearchShowsTheNetworkErrorView() throws Exception {
        activity.findViewById(R.id.image).performClick();
        final ViewGroup detail = activity.findViewById(R.id.detail_container);
        waitFor(() -> detail.findViewById(R.id.search_view) != null);
        // The server is stopped only after the pane is open, so that only the search request
        // fails.
        server.stop();
        EditText box = detail.findViewById(R.id.search_view);
        box.setText("walk");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> detail.findViewById(R.id.network_error_view).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aDeferredResolvedAgainAfterDeliveryIsIgnored() throws Exception {
        final List<Object> values = new ArrayList<>();
        // When this step is reached it resolves itself with "one", which is the value the next
        // step should receive.
        DeferredPromise<Object> first = new DeferredPromise<Object>() {
            @Override
            public void onResolve(Object value) {
                resolve("one");
            }
        };
        // Kept in a local: the resolved promise holds its chain only weakly.
        Promise chain = Promise.resolved(null).then(first).then(new DeferredPromise<Object>() {
            // This step records every value delivered to it, so a second delivery would show up as
            // a second entry.
            @Override
            public void onResolve(Object value) {
                values.add(value);
            }
        });
        // Delivery along the chain runs through the main looper, so nothing is delivered until it
        // is idled.
        shadowOf(Looper.getMainLooper()).idle();
        // resolve is not reachable from here, so it is called by reflection to resolve the same
        // step again, with "two".
        ReflectionHelpers.callInstanceMethod(DeferredPromise.class, first, "resolve",
                ReflectionHelpers.ClassParameter.from(Object.class, "two"));
        shadowOf(Looper.getMainLooper()).idle();
        // Only the first value may reach the next step; a second delivery would give "[one, two]".
        assertEquals("[one]", values.toString());
    }

    @Test
    public void localTabListsMediaStoreAudioAndPicksOneWithoutDownload() throws Exception {
        // A real three-byte file, so that pickedAudio's check for a non-empty file passes for the
        // local pick.
        File song = new File(app.getFilesDir(), "song.mp3");
        FileOutputStream out = new FileOutputStream(song);
        out.write(new byte[]{1, 2, 3});
        out.close();
        // The columns are the MediaStore audio fields that the Local tab is expected to read. The
        // fixed cursor is served by the Media provider below.
        Media.cursor = new MatrixCursor(new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DISPLAY_NAME});
        // This row points at a path with no file. The test expects it to be left out, leaving only
        // "My Song".
        Media.cursor.addRow(new Object[]{"Missing", 1000, 1, "Nobody", "/nowhere/gone.mp3", "gone.mp3"});
        Media.cursor.addRow(new Object[]{"My Song", 1000, 1, "Me", song.getPath(), "song.mp3"});
        // This row points at the real file but has a .txt display name, and the test expects it to
        // be left out as well.
        Media.cursor.addRow(new Object[]{"Notes", 1000, 1, "Me", song.getPath(), "notes.txt"});
        // Registers Media under MediaStore.AUTHORITY, so the activity's MediaStore queries reach
        // the cursor built above.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);

        // Child 2 of the tab buttons selects the Local page.
        TabView tabs = activity.findViewById(R.id.main_tab_view);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(2).performClick();
        final ListView list = tab(2).findViewById(R.id.music_list_view);
        waitFor(() -> count(list) == 1);
        // The author's display name is expected to come from the ARTIST column.
        assertEquals("Me", ((Audio) list.getAdapter().getItem(0)).getAuthor().getDisplayName());

        // A local song is picked directly, so the result's download path is the song's own file
        // path and no download takes place.
        list.performItemClick(null, 0, 0);
        assertEquals(song.getPath(), pickedAudio().getDownloadPath());
    }

    /**
     * This provider answers every query with the same prepared cursor and turns every write into a
     * no-op that returns null or 0.
     */
    public static class Media extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself. It must therefore be
         * filled before setupContentProvider and before the Local tab queries it.
         */
        static MatrixCursor cursor;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The URI, projection, selection and sort order are all ignored; the same cursor
            // object is returned on every call.
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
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
}
