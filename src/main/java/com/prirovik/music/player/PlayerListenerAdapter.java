/*
 * PlayerListener with empty methods, so a subclass overrides only the callbacks it needs.
 */
package com.prirovik.music.player;

public class PlayerListenerAdapter implements PlayerListener {

    @Override
    public void onFinished() { }

    @Override
    public void onStarted(int duration) { }

    @Override
    public void onError(int error) { }
}
