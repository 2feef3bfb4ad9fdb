/*
 * Serializable value passed between screens as an intent extra, holding a video path, an optional
 * thumbnail path and the Audio chosen for it; serializing it needs Audio to be Serializable or
 * null. The nested VideoRecord is the ORMLite row for a saved video, with a database-generated id
 * and the Audio stored as serialized bytes.
 */
package com.prirovik.videoeditor.funimate.api.beans;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.prirovik.music.beans.Audio;

import java.io.Serializable;

/**
 * A video file of the app with the music chosen for it and the path of its thumbnail.
 */
public class MyVideo implements Serializable {
    private String filePath;
    private String thumbnailPath;
    private Audio audio;

    public MyVideo() {
    }

    /**
     * Shallow copy: the new instance shares the same Audio object.
     */
    public MyVideo(MyVideo other) {
        this.filePath = other.filePath;
        this.thumbnailPath = other.thumbnailPath;
        this.audio = other.audio;
    }

    /**
     * The thumbnail path stays null until it is set.
     */
    public MyVideo(String filePath, Audio audio) {
        this.filePath = filePath;
        this.audio = audio;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public Audio getAudio() {
        return audio;
    }

    /**
     * The database row of a saved video.
     */
    @DatabaseTable(tableName = "video_record")
    public static class VideoRecord {
        @DatabaseField(generatedId = true)
        private int id;
        @DatabaseField
        private String videoPath;
        @DatabaseField(dataType = DataType.SERIALIZABLE)
        private Audio audio;

        /**
         * ORMLite needs this no-argument constructor to build the rows it reads.
         */
        public VideoRecord() {
        }

        public VideoRecord(String videoPath, Audio audio) {
            this.videoPath = videoPath;
            this.audio = audio;
        }
    }
}
