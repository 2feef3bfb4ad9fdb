package com.brilano.video.medialib;

public class Mp4Convertor {

    public int convert(String src, String dst) {
        return convert(src, dst, -1, -1);
    }

    public int convert(String src, String dst, double start, double duration) {
        return -1;
    }
}
