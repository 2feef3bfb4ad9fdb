/*
 * Runs keyword searches through a KeywordAudioSource and passes its load events to a
 * SongDetailListener view. The constructor registers the listener and gives the source to the
 * view. setText stores the query and searches at once, and both start and reload repeat the search
 * with the stored text. stop unregisters and destroys the source and nulls it, after which every
 * call does nothing.
 */
package com.prirovik.music.presenter;

import com.prirovik.http.LoadError;
import com.prirovik.http.source.BaseListSource;
import com.prirovik.music.source.KeywordAudioSource;
import com.prirovik.music.listener.SongDetailListener;

public class KeywordPresenter extends BasePresenter {

    private KeywordAudioSource audioSource;
    /**
     * The last query given to setText; it is reused by start and reload.
     */
    private String text;

    public KeywordPresenter(SongDetailListener view) {
        super(view);
        audioSource = new KeywordAudioSource();
        audioSource.addListener(loadListener);
        view.onItemAdded(audioSource);
    }

    /**
     * Storing the text and then calling start means each new query triggers a search right away.
     */
    public void setText(String text) {
        this.text = text;
        start();
    }

    @Override
    public void start() {
        if (audioSource != null) {
            // start() and reload() both re-run the search with the current text, which is null
            // until setText.
            audioSource.search(text);
        }
    }

    @Override
    public void reload() {
        if (audioSource != null) {
            audioSource.search(text);
        }
    }

    @Override
    public void stop() {
        // Once the source is nulled, setText still updates text, but start no longer searches.
        if (audioSource != null) {
            audioSource.removeListener(loadListener);
            audioSource.destroy();
            audioSource = null;
        }
    }

    /**
     * Maps source events to the view: start to onLoadStarted, completion to onLoadFinished, and
     * onResult to onLoadFailed.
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
