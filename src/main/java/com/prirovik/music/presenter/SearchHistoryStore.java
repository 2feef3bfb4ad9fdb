/*
 * Keeps up to five recent search keywords as a JSON string array in SettingsStore under one key,
 * and logs each search remotely through MusicApi. getSearchHistory parses the stored array back
 * into strings. addSearchHistory sends the log request, puts the new keyword first, and appends
 * older stored keywords that are not already in the list.
 */
package com.prirovik.music.presenter;

import com.google.gson.Gson;
import com.prirovik.http.Request;
import com.prirovik.http.Response;
import com.prirovik.music.beans.ItunesSearchLog;
import com.prirovik.music.network.MusicApi;
import com.prirovik.music.network.SettingsStore;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryStore {

    private final static String HISTORY_KEY = "SEARCH_HISTORY";

    private SettingsStore settings = new SettingsStore();

    public SearchHistoryStore() {

    }

    /**
     * Parses the stored JSON with Gson; callers should expect null when nothing has been saved
     * yet.
     */
    public String[] getSearchHistory() {
        String allHistory = settings.getString(HISTORY_KEY, "");
        Gson gson = new Gson();
        return gson.fromJson(allHistory, String[].class);
    }

    public void addSearchHistory(String keyword, String result) {
        // The log request is sent without waiting; its callback only closes the response, and the
        // result does not affect the local history.
        MusicApi.logSearch(new ItunesSearchLog(keyword, result), new Request.ResponseCallback() {
            @Override
            public void onResponse(Request request, Response response) {
                response.close();
            }
        }).execute();

        Gson gson = new Gson();
        String[] all = gson.fromJson(settings.getString(HISTORY_KEY, ""), String[].class);
        List<String> results = new ArrayList<String>();
        results.add(keyword);

        // newest keyword first, then up to four distinct older entries
        int i = 0;
        // A null stored array counts as empty history. For example, with stored [a,b,c,d,e] and
        // keyword c, a and b are added, c is skipped, d and e are added, and [c,a,b,d,e] is saved.
        while (results.size() < 5 && all != null && i < all.length) {
            if (!results.contains(all[i])) {
                results.add(all[i]);
            }
            i++;
        }
        settings.putString(HISTORY_KEY, gson.toJson(results));
    }
}
