/*
 * Encoder fed by drawing on MediaCodec's input surface. Encoded output is drained into a
 * MediaMuxer, which starts once the codec reports its output format. The caller draws and posts a
 * frame, then calls encodeFrame with its time, which is queued and swapped in for the codec's own
 * timestamp when that frame's output is written. finish drains until end of stream, and release
 * stops and frees everything.
 */
package com.prirovik.codec;

import android.annotation.TargetApi;
import android.graphics.Canvas;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.LinkedList;

/**
 * Hardware H.264 MP4 encoder: frames are drawn on the MediaCodec input surface, the output goes to
 * a MediaMuxer with the presentation times given to encodeFrame.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class FastEncoder implements CanvasEncoder {
    private static final String MIME_TYPE = "video/avc";
    /**
     * Output is polled for at most 10 ms per attempt.
     */
    private static final int TIMEOUT_US = 10000;

    private MediaCodec codec;
    private Surface surface;
    private MediaMuxer muxer;
    /**
     * Stays -1 until the muxer has a track and has started; it gates both sample writes and
     * muxer.stop.
     */
    private int trackIndex = -1;
    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    // Surface frames carry the time they were posted; the given times replace them, in order.
    private final LinkedList<Long> presentationTimes = new LinkedList<>();

    public FastEncoder(String path, int width, int height, int bitRate, int frameRate) throws IOException {
        MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        // Key frame interval of one second.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        codec = MediaCodec.createEncoderByType(MIME_TYPE);
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        surface = codec.createInputSurface();
        codec.start();
        // The muxer is created now but only started in drain, when the codec's output format is
        // known.
        muxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    }

    @Override
    public Canvas lockCanvas() {
        // A null dirty rect locks the whole surface, so each frame must be drawn in full.
        return surface.lockCanvas(null);
    }

    @Override
    public void unlockCanvasAndPost(Canvas canvas) {
        surface.unlockCanvasAndPost(canvas);
    }

    @Override
    public void encodeFrame(long presentationTimeUs, long durationUs) {
        presentationTimes.add(presentationTimeUs);
        // Non-blocking drain: it writes whatever output is ready and returns once the codec has
        // nothing more.
        drain(false);
    }

    @Override
    public void finish() {
        codec.signalEndOfInputStream();
        // Blocking drain: it keeps polling until a buffer carrying the end-of-stream flag arrives.
        drain(true);
    }

    @Override
    public void release() {
        if (codec != null) {
            codec.release();
            codec = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (muxer != null) {
            // MediaMuxer may only be stopped after it has started, which trackIndex shows.
            if (trackIndex >= 0) {
                muxer.stop();
            }
            muxer.release();
            muxer = null;
        }
    }

    private void drain(boolean endOfStream) {
        while (true) {
            int index = codec.dequeueOutputBuffer(info, TIMEOUT_US);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!endOfStream) {
                    return;
                }
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // This happens once, before the first real sample, and adds the track and starts
                // the muxer.
                trackIndex = muxer.addTrack(codec.getOutputFormat());
                muxer.start();
            } else if (index >= 0) {
                ByteBuffer data = codec.getOutputBuffers()[index];
                boolean config = (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
                // Codec config buffers are skipped because the muxer already has that data from
                // the output format. Samples arriving before the muxer starts are dropped.
                if (!config && info.size > 0 && trackIndex >= 0) {
                    if (!presentationTimes.isEmpty()) {
                        // Queued times are used in order; when the queue is empty, the codec's own
                        // timestamp stays.
                        info.presentationTimeUs = presentationTimes.poll();
                    }
                    // The buffer is narrowed to the valid bytes the codec reported.
                    data.position(info.offset);
                    data.limit(info.offset + info.size);
                    muxer.writeSampleData(trackIndex, data, info);
                }
                // Every dequeued buffer is given back to the codec, written or not; otherwise it
                // would run out of output buffers.
                codec.releaseOutputBuffer(index, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            }
        }
    }
}
