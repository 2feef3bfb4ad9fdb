/*
 * Decodes a media file on its own thread and hands the frames to a consumer through a bounded
 * deque. Each frame from FrameExtractor is rotated, flipped and sized by MediaUtils.adjustImage,
 * using a pooled bitmap as the target when one is free, and is queued as a Frame. The consumer
 * takes frames from getFrameQueue and may hand bitmaps back through recycleBitmap so they can be
 * reused. The end of input, or an extraction error, is signalled by a Frame with a null bitmap and
 * a Long.MAX_VALUE timestamp. getError exposes the failure after that.
 */
package com.prirovik.videorecorder.bitmaprecorder.helper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.brilano.video.medialib.FrameExtractor;
import com.brilano.video.medialib.MediaUtils;
import com.prirovik.zenutilis.SLogger;

import java.util.LinkedList;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * Extracts the frames of a file on a background thread and queues them.
 */
public class FrameExtractThread extends Thread {
    /**
     * Bounded by cacheSize. While the deque is full, putLast blocks the extraction callback, so
     * decoding runs at most cacheSize frames ahead of the consumer.
     */
    LinkedBlockingDeque<Frame> frameQueue;

    /**
     * Time and duration of the most recent frame; on completion they move timeOffset past the end
     * of the pass.
     */
    long frameTime;
    long frameDuration;
    long timeOffset;

    Paint paint;
    Canvas canvas;
    Matrix matrix;

    String path;
    int[] pixels;
    volatile Exception error;
    /**
     * Written by cancel from another thread and read by the callback and by both loops in run.
     */
    volatile boolean cancelled;
    boolean readPixels;
    boolean loop;
    int fps;
    double startTime;
    double endTime;
    int rotation;
    boolean flipHorizontal;
    boolean flipVertical;
    private final boolean keepRatio;
    /**
     * Set on completion or error to a Frame with a null bitmap and a Long.MAX_VALUE timestamp,
     * which consumers take as the end of frames.
     */
    Frame endMarker;

    final LinkedList<Bitmap> bitmapPool = new LinkedList<>();
    int width;
    int height;

    /**
     * Defaults: start and end -1, no added rotation, no flips, and keepRatio on.
     */
    public FrameExtractThread(String path, int width, int height, int cacheSize, boolean loop,
                              boolean readPixels, int fps) {
        this(path, width, height, cacheSize, loop, readPixels, fps,
                -1, -1, 0, false, false, true);
    }

    /**
     * @param path       Source file path.
     * @param width      The expect width of frame.
     * @param height     The expect height of frame.
     * @param cacheSize  Capacity of the frame queue.
     * @param loop       Whether the file is extracted again after it ends.
     * @param readPixels Whether the pixels need to be read from the frame.
     */
    public FrameExtractThread(String path, int width, int height, int cacheSize, boolean loop,
                              boolean readPixels, int fps, double startTime, double endTime,
                              int rotation, boolean flipHorizontal, boolean flipVertical, boolean keepRatio) {
        this.path = path;
        this.width = width;
        this.height = height;
        this.loop = loop;
        this.readPixels = readPixels;
        this.fps = fps;
        this.startTime = startTime;
        this.endTime = endTime;
        this.rotation = rotation;
        this.flipHorizontal = flipHorizontal;
        this.flipVertical = flipVertical;
        this.keepRatio = keepRatio;
        frameQueue = new LinkedBlockingDeque<>(cacheSize);

        paint = new Paint();
        paint.setFilterBitmap(true);
        paint.setAntiAlias(true);
        canvas = new Canvas();
        matrix = new Matrix();
    }

    public Exception getError() {
        return error;
    }

    public LinkedBlockingDeque<Frame> getFrameQueue() {
        return frameQueue;
    }

    /**
     * Clearing the deque frees room, so a callback blocked in putLast can return and see the flag.
     */
    public void cancel() {
        cancelled = true;
        frameQueue.clear();
    }

