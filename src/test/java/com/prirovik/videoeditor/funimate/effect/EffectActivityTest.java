/*
 * Exercises the effect editor under Robolectric. The main test fills the shared RecordingState
 * with 30 JPEG frames, holds the mirror effect while EffectActivity plays, renders, and decodes
 * the resulting MP4 with JCodec. It then checks the frame count, the duration and which frames
 * show the effect. The other tests check that a long press cancelled by an early finger lift
 * starts no effect, and that recorders free their frame writer and worker thread. The main looper
 * runs only when idled, while EffectView's timer and the rendering use real threads, hence the
 * loops that sleep and then idle.
 */
package com.prirovik.videoeditor.funimate.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.prirovik.videoeditor.funimate.R;
import com.prirovik.videoeditor.funimate.api.beans.MyVideo;
import com.prirovik.videoeditor.funimate.effect.catalog.EffectRecorder;
import com.prirovik.videoeditor.funimate.effect.state.RecordingState;
import com.prirovik.videoeditor.funimate.effect.widget.EffectView;
import com.prirovik.videoeditor.funimate.preview.PreviewActivity;
import com.prirovik.videorecorder.bitmaprecorder.BitmapRecorder;
import com.prirovik.videorecorder.bitmaprecorder.frame.LayeredFrameRecorder;
import com.prirovik.videorecorder.bitmaprecorder.mock.CachedMockRecorder;
import com.prirovik.videorecorder.bitmaprecorder.processor.delegate.TimedEffect;
import com.prirovik.videorecorder.bitmaprecorder.processor.delegate.VideoFrameFileInfo;

