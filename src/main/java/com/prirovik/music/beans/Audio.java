/*
 * Serializable record of one catalogue track. The protected setters let subclasses such as
 * LocalAudio fill title, cover and author, while only audioFile and downloadPath can be set from
 * outside.
 */
package com.prirovik.music.beans;

import com.prirovik.http.beans.TypedData;

import java.io.Serializable;

/**
 * A track of the music catalogue, as the API returns it. downloadPath is set once it is on the
 * device.
 */
public class Audio implements Serializable {
    /**
     * Type value that marks dubs; isDubs compares it case-sensitively.
     */
    public static final String TYPE_DUBS = "dubs";

    private String id;
    private String title;
    private String cover;
    private Author author;
    private String downloadUrl;
    private String type;
    /**
     * Where the audio itself is; LocalAudio.isLocal reads its type to tell device files from other
     * sources.
     */
    private TypedData audioFile;
    private String downloadPath;

    /**
     * A null audio or a null type gives false, because the constant is the receiver of equals.
     */
    public static boolean isDubs(Audio audio) {
        return audio != null && TYPE_DUBS.equals(audio.type);
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    protected void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    protected void setCover(String cover) {
        this.cover = cover;
    }

    public Author getAuthor() {
        return author;
    }

    protected void setAuthor(Author author) {
        this.author = author;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public TypedData getAudioFile() {
        return audioFile;
    }

    public void setAudioFile(TypedData audioFile) {
        this.audioFile = audioFile;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    /**
     * Must stay Serializable, because serializing an Audio also serializes its author.
     */
    public static class Author implements Serializable {
        private String displayName;

        public Author() {
        }

        public Author(String displayName) {
            this.displayName = displayName;
        }

        public String getDisplayName() {
            return displayName;
        }
    }
}
