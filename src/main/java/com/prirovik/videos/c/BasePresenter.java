package com.prirovik.videos.c;

import com.prirovik.videos.e.a.AsyncLoader;

/**
 * Loader listener with nothing to do on load start and end; subclasses handle data changes.
 */
public abstract class BasePresenter implements AsyncLoader.LoaderListener {

    /**
     * Subclasses override only the hooks they need.
     */
    @Override
    public void onLoadStart(AsyncLoader loader) {
    }

    @Override
    public void onLoadEnd(AsyncLoader loader) {
    }
}
