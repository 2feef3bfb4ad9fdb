package com.prirovik.music.beans;

/**
 * Log of a search: the keyword and the id of the audio picked from its results ("" for none).
 */
public class ItunesSearchLog extends BaseLog {
    private String keyword;
    private String result;

    /**
     * Pass "" as result when no audio was picked from the results.
     */
    public ItunesSearchLog(String keyword, String result) {
        this.keyword = keyword;
        this.result = result;
    }
}
