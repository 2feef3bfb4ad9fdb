package com.prirovik.music.presenter;

/**
 * Lifecycle for detail presenters plus a query for more pages.
 */
public interface Presenter {

    boolean hasMore();

    void start();

    void reload();

    void stop();

}
