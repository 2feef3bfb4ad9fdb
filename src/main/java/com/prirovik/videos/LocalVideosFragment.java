/*
 * Shows the device's videos in a grid with sticky group headers and returns the picked video's
 * path to the calling activity. Views are bound in onActivityCreated, then a presenter is created
 * with this fragment as its VideosView; each onResume asks it to load videos, and it reports back
 * through showLoading and showVideos. Tapping a cell puts the path in the result extras and
 * finishes the activity, and onDestroyView tears the presenter down.
 */
package com.prirovik.videos;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;
import com.prirovik.videos.adapter.VideoGridAdapter;
import com.prirovik.videos.model.VideoItem;
import com.prirovik.videos.d.VideoFolderPresenter;
import com.prirovik.videos.d.VideosPresenter;
import com.prirovik.videos.ui.VideosView;
import com.prirovik.widgets.prompt.DataEmptyView;
import com.prirovik.widgets.prompt.LoadProgressView;
import com.prirovik.widgets.tab.TabFragment;

import java.util.List;

public class LocalVideosFragment extends TabFragment implements VideosView {

    public static LocalVideosFragment newInstance() {
        return new LocalVideosFragment();
    }

    private StickyGridHeadersGridView gridView;
    private VideoGridAdapter adapter;
    private DataEmptyView emptyView;
    private LoadProgressView loadingView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.local_videos, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initialize();
    }

    /**
     * Views are bound before the presenter exists, so the grid, adapter and progress view are
     * ready before any view callback can reach them.
     */
    private void initialize() {
        initViews();
        initPresenter();
    }

    private void initViews() {
        gridView = (StickyGridHeadersGridView) getView().findViewById(R.id.local_videos_grid_view);
        gridView.setOnItemClickListener(itemClickListener);
        adapter = new VideoGridAdapter(getActivity());
        gridView.setAdapter(adapter);
        emptyView = (DataEmptyView) getView().findViewById(R.id.data_empty);
        loadingView = (LoadProgressView) getView().findViewById(R.id.load_progress);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Negative positions are ignored before the adapter is indexed.
            if (position < 0) {
                return;
            }
            VideoItem video = adapter.getVideo(position);
            Intent data = new Intent();
            // The caller reads the chosen file path from the "VIDEO_PATH" extra.
            data.putExtra("VIDEO_PATH", video.getPath());
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        }
    };

    private VideosPresenter presenter;

    private void initPresenter() {
        presenter = new VideoFolderPresenter(getContext(), this);
    }

    @Override
    public void onResume() {
        // Loading on every resume refreshes the list after the user comes back to this screen.
        presenter.loadVideos();
        super.onResume();
    }

    private void updateEmptyView() {
        // The empty prompt follows the adapter count, so a null or empty list shows it.
        if (adapter.getCount() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showVideos(List<VideoItem> items) {
        // The progress view is hidden when results arrive, whether or not any videos were found.
        loadingView.setVisibility(View.GONE);
        adapter.setItems(items);
        updateEmptyView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.destroy();
    }

    @Override
    public String getTitle() {
        // The single tab carries an empty title.
        return "";
    }
}
