/*
 * Encoder fed by drawing on an in-memory ARGB bitmap. encodeFrame copies its pixels into a signed
 * RGB picture, converts that to the sink's input colour space and writes one packet with the
 * caller's times. The canvas, bitmap and pictures are allocated once and reused for every frame.
 * finish must run before release for the file to be complete.
 */
package com.prirovik.codec;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.jcodec.api.transcode.PixelStore;
import org.jcodec.api.transcode.SinkImpl;
import org.jcodec.api.transcode.VideoFrameWithPacket;
import org.jcodec.common.Codec;
import org.jcodec.common.Format;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Packet;
import org.jcodec.common.model.Picture;
import org.jcodec.scale.ColorUtil;
import org.jcodec.scale.Transform;

import java.io.File;
import java.io.IOException;

/**
 * Software H.264 MP4 encoder (jcodec): frames are drawn on a Bitmap-backed Canvas, converted to
 * YUV and written with the given presentation times.
 */
public class Encoder implements CanvasEncoder {
    /**
     * Microsecond timescale, so the times given to encodeFrame go into packets unconverted.
     */
    private static final int TIMESCALE = 1000000;

    private final SeekableByteChannel channel;
    private final SinkImpl sink;
    private final Bitmap bitmap;
    private final Canvas canvas;
    /**
     * Reusable ARGB buffer of width × height ints, refilled from the bitmap on every frame.
     */
    private final int[] pixels;
    private final Picture rgb;
    private final Picture yuv;
    private final Transform transform;
    /**
     * Running frame number stamped on each packet, starting at 0.
     */
    private int frameNo;

    public Encoder(String path, int width, int height, int bitRate, int frameRate) throws IOException {
        channel = NIOUtils.writableChannel(new File(path));
        sink = SinkImpl.createWithStream(channel, Format.MOV, Codec.H264, null);
        sink.init();
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        pixels = new int[width * height];
        rgb = Picture.create(width, height, ColorSpace.RGB);
        // The YUV target uses whatever colour space the sink asks for, so the transform is chosen
        // to match it.
        yuv = Picture.create(width, height, sink.getInputColor());
        transform = ColorUtil.getTransform(ColorSpace.RGB, sink.getInputColor());
    }

    @Override
    public Canvas lockCanvas() {
        return canvas;
    }

    /**
     * Nothing to post, because the canvas draws straight into the bitmap that encodeFrame reads.
     */
    @Override
    public void unlockCanvasAndPost(Canvas canvas) {
    }

    @Override
    public void encodeFrame(long presentationTimeUs, long durationUs) {
        int width = bitmap.getWidth();
        bitmap.getPixels(pixels, 0, width, 0, 0, width, bitmap.getHeight());
        // jcodec keeps samples as signed bytes: value - 128.
        byte[] data = rgb.getPlaneData(0);
        // Alpha is dropped. A channel of 255 becomes 127 and 0 becomes -128, stored R, G, B per
        // pixel.
        for (int i = 0, j = 0; i < pixels.length; i++) {
            int p = pixels[i];
            data[j++] = (byte) (((p >> 16) & 0xff) - 128);
            data[j++] = (byte) (((p >> 8) & 0xff) - 128);
            data[j++] = (byte) ((p & 0xff) - 128);
        }
        transform.transform(rgb, yuv);
        // Every packet is flagged as a key frame, and its duration is taken from the caller.
        Packet packet = Packet.createPacket(null, presentationTimeUs, TIMESCALE, durationUs, frameNo++,
                Packet.FrameType.KEY, null);
        try {
            sink.outputVideoFrame(new VideoFrameWithPacket(packet, new PixelStore.LoanerPicture(yuv, 0)));
        } catch (IOException e) {
            // Write failures surface as unchecked exceptions, since the interface methods declare
            // none.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void finish() {
        try {
            sink.finish();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void release() {
        // Only the channel is closed here; without finish first, the container is left incomplete.
        NIOUtils.closeQuietly(channel);
    }
}
