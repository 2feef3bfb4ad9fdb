/*
 * Supplies the Music versions of the CategoryFragment factories, each returning a new object per
 * call. The grid gets a MusicCategoryAdapter and a ChannelCategoryController, and the hot list
 * gets a MusicHotAdapter with a TopSongsPresenter.
 */
package com.prirovik.music.fragments;

import com.prirovik.music.ResourceIds;
import com.prirovik.music.adapters.CategoryGridAdapter;
import com.prirovik.music.adapters.MusicCategoryAdapter;
import com.prirovik.music.adapters.MusicHotAdapter;
import com.prirovik.music.adapters.MusicListAdapter;
import com.prirovik.music.network.MusicConfig;
import com.prirovik.music.presenter.ChannelCategoryController;
import com.prirovik.music.presenter.Controller;
import com.prirovik.music.presenter.Presenter;
import com.prirovik.music.presenter.TopSongsPresenter;

/**
 * Music tab built on CategoryFragment: a category grid driven by a ChannelCategoryController and a hot
 * list loaded by a TopSongsPresenter.
 */
public class MusicCategoryFragment extends CategoryFragment {

    /**
     * Takes no arguments; the tab is configured entirely by the overrides below.
     */
    public static MusicCategoryFragment newInstance() {
        return new MusicCategoryFragment();
    }

    @Override
    public CategoryGridAdapter createCategoryAdapter() {
        return new MusicCategoryAdapter(getContext());
    }

    @Override
    public Controller createCategoryController() {
        return new ChannelCategoryController(this);
    }

    @Override
    public MusicListAdapter createHotAdapter() {
        return new MusicHotAdapter(getContext());
    }

    @Override
    public Presenter createHotLoader() {
        return new TopSongsPresenter(this);
    }

    @Override
    public String getTitle() {
        // Uses the same title string as MusicFragment, read through MusicConfig's context rather
        // than getContext.
        return MusicConfig.getContext().getString(ResourceIds.string.music_fragment_music_title);
    }

}
