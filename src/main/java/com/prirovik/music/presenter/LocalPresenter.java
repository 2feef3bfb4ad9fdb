package com.prirovik.music.presenter;

import android.content.Context;

import com.prirovik.http.LoadError;
import com.prirovik.http.source.BaseListSource;
import com.prirovik.music.source.LocalAudioSource;
import com.prirovik.music.listener.SongDetailListener;

/**
 * Binds a LocalAudioSource, built from the context, to the detail view.
 */
public class LocalPresenter extends BasePresenter {

    private LocalAudioSource player;

    public LocalPresenter(Context context, SongDetailListener view) {
        super(view);
        player = new LocalAudioSource(context);
        player.addListener(loadListener);
        // The view is given the source before any load starts.
        view.onItemAdded(player);
    }

    @Override
    public void start() {
        if (player != null) {
            player.load();
        }
    }

    @Override
    public void pause() {
        if (player != null) {
            // pause() loads again rather than refreshing, unlike the remote presenters.
            player.load();
        }
    }

    @Override
    public void stop() {
        if (player != null) {
            // The listener is detached before destroy so no late callback reaches the view.
            player.removeListener(loadListener);
            player.destroy();
            // Nulled so later calls are no-ops and isBusy returns false.
            player = null;
        }
    }

    @Override
    public boolean isBusy() {
        if (player != null) {
            // Busy means the source reports more items to load.
            return player.isHasMore();
        }
        return false;
    }

    private BaseListSource.Listener loadListener = new BaseListSource.Listener() {
        @Override
        public void onLoadStarted(BaseListSource source) {
            if (view != null) {
                // Load start is reported to the view as onListLoaded.
                view.onListLoaded();
            }
        }

        @Override
        public void onLoadFinished(BaseListSource source) {
            if (view != null) {
                view.onItemRemoved(player);
            }
        }

        @Override
        public void onResult(BaseListSource source, LoadError message) {
            if (view != null) {
                view.onItemLoaded(player, message);
            }
        }
    };
}
