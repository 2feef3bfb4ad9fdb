/*
 * Robolectric tests drive FrameExtractor over raw frames registered by TestMedia.addFrames. The
 * TimedExtractor shadow gives sample i the time i × 40 ms, and a pass-through decoder copies each
 * frame unchanged. The extract helper runs one extraction and records what the callbacks report:
 * every frame's values, the last error and the number of completions. The tests then check span
 * selection, time rebasing, frame skipping, colour conversion and the error path for an
 * unsupported decoder output. ColorConverterUtils is also tested directly on hand-built buffers in
 * three layouts.
 */
package com.brilano.video.medialib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * The shadow replaces the stock extractor, whose samples would all be timed 0, so frame times here
 * step by 40000 µs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestMedia.TimedExtractor.class)
public class FrameExtractorTest {
    /**
     * Each entry holds index, timeUs, durationUs, rotation, totalUs, bitmap width, bitmap height
     * and the pixel at (3, 2).
     */
    private final List<long[]> frames = new ArrayList<>();
    private Exception error;
    private int completed;

    /**
     * start and duration are in seconds, and -1 for both covers the whole file. For example, 0.08
     * and 0.2 give 80 ms to 280 ms, which is five 40 ms frames.
     */
    private void extract(String path, double start, double duration, int jump) {
        FrameExtractor extractor = new FrameExtractor(path);
        extractor.setCallback(new FrameExtractor.OnFrameExtractingCallback() {
            @Override
            public void onFrameExtracting(long index, Bitmap frame, long timeUs, long durationUs, int rotation, long totalUs) {
                frames.add(new long[]{index, timeUs, durationUs, rotation, totalUs, frame.getWidth(), frame.getHeight(),
                        frame.getPixel(3, 2)});
            }

            @Override
            public void onFrameExtractingError(Exception e) {
                error = e;
            }

            @Override
            public void onFrameExtractingCompleted() {
                completed++;
            }
        });
        extractor.extract(start, duration, jump);
    }

    @Test
    public void extractsASpanWithGapFreeTimes() {
        // Ten 8x4 frames, where frame i is coloured YUV[i % 3], with a total duration of 400 ms.
        TestMedia.addFrames("/v.mp4", 10, 8, 4);
        extract("/v.mp4", 0.08, 0.2, 0);
        assertNull(error);
        assertEquals(1, completed);
        assertEquals(5, frames.size());
        for (int i = 0; i < 5; i++) {
            long[] f = frames.get(i);
            assertEquals(i, f[0]);
            // Two frames are skipped, yet times are rebased to start at 0, so the reported frame i
            // sits at i × 40 ms.
            assertEquals(i * 40000L, f[1]);
            assertEquals(40000L, f[2]);
            assertEquals(0, f[3]);
            // totalUs is the requested span of 200000 µs, not the file's 400000 µs.
            assertEquals(200000L, f[4]);
            assertEquals(8, f[5]);
            assertEquals(4, f[6]);
            // Reported frame i is source frame i + 2, so its colour is RGB[(i + 2) % 3].
            assertEquals(TestMedia.RGB[(i + 2) % 3], (int) f[7]);
        }
    }

    @Test
    public void jumpIntervalDropsFramesAndKeepsTheTimeline() {
        TestMedia.addFrames("/v.mp4", 6, 8, 4);
        // Six frames over the whole file with a jump of 1: only three frames arrive, but totalUs
        // stays at the full 6 × 40000 = 240000 µs.
        extract("/v.mp4", -1, -1, 1);
        assertNull(error);
        assertEquals(3, frames.size());
        assertEquals(0L, frames.get(0)[1]);
        assertEquals(40000L, frames.get(1)[1]);
        assertEquals(120000L, frames.get(2)[1]);
        assertEquals(240000L, frames.get(2)[4]);
        assertEquals(TestMedia.RGB[1], (int) frames.get(2)[7]);
    }

    @Test
    public void convertsTheDecoderColourFormats() {
        // 2x2 red: NV12, UYVY and the QCOM 32m layout (rows of 128 bytes, 32 luma rows).
        int[] red = TestMedia.YUV[0];
        // NV12 for 2x2 pixels: four luma bytes, then one interleaved U,V pair shared by the block.
        byte[] nv12 = {(byte) red[0], (byte) red[0], (byte) red[0], (byte) red[0], (byte) red[1], (byte) red[2]};
        // UYVY packs two pixels as U, Y, V, Y, giving two such groups for the two rows.
        byte[] uyvy = {(byte) red[1], (byte) red[0], (byte) red[2], (byte) red[0],
                (byte) red[1], (byte) red[0], (byte) red[2], (byte) red[0]};
        // The luma plane takes 32 rows of 128 bytes; the interleaved U,V plane takes 16 rows after
        // it.
        byte[] qcom = new byte[128 * 32 + 128 * 16];
        for (int i = 0; i < qcom.length; i++) {
            qcom[i] = (byte) (i < 128 * 32 ? red[0] : (i % 2 == 0 ? red[1] : red[2]));
        }
        int[] formats = {MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatCbYCrY,
                ColorConverterUtils.OMX_QCOM_COLOR_FormatYUV420PackedSemiPlanar32m};
        byte[][] data = {nv12, uyvy, qcom};
        for (int i = 0; i < formats.length; i++) {
            Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.RGB_565);
            // A return of 0 means success; each layout must come out as opaque pure red, which
            // RGB_565 can hold exactly.
            assertEquals(0, ColorConverterUtils.convert(ByteBuffer.wrap(data[i]), 0, data[i].length, formats[i], bitmap));
            assertEquals(0xFFFF0000, bitmap.getPixel(1, 1));
        }
        // A format value the converter does not handle gives a negative result instead of a
        // converted bitmap.
        assertTrue(ColorConverterUtils.convert(ByteBuffer.wrap(nv12), 0, 6, 0x7F000789, Bitmap.createBitmap(2, 2, Bitmap.Config.RGB_565)) < 0);
    }

    @Test
    public void unsupportedColourFormatIsAnError() {
        TestMedia.addFrames("/v.mp4", 3, 8, 4);
        // The same decoder reporting ARGB output, which the converter does not read.
        MediaFormat format = MediaFormat.createVideoFormat("video/raw", 8, 4);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_Format32bitARGB8888);
        format.setLong(MediaFormat.KEY_DURATION, 120000L);
        // 48 × 3 bytes is three 8x4 frames of 8 × 4 × 3 / 2 = 48 bytes each.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource("/argb.mp4"), format, new byte[48 * 3]);
        extract("/argb.mp4", -1, -1, 0);
        // The error arrives before any frame is delivered, and onFrameExtractingCompleted is never
        // called.
        assertTrue(error instanceof RuntimeException);
        assertEquals(0, frames.size());
        assertEquals(0, completed);
    }
}
