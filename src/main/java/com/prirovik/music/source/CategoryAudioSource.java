/*
 * Pages through the audio of one category. The URL is built from the category id, and each page is
 * fetched with MusicApi.audioList. The category must be non-null whenever baseUrl runs.
 */
package com.prirovik.music.source;

import com.prirovik.http.ApiCall;
import com.prirovik.http.Request;
import com.prirovik.music.beans.AudioCategory;
import com.prirovik.music.network.ApiUrls;
import com.prirovik.music.network.MusicApi;

public class CategoryAudioSource extends AudioSource {

    private AudioCategory category;

    public CategoryAudioSource(AudioCategory category) {
        this.category = category;
    }

    @Override
    protected String baseUrl() {
        return ApiUrls.categoryAudioUrl(category.getId());
    }

    @Override
    protected ApiCall createCall(String url, Request.ResponseCallback responseCallback) {
        return MusicApi.audioList(url, responseCallback);
    }
}
