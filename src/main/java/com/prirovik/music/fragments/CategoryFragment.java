/*
 * Abstract tab that shows a grid of categories with a list of hot songs placed above it as a grid
 * header. Subclasses provide the two adapters and the two loaders, and the loaders report back
 * through the SongListListener and SongDetailListener callbacks, which fill the adapters and
 * switch the progress, empty and error views. Loading starts in onActivityCreated only if the tab
 * is already visible; otherwise it starts on the first visibility hint that finds an adapter still
 * empty. Once hot songs arrive, a native ad may be inserted into that list, and the header is
 * resized to fit its rows.
 */
package com.prirovik.music.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.prirovik.http.LoadError;
import com.prirovik.music.ResourceIds;
import com.prirovik.music.adapters.CategoryGridAdapter;
import com.prirovik.music.adapters.MusicListAdapter;
import com.prirovik.music.beans.AdAudio;
import com.prirovik.music.beans.Audio;
import com.prirovik.music.beans.AudioCategory;
import com.prirovik.music.listener.SongDetailListener;
import com.prirovik.music.listener.SongListListener;
import com.prirovik.music.network.MusicConfig;
import com.prirovik.music.presenter.Controller;
import com.prirovik.music.presenter.Presenter;
import com.prirovik.music.source.AudioSource;
import com.prirovik.music.source.CategorySource;
import com.prirovik.music.widgets.HeaderListView;
import com.prirovik.widgets.HeaderGridView;
import com.prirovik.widgets.prompt.DataEmptyView;
import com.prirovik.widgets.prompt.LoadProgressView;
import com.prirovik.widgets.prompt.NetworkErrorView;

import java.util.ArrayList;

