package com.prirovik.videoeditor.funimate.effect.presenter;

import com.prirovik.videoeditor.funimate.api.beans.MyVideo;
import com.prirovik.videorecorder.bitmaprecorder.mock.MockRecorderView;

/**
 * Contract the effect presenter drives: video binding, playback progress, effect list edits and
 * preview or record start and stop.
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
