/*
 * Presenter contract for the preview: PreviewActivity calls applyAudio for videos outside the
 * record folder and release in onDestroy.
 */
package com.prirovik.videoeditor.funimate.preview.presenter;

import com.prirovik.music.beans.Audio;
import com.prirovik.videoeditor.funimate.api.beans.MyVideo;

public interface PreviewPresenter {
    void applyAudio(Audio audio, MyVideo video);

    void release();

    void enableFirstRunFlag();
}
