/*
 * Tests TrimActivity: exporting a range to EffectActivity with or without chosen music, the
 * 30-second cap and the one-second minimum, and rejection of a missing extra or file. Videos come
 * from jcodec or TestMedia. ShadowMediaPlayer is told each file's duration so the activity can
 * read it. export opens a 2 s clip, optionally answers the music picker, taps next, polls until
 * EffectActivity starts, and then checks the RecordingState singleton the export fills. drag sends
 * a down, move and up to a crop handle to shift it by a given distance.
 */
package com.prirovik.videoeditor.funimate.trim;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brilano.video.medialib.MediaApi;
import com.brilano.video.medialib.TestMedia;
import com.prirovik.music.beans.Audio;
import com.prirovik.music.beans.LocalAudio;
import com.prirovik.videoeditor.funimate.R;
import com.prirovik.videoeditor.funimate.api.beans.MyVideo;
import com.prirovik.videoeditor.funimate.effect.EffectActivity;
import com.prirovik.videoeditor.funimate.effect.state.RecordingState;
import com.prirovik.videorecorder.bitmaprecorder.processor.delegate.VideoFrameFileInfo;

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
import org.robolectric.annotation.Config;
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
        // TemporaryFolder.newFile throws if the file already exists, so the fixed name limits
        // makeVideo to one call per test.
        File file = tmp.newFile("clip.mp4");
        SequenceEncoder encoder = SequenceEncoder.createSequenceEncoder(file, fps);
        Picture picture = Picture.create(64, 48, ColorSpace.RGB);
        for (int i = 0; i < frames; i++) {
            // The fill value changes by 4 per frame, so consecutive frames differ.
            picture.fill(i * 4 - 100);
            encoder.encodeNativeFrame(picture);
        }
        encoder.finish();
        // Duration in ms is frames * 1000 / fps with integer division. For 40 frames at 1 fps that
        // is 40000 ms.
        addMediaInfo(file, frames * 1000 / fps);
        return file;
    }

    private static void addMediaInfo(File file, int durationMs) {
        // The duration is keyed by the absolute path, so the activity must open the file by that
        // same path for the value to be found.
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
        // Falls back to a TextView custom view when the shadow recorded no plain toast text.
        if (text == null && toast != null && toast.getView() instanceof TextView) {
            text = ((TextView) toast.getView()).getText().toString();
        }
        return text;
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static void drag(View handle, float dx) {
        // The touch starts at x 100 and moves to 100 + dx, at event times 0, 10 and 20 ms. The
        // idle that follows lets posted UI updates run before the test checks anything.
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100 + dx, 10, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100 + dx, 10, 0));
        idle();
    }

    /** Opens a 2 s MP4 (decoded as 50 raw 8x4 frames), takes music if given, and exports. */
    private static RecordingState export(File video, Audio music) {
        // Frames are registered for this path as 50 raw 8x4 frames, which the frame count checked
        // later must match.
        TestMedia.addFrames(video.getPath(), 50, 8, 4);
        addMediaInfo(video, 2000);
        TrimActivity activity = Robolectric.buildActivity(TrimActivity.class,
                trimIntent(new MyVideo(video.getPath(), null))).setup().get();
        assertEquals("TOTAL: 2S", ((TextView) activity.findViewById(R.id.durationText)).getText().toString());
        if (music != null) {
            activity.findViewById(R.id.music).performClick();
            // The music request is answered with the given Audio under MUSIC, and the title view
            // must then show its title.
            shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                    new Intent().putExtra("MUSIC", music));
            assertEquals(music.getTitle(), ((TextView) activity.findViewById(R.id.music_title)).getText().toString());
        }
        activity.findViewById(R.id.next).performClick();
        Intent effect = null;
        // Up to 600 polls of 20 ms. Interrupts are swallowed so the loop keeps polling.
        for (int i = 0; i < 600 && effect == null; i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException ignored) {
            }
            idle();
            effect = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(EffectActivity.class.getName(), effect.getComponent().getClassName());
        RecordingState state = RecordingState.getInstance();
        assertEquals(640, state.getStart());
        assertEquals(320, state.getEnd());
        assertEquals(2000000, state.getTimeOffset());
        // All 50 frames must be in the state, each written to a non-empty file.
        assertEquals(50, state.getFrames().size());
        for (VideoFrameFileInfo frame : state.getFrames()) {
            assertTrue(new File(frame.getFilePath()).length() > 0);
        }
        return state;
    }

    @Test
    @Config(shadows = TestMedia.TimedExtractor.class)
    public void exportsRangeWithChosenMusicAndOpensEffect() throws Exception {
        File music = TestMedia.adts(tmp.newFile("song.aac"), 100);
        // The song is given a 2300 ms duration, which is longer than the 2 s clip.
        addMediaInfo(music, 2300);
        Audio audio = new LocalAudio(music.getPath(), "Song", 2300, null, "Singer");
        // The download path is set to the local file, so the state's audio can be checked against
        // that same path.
        audio.setDownloadPath(music.getPath());
        File video = TestMedia.video(tmp.newFile("m.mp4"), 50, 25, 64, 48, 0, 0);
        assertEquals(music.getPath(), export(video, audio).getAudio().getDownloadPath());
    }

    @Test
    @Config(shadows = TestMedia.TimedExtractor.class)
    public void withoutMusicTheRangeOwnAudioIsUsed() throws Exception {
        File video = TestMedia.video(tmp.newFile("a.mp4"), 50, 25, 64, 48, 0, 86);
        // With no music chosen, the state's audio is a "type.local" file whose media info reports
        // an audio track.
        Audio audio = export(video, null).getAudio();
        assertEquals("type.local", audio.getAudioFile().getType());
        assertTrue(new MediaApi().getMediaInfo(audio.getDownloadPath()).hasAudio());
    }

    @Test
    public void rangeIsLimitedTo30SecondsAndMustLastOneSecond() throws Exception {
        // 40 frames at 1 fps is a 40 s clip, over the cap, so the starting range shows 30 s.
        File video = makeVideo(40, 1);
        TrimActivity activity = Robolectric.buildActivity(TrimActivity.class,
                trimIntent(new MyVideo(video.getAbsolutePath(), null))).setup().get();
        idle();
        TextView total = (TextView) activity.findViewById(R.id.durationText);
        assertEquals("TOTAL: 30S", total.getText().toString());

        // lengthening past 30 s is refused with a toast
        drag(activity.findViewById(R.id.right_crop), 40);
        // Dragging the right handle further out is refused with the trim_longest_30_s toast, and
        // the total stays at 30 s.
        assertEquals(string(R.string.trim_longest_30_s), latestToastText());
        assertEquals("TOTAL: 30S", total.getText().toString());

        // the left handle moved up to the right one leaves less than a second
        drag(activity.findViewById(R.id.left_crop), activity.findViewById(R.id.right_crop).getLeft());
        // A range under one second is shown as 0S.
        assertEquals("TOTAL: 0S", total.getText().toString());
        activity.findViewById(R.id.next).performClick();
        // next is refused with the duration-error toast, and nothing is started.
        assertEquals(string(R.string.trim_video_duration_error), latestToastText());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void missingExtraOrFileIsNotUsed() {
        Intent noExtra = new Intent(RuntimeEnvironment.getApplication(), TrimActivity.class);
        // Only create() runs, because the activity finishes during onCreate when the extra is
        // missing.
        TrimActivity activity = Robolectric.buildActivity(TrimActivity.class, noExtra).create().get();
        assertTrue(activity.isFinishing());
        assertEquals(string(R.string.video_not_used), latestToastText());

        // The earlier toast is cleared, so the second check cannot pass on it.
        ShadowToast.reset();
        Intent noFile = trimIntent(new MyVideo(new File(tmp.getRoot(), "gone.mp4").getAbsolutePath(), null));
        activity = Robolectric.buildActivity(TrimActivity.class, noFile).create().get();
        // An extra that points to a file that does not exist is rejected the same way as a missing
        // extra.
        assertTrue(activity.isFinishing());
        assertEquals(string(R.string.video_not_used), latestToastText());
    }
}
