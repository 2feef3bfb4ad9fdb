package com.brilano.video.medialib;

public class MediaAccelerator {

    public int accelerate(String src, String dst, int rate, boolean convert) {
        return -1;
    }
}
