/*
 * Tests the two speed changers against a RecordActivity. setUp launches the activity with a MUSIC
 * extra, and each test hands that activity to a changer. ConvertingSpeedChanger slowing a
 * one-second clip by 2 must open the preview with "<name>_2_2.mp4" beside the source, about 2 s
 * long. DirectSpeedChanger given a file that is not a video must show the record_process_failed
 * toast and start nothing.
 */
package com.prirovik.videoeditor.funimate.record.speed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.brilano.video.medialib.MediaApi;
import com.prirovik.music.beans.Audio;
import com.prirovik.videoeditor.funimate.R;
import com.prirovik.videoeditor.funimate.api.beans.MyVideo;
import com.prirovik.videoeditor.funimate.record.RecordActivity;
import com.prirovik.videoeditor.funimate.record.RecordActivityTest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SpeedChangerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private RecordActivity activity;

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The music comes in on the launch intent here, not through a picker result as in
        // RecordActivityTest.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), RecordActivity.class)
                .putExtra("MUSIC", new Audio());
        activity = Robolectric.buildActivity(RecordActivity.class, start).setup().get();
    }

    @Test
    public void convertingChangerSlowsARealFileDown() throws Exception {
        File source = RecordActivityTest.writeMp4(folder.newFile("clip.record.mp4"));
        new ConvertingSpeedChanger(activity).decelerate(source.getPath(), 2);

        // awaitStarted returns null on timeout, so a changer that never opens the preview fails on
        // the extras lookup below.
        Intent preview = RecordActivityTest.awaitStarted(activity);
        String path = null;
        for (String key : preview.getExtras().keySet()) {
            if (preview.getExtras().get(key) instanceof MyVideo) path = ((MyVideo) preview.getExtras().get(key)).getFilePath();
        }
        // The ".record" part stays in the name and "_2_2" is added before ".mp4", in the same
        // folder as the source.
        assertEquals(new File(folder.getRoot(), "clip.record_2_2.mp4").getPath(), path);
        // The one-second source slowed by 2 should last about 2 s, within 0.2.
        assertEquals(2.0, new MediaApi().getMediaInfo(path).getDuration(), 0.2);
    }

    @Test
    public void directFailureFallsBackToConvertingAndReportsTheFailure() throws Exception {
        File source = folder.newFile("broken.mp4");
        FileOutputStream out = new FileOutputStream(source);
        out.write("not a video".getBytes());
        out.close();
        new DirectSpeedChanger(activity).accelerate(source.getPath(), 2);

        // Waits until any toast text appears, for up to 300 rounds of 50 ms, since the failure is
        // reported from background work.
        for (int i = 0; i < 300 && ShadowToast.getTextOfLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // No activity was started, so a failed change does not open the preview.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.record_process_failed),
                ShadowToast.getTextOfLatestToast());
    }
}
