/*
 * Runs VideoFrameProcessor on a generated MP4 of 10 frames at 25 fps with 90-degree rotation.
 * TestMedia's shadow extractor feeds the decoder raw 8x4 frames. The test checks the reported size
 * and duration, and the JPEG file written for each frame. Results arrive through ProcessCallback
 * on the main looper, so the callback stores them in fields and the test polls the looper until
 * onComplete or onError fires. A second run on the same processor checks that it can start again
 * after finishing.
 */
package com.prirovik.videorecorder.bitmaprecorder.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;

import com.brilano.video.medialib.TestMedia;
import com.prirovik.videorecorder.bitmaprecorder.processor.delegate.VideoFrameFileInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestMedia.TimedExtractor.class)
public class VideoFrameProcessorTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Written only by the callback. The polling loops read frames and error to know when a run has
     * ended.
     */
    private int width;
    private int height;
    private long duration;
    private List<VideoFrameFileInfo> frames;
    private Exception error;

    @Test
    public void trimmedSpanBecomesUprightJpegFrames() throws Exception {
        // The probe reads the real MP4 (rotated 90, 25 fps); the decoder gets raw 8x4 frames.
        String path = TestMedia.video(tmp.newFile("v.mp4"), 10, 25, 64, 48, 90, 0).getPath();
        TestMedia.addFrames(path, 10, 8, 4);
        File dir = tmp.newFolder("frames");

        VideoFrameProcessor processor = new VideoFrameProcessor();
        processor.setCallback(new VideoFrameProcessor.ProcessCallback() {
            @Override
            public void onProgress(double progress) {
            }

            @Override
            public void onComplete(int w, int h, long d, List<VideoFrameFileInfo> f) {
                width = w;
                height = h;
                duration = d;
                frames = f;
            }

            @Override
            public void onError(Exception e) {
                error = e;
            }
        });
        // The expectations read 0.08 as the clip's start, which is source frame 2 at 25 fps. They
        // read 0.2 as its length: 0.2 s × 25 fps gives 5 frames of 40000 µs, 200000 µs in all.
        processor.startProcessing(Collections.singletonList(new VideoFrameProcessor.VideoClip(path, 0.08, 0.2)),
                dir.getPath(), 640, 3);
        // Waits at most 1000 rounds of 10 ms, idling the main looper so that the callback posted
        // there runs.
        for (int i = 0; i < 1000 && frames == null && error == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertNull(error);
        // The size follows the decoded frames: 8x4 turned upright is 4x8, and scaled to 640 high
        // that gives 320 wide.
        assertEquals(320, width);
        assertEquals(640, height);
        assertEquals(200000, duration);
        assertEquals(5, frames.size());
        for (int i = 0; i < 5; i++) {
            VideoFrameFileInfo info = frames.get(i);
            // Timestamps start at 0 for the clip's first frame, not at the 80000 µs source
            // position.
            assertEquals(i * 40000L, info.pts);
            assertEquals(40000L, info.duration);
            // Files are named pts.duration.jpg, so i = 2 gives 80000.40000.jpg.
            assertEquals(new File(dir, i * 40000 + ".40000.jpg").getPath(), info.getFilePath());
            Bitmap jpeg = BitmapFactory.decodeFile(info.getFilePath());
            assertNotNull(jpeg);
            assertEquals(320, jpeg.getWidth());
            // Samples the centre of the 320x640 image.
            int c = jpeg.getPixel(160, 320);
            // TestMedia.RGB repeats every 3 frames, and output frame i is source frame i + 2. The
            // tolerance of 30 per channel absorbs JPEG loss.
            int expected = TestMedia.RGB[(i + 2) % 3];
            assertTrue(Integer.toHexString(c), Math.abs(Color.red(c) - Color.red(expected)) < 30
                    && Math.abs(Color.green(c) - Color.green(expected)) < 30
                    && Math.abs(Color.blue(c) - Color.blue(expected)) < 30);
        }

        // the same processor runs again after a finished run and reports again
        frames = null;
        // A fresh output folder keeps the first run's files apart from the second's.
        processor.startProcessing(Collections.singletonList(new VideoFrameProcessor.VideoClip(path, 0.08, 0.2)),
                tmp.newFolder("again").getPath(), 640, 3);
        for (int i = 0; i < 1000 && frames == null && error == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(error);
        assertNotNull(frames);
    }
}
