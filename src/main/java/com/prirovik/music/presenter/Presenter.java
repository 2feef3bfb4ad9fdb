package com.prirovik.music.presenter;

/**
 * Lifecycle for detail presenters plus a busy query.
 */
public interface Presenter {

    boolean isBusy();

    void start();

    void reload();

    void stop();

}
