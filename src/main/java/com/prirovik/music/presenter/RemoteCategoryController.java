/*
 * Loads the remote category list through a RemoteCategorySource and reports progress to a
 * SongListListener view. The constructor registers the listener and gives the source to the view
 * before loading. start loads and reload refreshes. stop unregisters and destroys the source, and
 * each view callback checks that the view is not null.
 */
package com.prirovik.music.presenter;

import com.prirovik.http.LoadError;
import com.prirovik.http.source.BaseListSource;
import com.prirovik.music.source.RemoteCategorySource;
import com.prirovik.music.listener.SongListListener;

public class RemoteCategoryController extends ControllerBase {

    private RemoteCategorySource categorySource;

    public RemoteCategoryController(SongListListener view) {
        super(view);
        categorySource = new RemoteCategorySource();
        // Field initializers run before this body, so loadListener is non-null when registered.
        categorySource.addListener(loadListener);
        // The view gets the source before any load starts.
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
            // Unregistering before destroy keeps the view from receiving teardown events.
            categorySource.removeListener(loadListener);
            categorySource.destroy();
            // Nulled so later start/reload/stop calls are no-ops.
            categorySource = null;
        }
    }

    /**
     * On the list screen a load start is shown as onRefresh rather than onLoadStarted.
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
                // Load completion is reported to the view as onLoadFinished with the source.
                view.onLoadFinished(categorySource);
            }
        }

        @Override
        public void onResult(BaseListSource source, LoadError message) {
            if (view != null) {
                // Failures, carried in message, go to onLoadFailed.
                view.onLoadFailed(categorySource, message);
            }
        }
    };
}
