package com.prirovik.videorecorder.bitmaprecorder.listener;

/**
 * Told when a FrameWriterChain releases its resources.
 */
public interface FrameResourceListener {

    void onRelease();
}
