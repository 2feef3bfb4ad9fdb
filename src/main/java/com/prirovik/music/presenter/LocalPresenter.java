/*
 * Loads audio from the device through a LocalAudioSource, which is built from an Android Context,
 * and passes load events to a SongDetailListener view. The constructor registers the listener and
 * gives the source to the view before loading. start and reload both call load. stop unregisters,
 * destroys and nulls the source, after which every call does nothing and hasMore returns false.
 */
package com.prirovik.music.presenter;

import android.content.Context;

import com.prirovik.http.LoadError;
import com.prirovik.http.source.BaseListSource;
import com.prirovik.music.source.LocalAudioSource;
import com.prirovik.music.listener.SongDetailListener;

public class LocalPresenter extends BasePresenter {

    private LocalAudioSource audioSource;

    public LocalPresenter(Context context, SongDetailListener view) {
        super(view);
        audioSource = new LocalAudioSource(context);
        // loadListener is already set by its field initializer when this constructor body runs.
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
            // reload() loads again rather than refreshing, unlike the remote presenters.
            audioSource.load();
        }
    }

    @Override
    public void stop() {
        if (audioSource != null) {
            // The listener is removed first so the view gets no events while the source is
            // destroyed.
            audioSource.removeListener(loadListener);
            audioSource.destroy();
            // Nulled so later calls are no-ops and hasMore returns false.
            audioSource = null;
        }
    }

    @Override
    public boolean hasMore() {
        if (audioSource != null) {
            // The source reports whether more items are left to load.
            return audioSource.isHasMore();
        }
        return false;
    }

    /**
     * Forwards load start, completion and failure to the view, each guarded against a null view;
     * onResult maps to onLoadFailed.
     */
    private BaseListSource.Listener loadListener = new BaseListSource.Listener() {
        @Override
        public void onLoadStarted(BaseListSource source) {
            if (view != null) {
                view.onLoadStarted();
            }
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
