/*
 * Holds a picker entry: the file path plus a folder name, folder index and icon that the grouped
 * list shows as its header.
 */
package com.prirovik.videos.model;

/**
 * A video file in the picker; its folder gives the header it is grouped under.
 */
public class VideoItem {
    private String path;
    private int index;
    private int iconRes;
    private String folderName;
    private int folderIndex;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public void setFolderIndex(int folderIndex) {
        this.folderIndex = folderIndex;
    }

    /**
     * The folder index is the header id, so items from the same folder fall under one header.
     */
    public long getHeaderId() {
        return folderIndex;
    }

    /**
     * The header icon is the item's own iconRes.
     */
    public int getHeaderIcon() {
        return iconRes;
    }

    public String getHeaderName() {
        return folderName;
    }
}
