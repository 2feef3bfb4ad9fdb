package com.prirovik.videoeditor.funimate.trim;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.prirovik.videoeditor.funimate.R;
import com.prirovik.videoeditor.funimate.api.beans.MyVideo;

import org.jcodec.api.SequenceEncoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrimActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** A 64x48 H.264 MP4 of the given frames; MediaPlayer is told about it as well. */
    private File makeVideo(int frames, int fps) throws Exception {
        File file = tmp.newFile("clip.mp4");
        SequenceEncoder encoder = SequenceEncoder.createSequenceEncoder(file, fps);
        Picture picture = Picture.create(64, 48, ColorSpace.RGB);
        for (int i = 0; i < frames; i++) {
            picture.fill(i * 4 - 100);
            encoder.encodeNativeFrame(picture);
        }
        encoder.finish();
        addMediaInfo(file, frames * 1000 / fps);
        return file;
    }

    private static void addMediaInfo(File file, int durationMs) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(durationMs, 0));
    }

    private static Intent trimIntent(MyVideo video) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TrimActivity.start(host, video, 3);
        return shadowOf(host).getNextStartedActivity();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String latestToastText() {
        Toast toast = ShadowToast.getLatestToast();
        String text = ShadowToast.getTextOfLatestToast();
        if (text == null && toast != null && toast.getView() instanceof TextView) {
            text = ((TextView) toast.getView()).getText().toString();
        }
        return text;
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static void drag(View handle, float dx) {
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100 + dx, 10, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100 + dx, 10, 0));
        idle();
    }

    @Test
    public void rangeIsLimitedTo30SecondsAndMustLastOneSecond() throws Exception {
        File video = makeVideo(40, 1);
        TrimActivity activity = Robolectric.buildActivity(TrimActivity.class,
                trimIntent(new MyVideo(video.getAbsolutePath(), null))).setup().get();
        idle();
        TextView total = (TextView) activity.findViewById(R.id.durationText);
        assertEquals("TOTAL: 30S", total.getText().toString());

        // lengthening past 30 s is refused with a toast
        drag(activity.findViewById(R.id.right_crop), 40);
        assertEquals(string(R.string.trim_longest_30_s), latestToastText());
        assertEquals("TOTAL: 30S", total.getText().toString());

        // the left handle moved up to the right one leaves less than a second
        drag(activity.findViewById(R.id.left_crop), activity.findViewById(R.id.right_crop).getLeft());
        assertEquals("TOTAL: 0S", total.getText().toString());
        activity.findViewById(R.id.next).performClick();
        assertEquals(string(R.string.trim_video_duration_error), latestToastText());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void missingExtraOrFileIsNotUsed() {
        Intent noExtra = new Intent(RuntimeEnvironment.getApplication(), TrimActivity.class);
        TrimActivity activity = Robolectric.buildActivity(TrimActivity.class, noExtra).create().get();
        assertTrue(activity.isFinishing());
        assertEquals(string(R.string.video_not_used), latestToastText());

        ShadowToast.reset();
        Intent noFile = trimIntent(new MyVideo(new File(tmp.getRoot(), "gone.mp4").getAbsolutePath(), null));
        activity = Robolectric.buildActivity(TrimActivity.class, noFile).create().get();
        assertTrue(activity.isFinishing());
        assertEquals(string(R.string.video_not_used), latestToastText());
    }
}
