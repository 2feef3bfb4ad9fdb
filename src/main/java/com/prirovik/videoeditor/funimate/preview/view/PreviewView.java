package com.prirovik.videoeditor.funimate.preview.view;

import com.prirovik.videoeditor.funimate.api.beans.MyVideo;

/**
 * Receives the result of saving a video. The presenter calls showLoading and onProcessed; a view
 * that only implements onVideoSaved gets the result there.
 */
public interface PreviewView {
    void onVideoSaved(boolean success, MyVideo video);

    void onPreviewClosed();

    default void showLoading() {
    }

    /**
     * PreviewActivity overrides this to dismiss its dialog before onVideoSaved runs.
     */
    default void onProcessed(boolean success, MyVideo video) {
        onVideoSaved(success, video);
    }
}
