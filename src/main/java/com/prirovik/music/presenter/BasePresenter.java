package com.prirovik.music.presenter;

import com.prirovik.music.listener.SongDetailListener;

public abstract class BasePresenter implements Presenter {

    public SongDetailListener view;

    public BasePresenter(SongDetailListener view) {
        this.view = view;
    }

    @Override
    public boolean hasMore() {
        // Default: no more pages; subclasses backed by a source override this.
        return false;
    }
}
