/*
 * Pages through the category list from ApiUrls.categoryUrl, loading each page through
 * MusicApi.categoryList.
 */
package com.prirovik.music.source;

import com.prirovik.http.ApiCall;
import com.prirovik.http.Request;
import com.prirovik.music.network.ApiUrls;
import com.prirovik.music.network.MusicApi;

public class RemoteCategorySource extends CategorySource {

    @Override
    protected String baseUrl() {
        return ApiUrls.categoryUrl();
    }

    @Override
    protected ApiCall createCall(String url, Request.ResponseCallback responseCallback) {
        return MusicApi.categoryList(url, responseCallback);
    }
}
