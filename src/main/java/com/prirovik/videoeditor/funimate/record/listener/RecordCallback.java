package com.prirovik.videoeditor.funimate.record.listener;

/**
 * Receives notice of each saved file, or a notice when saving fails.
 */
public interface RecordCallback {
    void onFileSaved(String filePath);

    void onSaveFailed();
}
