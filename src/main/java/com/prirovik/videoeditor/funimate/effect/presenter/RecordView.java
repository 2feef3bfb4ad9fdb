package com.prirovik.videoeditor.funimate.effect.presenter;

import com.prirovik.videoeditor.funimate.api.beans.MyVideo;
import com.prirovik.videorecorder.bitmaprecorder.mock.MockRecorderView;

/**
 * Contract the effect presenter drives: the rendered video, effect, preview and record progress,
 * the play button, a preview restart, and record start and failure.
 */
public interface RecordView {

    void onVideoRendered(MyVideo video);

    void onEffectProgress(int progress);

    void onPreviewProgress(int position);

    void setPlayButtonVisibility(int visibility);

    void onRecordProgress(int percent);

    /**
     * Surface the presenter renders preview frames into.
     */
    MockRecorderView getPreviewView();

    void refreshProgress();

    void restartPreview();

    void onRecordStarted();

    void onRecordFailed();
}
