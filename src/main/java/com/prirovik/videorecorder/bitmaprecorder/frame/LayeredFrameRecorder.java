/*
 * Draws timed layers onto the bitmap of the frame recorder set through addLayer(FrameRecorder). On
 * each rendered frame, every layer whose window holds the current time draws on that bitmap in
 * insertion order, so later layers land on top. release stops any video-decoding listeners before
 * emptying the list.
 */
package com.prirovik.videorecorder.bitmaprecorder.frame;

import android.graphics.Bitmap;

import com.prirovik.videorecorder.bitmaprecorder.FrameRecorder;
import com.prirovik.videorecorder.bitmaprecorder.FrameWriterChain;
import com.prirovik.videorecorder.bitmaprecorder.frame.render.VideoFrameRenderer;

import java.util.ArrayList;
import java.util.List;

public class LayeredFrameRecorder extends FrameWriterChain {

    private List<Layer> layers = new ArrayList<>();

    /**
     * The recorder whose bitmap the processors and layers draw on.
     */
    public void addLayer(FrameRecorder recorder) {
        setFrameRecorder(recorder);
    }

    /**
     * A layer drawn over the frames inside its time window, after those added before it.
     */
    public void addLayer(Layer layer) {
        layers.add(layer);
    }

    @Override
    public void release() {
        super.release();

        for (Layer layer : layers) {
            if (layer.listener instanceof VideoFrameRenderer) {
                ((VideoFrameRenderer) layer.listener).release();
            }
        }

        layers.clear();
    }

    @Override
    protected void onFrameRendered(int currentTime) {
        Bitmap bitmap = getRecorderBitmap();
        for (Layer layer : layers) {
            // Windows are half-open: for start 2000 and end 5000, time 3500 passes 1500 to the
            // listener and time 5000 is skipped.
            if (currentTime >= layer.start && currentTime < layer.end) {
                layer.listener.onFrame(bitmap, currentTime - layer.start);
            }
        }
    }

    public static class Layer {

        public int start;
        public int end;
        public FrameListener listener;
    }
}
