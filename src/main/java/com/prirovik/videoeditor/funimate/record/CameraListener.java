package com.prirovik.videoeditor.funimate.record;

/**
 * Receives camera errors and changes in the paused and recording state.
 */
public interface CameraListener {
    void onError(Exception e);
    void onStatusChanged(boolean paused, boolean recording);
}