    @Override
    public void run() {
        // With loop on, each pass builds a fresh extractor and timestamps keep growing through
        // timeOffset; only cancel or an extraction error ends the loop.
        while (!cancelled) {
            FrameExtractor extractor = new FrameExtractor(path);
            extractor.setCallback(new FrameExtractor.OnFrameExtractingCallback() {
                @Override
                public void onFrameExtracting(long frameIndex, Bitmap frame, long time, long duration, int rotation, long totalDuration) {
                    if (cancelled) {
                        return;
                    }

                    frameTime = time;
                    frameDuration = duration;

                    // Adds the configured rotation to the frame's own rotation. Example: 90 plus
                    // 270 gives 360 % 360 = 0.
                    rotation = (rotation + FrameExtractThread.this.rotation) % 360;
                    Bitmap bitmap = takeBitmap();
                    Bitmap originFrame = MediaUtils.adjustImage(frame, rotation, flipHorizontal, flipVertical, width, height, false,
                            paint, canvas, matrix, bitmap, true, keepRatio);
                    int width = originFrame.getWidth();
                    int height = originFrame.getHeight();
                    // The pixel buffer is sized once, from the first adjusted frame.
                    if (pixels == null) {
                        pixels = new int[width * height];
                    }
                    if (readPixels) {
                        originFrame.getPixels(pixels, 0, width, 0, 0, width, height);
                        originFrame.setPixels(pixels, 0, width, 0, 0, width, height);
                    }
                    // Timestamps are shifted by timeOffset, so frames from later loop passes keep
                    // increasing.
                    Frame f = new Frame(originFrame, timeOffset + time, duration);

                    try {
                        frameQueue.putLast(f);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFrameExtractingError(Exception error) {
                    FrameExtractThread.this.error = error;
                    // offerLast does not block; if the deque is full, it returns false and adds
                    // nothing.
                    endMarker = new Frame(null, Long.MAX_VALUE, 0);
                    frameQueue.offerLast(endMarker);
                }

                @Override
                public void onFrameExtractingCompleted() {
                    SLogger.infoFormat("onFrameExtractingCompleted");
                    // Example: a pass whose last frame sits at 4960 with duration 40 adds 5000 to
                    // timeOffset, so the next pass's frame at 0 is queued at 5000.
                    timeOffset += frameTime + frameDuration;
                    endMarker = new Frame(null, Long.MAX_VALUE, 0);
                }
            });
            extractor.extract(startTime, endTime, fps);
            if (!loop || error != null) {
                break;
            }
        }
        // Without loop, the end marker is queued again every millisecond until cancel. A consumer
        // that has taken one still finds more, and putLast waits whenever the deque is full.
        while (!loop && !cancelled) {
            try {
                frameQueue.putLast(endMarker);
                Thread.sleep(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        SLogger.infoFormat("GifFrameWrapper end of run");
    }

    /**
     * Keeps at most two bitmaps for reuse as adjustImage targets; bitmaps beyond that and null are
     * dropped.
     */
    public void recycleBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        synchronized (bitmapPool) {
            if (bitmapPool.size() >= 2) {
                // Only save 2 bitmaps.
                return;
            }

            bitmapPool.add(bitmap);
        }
    }

    /**
     * Returns null when the pool is empty; that null is then passed to adjustImage as its target.
     */
    private Bitmap takeBitmap() {
        synchronized (bitmapPool) {
            if (bitmapPool.size() == 0) {
                return null;
            }

            return bitmapPool.remove();
        }
    }

    /**
     * One queued item: the adjusted bitmap, its shifted timestamp and its duration.
     */
    public static class Frame {
        public final Bitmap bitmap;
        public final long timestamp;
        public final long duration;

        public Frame(Bitmap frame, long timestamp, long duration) {
            this.bitmap = frame;
            this.timestamp = timestamp;
            this.duration = duration;
        }
    }
}
