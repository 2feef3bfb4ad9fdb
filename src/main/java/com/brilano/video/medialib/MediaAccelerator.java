package com.brilano.video.medialib;

/**
 * Writes the video of src into dst played rate times faster (see MediaApi.videoSpeedy).
 */
public class MediaAccelerator {

    public int accelerate(String src, String dst, int rate, boolean convert) {
        // Multiplies the timescale by rate and leaves durations alone, so each sample lasts 1/rate
        // as long. A rate of 0 or less gives -1.
        return MediaApi.changeSpeed(src, dst, rate, 1);
    }
}
