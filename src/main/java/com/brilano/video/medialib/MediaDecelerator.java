package com.brilano.video.medialib;

public class MediaDecelerator {

    public int decelerate(String src, String dst, int rate, boolean convert) {
        return -1;
    }
}