import org.jcodec.api.FrameGrab;
import org.jcodec.common.DemuxerTrackMeta;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.jcodec.scale.ColorUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class EffectActivityTest {
    /**
     * A 64 by 48 picture and 30 frames of 33333 µs each, which adds up to 999990 µs, just under 1
     * s.
     */
    private static final int W = 64, H = 48, FRAMES = 30, FRAME_US = 33333;

    /** 1 s of frames as Trim leaves them: JPEGs named pts.duration.jpg, left half red, right blue. */
    private static void fillRecordingStateAsTrimDoes() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "frames/1");
        dir.mkdirs();
        Bitmap frame = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        new Canvas(frame).drawRect(0, 0, W / 2, H, red);
        List<VideoFrameFileInfo> frames = new ArrayList<>();
        for (int i = 0; i < FRAMES; i++) {
            // Each name is the frame's start time, then its duration, in microseconds. Frame 2,
            // for example, is written as "66666.33333.jpg".
            File file = new File(dir, (i * FRAME_US) + "." + FRAME_US + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            frames.add(new VideoFrameFileInfo(file.getPath(), i * FRAME_US, FRAME_US));
        }
        RecordingState.getInstance().setStart(W);
        RecordingState.getInstance().setEnd(H);
        // The offset is the total length of the frames: 30 × 33333 = 999990 µs.
        RecordingState.getInstance().setTimeOffset(FRAMES * FRAME_US);
        RecordingState.getInstance().setFrames(frames);
        RecordingState.getInstance().setAudio(null);
    }

    private static void touch(View view, int action) {
        // The arguments are down time 0, event time 0, the action, x = 1, y = 1 and meta state 0.
        // The point lies inside the view, so it hits the icon.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
    }

    private static int[] rgbAt(Picture yuv, int x, int y) {
        Picture rgb = Picture.create(yuv.getWidth(), yuv.getHeight(), ColorSpace.RGB);
        // JCodec keeps pixel bytes offset by −128, so 128 is added back to get 0–255 channel
        // values.
        ColorUtil.getTransform(yuv.getColor(), ColorSpace.RGB).transform(yuv, rgb);
        byte[] d = rgb.getPlaneData(0);
        // Each RGB pixel takes 3 bytes, row by row. For x = 60 and y = 24 the index is 3 × (24 ×
        // 64 + 60) = 4788.
        int i = 3 * (y * yuv.getWidth() + x);
        return new int[]{d[i] + 128, d[i + 1] + 128, d[i + 2] + 128};
    }

    @Test
    public void heldEffectIsRenderedOverItsSpanIntoTheMp4HandedToPreview() throws Exception {
        // The media is marked as mounted so that the activity's output paths on external storage
        // can be used.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        fillRecordingStateAsTrimDoes();
        EffectActivity activity = Robolectric.buildActivity(EffectActivity.class).setup().get();
        Looper main = Looper.getMainLooper();

        // a tap plays; 300 ms on, the 2_mirror icon is held for 300 ms (the span then set is read back)
        activity.findViewById(R.id.mock_recorder_view).performClick();
        shadowOf(main).idleFor(300, TimeUnit.MILLISECONDS);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.effect_list);
        // Child 4 of the effect list is taken as the mirror's item; this depends on the list's
        // order and on it having been laid out.
        View mirror = list.getChildAt(4).findViewById(R.id.icon);
        touch(mirror, MotionEvent.ACTION_DOWN);
        // the hold counts after 200 ms on EffectView's timer thread; the icon then grows
        for (int i = 0; i < 200 && mirror.getScaleX() < 1.05f; i++) {
            Thread.sleep(50);
            shadowOf(main).idle();
        }
        shadowOf(main).idleFor(300, TimeUnit.MILLISECONDS);
        touch(mirror, MotionEvent.ACTION_UP);
        shadowOf(main).idle();

        // The held effects are read from the activity's private recordPresenter field by
        // reflection.
        List<TimedEffect> effects = ((EffectRecorder) ReflectionHelpers.getField(activity, "recordPresenter"))
                .getProcessorDelegates();
        assertEquals(1, effects.size());
        int start = effects.get(0).getStart();
        int end = effects.get(0).getEnd();
        // start > 0 because playback was already running. The 250 ms floor leaves room for
        // scheduling slack against the 300 ms hold, and end < 1000 keeps the span inside the 1 s
        // clip.
        assertTrue(start + " " + end, start > 0 && end - start >= 250 && end < 1000);

        activity.findViewById(R.id.done).performClick();
        Intent preview = null;
        // Rendering runs off the main thread, so the test polls for up to 1200 × 50 ms = 60 s for
        // PreviewActivity to be started.
        for (int i = 0; i < 1200 && preview == null; i++) {
            Thread.sleep(50);
            shadowOf(main).idle();
            preview = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull("render did not reach the preview", preview);
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The rendered file's path is carried by the MyVideo passed under "MY_VIDEO".
        File mp4 = new File(((MyVideo) preview.getSerializableExtra("MY_VIDEO")).getFilePath());

        // 1000 ms at 30 fps: frames at 0, 33, ..., 990 ms, 33 ms each
        DemuxerTrackMeta meta = MP4Demuxer.createMP4Demuxer(NIOUtils.readableChannel(mp4))
                .getVideoTrack().getMeta();
        assertEquals(31, meta.getTotalFrames());
        // 31 frames of 0.033 s each give a total of 1.023 s, checked to within 1 ms.
        assertEquals(31 * 0.033, meta.getTotalDuration(), 0.001);

        // the right edge shows the mirrored red half in the held span and blue elsewhere
        FrameGrab grab = FrameGrab.createFrameGrab(NIOUtils.readableChannel(mp4));
        for (int i = 0; i < 31; i++) {
            // The sample point is x = 60, y = 24, in the right half, which is blue in the source
            // frames.
            int[] rgb = rgbAt(grab.getNativeFrame(), W - 4, H / 2);
            // Frame i is shown at i × 33 ms. With a span of 320 to 640 ms, frames 10 to 19 (330 to
            // 627 ms) are inside it, while frame 9 (297 ms) and frame 20 (660 ms) are not.
            boolean inSpan = i * 33 >= start && i * 33 < end;
            // The loose bounds of 200 and 60 allow for colour lost through JPEG and video
            // encoding.
            assertTrue("frame " + i, inSpan ? rgb[0] > 200 && rgb[2] < 60 : rgb[2] > 200 && rgb[0] < 60);
        }
    }

    @Test
    public void fingerLiftedBeforeThePostedLongPressRunsStartsNoEffect() throws Exception {
        Looper main = Looper.getMainLooper();
        // Tasks still pending on the looper are drained first, so that the wait below only notices
        // the posted long press.
        shadowOf(main).idle();
        EffectView icon = new EffectView(RuntimeEnvironment.getApplication());
        final int[] longPresses = {0};
        icon.setEffectViewCallback(new EffectView.EffectViewCallback() {
            @Override
            public void onLongPress() {
                longPresses[0]++;
            }

            @Override
            public void onRelease() {
            }
        });
        touch(icon, MotionEvent.ACTION_DOWN);
        // after 200 ms the timer thread posts the long press; the finger lifts before it runs
        for (int i = 0; i < 200 && shadowOf(main).isIdle(); i++) {
            Thread.sleep(50);
        }
        // The finger lifts while the long press is still queued. The test then runs the queue and
        // expects the queued press to do nothing.
        touch(icon, MotionEvent.ACTION_UP);
        shadowOf(main).idle();
        assertEquals(0, longPresses[0]);
        // With no long press the icon keeps its normal scale of exactly 1.
        assertEquals(1f, icon.getScaleX(), 0f);
    }

    @Test
    public void recordersFreeTheirWriterAndWorkerThread() throws Exception {
        // released without a start, the recorder frees its frame writer
        BitmapRecorder recorder = new BitmapRecorder(new File(RuntimeEnvironment.getApplication().getFilesDir(),
                "r.mp4").getPath(), Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888), 30, 1000, -1, true);
        // A frame writer is attached and the recorder is released without ever being started.
        recorder.setFrameWriter(new LayeredFrameRecorder());
        recorder.release();
        assertNull(recorder.getFrameWriter());

        // a started and stopped preview leaves no worker thread behind
        final Set<Thread> before = Thread.getAllStackTraces().keySet();
        // The threads that are already alive make up the baseline. Any new thread named with the
        // default executor prefix "pool-" counts as left behind.
        CachedMockRecorder preview = new CachedMockRecorder(Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888), 30, 1000);
        preview.setFrameWriter(new LayeredFrameRecorder());
        preview.start();
        preview.stop(false);
        boolean left = true;
        // Polls for up to 100 × 10 ms = 1 s, which gives a stopped worker thread time to end.
        for (int i = 0; i < 100 && left; i++) {
            Thread.sleep(10);
            left = false;
            for (Thread t : Thread.getAllStackTraces().keySet())
                left |= !before.contains(t) && t.getName().startsWith("pool-");
        }
        assertFalse(left);
    }
}
