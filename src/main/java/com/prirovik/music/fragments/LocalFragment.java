/*
 * Pairs a LocalAudioAdapter with a LocalPresenter. Because loadOnCreate is false, the first load
 * waits until DetailFragment sees the page become visible with no rows.
 */
package com.prirovik.music.fragments;

import com.prirovik.music.ResourceIds;
import com.prirovik.music.adapters.LocalAudioAdapter;
import com.prirovik.music.adapters.MusicListAdapter;
import com.prirovik.music.network.MusicConfig;
import com.prirovik.music.presenter.Presenter;
import com.prirovik.music.presenter.LocalPresenter;

/**
 * Lists local audio through a LocalPresenter built on the fragment context.
 */
public class LocalFragment extends DetailFragment {

    public static LocalFragment newInstance() {
        return new LocalFragment();
    }

    @Override
    public MusicListAdapter createAdapter() {
        return new LocalAudioAdapter(getContext());
    }

    @Override
    public Presenter createPresenter() {
        return new LocalPresenter(getContext(), this);
    }

    @Override
    public String getTitle() {
        return MusicConfig.getContext().getString(ResourceIds.string.music_fragment_local_title);

    }

    @Override
    public boolean loadOnCreate() {
        // Defers loading to setUserVisibleHint, so nothing loads while the page is off screen.
        return false;
    }
}
