/*
 * Tests the scanner, the presenter and the loader for local videos against a stub MediaStore
 * provider and files in a temporary folder. mp4 and mediaStore are public static so the picker
 * activity test can reuse them. deviceFiles gives six rows: a missing file, an empty file, a valid
 * MP4, a .mp4 holding text, an MP4 named .avi, and an MP4 under Instagram. The scanner keeps only
 * non-empty files that exist, grouped by folder. The presenter and the loader end up with only the
 * two readable .mp4 files.
 */
package com.prirovik.videos.c;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.prirovik.videos.R;
import com.prirovik.videos.d.VideoFolderPresenter;
import com.prirovik.videos.model.VideoItem;
import com.prirovik.videos.ui.VideosView;

import org.jcodec.api.SequenceEncoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoFolderScannerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Writes a two-frame H.264 MP4. */
    public static File mp4(File file) throws Exception {
        // The encoder writes straight to the file, so the folder must exist first.
        file.getParentFile().mkdirs();
        SequenceEncoder encoder = SequenceEncoder.createSequenceEncoder(file, 25);
        for (int i = 0; i < 2; i++) {
            // Blank 64x64 frames are enough, because only a decodable file is needed.
            encoder.encodeNativeFrame(Picture.create(64, 64, ColorSpace.RGB));
        }
        encoder.finish();
        return file;
    }

    /**
     * Writes the string's bytes as they are. An empty string gives a zero-length file.
     */
    private File file(String path, String bytes) throws Exception {
        File file = new File(tmp.getRoot(), path);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(bytes.getBytes());
        out.close();
        return file;
    }

    /** Puts a MediaStore video provider in place that lists the given files, newest first. */
    public static void mediaStore(final File... files) {
        // Every query to the MediaStore authority through the Robolectric resolver now reaches
        // this provider.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                // Selection and sort order are ignored, and rows come back in the given file
                // order. addRow throws unless the projection has exactly three columns. It fills
                // path, name and a value that falls from files.length down to 1.
                MatrixCursor cursor = new MatrixCursor(projection);
                for (int i = 0; i < files.length; i++) {
                    cursor.addRow(new Object[]{files[i].getPath(), files[i].getName(), files.length - i});
                }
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
        });
    }

    /**
     * The order matters: the scanner and presenter results follow these rows.
     */
    private File[] deviceFiles() throws Exception {
        return new File[]{
                new File(tmp.getRoot(), "Other/deleted.mp4"),
                file("Other/empty.mp4", ""),
                mp4(new File(tmp.getRoot(), "Movies/old.mp4")),
                file("Movies/broken.mp4", "not a video"),
                mp4(new File(tmp.getRoot(), "Movies/clip.avi")),
                mp4(new File(tmp.getRoot(), "Instagram/insta.mp4")),
        };
    }

    @Test
    public void scannerGroupsExistingFilesByFolderAfterSeededAppAndCameraFolders() throws Exception {
        mediaStore(deviceFiles());

        // loadFolders runs on the test thread, so no polling is needed.
        List<ArrayList<VideoItem>> folders = new VideoFolderScanner().loadFolders(RuntimeEnvironment.getApplication());

        // There are four groups: two leading ones that stay empty because no file lives in them,
        // then Movies, then Instagram. Other is absent because its only files are missing or
        // zero-length.
        assertEquals(4, folders.size());
        assertEquals(0, folders.get(0).size());
        assertEquals(0, folders.get(1).size());
        List<VideoItem> movies = folders.get(2);
        assertEquals(3, movies.size());
        assertEquals("Movies", movies.get(0).getHeaderName());
        // A folder without a known icon gets other_header_icon, while Instagram gets
        // share_instagram.
        assertEquals(R.drawable.other_header_icon, movies.get(0).getHeaderIcon());
        // broken.mp4 stays at index 1 because the scanner does not check content. Movies keeps
        // old, broken and clip.avi in provider order.
        assertEquals(new File(tmp.getRoot(), "Movies/broken.mp4").getPath(), movies.get(1).getPath());
        VideoItem insta = folders.get(3).get(0);
        assertEquals("Instagram", insta.getHeaderName());
        assertEquals(R.drawable.share_instagram, insta.getHeaderIcon());
    }

    @Test
    public void presenterShowsOnlyReadableMp4sNumberingTheirFolders() throws Exception {
        mediaStore(deviceFiles());
        final List<VideoItem> shown = new ArrayList<>();
        VideosView view = new VideosView() {
            @Override
            public void showLoading() {
            }

            @Override
            public void showVideos(List<VideoItem> items) {
                shown.clear();
                shown.addAll(items);
            }
        };

        // Results come back through the main looper, and the loop waits until two items arrive or
        // about 5 s pass.
        new VideoFolderPresenter(RuntimeEnvironment.getApplication(), view).loadVideos();
        for (int i = 0; i < 500 && shown.size() < 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(2, shown.size());
        assertEquals(new File(tmp.getRoot(), "Movies/old.mp4").getPath(), shown.get(0).getPath());
        // Header ids count only the folders that still have shown items, so Instagram gets 1, not
        // its scanner index 3.
        assertEquals(0, shown.get(0).getHeaderId());
        assertEquals(new File(tmp.getRoot(), "Instagram/insta.mp4").getPath(), shown.get(1).getPath());
        assertEquals(1, shown.get(1).getHeaderId());
    }

    @Test
    public void firstStartListsEachVideoOnce() throws Exception {
        mediaStore(deviceFiles());
        // Uses the same stubbed provider and files as the presenter test.
        VideoFolderLoader loader = new VideoFolderLoader(RuntimeEnvironment.getApplication());

        loader.start();
        // A finished load disables the loader.
        for (int i = 0; i < 500 && loader.isEnabled(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Two matches the presenter's filtered result. Listing any video a second time would raise
        // the count.
        assertEquals(2, loader.getItems().size());
    }
}
