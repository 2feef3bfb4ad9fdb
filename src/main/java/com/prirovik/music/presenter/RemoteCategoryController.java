package com.prirovik.music.presenter;

import com.prirovik.http.LoadError;
import com.prirovik.http.source.BaseListSource;
import com.prirovik.music.source.RemoteCategorySource;
import com.prirovik.music.listener.SongListListener;

/**
 * Binds a RemoteCategorySource to the list view and forwards its load events.
 */
public class RemoteCategoryController extends ControllerBase {

    private RemoteCategorySource player;

    public RemoteCategoryController(SongListListener view) {
        super(view);
        player = new RemoteCategorySource();
        player.addListener(loadListener);
        // The view gets the source before any load, so later callbacks refer to a known item.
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
            // pause() refreshes the source instead of halting it.
            player.refresh();
        }
    }

    @Override
    public void stop() {
        if (player != null) {
            // The listener is removed before destroy so no callback reaches the view afterwards.
            player.removeListener(loadListener);
            player.destroy();
            // Nulled so later start/pause/stop calls are no-ops.
            player = null;
        }
    }

    private BaseListSource.Listener loadListener = new BaseListSource.Listener() {
        @Override
        public void onLoadStarted(BaseListSource source) {
            if (view != null) {
                view.onRefresh();
            }
        }

        @Override
        public void onLoadFinished(BaseListSource source) {
            if (view != null) {
                // Load completion is reported to the view as onItemRemoved with the source.
                view.onItemRemoved(player);
            }
        }

        @Override
        public void onResult(BaseListSource source, LoadError message) {
            if (view != null) {
                // Results, including failures carried in message, go to onItemLoaded.
                view.onItemLoaded(player, message);
            }
        }
    };
}
