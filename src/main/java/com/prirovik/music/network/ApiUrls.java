/*
 * Builds request URLs for the music API from UrlFactory's base path, and every one except logUrl
 * adds UrlFactory's country as a query parameter.
 */
package com.prirovik.music.network;

import android.net.Uri;

import com.prirovik.http.UrlFactory;

public class ApiUrls {

    /**
     * The path already holds the count=5 query, so the country is joined with an ampersand.
     */
    public static String channelAudioUrl() {
        return UrlFactory.instance().path("/vm/v1/audios/itunes/topsongs?count=5")
                .append("&country=").append(UrlFactory.instance().country()).toString();
    }

    /**
     * The term is URL encoded here.
     */
    public static String searchUrl(String term) {
        return UrlFactory.instance().path("/vm/v1/audios/itunes")
                .append("?term=").append(Uri.encode(term))
                .append("&country=").append(UrlFactory.instance().country()).toString();
    }


    public static String channelCategoryUrl() {
        return UrlFactory.instance().path("/vm/v1/audios/itunes/categories")
                .append("?country=").append(UrlFactory.instance().country()).toString();
    }

    /**
     * The category is appended to the path without encoding, unlike searchUrl's term; for example,
     * "pop" gives .../itunes/categories/pop?country= followed by the country.
     */
    public static String categoryNameAudioUrl(String category) {
        return UrlFactory.instance().path("/vm/v1/audios/itunes/categories/").append(category)
                .append("?country=").append(UrlFactory.instance().country()).toString();
    }

    /**
     * Same shape as the itunes category URLs but under the dubs path.
     */
    public static String categoryUrl() {
        return UrlFactory.instance().path("/vm/v1/audios/dubs/categories")
                .append("?country=").append(UrlFactory.instance().country()).toString();
    }

    public static String categoryAudioUrl(String category) {
        return UrlFactory.instance().path("/vm/v1/audios/dubs/categories/").append(category)
                .append("?country=").append(UrlFactory.instance().country()).toString();
    }

    /**
     * The log endpoint takes no country parameter.
     */
    public static String logUrl() {
        return UrlFactory.instance().path("/vm/v1/logs")
                .toString();
    }

}
