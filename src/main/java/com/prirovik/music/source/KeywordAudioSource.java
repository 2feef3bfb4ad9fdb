/*
 * Searches audio by keyword with a single request. search stores the keyword and refreshes. fetch
 * issues MusicApi.search with this source as the callback, and onResponse delivers either the
 * items or the error.
 */
package com.prirovik.music.source;

import com.prirovik.http.ApiCall;
import com.prirovik.http.Request;
import com.prirovik.http.Response;
import com.prirovik.http.beans.ListResponse2;
import com.prirovik.music.beans.Audio;
import com.prirovik.music.network.MusicApi;

import java.util.List;

public class KeywordAudioSource extends AudioSource {

    private String keyword;
    private ApiCall searchCall;

    public void search(String keyword) {
        this.keyword = keyword;
        refresh();
    }

    @Override
    protected void fetch() {
        // The call is kept so that cancel can stop a search that is still in flight.
        searchCall = MusicApi.search(keyword, this);
        searchCall.execute();
    }

    @Override
    public void cancel() {
        super.cancel();
        if (searchCall != null) {
            searchCall.cancel();
            searchCall = null;
        }
    }

    @Override
    public void onResponse(Request request, Response response) {
        if (response.isSuccessful()) {
            ListResponse2 list = (ListResponse2) response.getData();
            // A missing payload delivers null instead of a list.
            List<Audio> audios = list != null ? list.getItems() : null;
            deliver(audios);
        } else {
            deliverResult(response.getError());
        }
        // This runs on success and on failure alike, so a search never loads a second page.
        markNoMore();
    }
}
