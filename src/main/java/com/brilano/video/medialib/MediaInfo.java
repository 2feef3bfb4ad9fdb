/*
 * Plain result holder filled through package-private fields by MediaApi.getMediaInfo; the getters
 * only read them. rotate is 0, 90, 180 or 270, and fps and videoDuration come from the first video
 * track.
 */
package com.brilano.video.medialib;

/**
 * What MediaApi.getMediaInfo found in a file. Durations are in seconds.
 */
public class MediaInfo {
    double duration;
    double videoDuration;
    boolean hasAudio;
    boolean hasVideo;
    boolean supportVideo;
    int fps;
    int rotate;

    public double getDuration() {
        return duration;
    }

    public double getVideoDuration() {
        return videoDuration;
    }

    public boolean hasAudio() {
        return hasAudio;
    }

    public boolean hasVideo() {
        return hasVideo;
    }

    public boolean isSupportVideo() {
        return supportVideo;
    }

    public int getFps() {
        return fps;
    }

    public int getRotate() {
        return rotate;
    }
}
