/*
 * Robolectric tests run the media API on real files in a temporary folder. The inputs are built by
 * TestMedia.video, an H.264 MP4 with optional AAC, and TestMedia.adts, a raw AAC stream. Each
 * operation is checked by reading its output back with getMediaInfo and, for video outputs, by
 * decoding the first frame with JCodec. The operations covered are probing, converting and
 * rewrapping to MP4, merging a video with music, extracting audio with Mp4Convertor, changing
 * speed and writing thumbnails. Failure cases expect null info or negative return codes, not
 * exceptions.
 */
package com.brilano.video.medialib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import org.jcodec.api.FrameGrab;
import org.jcodec.common.io.NIOUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MediaApiTest {
    /**
     * Each test gets a fresh directory that is deleted afterwards, so output names can repeat
     * across tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final MediaApi api = new MediaApi();

    /**
     * Gives a path in the folder without creating the file, so outputs start absent and
     * missing-file cases stay missing.
     */
    private String path(String name) {
        return new File(tmp.getRoot(), name).getPath();
    }

    /** Decodes the first frame, as a player would. */
    private static void assertPlayable(String path) throws Exception {
        // A non-null first frame shows that the video track can actually be decoded, not just
        // parsed.
        assertNotNull(FrameGrab.createFrameGrab(NIOUtils.readableChannel(new File(path))).getNativeFrame());
    }

    @Test
    public void probe() throws Exception {
        // 25 frames at 25 fps make 1.0 s at 64x48, rotated 90°. The 43 AAC frames last 43 × 1024 /
        // 44100 ≈ 0.998 s, so the overall duration is within 0.01 of 1.0.
        File video = TestMedia.video(tmp.newFile("a.mp4"), 25, 25, 64, 48, 90, 43);
        MediaInfo info = api.getMediaInfo(video.getPath());
        assertEquals(1.0, info.getVideoDuration(), 0.001);
        assertEquals(1.0, info.getDuration(), 0.01);
        assertEquals(25, info.getFps());
        assertEquals(90, info.getRotate());
        assertTrue(info.hasVideo() && info.hasAudio() && info.isSupportVideo());

        // 10 frames at 10 fps make 1 s of video with no audio track and no rotation.
        File silent = TestMedia.video(tmp.newFile("b.mp4"), 10, 10, 64, 48, 0, 0);
        info = api.getMediaInfo(silent.getPath());
        assertEquals(0, info.getRotate());
        assertFalse(info.hasAudio());
        assertEquals(1.0, api.getMediaDuration(silent.getPath()), 0.001);
    }

    @Test
    public void unreadableFilesGiveNoInfo() throws Exception {
        // A missing file gives null info and a duration of -1 rather than an exception.
        assertNull(api.getMediaInfo(path("missing.mp4")));
        assertEquals(-1, api.getMediaDuration(path("missing.mp4")), 0);
        File text = tmp.newFile("text.mp4");
        java.nio.file.Files.write(text.toPath(), "not a video at all".getBytes());
        assertNull(api.getMediaInfo(text.getPath()));
        // AudioGluer reports an input that is not media with -1.
        assertEquals(-1, new AudioGluer().convertAndGlue(path("glued.m4a"), new String[]{text.getPath()}));
    }

    @Test
    public void toMP4CutsAudioAndRewrapsVideo() throws Exception {
        // 130 AAC frames last about 3.02 s; toMP4 with 1.5 cuts the output to 1.5 s.
        File aac = TestMedia.adts(tmp.newFile("music.aac"), 130);
        assertEquals(0, api.toMP4(aac.getPath(), path("music.m4a"), 1.5));
        MediaInfo info = api.getMediaInfo(path("music.m4a"));
        assertTrue(info.hasAudio() && !info.hasVideo());
        // One AAC frame is about 23.2 ms, so the 0.03 tolerance allows cutting on a frame
        // boundary.
        assertEquals(1.5, info.getDuration(), 0.03);

        File video = TestMedia.video(tmp.newFile("v.mp4"), 10, 10, 64, 48, 90, 43);
        // The two-argument form rewraps the whole file, keeping both tracks and the 90° rotation.
        assertEquals(0, api.toMP4(video.getPath(), path("v2.mp4")));
        info = api.getMediaInfo(path("v2.mp4"));
        assertTrue(info.hasAudio() && info.hasVideo());
        assertEquals(90, info.getRotate());
        assertPlayable(path("v2.mp4"));

        // A missing source gives -1.
        assertEquals(-1, api.toMP4(path("missing.mp3"), path("x.m4a"), -1));
    }

    @Test
    public void mergeVideoTakesAudioCutToTheVideo() throws Exception {
        File video = TestMedia.video(tmp.newFile("v.mp4"), 10, 10, 64, 48, 0, 0);
        // About 3.02 s of music against 1.0 s of video; the merged audio must end up cut to the
        // video length.
        File aac = TestMedia.adts(tmp.newFile("music.aac"), 130);
        assertEquals(0, api.mergeVideo(video.getPath(), aac.getPath(), path("out.mp4")));
        MediaInfo info = api.getMediaInfo(path("out.mp4"));
        assertTrue(info.hasVideo() && info.hasAudio());
        assertEquals(1.0, info.getVideoDuration(), 0.001);
        assertEquals(1.0, info.getDuration(), 0.03);
        assertPlayable(path("out.mp4"));

        // Audio that can't be used as it is asks the caller to convert it first.
        assertEquals(-1, api.mergeVideo(video.getPath(), video.getPath(), path("out2.mp4")));
    }

    @Test
    public void convertKeepsTheAudioOfASpan() throws Exception {
        // 30 frames at 10 fps make 3 s of video, with about 3.02 s of audio.
        File video = TestMedia.video(tmp.newFile("v.mp4"), 30, 10, 64, 48, 0, 130);
        // The output must contain only the audio, about 1.5 s long.
        assertEquals(0, new Mp4Convertor().convert(video.getPath(), path("a.mp4"), 1.0, 1.5));
        MediaInfo info = api.getMediaInfo(path("a.mp4"));
        assertTrue(info.hasAudio() && !info.hasVideo());
        assertEquals(1.5, info.getDuration(), 0.05);

        File silent = TestMedia.video(tmp.newFile("s.mp4"), 10, 10, 64, 48, 0, 0);
        // A file with no audio track cannot yield an audio span, so convert returns a negative
        // code.
        assertTrue(new Mp4Convertor().convert(silent.getPath(), path("b.mp4")) < 0);
    }

    @Test
    public void speedChangeScalesDuration() throws Exception {
        // 30 frames at 30 fps make 1 s of video, with 43 AAC frames.
        File video = TestMedia.video(tmp.newFile("v.mp4"), 30, 30, 64, 48, 0, 43);
        // A factor of 2 halves the duration to 0.5 s and doubles the frame rate from 30 to 60.
        assertEquals(0, new MediaAccelerator().accelerate(video.getPath(), path("fast.mp4"), 2, false));
        MediaInfo fast = api.getMediaInfo(path("fast.mp4"));
        assertEquals(0.5, fast.getVideoDuration(), 0.001);
        assertEquals(60, fast.getFps());
        assertPlayable(path("fast.mp4"));

        // Slowing down by 3 stretches 1 s to 3.0 s.
        assertEquals(0, new MediaDecelerator().decelerate(video.getPath(), path("slow.mp4"), 3, true));
        assertEquals(3.0, api.getMediaInfo(path("slow.mp4")).getVideoDuration(), 0.001);

        // A speed of 1.5 gives 1 / 1.5 = 2/3 s.
        assertEquals(0, api.videoSpeedy(video.getPath(), path("speedy.mp4"), 1.5f));
        assertEquals(2.0 / 3, api.getMediaInfo(path("speedy.mp4")).getVideoDuration(), 0.001);
    }

    @Test
    public void createThumbnailSavesTheUprightFirstFrame() throws Exception {
        // A 64x48 red video rotated 90° is 48x64 upright. Fitting that into 32x32 scales it by
        // 0.5, which gives 24x32.
        File video = TestMedia.video(tmp.newFile("v.mp4"), 2, 10, 64, 48, 90, 0);
        assertTrue(MediaUtils.createThumbnail(video.getPath(), path("t.jpg"), 32, 32));
        Bitmap thumb = BitmapFactory.decodeFile(path("t.jpg"));
        assertEquals(24, thumb.getWidth());
        assertEquals(32, thumb.getHeight());
        int c = thumb.getPixel(12, 16);
        // JPEG and H.264 are lossy, so the centre pixel is only checked to be strongly red, and
        // its hex value is shown on failure.
        assertTrue(Integer.toHexString(c), Color.red(c) > 200 && Color.green(c) < 50 && Color.blue(c) < 50);
    }
}
