package com.prirovik.videorecorder.bitmaprecorder.processor.delegate;

import android.graphics.Bitmap;

/**
 * Supplies frames by presentation time; getFrame is called with microseconds, the milliseconds
 * multiplied by 1000.
 */
public interface FrameDecoder {
    /***
     * 根据视频现在到的时间点，获取需要显示的那一帧
     * @param pts 视频现在到的时间点
     * @return 视频中的那一帧
     */
    Bitmap getFrame(long pts, boolean preload);

    void release();
}
