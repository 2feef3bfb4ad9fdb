/*
 * Supplies frames of the video file at path for aspect-fit drawing, decoded by a background
 * FrameExtractThread created with the size of bounds. Each call takes frames from the decoder's
 * queue forward in time. Frames already past are handed back through recycleBitmap, and the frame
 * that covers or follows the requested time is cached.
 */
package com.prirovik.videorecorder.bitmaprecorder.frame.render;

import android.graphics.Bitmap;

import com.prirovik.videorecorder.bitmaprecorder.helper.FrameExtractThread;
import com.prirovik.videorecorder.bitmaprecorder.helper.FrameExtractThread.Frame;

public class VideoFrameRenderer extends AspectFitRenderer {

    String path;

    FrameExtractThread decoder;
    Frame cachedFrame;
    int lastTime;

    public void release() {
        if (decoder != null) {
            decoder.cancel();
            decoder = null;
        }
    }

    @Override
    protected Bitmap obtainBitmap(int time, int width, int height) {
        // Queued frames only move forward, so going back in time drops the cache and the decoder,
        // and a new decoder starts from the beginning.
        if (time < lastTime) {
            reset();
        }

        lastTime = time;

        if (decoder == null) {
            decoder = new FrameExtractThread(path, bounds.width(), bounds.height(), 4, true, true, 0);
            decoder.start();
        }

        // Frame timestamps use 1000 units per millisecond, so time 40 becomes 40000.
        long timestamp = time * 1000L;
        if (decoder.getError() != null)
            throw new RuntimeException(decoder.getError());
        if (cachedFrame != null) {
            if (cachedFrame.timestamp <= timestamp && cachedFrame.timestamp + cachedFrame.duration > timestamp) {
                return cachedFrame.bitmap;
            } else if (cachedFrame.timestamp > timestamp) {
                return null;
            } else {
                decoder.recycleBitmap(cachedFrame.bitmap);
                cachedFrame = null;
            }
        }
        try {
            Frame frame;
            while (true) {
                frame = decoder.getFrameQueue().takeFirst();
                if (frame.bitmap == null)
                    return null;
                // Frames ending before the wanted time are handed back: at 100000, a frame at
                // 40000 lasting 33333 ends at 73333 and is recycled.
                if (frame.timestamp < timestamp && frame.timestamp + frame.duration < timestamp)
                    decoder.recycleBitmap(frame.bitmap);
                else
                    break;
            }
            cachedFrame = frame;
            if (cachedFrame.timestamp > timestamp) {
                return null;
            } else {
                return cachedFrame.bitmap;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return null;
    }

    private void reset() {
        cachedFrame = null;
        if (decoder != null) {
            decoder.cancel();
            decoder = null;
        }
    }
}
