/*
 * Hosts the video picker: a title bar with a back button that finishes the activity and a tab view
 * holding one local-videos tab. The title is coloured from media settings when filtering is on,
 * and the caller can hide the title bar through an intent extra.
 */
package com.prirovik.videos;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.bumptech.glide.Glide;
import com.prirovik.videos.f.MediaSettings;
import com.prirovik.videos.widgets.VideosBackColorTextTitleBar;
import com.prirovik.widgets.tab.TabFragment;
import com.prirovik.widgets.tab.TabView;

public class VideosActivity extends AppCompatActivity {

    private TabView tabView;
    private VideosBackColorTextTitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUi();
    }

    private void initUi() {
        initViews();
        initFragments();
    }

    private void initViews() {
        setContentView(R.layout.activity_videos);

        titleBar = (VideosBackColorTextTitleBar) findViewById(R.id.title_bar);
        // With filtering on, the title is coloured using the selected ids from media settings;
        // otherwise plain text is shown.
        if (MediaSettings.isFilterEnabled()) {
            titleBar.enableColors();
            titleBar.setColoredText(getString(R.string.main_videos_title), MediaSettings.getSelectedIds());
        } else {
            titleBar.setTitle(getString(R.string.main_videos_title));
        }
        titleBar.setDividerVisibility(View.GONE);
        titleBar.setBackClickListener(new VideosBackColorTextTitleBar.OnBackClickListener() {
            @Override
            public void onBackClick(View view) {
                finish();
            }
        });

        tabView = (TabView) findViewById(R.id.tab_view);
        tabView.setIndicatorVisibility(View.GONE);
    }

    private void initFragments() {
        // Only one tab exists, and it is selected as index 0.
        TabFragment[] tabs = new TabFragment[1];
        tabs[0] = LocalVideosFragment.newInstance();
        tabView.addItems(this, tabs, 0);
        Intent intent = getIntent();
        if (intent != null) {
            // When the extra is absent it defaults to true, so the title bar stays visible.
            if (intent.getBooleanExtra("SHOW_TITLE_BAR", true)) {
                titleBar.setVisibility(View.VISIBLE);
            } else {
                titleBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears Glide's memory cache, dropping thumbnails loaded by the grid.
        Glide.get(this).clearMemory();
    }
}
