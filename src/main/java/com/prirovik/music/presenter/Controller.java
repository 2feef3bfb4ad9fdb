/*
 * Lifecycle for list controllers: start loading, reload, and stop.
 */
package com.prirovik.music.presenter;

public interface Controller {

    void start();

    void reload();

    void stop();
}
