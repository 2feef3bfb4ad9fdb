package com.prirovik.videoeditor.funimate.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brilano.video.medialib.MediaApi;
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
            java.util.Arrays.fill(picture.getPlaneData(0), (byte) (i * 20 - 100));
            encoder.encodeNativeFrame(picture);
        }
        encoder.finish();
        return file;
    }

    /** Runs the main looper until the activity starts another one. */
    public static Intent awaitStarted(android.app.Activity activity) throws InterruptedException {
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
        ShadowCamera.addCameraInfo(id, info);
    }

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void cameraFallsBackToTheBackOneAndFailsWithoutAny() {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        RecordActivity activity = Robolectric.buildActivity(RecordActivity.class).setup().get();
        ((GLCameraView) activity.findViewById(R.id.camera_view)).onSurfaceCreated(null);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertFalse(activity.isFinishing());

        ShadowCamera.clearCameraInfo();
        activity = Robolectric.buildActivity(RecordActivity.class).setup().get();
        ((GLCameraView) activity.findViewById(R.id.camera_view)).onSurfaceCreated(null);
        assertTrue(activity.isFinishing());
    }
}
