/*
 * Pages through the channel's categories. The endpoint comes from ApiUrls.channelCategoryUrl, and
 * each page is loaded through MusicApi.categoryList.
 */
package com.prirovik.music.source;

import com.prirovik.http.ApiCall;
import com.prirovik.http.Request;
import com.prirovik.music.network.ApiUrls;
import com.prirovik.music.network.MusicApi;

public class ChannelCategorySource extends CategorySource {

    @Override
    protected String baseUrl() {
        return ApiUrls.channelCategoryUrl();
    }

    @Override
    protected ApiCall createCall(String url, Request.ResponseCallback responseCallback) {
        return MusicApi.categoryList(url, responseCallback);
    }
}
