package com.prirovik.music.presenter;

import com.prirovik.http.LoadError;
import com.prirovik.http.source.BaseListSource;
import com.prirovik.music.source.ChannelAudioSource;
import com.prirovik.music.listener.SongDetailListener;

/**
 * Binds a ChannelAudioSource to the detail view; load start is not reported.
 */
public class TopSongsPresenter extends BasePresenter {

    private ChannelAudioSource player;

    public TopSongsPresenter(SongDetailListener view) {
        super(view);
        player = new ChannelAudioSource();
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
        }


    }

    private BaseListSource.Listener loadListener = new BaseListSource.Listener() {
        // Left empty on purpose: this view gets no start notice.
        @Override
        public void onLoadStarted(BaseListSource source) {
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
