package com.brilano.video.medialib;

import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import org.jcodec.api.SequenceEncoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.mp4parser.muxer.FileDataSourceImpl;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.mp4parser.muxer.tracks.AACTrackImpl;
import org.mp4parser.support.Matrix;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Builds small media files for the tests, and feeds raw frames to the platform decoder. */
public class TestMedia {
    /** BT.601 limited-range Y, U, V of red, green and blue. */
    public static final int[][] YUV = {{81, 90, 240}, {145, 54, 34}, {41, 240, 110}};
    /**
     * RGB[i] is the colour that YUV[i] should convert to.
     */
    public static final int[] RGB = {0xFFFF0000, 0xFF00FF00, 0xFF0000FF};

    /** Robolectric's extractor times every sample 0; this one times sample i at i * 40 ms. */
    @Implements(MediaExtractor.class)
    public static class TimedExtractor extends ShadowMediaExtractor {
        /**
         * Counts advance calls. Seeking does not change it, so times follow read order only.
         */
        private int sample;

        @Implementation
        @Override
        protected boolean advance() {
            sample++;
            // Also counts the advance that runs past the last sample.
            return super.advance();
        }

        @Implementation
        protected long getSampleTime() {
            return sample * 40000L;
        }
    }

    /**
     * Lets MediaExtractor read frames w x h I420 frames from path (frame i coloured YUV[i % 3],
     * format COLOR_FormatYUV420Flexible, duration a long, no rotation key), and registers a
     * pass-through decoder taking one frame per buffer.
     */
    public static void addFrames(String path, int frames, int w, int h) {
        // I420 is 12 bits a pixel: 8 x 4 gives 32 Y + 8 U + 8 V = 48 bytes.
        int size = w * h * 3 / 2;
        byte[] data = new byte[frames * size];
        for (int i = 0; i < frames; i++) {
            for (int j = 0; j < size; j++) {
                // The first w*h bytes of a frame are Y, the next quarter is U and the last quarter
                // is V.
                data[i * size + j] = (byte) YUV[i % 3][j < w * h ? 0 : (j < w * h * 5 / 4 ? 1 : 2)];
            }
        }
        MediaFormat format = MediaFormat.createVideoFormat("video/raw", w, h);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
        // 40 ms a frame, matching TimedExtractor.
        format.setLong(MediaFormat.KEY_DURATION, frames * 40000L);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), format, data);
        // Input and output buffers each hold one frame, and the decoder copies input to output
        // unchanged.
        ShadowMediaCodec.addDecoder("video/raw", new ShadowMediaCodec.CodecConfig(size, size, (in, out) -> out.put(in)));
    }

    /** A mono 44.1 kHz AAC-LC ADTS file of frames silent frames (1024 samples each). */
    public static File adts(File file, int frames) throws IOException {
        // One fixed frame is repeated. Each frame is 1024 samples, about 23.2 ms at 44.1 kHz.
        byte[] frame = {(byte) 0xFF, (byte) 0xF1, 0x50, 0x40, 0x01, 0x7F, (byte) 0xFC, 0x01, 0x18, 0x20, 0x07};
        FileOutputStream out = new FileOutputStream(file);
        for (int i = 0; i < frames; i++) {
            out.write(frame);
        }
        out.close();
        return file;
    }

    /** An H.264 MP4 of solid red w x h frames; rotated by the track matrix, with audio of audioFrames. */
    public static File video(File file, int frames, int fps, int w, int h, int rotation, int audioFrames) throws IOException {
        // An intermediate file beside the target. JCodec writes it, and mp4parser reads it back to
        // set rotation and add audio.
        File raw = new File(file.getPath() + ".raw.mp4");
        SequenceEncoder encoder = SequenceEncoder.createSequenceEncoder(raw, fps);
        Picture picture = Picture.create(w, h, ColorSpace.RGB);
        byte[] data = picture.getPlaneData(0);
        // JCodec stores samples shifted down by 128, so 127, -128, -128 is full red.
        for (int i = 0; i < data.length; i += 3) {
            data[i] = 127;
            data[i + 1] = -128;
            data[i + 2] = -128;
        }
        for (int i = 0; i < frames; i++) {
            encoder.encodeNativeFrame(picture);
        }
        encoder.finish();

        Movie movie = MovieCreator.build(raw.getPath());
        Track video = movie.getTracks().get(0);
        // Only 90 is honoured. Any other value writes the identity matrix.
        video.getTrackMetaData().setMatrix(rotation == 90 ? Matrix.ROTATE_90 : Matrix.ROTATE_0);
        if (audioFrames > 0) {
            movie.addTrack(new AACTrackImpl(new FileDataSourceImpl(adts(new File(file.getPath() + ".aac"), audioFrames))));
        }
        MediaApi.writeMovie(movie, file.getPath());
        MediaApi.close(movie);
        return file;
    }
}
