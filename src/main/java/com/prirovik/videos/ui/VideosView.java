/*
 * Screen contract: show loading, then show the loaded video items.
 */
package com.prirovik.videos.ui;

import com.prirovik.videos.model.VideoItem;

import java.util.List;

public interface VideosView {
    void showLoading();

    void showVideos(List<VideoItem> items);
}
