/*
 * Pages through the channel audio list. baseUrl returns ApiUrls.channelAudioUrl, and each page
 * request goes through MusicApi.audioList.
 */
package com.prirovik.music.source;

import com.prirovik.http.ApiCall;
import com.prirovik.http.Request;
import com.prirovik.music.network.ApiUrls;
import com.prirovik.music.network.MusicApi;

public class ChannelAudioSource extends AudioSource {

    @Override
    protected String baseUrl() {
        return ApiUrls.channelAudioUrl();
    }

    @Override
    protected ApiCall createCall(String url, Request.ResponseCallback responseCallback) {
        return MusicApi.audioList(url, responseCallback);
    }
}
