package com.prirovik.music.network;

import com.prirovik.http.UrlFactory;

public class MusicUrls {

    public static String topSongsUrl() {
        // The query already starts with "?count=5", so country is appended with "&".
        return UrlFactory.instance().path("/vm/v1/audios/itunes/topsongs?count=5")
                .append("&country=").append(UrlFactory.instance().country()).toString();
    }

    /**
     * The term is appended as is, without URL encoding, so callers must pass an encoded term.
     */
    public static String searchUrl(String term) {
        return UrlFactory.instance().path("/vm/v1/audios/itunes")
                .append("?term=").append(term)
                .append("&country=").append(UrlFactory.instance().country()).toString();
    }


    public static String categoriesUrl() {
        return UrlFactory.instance().path("/vm/v1/audios/itunes/categories")
                .append("?country=").append(UrlFactory.instance().country()).toString();
    }

    public static String categoryUrl(String category) {
        // The category is inserted as a path segment without encoding.
        return UrlFactory.instance().path("/vm/v1/audios/itunes/categories/").append(category)
                .append("?country=").append(UrlFactory.instance().country()).toString();
    }

    public static String dubCategoriesUrl() {
        return UrlFactory.instance().path("/vm/v1/audios/dubs/categories")
                .append("?country=").append(UrlFactory.instance().country()).toString();
    }

    public static String dubCategoryUrl(String category) {
        return UrlFactory.instance().path("/vm/v1/audios/dubs/categories/").append(category)
                .append("?country=").append(UrlFactory.instance().country()).toString();
    }

    public static String logUrl() {
        return UrlFactory.instance().path("/vm/v1/logs")
                .toString();
    }

}
