package com.prirovik.videoeditor.funimate.effect.presenter;

import com.prirovik.videoeditor.funimate.api.beans.MyVideo;
import com.prirovik.videorecorder.bitmaprecorder.mock.MockRecorderView;

/**
 * Contract the effect presenter drives: video binding, playback progress, effect list edits and
 * preview or record start and stop.
 */
public interface RecordView {

    void setVideo(MyVideo video);

    void onProgressChanged2(int progress);

    void onEffectSelected(int position);

    void onEffectChanged(int position);

    void onEffectRemoved(int position);

    /**
     * Surface the presenter renders preview frames into.
     */
    MockRecorderView getPreviewView();

    void startPreview();

    void stopPreview();

    void startRecord();

    void stopRecord();
}
