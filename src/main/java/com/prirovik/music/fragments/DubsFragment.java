/*
 * Shows the audio of one Dubs category. newInstance stores the AudioCategory in the arguments,
 * onCreate reads it back, and the base DetailFragment uses it through createPresenter to build a
 * CategoryPresenter, which starts loading at once. Its own layout adds a title bar whose back
 * button calls the activity's onBackPressed and whose text is the category's display name.
 */
package com.prirovik.music.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prirovik.music.ResourceIds;
import com.prirovik.music.adapters.DubsAudioAdapter;
import com.prirovik.music.adapters.MusicListAdapter;
import com.prirovik.music.beans.AudioCategory;
import com.prirovik.music.network.MusicConfig;
import com.prirovik.music.presenter.CategoryPresenter;
import com.prirovik.music.presenter.Presenter;
import com.prirovik.music.widgets.MusicBackTextTitleBar;

public class DubsFragment extends DetailFragment {

    private AudioCategory category;
    private MusicBackTextTitleBar titleBar;

    public static DubsFragment newInstance(AudioCategory category) {
        DubsFragment fragment = new DubsFragment();

        Bundle bundle = new Bundle();
        // Stored in the arguments so it is kept when the system recreates the fragment; the key
        // must match the one read in onCreate.
        bundle.putSerializable("DUBS_AUDIO_CATEGORY", category);
        fragment.setArguments(bundle);

        return (fragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before onActivityCreated, where the base class calls createPresenter and
        // setupTextTitleBar reads category.
        category = (AudioCategory) getArguments().getSerializable("DUBS_AUDIO_CATEGORY");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(ResourceIds.layout.music_dubs_list_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after super, so the view exists and the base list setup is already done.
        setupTextTitleBar();
    }

    private void setupTextTitleBar() {
        titleBar = (MusicBackTextTitleBar) getView().findViewById(ResourceIds.id.title_bar);

        titleBar.setBackClickListener(new MusicBackTextTitleBar.BackClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        titleBar.setText(category.getDisplayName());
    }

    @Override
    public MusicListAdapter createAdapter() {
        return new DubsAudioAdapter(getContext());
    }

    @Override
    public Presenter createPresenter() {
        return new CategoryPresenter(category, this);
    }

    @Override
    public String getTitle() {
        return MusicConfig.getContext().getString(ResourceIds.string.music_fragment_dubs_title);
    }

    @Override
    public boolean loadOnCreate() {
        return true;
    }
}
