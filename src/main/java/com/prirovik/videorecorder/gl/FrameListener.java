package com.prirovik.videorecorder.gl;

/**
 * Lifecycle callbacks of a FrameRecorder: started, progress in ms of the script, finished.
 */
public interface FrameListener {

    void onStarted();

    void onFinished(boolean success);

    /**
     * Both values are in milliseconds; current / total gives the finished share.
     */
    void onProgress(int current, int total);
}
