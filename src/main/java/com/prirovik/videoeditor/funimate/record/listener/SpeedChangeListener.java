package com.prirovik.videoeditor.funimate.record.listener;

/**
 * Receives the progress of a speed change: started, then the new file's path or a failure.
 */
public interface SpeedChangeListener {
    /**
     * RecordActivity shows its progress dialog here.
     */
    void onStarted();

    void onSucceeded(String path);

    void onFailed();
}
