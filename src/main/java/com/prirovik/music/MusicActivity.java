/*
 * Hosts a music picker that returns a chosen track to the calling activity. A tab strip of
 * category and local lists sits in mainContainer, and a detail pane (a category's tracks or
 * search) slides over it in detailContainer. detailFragment is non-null exactly while a pane is
 * open, and back navigation keys off it. The activity listens on Bus from initTabs until
 * onDestroy, and finishes with the downloaded audio when a MusicDownloadFinishEvent arrives.
 */
package com.prirovik.music;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.prirovik.events.Bus;
import com.prirovik.music.beans.AudioCategory;
import com.prirovik.music.events.MusicDownloadFinishEvent;
import com.prirovik.music.events.StopMusicEvent;
import com.prirovik.music.network.MusicConfig;
import com.prirovik.music.fragments.CategoryFragment;
import com.prirovik.music.fragments.DetailFragment;
import com.prirovik.music.fragments.DubsCategoryFragment;
import com.prirovik.music.fragments.DubsFragment;
import com.prirovik.music.fragments.LocalFragment;
import com.prirovik.music.fragments.MusicCategoryFragment;
import com.prirovik.music.fragments.MusicFragment;
import com.prirovik.music.fragments.SearchMusicFragment;
import com.prirovik.music.widgets.MusicBackColorTitleBar;
import com.prirovik.widgets.tab.TabFragment;
import com.prirovik.widgets.tab.TabView;

import java.util.ArrayList;
import java.util.List;

public class MusicActivity extends AppCompatActivity implements CategoryFragment.CategoryClickListener {

    /**
     * Holds the tab strip; hidden once a detail pane finishes opening and shown again on close.
     */
    protected LinearLayout mainContainer;
    protected TabView tabView;
    protected MusicBackColorTitleBar titleBar;
    /**
     * Holds whichever detail fragment is open; the fragment inside is swapped by replace, never
     * removed.
     */
    protected LinearLayout detailContainer;
    /**
     * Non-null only while a detail or search pane is open; onBackPressed uses this to choose
     * between closing the pane and finishing.
     */
    protected DetailFragment detailFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setup();
    }

    private void setup() {
        initViews();
        initTabs();
    }

    private void initViews() {
        setContentView(R.layout.activity_music);
        titleBar = (MusicBackColorTitleBar) findViewById(R.id.main_title_bar);

        titleBar.setBackClickListener(new MusicBackColorTitleBar.BackClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleBar.setImageClickListener(new MusicBackColorTitleBar.ImageClickListener() {
            @Override
            public void onClick(View v) {
                openSearch();
            }
        });

        if (MusicConfig.isTitleColorEnabled()) {
            titleBar.enableTitleColors();
            titleBar.setColoredTitle(getString(R.string.main_pick_up_music_title), MusicConfig.getTitleColors());
        } else {
            titleBar.setTitle(getString(R.string.main_pick_up_music_title));

        }

        mainContainer = (LinearLayout) findViewById(R.id.main_container);
        tabView = (TabView) findViewById(R.id.main_tab_view);
        detailContainer = (LinearLayout) findViewById(R.id.detail_container);
    }

    /**
     * Registers with Bus here, before tabs exist, and onDestroy unregisters, so the two calls must
     * stay paired. With dubs enabled the tabs are [dubs, music, local] and index 1 selects music;
     * otherwise they are [music, local] and index 0 does.
     */
    private void initTabs() {
        Bus.register(this);
        int defaultIndex = 0;
        List<TabFragment> tabs = new ArrayList<TabFragment>();
        if (MusicConfig.isDubsEnabled()) {
            TabFragment dubsFragment = DubsCategoryFragment.newInstance();
            tabs.add(dubsFragment);
            // the music tab follows the dubs tab and is selected first
            defaultIndex = 1;
        }
        TabFragment musicFragment = MusicCategoryFragment.newInstance();
        tabs.add(musicFragment);
        TabFragment localFragment = LocalFragment.newInstance();
        tabs.add(localFragment);
        tabView.addItems(this, tabs.toArray(new TabFragment[tabs.size()]), defaultIndex);

    }

    @Override
    public void onCategoryClick(AudioCategory category, CategoryFragment caller) {
        if (caller instanceof MusicCategoryFragment) {
            detailFragment = MusicFragment.newInstance(category);
        } else if (caller instanceof DubsCategoryFragment) {
            detailFragment = DubsFragment.newInstance(category);
        }

        // The pane must be visible before its open animation starts, or the animation would run on
        // a hidden view.
        detailContainer.setVisibility(View.VISIBLE);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.detail_container, detailFragment);

        transaction.commit();

        Animation openAnimation = AnimationUtils.loadAnimation(this, R.anim.music_open_main);
        mainContainer.startAnimation(openAnimation);

        Animation openCategoryAnimation = AnimationUtils.loadAnimation(this, R.anim.music_open_category);
        // Hides the tab strip only after the pane has fully slid in, so it stays visible
        // underneath during the transition.
        openCategoryAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mainContainer.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        detailContainer.startAnimation(openCategoryAnimation);

        // Posts a StopMusicEvent on the bus each time a pane opens.
        new StopMusicEvent().post();
    }

    /**
     * Opens the search pane with the same transaction and animation steps as onCategoryClick; it
     * is reached from the title bar's image click.
     */
    public void openSearch() {
        detailContainer.setVisibility(View.VISIBLE);
        detailFragment = SearchMusicFragment.newInstance();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.detail_container, detailFragment);
        transaction.commit();

        Animation openAnimation = AnimationUtils.loadAnimation(this, R.anim.music_open_main);
        mainContainer.startAnimation(openAnimation);

        Animation openCategoryAnimation = AnimationUtils.loadAnimation(this, R.anim.music_open_category);
        openCategoryAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mainContainer.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        detailContainer.startAnimation(openCategoryAnimation);
        new StopMusicEvent().post();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open pane first; only with no pane open does it finish the activity.
        if (detailFragment != null) {
            closeDetail();
        } else {
            finish();
        }
    }

    /**
     * Stops the pane's playback through stopAll and clears detailFragment before animating, so a
     * second back press finishes the activity. clearAnimation cancels any open animation still
     * running, and mainContainer is made visible again because the open animation's end handler
     * hid it.
     */
    private void closeDetail() {
        detailFragment.stopAll();
        detailFragment = null;
        detailContainer.clearAnimation();
        mainContainer.clearAnimation();
        mainContainer.setVisibility(View.VISIBLE);

        Animation closeAnimation = AnimationUtils.loadAnimation(this, R.anim.music_close_main);
        mainContainer.startAnimation(closeAnimation);

        Animation closeCategoryAnimation = AnimationUtils.loadAnimation(this, R.anim.music_close_category);
        closeCategoryAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The detail pane stays visible until its close animation ends; its fragment is
                // replaced when the next pane opens.
                detailContainer.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        detailContainer.startAnimation(closeCategoryAnimation);
    }

    /**
     * Balances the Bus.register call in initTabs and drops Glide's in-memory image cache used by
     * the cover lists.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Bus.unregister(this);
        Glide.get(this).clearMemory();
    }

    /**
     * Ends the picker: the downloaded audio goes back to the caller under the "MUSIC" extra with
     * RESULT_OK.
     */
    public void onEventMainThread(MusicDownloadFinishEvent event) {
        Intent data = new Intent();
        data.putExtra("MUSIC", event.getAudio());
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Callers read the picked track in onActivityResult for the given requestCode.
     */
    public static void start(Activity activity, int requestCode){
        Intent intent = new Intent(activity, MusicActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }
}
