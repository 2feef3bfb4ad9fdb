package com.prirovik.videoeditor.funimate.record.listener;

/**
 * Receives notice of each saved file and a final notice when recording ends.
 */
public interface RecordCallback {
    void onFileSaved(String filePath);

    void onFinished();
}
