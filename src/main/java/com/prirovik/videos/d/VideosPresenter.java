/*
 * Presenter contract: load the video list, and destroy when done.
 */
package com.prirovik.videos.d;

public interface VideosPresenter {
    void loadVideos();

    void destroy();
}
