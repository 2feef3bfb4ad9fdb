package com.prirovik.videorecorder.bitmaprecorder.processor.delegate;

/**
 * One extracted frame saved on disk: its file, its time on the timeline and how long it lasts,
 * both in microseconds.
 */
public class VideoFrameFileInfo {
    public String path;
    public long pts;
    /**
     * Example: at 30 fps the frame at 1 s has pts 1000000 and a duration of about 33333.
     */
    public long duration;

    public VideoFrameFileInfo(String path, long pts, long duration) {
        this.path = path;
        this.pts = pts;
        this.duration = duration;
    }

    public String getFilePath() {
        return path;
    }
}
