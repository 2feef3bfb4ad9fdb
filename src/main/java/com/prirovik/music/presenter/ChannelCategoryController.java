package com.prirovik.music.presenter;

import com.prirovik.http.LoadError;
import com.prirovik.http.source.BaseListSource;
import com.prirovik.music.source.ChannelCategorySource;
import com.prirovik.music.listener.SongListListener;

/**
 * List controller for a ChannelCategorySource; it follows RemoteCategoryController's event mapping.
 */
public class ChannelCategoryController extends ControllerBase {

    private ChannelCategorySource player;

    public ChannelCategoryController(SongListListener view) {
        super(view);
        player = new ChannelCategorySource();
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
            // pause() refreshes the source instead of halting it.
            player.refresh();
        }
    }

    @Override
    public void stop() {
        if (player != null) {
            // The listener is detached before destroy so no late callback reaches the view.
            player.removeListener(loadListener);
            player.destroy();
            player = null;
        }    }

    private BaseListSource.Listener loadListener = new BaseListSource.Listener() {
        @Override
        public void onLoadStarted(BaseListSource source) {
            if (view != null) {
                // Load start is reported to the view as onRefresh.
                view.onRefresh();
            }
        }

        @Override
        public void onLoadFinished(BaseListSource source) {
            if (view != null) {
                // Load completion is reported as onItemRemoved with the source.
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
