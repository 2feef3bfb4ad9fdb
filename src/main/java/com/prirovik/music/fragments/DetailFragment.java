/*
 * Base screen for a paged audio list: a ListView with a load-more footer and empty, progress and
 * network-error views, filled by a Presenter that reports back through the SongDetailListener
 * callbacks. onActivityCreated runs setup, which finds the views and builds the subclass adapter,
 * and only then creates the presenter, starting it at once when loadOnCreate is true. Scrolling
 * onto the footer while idle sets the loading flag and asks the presenter for the next page.
 * onLoadFinished or onLoadFailed clears the flag and resets the footer, and onDestroyView stops
 * the presenter.
 */
package com.prirovik.music.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.prirovik.http.LoadError;
import com.prirovik.music.ResourceIds;
import com.prirovik.music.adapters.MusicListAdapter;
import com.prirovik.music.beans.Audio;
import com.prirovik.music.listener.SongDetailListener;
import com.prirovik.music.presenter.Presenter;
import com.prirovik.music.source.AudioSource;
import com.prirovik.widgets.LoadMoreView;
import com.prirovik.widgets.prompt.DataEmptyView;
import com.prirovik.widgets.prompt.LoadProgressView;
import com.prirovik.widgets.prompt.NetworkErrorView;

public abstract class DetailFragment extends BaseFragment implements SongDetailListener {

    protected MusicListAdapter adapter;
    protected ListView listView;
    protected LoadMoreView loadMoreView;
    protected DataEmptyView emptyView;
    protected LoadProgressView loadProgressView;
    protected NetworkErrorView networkErrorView;
    /**
     * Position of the last row on screen, footer included; onScroll keeps it current and
     * onScrollStateChanged compares it with the adapter's row count.
     */
    private int lastVisibleIndex;
    /**
     * Set when a load-more request starts and cleared by onLoadFinished or onLoadFailed; blocks a
     * second request and keeps onLoadStarted from hiding the list.
     */
    private boolean loading;

    /**
     * Created in loadData by the subclass's createPresenter; the scroll and reload listeners use
     * it without a null check, so it must exist before they can fire.
     */
    protected Presenter loader;

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Load the next page once scrolling stops with the footer in view.
            if (!loading) {
                // The next page is requested only while the presenter has more pages, the list is
                // idle and the footer row is visible.
                if (loader.hasMore()
                        && scrollState == SCROLL_STATE_IDLE
                        && adapter != null
                        && lastVisibleIndex >= adapter.getCount()) {
                    // The flag is raised before start so that onLoadStarted leaves the list and
                    // prompt views alone for this extra page.
                    loading = true;
                    loadMoreView.setVisibility(View.VISIBLE);
                    loader.start();
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
            // With no header views, the footer sits at index adapter.getCount(); for example, 20
            // rows with first visible 12 and 9 visible gives 12 + 9 - 1 = 20, which passes the
            // footer test.
            lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Subclasses may inflate another layout, but it must still contain every id that findViews
        // looks up.
        return inflater.inflate(ResourceIds.layout.music_detail_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setup();
    }

    /**
     * Views and adapter must exist before the presenter is created, because loadData may start it
     * at once and its callbacks touch both.
     */
    private void setup() {
        findViews();

        loadData();
    }

    private void findViews() {
        listView = (ListView) getView().findViewById(ResourceIds.id.music_list_view);
        emptyView = (DataEmptyView) getView().findViewById(ResourceIds.id.data_empty_view);

        networkErrorView = (NetworkErrorView) getView().findViewById(ResourceIds.id.network_error_view);
        networkErrorView.setReloadButtonClickListener(new NetworkErrorView.ReloadButtonClickListener() {
            @Override
            public void onClick(View view) {
                loader.start();
            }
        });

        loadProgressView = (LoadProgressView) getView().findViewById(ResourceIds.id.load_progress_view);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                playItem(position);
            }
        });

        listView.setOnScrollListener(scrollListener);

        // The footer is added before setAdapter, which older ListView versions require. It starts
        // INVISIBLE, so its row keeps its space and scrolling can reach it.
        loadMoreView = new LoadMoreView(getContext());
        loadMoreView.setVisibility(View.INVISIBLE);
        listView.addFooterView(loadMoreView);

        adapter = createAdapter();
        // The adapter gets this fragment as its SongDetailListener.
        adapter.setListener(this);

        listView.setAdapter(adapter);

        // This replaces the reload listener set above, so the reload button calls reload and not
        // start.
        networkErrorView.setReloadButtonClickListener(new NetworkErrorView.ReloadButtonClickListener() {
            @Override
            public void onClick(View view) {
                loader.reload();
            }
        });
    }

    /**
     * Calls the inherited stopAll, then after 100 ms on a new Handler looks up the row's Audio and
     * hands it to downloadAudio. The position is resolved only at that later time, so the row must
     * still exist then.
     */
    public void playItem(final int position) {
        stopAll();

        final Handler handler = new Handler();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Audio audio = adapter.getAudio(position);
                downloadAudio(audio);
            }
        }, 100);
    }

    private void loadData() {
        loader = createPresenter();

        // When loadOnCreate is false nothing loads here; setUserVisibleHint starts the presenter
        // once the page is shown with an empty adapter.
        if (loadOnCreate()) {
            loader.start();
        }
    }

    @Override
    public void onItemAdded(AudioSource list) {
        // Each batch from the presenter replaces the adapter's data source with the list it
        // reports.
        adapter.setDataSource(list);
    }

    @Override
    public void onLoadStarted() {
        if (!loading) {
            loadProgressView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            networkErrorView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadFinished(AudioSource list) {
        loadProgressView.setVisibility(View.GONE);
        networkErrorView.setVisibility(View.GONE);

        // A list with count 0 shows the empty prompt; any rows hide it.
        if (list.count() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }

        loading = false;

        // INVISIBLE keeps the footer's space while the presenter has more pages; GONE collapses it
        // otherwise.
        if (loader.hasMore()) {
            loadMoreView.setVisibility(View.INVISIBLE);
        } else {
            loadMoreView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadFailed(AudioSource list, LoadError error) {
        loadProgressView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        networkErrorView.setVisibility(View.VISIBLE);

        loading = false;
        // The footer goes back to INVISIBLE rather than GONE, so a later idle scroll onto it can
        // retry the page while hasMore holds.
        loadMoreView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // A null adapter means setup has not run, so loader does not exist yet. With rows already
        // present nothing reloads; only an empty list starts the presenter when the page is shown.
        if (isVisibleToUser && (adapter != null)) {
            final int count = adapter.getCount();

            if (count <= 0) {
                loader.start();
            }
        }
    }

    @Override
    public void refreshList() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onOperateClick(int position) {
        if (adapter != null) {
            toggleAudio(adapter.getAudio(position));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Pairs with loadData: the presenter created along with the view is stopped along with it.
        loader.stop();
    }

    /**
     * Called from findViews each time the view is set up; the result is bound to listView.
     */
    public abstract MusicListAdapter createAdapter();

    /**
     * Called from loadData after the views and adapter exist.
     */
    public abstract Presenter createPresenter();

    /**
     * True starts the presenter in onActivityCreated; false defers the first load to
     * setUserVisibleHint.
     */
    public abstract boolean loadOnCreate();
}
