/*
 * Runs RecordActivity through a whole recording under Robolectric and checks camera selection. The
 * first test answers the music picker the activity opens at start, brings up the GL surface, picks
 * a filter and the fast speed, then records, pauses, resumes and stops. It then writes a short MP4
 * at the expected output path, reports the stop, and checks that the preview intent carries the
 * sped-up file. The second test checks that the only back camera is used and that the activity
 * finishes when no camera exists. writeMp4 and awaitStarted are shared with SpeedChangerTest.
 */
package com.prirovik.videoeditor.funimate.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brilano.video.medialib.MediaApi;
import com.prirovik.music.MusicActivity;
import com.prirovik.music.beans.Audio;
import com.prirovik.videoeditor.funimate.R;
import com.prirovik.videoeditor.funimate.StorageUtils;
import com.prirovik.videoeditor.funimate.api.beans.MyVideo;
import com.prirovik.videoeditor.funimate.preview.PreviewActivity;

import org.jcodec.api.SequenceEncoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest {

    /** Writes a one-second 64x64 H.264 MP4 of 10 frames. */
    public static File writeMp4(File file) throws Exception {
        SequenceEncoder encoder = SequenceEncoder.createSequenceEncoder(file, 10);
        for (int i = 0; i < 10; i++) {
            Picture picture = Picture.create(64, 64, ColorSpace.RGB);
            // Fill values run from -100 to 80 in steps of 20, so every frame differs.
            java.util.Arrays.fill(picture.getPlaneData(0), (byte) (i * 20 - 100));
            encoder.encodeNativeFrame(picture);
        }
        encoder.finish();
        return file;
    }

    /** Runs the main looper until the activity starts another one. */
    public static Intent awaitStarted(android.app.Activity activity) throws InterruptedException {
        // Up to 300 rounds of idle plus a 50 ms sleep, about 15 s. Background work that posts to
        // the main thread gets a turn each round. Returns null if nothing was started in time.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null) return intent;
            Thread.sleep(50);
        }
        return null;
    }

    static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        // Cameras must be registered before the activity queries them, which is why the tests add
        // them before building the activity.
        ShadowCamera.addCameraInfo(id, info);
    }

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void recordsWithFilterAndSpeedIntoPreview() throws Exception {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        // A back camera at id 0 and a front one at id 1, so opening id 1 below shows that the
        // front camera is picked when both exist.
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        RecordActivity activity = Robolectric.buildActivity(RecordActivity.class).setup().get();
        // The music comes first, from the music picker.
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(MusicActivity.class.getName(), picker.getComponent().getClassName());
        // An empty Audio is enough to fill the MUSIC extra in the picker result.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("MUSIC", new Audio()));
        GLCameraView cameraView = (GLCameraView) activity.findViewById(R.id.camera_view);

        // The GL surface comes up, then the processor's texture: the front camera opens and previews.
        cameraView.onSurfaceCreated(null);
        cameraView.onSurfaceTextureAvailable(new SurfaceTexture(0));
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());

        activity.findViewById(R.id.filter_switch).performClick();
        RecyclerView filters = (RecyclerView) activity.findViewById(R.id.filter_select);
        assertEquals(View.VISIBLE, filters.getVisibility());
        // Tapping child 2 moves the selection border there, and child 0 then shows none.
        filters.getChildAt(2).performClick();
        assertEquals(View.VISIBLE, filters.getChildAt(2).findViewById(R.id.border).getVisibility());
        assertEquals(View.GONE, filters.getChildAt(0).findViewById(R.id.border).getVisibility());

        activity.findViewById(R.id.fast).performClick();

        View record = activity.findViewById(R.id.record_button);
        record.performClick();
        // idleFor runs delayed main-thread tasks over 5 s of clock time, so the recording has
        // started and the time-lapse view is visible when checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(cameraView.isRecording());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.time_lapse).getVisibility());

        // A tap while recording pauses; the next tap resumes.
        record.performClick();
        assertTrue(cameraView.isPaused());
        record.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(cameraView.isRecording());
        assertFalse(cameraView.isPaused());

        activity.findViewById(R.id.record_stop).performClick();
        // The device's encoder finishes the file at the output path and reports the stop.
        File dir = new File(StorageUtils.getRecordDir(), "record").listFiles()[0];
        writeMp4(new File(dir, dir.getName() + ".record.mp4"));
        cameraView.onRecordingStopped(true);

        Intent preview = awaitStarted(activity);
        assertNotNull(preview);
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        MyVideo video = null;
        // The MyVideo extra is found by its type, whatever key it is stored under.
        for (String key : preview.getExtras().keySet()) {
            if (preview.getExtras().get(key) instanceof MyVideo) video = (MyVideo) preview.getExtras().get(key);
        }
        // The origin tag is checked only as text within the extras' string form.
        assertTrue(preview.getExtras().toString().contains("FROM_MUSIC_VIDEO"));
        assertNotNull(video.getAudio());
        // The fast setting yields the suffix "_1_2" and about half of the one-second source, 0.5 s
        // within 0.1. Decelerating by 2 in SpeedChangerTest gives "_2_2" and about 2 s.
        assertEquals(dir.getName() + ".record_1_2.mp4", new File(video.getFilePath()).getName());
        assertEquals(0.5, new MediaApi().getMediaInfo(video.getFilePath()).getDuration(), 0.1);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cameraFallsBackToTheBackOneAndFailsWithoutAny() {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        RecordActivity activity = Robolectric.buildActivity(RecordActivity.class).setup().get();
        ((GLCameraView) activity.findViewById(R.id.camera_view)).onSurfaceCreated(null);
        // With just the back camera registered, camera 0 opens and the activity keeps running.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertFalse(activity.isFinishing());

        // With the camera list cleared, a fresh activity finds no camera and finishes itself.
        ShadowCamera.clearCameraInfo();
        activity = Robolectric.buildActivity(RecordActivity.class).setup().get();
        ((GLCameraView) activity.findViewById(R.id.camera_view)).onSurfaceCreated(null);
        assertTrue(activity.isFinishing());
    }
}
