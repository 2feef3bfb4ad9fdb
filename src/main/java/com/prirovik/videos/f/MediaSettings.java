/*
 * Process-wide settings holder, created lazily by getInstance, for an album name, a filter flag
 * and a list of selected ids. The static setters write into the shared instance, so a value set
 * anywhere is seen by every reader, such as the scanner's album name.
 */
package com.prirovik.videos.f;

import java.util.List;

public class MediaSettings {
    private String albumName;
    private boolean filterEnabled;
    private List<Integer> selectedIds;

    private static MediaSettings instance;
    private MediaSettings() {
        // Empty by default, which makes the scanner fall back to the app name.
        albumName = "";
        filterEnabled = false;
        selectedIds = null;
    }

    public static synchronized MediaSettings getInstance() {
        if(instance == null) {
            instance = new MediaSettings();
        }

        return instance;
    }

    public static void setAlbumName(String name) {
        getInstance().albumName = name;
    }

    public String getAlbumName() {
        return albumName;
    }

    public static void setFilterEnabled(boolean enable) {
        getInstance().filterEnabled = enable;
    }

    public static boolean isFilterEnabled() {
        return getInstance().filterEnabled;
    }

    public static void setSelectedIds(List<Integer> ids) {
        getInstance().selectedIds = ids;
    }

    public static List<Integer> getSelectedIds() {
        return getInstance().selectedIds;
    }
}
