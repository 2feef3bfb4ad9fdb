/*
 * Loads the channel category list through a ChannelCategorySource and reports its progress to a
 * SongListListener view. The constructor registers the listener and hands the source to the view;
 * start loads and reload refreshes. stop unregisters and destroys the source and nulls it, so any
 * later start, reload or stop does nothing.
 */
package com.prirovik.music.presenter;

import com.prirovik.http.LoadError;
import com.prirovik.http.source.BaseListSource;
import com.prirovik.music.source.ChannelCategorySource;
import com.prirovik.music.listener.SongListListener;

/**
 * List controller for a ChannelCategorySource; it follows RemoteCategoryController's event mapping.
 */
public class ChannelCategoryController extends ControllerBase {

    private ChannelCategorySource categorySource;

    public ChannelCategoryController(SongListListener view) {
        super(view);
        categorySource = new ChannelCategorySource();
        // Field initializers run before this constructor body, so loadListener is not null here.
        categorySource.addListener(loadListener);
        view.onItemAdded(categorySource);
    }

    @Override
    public void start() {
        if (categorySource != null) {
            categorySource.load();
        }
    }

    @Override
    public void reload() {
        if (categorySource != null) {
            categorySource.refresh();
        }
    }

    @Override
    public void stop() {
        if (categorySource != null) {
            // The listener is removed before destroy so the view gets no events from a source that
            // is being torn down.
            categorySource.removeListener(loadListener);
            categorySource.destroy();
            categorySource = null;
        }    }

    /**
     * A load start reaches the view as onRefresh, and results go to onLoadFinished or
     * onLoadFailed, each guarded by a null check on view.
     */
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
                view.onLoadFinished(categorySource);
            }
        }

        @Override
        public void onResult(BaseListSource source, LoadError message) {
            if (view != null) {
                view.onLoadFailed(categorySource, message);
            }
        }
    };
}
