/*
 * Pages through the audio of one category, building the endpoint URL from the category name
 * instead of its id. Each page is loaded through MusicApi.audioList, and the category must be
 * non-null when baseUrl runs.
 */
package com.prirovik.music.source;

import com.prirovik.http.ApiCall;
import com.prirovik.http.Request;
import com.prirovik.music.beans.AudioCategory;
import com.prirovik.music.network.ApiUrls;
import com.prirovik.music.network.MusicApi;

public class CategoryNameAudioSource extends AudioSource {

    private AudioCategory category;

    public CategoryNameAudioSource(AudioCategory category) {
        this.category = category;
    }

    @Override
    protected String baseUrl() {
        return ApiUrls.categoryNameAudioUrl(category.getName());
    }

    @Override
    protected ApiCall createCall(String url, Request.ResponseCallback responseCallback) {
        return MusicApi.audioList(url, responseCallback);
    }
}
