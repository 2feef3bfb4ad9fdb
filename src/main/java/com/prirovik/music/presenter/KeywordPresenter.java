package com.prirovik.music.presenter;

import com.prirovik.http.LoadError;
import com.prirovik.http.source.BaseListSource;
import com.prirovik.music.source.KeywordAudioSource;
import com.prirovik.music.listener.SongDetailListener;

/**
 * Searches a KeywordAudioSource with the text set through setText.
 */
public class KeywordPresenter extends BasePresenter {

    private KeywordAudioSource player;
    private String text;

    public KeywordPresenter(SongDetailListener view) {
        super(view);
        player = new KeywordAudioSource();
        player.addListener(loadListener);
        // The view is given the source before any search starts.
        view.onItemAdded(player);
    }

    public void setText(String text) {
        this.text = text;
        // Setting text starts a search at once.
        start();
    }

    @Override
    public void start() {
        if (player != null) {
            // start() and pause() both re-run the search with the current text, which is null
            // until setText.
            player.search(text);
        }
    }

    @Override
    public void pause() {
        if (player != null) {
            player.search(text);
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
        @Override
        public void onLoadStarted(BaseListSource source) {
            if (view != null) {
                // Search start is reported to the view as onListLoaded.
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
