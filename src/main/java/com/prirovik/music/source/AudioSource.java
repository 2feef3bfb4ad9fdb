/*
 * Base for paged lists of Audio. Here createCall and baseUrl return null, and the subclasses
 * override both to point at an endpoint.
 */
package com.prirovik.music.source;

import com.prirovik.http.ApiCall;
import com.prirovik.http.Request;
import com.prirovik.http.source.PagedListSource;
import com.prirovik.music.beans.Audio;

public abstract class AudioSource extends PagedListSource<Audio> {
    @Override
    protected ApiCall createCall(String url, Request.ResponseCallback responseCallback) {
        return null;
    }

    @Override
    protected String baseUrl() {
        return null;
    }
}
