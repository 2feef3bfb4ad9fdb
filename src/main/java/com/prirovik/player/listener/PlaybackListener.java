package com.prirovik.player.listener;

/**
 * Events of VideoPlayer, sent on the main thread while a range plays.
 */
public interface PlaybackListener {

    /**
     * currentPosition is in milliseconds from the start of the video, not from the start of the
     * range.
     */
    void onProgress(int currentPosition);

    void onCompletion();
}
