package com.prirovik.videoeditor.funimate.preview.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.google.gson.Gson;
import com.j256.ormlite.dao.GenericRawResults;
import com.prirovik.music.beans.Audio;
import com.prirovik.music.beans.LocalAudio;
import com.prirovik.videoeditor.funimate.StorageUtils;
import com.prirovik.videoeditor.funimate.api.beans.MyVideo;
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
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PreviewPresenterImplTest {
    private int loadingShown;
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
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private void applyAndWait(Audio audio, File render) throws InterruptedException {
        new PreviewPresenterImpl(view).applyAudio(audio, new MyVideo(render.getPath(), null));
        for (int i = 0; i < 1000 && success == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, loadingShown);
    }

    private static File render(String name) throws Exception {
        return MediaFixtures.video(new File(StorageUtils.getRecordSubDir(name), name + ".record.mp4"));
    }

    private static List<String[]> rows() throws Exception {
        DatabaseHelper helper = DatabaseHelper.getInstance("funimate.db");
        GenericRawResults<String[]> results = helper.getDao(MyVideo.VideoRecord.class)
                .queryRaw("select videoPath from video_record");
        List<String[]> rows = results.getResults();
        helper.close();
        return rows;
    }

    @Test
    public void failedDownloadEndsTheWait() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Audio remote = new Gson().fromJson("{\"downloadUrl\":\"http://127.0.0.1:" + port
                + "/a.aac\",\"audioFile\":{\"type\":\"type.remote\",\"uri\":\"a\"}}", Audio.class);
        File render = render("200");
        applyAndWait(remote, render);

        assertFalse(success);
        assertNull(result);
        assertTrue(render.exists());
        assertEquals(RuntimeEnvironment.getApplication().getString(
                com.prirovik.videoeditor.funimate.R.string.music_download_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unreadableMusicFailsTheChainAndLeavesTheRender() throws Exception {
        File render = render("300");
        File song = new File(RuntimeEnvironment.getApplication().getFilesDir(), "bad.aac");
        try (FileOutputStream out = new FileOutputStream(song)) {
            out.write(new byte[64]);
        }
        applyAndWait(new LocalAudio(song.getPath(), "bad", 2000, null, null), render);

        assertFalse(success);
        assertTrue(render.exists());
        assertFalse(new File(StorageUtils.getRecordDir(), "300.mp4").exists());
        assertTrue(rows().isEmpty());
    }
}
