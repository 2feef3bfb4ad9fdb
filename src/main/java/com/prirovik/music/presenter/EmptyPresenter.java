package com.prirovik.music.presenter;

import com.prirovik.music.source.EmptyAudioSource;
import com.prirovik.music.listener.SongDetailListener;

/**
 * Presenter with no source; start() only hands the view an EmptyAudioSource.
 */
public class EmptyPresenter extends BasePresenter {

    public EmptyPresenter(SongDetailListener view) {
        super(view);
    }

    @Override
    public void start() {
        // A new EmptyAudioSource is created on each start(); reload and stop do nothing.
        view.onLoadFinished(new EmptyAudioSource());
    }

    /**
     * Nothing to reload or release, since this presenter holds no source and no listener.
     */
    @Override
    public void reload() {
    }

    @Override
    public void stop() {
    }
}
