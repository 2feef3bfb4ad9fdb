/*
 * Tests PreviewPresenterImpl.applyAudio end to end, for merges with local or downloaded music and
 * for the failure paths. An inline PreviewView counts showLoading calls and stores what
 * onVideoSaved receives. applyAndWait starts the work and idles the main looper until that
 * callback sets success. Successful merges are checked through the output's MP4 track types and
 * the video_record table. Failures are checked by the render staying in place and no row being
 * written. A local HttpServer serves the remote song, and a port with nothing listening makes the
 * download fail.
 */
package com.prirovik.videoeditor.funimate.preview.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.j256.ormlite.dao.GenericRawResults;
import com.prirovik.music.beans.Audio;
import com.prirovik.music.beans.LocalAudio;
import com.prirovik.music.network.MusicPaths;
import com.prirovik.videoeditor.funimate.StorageUtils;
import com.prirovik.videoeditor.funimate.api.beans.MyVideo;
import com.prirovik.videoeditor.funimate.database.BaseDatabaseManager;
import com.prirovik.videoeditor.funimate.database.DatabaseHelper;
import com.prirovik.videoeditor.funimate.preview.view.PreviewView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PreviewPresenterImplTest {
    private int loadingShown;
    /**
     * A Boolean rather than a boolean, so that null means the callback has not come yet;
     * applyAndWait waits on exactly that.
     */
    private Boolean success;
    private MyVideo result;

    private final PreviewView view = new PreviewView() {
        @Override
        public void showLoading() {
            loadingShown++;
        }

        @Override
        public void onVideoSaved(boolean ok, MyVideo video) {
            success = ok;
            result = video;
        }

        @Override
        public void onPreviewClosed() {
        }
    };

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The app keeps one database manager per process; each test has a fresh application.
        Field manager = BaseDatabaseManager.class.getDeclaredField("defaultManager");
        manager.setAccessible(true);
        // Passing null as the target object works because defaultManager is static.
        manager.set(null, null);
    }

    private void applyAndWait(Audio audio, File render) throws InterruptedException {
        new PreviewPresenterImpl(view).applyAudio(audio, new MyVideo(render.getPath(), null));
        // Polls up to 1000 times with a 20 ms sleep (about 20 s). Each round runs the posted
        // main-thread tasks so that the presenter's callback can be delivered.
        for (int i = 0; i < 1000 && success == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one showLoading call is expected per applyAudio, whether it succeeds or fails.
        assertEquals(1, loadingShown);
    }

    private static File render(String name) throws Exception {
        // Renders go in a sub-folder named after the id, as "<name>/<name>.record.mp4". The tests
        // expect the saved result as "<name>.mp4" directly in the record folder.
        return MediaFixtures.video(new File(StorageUtils.getRecordSubDir(name), name + ".record.mp4"));
    }

    private static Audio remote(String url) {
        // Built through Gson so that only downloadUrl and the nested audioFile type and uri are
        // set, with type "type.remote".
        return new Gson().fromJson("{\"downloadUrl\":\"" + url
                + "\",\"audioFile\":{\"type\":\"type.remote\",\"uri\":\"a\"}}", Audio.class);
    }

    private static List<String[]> rows() throws Exception {
        DatabaseHelper helper = DatabaseHelper.getInstance("funimate.db");
        // Reads the videoPath column from every row of video_record, so each returned array holds
        // one value.
        GenericRawResults<String[]> results = helper.getDao(MyVideo.VideoRecord.class)
                .queryRaw("select videoPath from video_record");
        List<String[]> rows = results.getResults();
        // The helper is closed after reading, so no open handle carries over to later steps.
        helper.close();
        return rows;
    }

    @Test
    public void mergesTheRenderWithLocalMusicIntoTheAppFolderAndRecordsIt() throws Exception {
        File render = render("100");
        File song = MediaFixtures.aac(new File(RuntimeEnvironment.getApplication().getFilesDir(), "song.aac"));
        applyAndWait(new LocalAudio(song.getPath(), "song", 2000, null, null), render);

        assertTrue(success);
        File saved = new File(StorageUtils.getRecordDir(), "100.mp4");
        assertEquals(saved.getPath(), result.getFilePath());
        List<String> tracks = MediaFixtures.trackTypes(saved.getPath());
        // The track list is passed as the failure message, so a failed check shows which tracks
        // were found.
        assertTrue(tracks.toString(), tracks.containsAll(Arrays.asList("vide", "soun")));
        List<String[]> rows = rows();
        assertEquals(1, rows.size());
        assertEquals(saved.getPath(), rows.get(0)[0]);
    }

    @Test
    public void downloadsRemoteMusicAndMergesItWithoutConverting() throws Exception {
        final byte[] song = Files.readAllBytes(MediaFixtures.aac(
                new File(RuntimeEnvironment.getApplication().getCacheDir(), "remote.aac")).toPath());
        // Port 0 lets the system choose a free port. The real port is read back from getAddress
        // when the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // The exact body length is declared before writing, so the client receives a
                // complete, sized response.
                exchange.sendResponseHeaders(200, song.length);
                exchange.getResponseBody().write(song);
                exchange.close();
            }
        });
        server.start();
        try {
            applyAndWait(remote("http://127.0.0.1:" + server.getAddress().getPort() + "/s.aac"), render("400"));
        } finally {
            // Stopping in finally shuts the server even when the wait throws. The argument 0 means
            // it does not wait for exchanges to finish.
            server.stop(0);
        }

        assertTrue(success);
        List<String> tracks = MediaFixtures.trackTypes(result.getFilePath());
        assertTrue(tracks.toString(), tracks.containsAll(Arrays.asList("vide", "soun")));
        // The music cache folder is empty after the merge, so the downloaded song is not left
        // behind.
        assertEquals(0, new File(MusicPaths.getCacheDir()).list().length);
    }

    @Test
    public void failedDownloadEndsTheWait() throws Exception {
        int port;
        // Binding to port 0 and closing the socket yields a port that nothing listens on, so the
        // download is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        File render = render("200");
        applyAndWait(remote("http://127.0.0.1:" + port + "/a.aac"), render);

        assertFalse(success);
        assertNull(result);
        // A failed download leaves the render untouched and shows the music_download_error toast.
        assertTrue(render.exists());
        assertEquals(RuntimeEnvironment.getApplication().getString(
                com.prirovik.videoeditor.funimate.R.string.music_download_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unreadableMusicFailsTheChainAndLeavesTheRender() throws Exception {
        File render = render("300");
        File song = new File(RuntimeEnvironment.getApplication().getFilesDir(), "bad.aac");
        try (FileOutputStream out = new FileOutputStream(song)) {
            // 64 zero bytes are not readable audio, so the merge step fails.
            out.write(new byte[64]);
        }
        applyAndWait(new LocalAudio(song.getPath(), "bad", 2000, null, null), render);

        assertFalse(success);
        assertTrue(render.exists());
        assertFalse(new File(StorageUtils.getRecordDir(), "300.mp4").exists());
        // A failed chain writes no row to video_record.
        assertTrue(rows().isEmpty());
    }
}