public abstract class CategoryFragment extends BaseFragment implements
        SongListListener, SongDetailListener {
    private HeaderGridView gridView;
    private DataEmptyView emptyView;
    private NetworkErrorView networkErrorView;
    private LoadProgressView loadProgressView;

    private View hotHeaderView;
    private HeaderListView hotListView;
    private MusicListAdapter hotAdapter;
    private CategoryGridAdapter categoryAdapter;

    private Presenter hotLoader;
    private Controller categoryLoader;

    private NativeAd nativeAd;
    private boolean visibleToUser = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(ResourceIds.layout.music_category_fragment, container,
                false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupViews();
    }

    private void setupViews() {
        bindViews();
        loadData();
    }

    private void bindViews() {
        gridView = (HeaderGridView) getView().findViewById(ResourceIds.id.category_grid_view);
        emptyView = (DataEmptyView) getView().findViewById(ResourceIds.id.data_empty_view);
        networkErrorView = (NetworkErrorView) getView().findViewById(ResourceIds.id.network_error_view);
        loadProgressView = (LoadProgressView) getView().findViewById(ResourceIds.id.load_progress_view);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For MusicCategoryFragment with a header present, the grid position is shifted
                // down by 3 before indexing categories, so position 5 maps to category 2; any
                // position that ends below zero is ignored.
                if (self() instanceof MusicCategoryFragment && gridView.getHeaderViewCount() > 0) {
                    position = position - 3;
                }
                if (position < 0) {
                    return;
                }
                // The host activity must implement CategoryClickListener, or this cast throws.
                AudioCategory category = categoryAdapter.getCategory(position);
                ((CategoryClickListener) getActivity()).onCategoryClick(category, self());
            }
        });
        hotHeaderView = LayoutInflater.from(getContext()).inflate(ResourceIds.layout.music_hot, gridView, false);
        hotListView = (HeaderListView) hotHeaderView.findViewById(ResourceIds.id.hot_list_view);
        hotListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onHotItemClicked(position);
            }
        });
        // The header starts with room for five hot rows until loading reports the real count.
        gridView.addHeaderView(hotHeaderView);
        setHotHeaderHeight(5);
        hotAdapter = createHotAdapter();
        hotAdapter.setListener(this);
        hotListView.setAdapter(hotAdapter);

        categoryAdapter = createCategoryAdapter();
        gridView.setAdapter(categoryAdapter);
        // The reload button restarts only the category loader; the hot list is not reloaded from
        // here.
        networkErrorView.setReloadButtonClickListener(new NetworkErrorView.ReloadButtonClickListener() {
            @Override
            public void onClick(View v) {
                categoryLoader.reload();
            }
        });
    }

    /**
     * Stops any current audio, then picks the tapped row (an ad row throws and is ignored).
     */
    private void onHotItemClicked(int position) {
        //close others.
        stopAll();
        try {
            downloadAudio(hotAdapter.getAudio(position));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public abstract CategoryGridAdapter createCategoryAdapter();

    public abstract Controller createCategoryController();

    public abstract MusicListAdapter createHotAdapter();

    public abstract Presenter createHotLoader();

    /**
     * The height is the list item height times the row count, so 5 rows at 72 px give 360 px. The
     * header's layout params must already be FrameLayout.LayoutParams.
     */
    private void setHotHeaderHeight(int rows) {
        int height = getResources().getDimensionPixelSize(ResourceIds.dimen.music_list_item_height);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) hotHeaderView.getLayoutParams();
        layoutParams.height = height * rows;
        hotHeaderView.setLayoutParams(layoutParams);
    }

    /**
     * Both loaders are created each time views are set up but started only when visible; otherwise
     * setUserVisibleHint starts them later.
     */
    private void loadData() {
        hotLoader = createHotLoader();
        categoryLoader = createCategoryController();
        if (visibleToUser) {
            hotLoader.start();
            categoryLoader.start();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.visibleToUser = isVisibleToUser;
        // Only loaders whose adapter is still empty are started, so returning to a loaded tab does
        // not fetch again. The adapter null checks cover hints that arrive before bindViews.
        if (isVisibleToUser && hotAdapter != null && hotAdapter.getCount() <= 0) {
            hotLoader.start();
        }
        if (isVisibleToUser && categoryAdapter != null && categoryAdapter.getCount() <= 0) {
            categoryLoader.start();
        }
    }

    @Override
    public void onItemAdded(AudioSource source) {

        // Each batch hands the whole source to the adapter again.
        hotAdapter.setDataSource(source);
    }

    @Override
    public void onLoadFinished(final AudioSource source) {
        // When songs are present, the header is sized at once from the song count and an ad
        // request runs alongside. When there are none, the header is removed.
        if (source.count() > 0) {
            final String placementId = MusicConfig.getAdPlacementId();
            // An empty or unset placement id means no ad is requested; MusicConfig leaves it null
            // until it is set.
            if (TextUtils.isEmpty(placementId)) {
                return;
            }
            nativeAd = new NativeAd(getContext(), placementId);
            nativeAd.setAdListener(new NativeAdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {

                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // The ad becomes the second entry of the list returned by getItems. The header
                    // is then resized from source.count() and both adapters are notified; an empty
                    // list gets no ad.
                    ArrayList<Audio> list = source.getItems();
                    if (list.size() == 0) {
                        return;
                    }
                    AdAudio adAudio = new AdAudio(placementId);
                    adAudio.setAd(ad);
                    list.add(1, adAudio);
                    setHotHeaderHeight(source.count());
                    hotAdapter.setDataSource(source);
                    hotAdapter.notifyDataSetChanged();
                    if (categoryAdapter != null) {
                        categoryAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }

                @Override
                public void onMediaDownloaded(Ad ad) {

                }
            });
            nativeAd.loadAd();
            setHotHeaderHeight(source.count());
        } else {
            gridView.removeHeaderView(hotHeaderView);
        }
    }

    @Override
    public void onLoadFailed(AudioSource source, LoadError error) {
        // A failed hot list load removes the header entirely, and the grid still shows categories.
        gridView.removeHeaderView(hotHeaderView);
    }

    @Override
    public void onItemAdded(CategorySource source) {
        categoryAdapter.setDataSource(source);
    }

    @Override
    public void onRefresh() {
        // While categories load, only the progress view shows, and the empty and error prompts are
        // hidden.
        loadProgressView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        networkErrorView.setVisibility(View.GONE);
    }

    @Override
    public void onLoadFinished(CategorySource source) {
        loadProgressView.setVisibility(View.GONE);
        networkErrorView.setVisibility(View.GONE);
        // The empty prompt shows only for a zero count; any categories hide it.
        if (source.count() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoadFailed(CategorySource source, LoadError error) {
        loadProgressView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        networkErrorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadStarted() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the flag keeps a recreated view from starting its loaders until a new
        // visibility hint arrives.
        visibleToUser = false;
        hotLoader.stop();
        categoryLoader.stop();
    }

    @Override
    public void refreshList() {
        if (hotAdapter != null) {
            hotAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onOperateClick(int position) {
        if (hotAdapter != null) {
            // The row's action button toggles play for that item, while a tap on the row downloads
            // it through onHotItemClicked.
            toggleAudio(hotAdapter.getAudio(position));
        }
    }

    /**
     * Returns the fragment itself for use inside anonymous listeners, where this refers to the
     * listener.
     */
    private CategoryFragment self() {
        return this;
    }

    public interface CategoryClickListener {
        void onCategoryClick(AudioCategory category, CategoryFragment fragment);
    }
}
