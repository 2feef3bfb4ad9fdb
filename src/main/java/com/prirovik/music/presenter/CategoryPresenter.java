/*
 * Loads audio for an AudioCategory through a CategoryAudioSource and passes its load events to a
 * SongDetailListener view. The constructor registers the listener and hands the source to the view
 * before any load runs. start loads, reload refreshes, and stop unregisters and destroys the
 * source. After stop, every call does nothing and hasMore returns false.
 */
package com.prirovik.music.presenter;

import com.prirovik.http.LoadError;
import com.prirovik.http.source.BaseListSource;
import com.prirovik.music.beans.AudioCategory;
import com.prirovik.music.source.CategoryAudioSource;
import com.prirovik.music.listener.SongDetailListener;

public class CategoryPresenter extends BasePresenter {

    private CategoryAudioSource audioSource;

    public CategoryPresenter(AudioCategory category, SongDetailListener view) {
        super(view);
        audioSource = new CategoryAudioSource(category);
        // Instance field initializers run after super(view) and before this line, so loadListener
        // is already set when it is registered.
        audioSource.addListener(loadListener);
        // The view gets the source before loading begins, and then gets events for that same
        // source.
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
            audioSource.removeListener(loadListener);
            audioSource.destroy();
            // Nulled so later calls are no-ops and hasMore returns false.
            audioSource = null;
        }
    }

    @Override
    public boolean hasMore() {
        if (audioSource != null) {
            // The source reports whether more pages are left to load.
            return audioSource.isHasMore();
        }
        return false;
    }

    /**
     * Maps the source's events onto the view, with onResult reported as onLoadFailed; each call
     * first checks for a null view.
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
