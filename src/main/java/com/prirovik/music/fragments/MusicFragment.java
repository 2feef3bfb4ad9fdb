/*
 * Shows one music channel. newInstance stores the AudioCategory in the arguments, onCreate reads
 * it back, and createPresenter turns it into a ChannelPresenter that DetailFragment starts
 * immediately because loadOnCreate is true. After the base setup, it configures a coloured-title
 * bar from the same category, with MusicConfig choosing between a plain and a coloured title.
 */
package com.prirovik.music.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prirovik.music.ResourceIds;
import com.prirovik.music.adapters.MusicAudioAdapter;
import com.prirovik.music.adapters.MusicListAdapter;
import com.prirovik.music.beans.AudioCategory;
import com.prirovik.music.network.MusicConfig;
import com.prirovik.music.presenter.ChannelPresenter;
import com.prirovik.music.presenter.Presenter;
import com.prirovik.music.widgets.MusicBackColorTitleBar;

public class MusicFragment extends DetailFragment {
    
    private AudioCategory category;
    private MusicBackColorTitleBar titleBar;

    public static MusicFragment newInstance(AudioCategory category) {
        MusicFragment fragment = new MusicFragment();

        Bundle bundle = new Bundle();
        // The key must match the one read in onCreate; arguments are kept when the system
        // recreates the fragment.
        bundle.putSerializable("MUSIC_AUDIO_CATEGORY", category);
        fragment.setArguments(bundle);

        return (fragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before onActivityCreated, where createPresenter builds the ChannelPresenter from it.
        category = (AudioCategory) getArguments().getSerializable("MUSIC_AUDIO_CATEGORY");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(ResourceIds.layout.music_itunes_list_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after super, so getView is available and category is already set.
        setupColorTitleBar();
    }

    private void setupColorTitleBar() {
        titleBar = (MusicBackColorTitleBar) getView().findViewById(ResourceIds.id.title_bar);

        titleBar.setBackClickListener(new MusicBackColorTitleBar.BackClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        // The bar's image is hidden but keeps its space, since INVISIBLE does not remove it from
        // the layout.
        titleBar.getImage().setVisibility(View.INVISIBLE);
        // Plain title unless MusicConfig enables colours. The coloured path first enables title
        // colours on the bar, then passes MusicConfig's colours together with the name.
        if (!MusicConfig.isTitleColorEnabled()) {
            titleBar.setTitle(category.getDisplayName());
        } else {
            titleBar.enableTitleColors();
            titleBar.setColoredTitle(category.getDisplayName(), MusicConfig.getTitleColors());
        }
    }

    @Override
    public MusicListAdapter createAdapter() {
        return new MusicAudioAdapter(getContext());
    }

    @Override
    public Presenter createPresenter() {
        return new ChannelPresenter(category, this);
    }

    @Override
    public String getTitle() {
        return MusicConfig.getContext().getString(ResourceIds.string.music_fragment_music_title);

    }

    @Override
    public boolean loadOnCreate() {
        return true;
    }
}
