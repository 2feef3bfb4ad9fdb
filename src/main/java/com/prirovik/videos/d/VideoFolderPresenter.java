/*
 * Connects VideoFolderLoader to a VideosView: loadVideos shows the loading state and restarts the
 * scan, and each data change, one per found video plus the final one, sends a copy of the loader's
 * items to the view.
 */
package com.prirovik.videos.d;

import android.content.Context;

import com.prirovik.videos.c.BasePresenter;
import com.prirovik.videos.c.VideoFolderLoader;
import com.prirovik.videos.e.a.AsyncLoader;
import com.prirovik.videos.ui.VideosView;

public class VideoFolderPresenter extends BasePresenter implements VideosPresenter {
    private VideoFolderLoader loader;
    private VideosView view;

    public VideoFolderPresenter(Context context, VideosView view) {
        this.view = view;
        loader = new VideoFolderLoader(context);
        loader.addListener(this);
    }

    @Override
    public void loadVideos() {
        view.showLoading();
        loader.reload();
    }

    @Override
    public void destroy() {
        loader.release();
    }

    @Override
    public void onDataChanged(AsyncLoader loader) {
        view.showVideos(this.loader.getItems());
    }
}
