package com.prirovik.videoeditor.funimate.record;

/**
 * Receives camera errors and changes in open state, along with which facing is active.
 */
public interface CameraListener {
    void onError(Exception e);
    void onStatusChanged(boolean opened, boolean isFacingFront);
}
