/*
 * Loads top songs through a ChannelAudioSource and reports completion or failure to a
 * SongDetailListener view. The constructor registers the listener and gives the source to the
 * view; start loads, reload refreshes, and stop unregisters, destroys and nulls the source.
 * hasMore is not overridden, so it always returns false.
 */
package com.prirovik.music.presenter;

import com.prirovik.http.LoadError;
import com.prirovik.http.source.BaseListSource;
import com.prirovik.music.source.ChannelAudioSource;
import com.prirovik.music.listener.SongDetailListener;

public class TopSongsPresenter extends BasePresenter {

    private ChannelAudioSource audioSource;

    public TopSongsPresenter(SongDetailListener view) {
        super(view);
        audioSource = new ChannelAudioSource();
        // loadListener is set by its field initializer before this constructor body runs.
        audioSource.addListener(loadListener);
        view.onItemAdded(audioSource);
    }

    @Override
    public void start() {
        if (audioSource != null) {
            audioSource.load();
        }
    }

    @Override
    public void reload() {
        if (audioSource != null) {
            audioSource.refresh();
        }
    }

    @Override
    public void stop() {
        if (audioSource != null) {
            // The listener is removed before destroy so teardown sends no events to the view.
            audioSource.removeListener(loadListener);
            audioSource.destroy();
            audioSource = null;
        }


    }

    /**
     * Load start is ignored here, so the view never gets onLoadStarted from this presenter;
     * completion and failure are forwarded.
     */
    private BaseListSource.Listener loadListener = new BaseListSource.Listener() {
        @Override
        public void onLoadStarted(BaseListSource source) {
        }

        @Override
        public void onLoadFinished(BaseListSource source) {
            if (view != null) {
                view.onLoadFinished(audioSource);
            }
        }

        @Override
        public void onResult(BaseListSource source, LoadError message) {
            if (view != null) {
                view.onLoadFailed(audioSource, message);
            }
        }
    };
}
