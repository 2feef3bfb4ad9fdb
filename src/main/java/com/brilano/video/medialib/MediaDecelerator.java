package com.brilano.video.medialib;

/**
 * Writes the video of src into dst played rate times slower (see MediaApi.videoSpeedy).
 */
public class MediaDecelerator {

    public int decelerate(String src, String dst, int rate, boolean convert) {
        // Multiplies sample durations by rate and leaves the timescale alone. A rate of 0 or less
        // gives -1.
        return MediaApi.changeSpeed(src, dst, 1, rate);
    }
}
