/*
 * Callbacks through which a player reports start with its duration, completion and errors.
 */
package com.prirovik.music.player;

public interface PlayerListener {

    void onFinished();

    void onStarted(int duration);

    void onError(int error);
}
