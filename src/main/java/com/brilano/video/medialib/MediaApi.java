package com.brilano.video.medialib;

public class MediaApi {

    public MediaInfo getMediaInfo(String path) {
        return null;
    }

    public double getMediaDuration(String path) {
        return -1;
    }

    public int toMP4(String src, String dst, double maxDuration) {
        return -1;
    }

    public int toMP4(String src, String dst) {
        return toMP4(src, dst, -1);
    }

    public int mergeVideo(String video, String audio, String out) {
        return -1;
    }

    public int videoSpeedy(String src, String dst, float speed) {
        return -1;
    }
}
