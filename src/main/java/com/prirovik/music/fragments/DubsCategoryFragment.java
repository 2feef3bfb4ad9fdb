/*
 * Supplies the Dubs versions of the CategoryFragment factory methods, each returning a new object
 * per call. The category grid gets a DubsCategoryAdapter and a RemoteCategoryController, and the
 * hot list gets a DubsHotAdapter with an EmptyPresenter.
 */
package com.prirovik.music.fragments;

import com.prirovik.music.ResourceIds;
import com.prirovik.music.adapters.CategoryGridAdapter;
import com.prirovik.music.adapters.DubsCategoryAdapter;
import com.prirovik.music.adapters.DubsHotAdapter;
import com.prirovik.music.adapters.MusicListAdapter;
import com.prirovik.music.network.MusicConfig;
import com.prirovik.music.presenter.Controller;
import com.prirovik.music.presenter.EmptyPresenter;
import com.prirovik.music.presenter.Presenter;
import com.prirovik.music.presenter.RemoteCategoryController;

/**
 * Dubs tab built on CategoryFragment: a category grid driven by a RemoteCategoryController and a hot
 * list loaded by an EmptyPresenter.
 */
public class DubsCategoryFragment extends CategoryFragment {

    /**
     * Needs no arguments; the tab is configured entirely by the overrides below.
     */
    public static DubsCategoryFragment newInstance() {
        return new DubsCategoryFragment();
    }

    @Override
    public CategoryGridAdapter createCategoryAdapter() {
        return new DubsCategoryAdapter(getContext());
    }

    @Override
    public Controller createCategoryController() {
        return new RemoteCategoryController(this);
    }

    @Override
    public MusicListAdapter createHotAdapter() {
        return new DubsHotAdapter(getContext());
    }

    @Override
    public Presenter createHotLoader() {
        return new EmptyPresenter(this);
    }

    @Override
    public String getTitle() {
        // Resolved through MusicConfig's stored context, not the fragment's own getContext.
        return MusicConfig.getContext().getString(ResourceIds.string.music_fragment_dubs_title);
    }
}
