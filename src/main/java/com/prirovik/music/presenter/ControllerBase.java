/*
 * Holds the SongListListener view that controllers report to; subclasses pass it to this
 * constructor.
 */
package com.prirovik.music.presenter;

import com.prirovik.music.listener.SongListListener;

public abstract class ControllerBase implements Controller {

    protected SongListListener view;

    public ControllerBase(SongListListener view) {
        this.view = view;
    }
}
