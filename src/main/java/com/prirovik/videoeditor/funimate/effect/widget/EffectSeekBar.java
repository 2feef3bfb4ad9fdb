/*
 * Stacks a horizontal strip of sampled frame thumbnails, the effect overlay and a seek bar in one
 * inflated layout, then binds all three to an EffectRecorder. The seek bar's maximum and the
 * overlay's timeline both come from the presenter's duration, so seek progress and effect
 * positions share one scale.
 */
package com.prirovik.videoeditor.funimate.effect.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.prirovik.videoeditor.funimate.R;
import com.prirovik.videoeditor.funimate.effect.adapter.PhotoAdapter;
import com.prirovik.videoeditor.funimate.effect.catalog.EffectRecorder;

public class EffectSeekBar extends FrameLayout {

    private RecyclerView photoList;
    private EffectProgressView progressView;
    private SeekBar seekBar;
    private PhotoAdapter adapter;

    public EffectSeekBar(Context context) {
        super(context);
        init();
    }

    public EffectSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        initViews();
        initAdapter();
    }

    private void initViews() {
        inflate(getContext(), R.layout.effect_seek_bar, this);
        photoList = (RecyclerView) findViewById(R.id.photo_list);
        photoList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        progressView = (EffectProgressView) findViewById(R.id.effect_view);
        seekBar = (SeekBar) findViewById(R.id.seek_bar);
        int seekBarMargin = getResources().getDimensionPixelSize(R.dimen.seek_bar_margin);
        seekBar.setThumbOffset(seekBarMargin);
    }

    private void initAdapter() {
        adapter = new PhotoAdapter(getContext());
        photoList.setAdapter(adapter);
    }

    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        seekBar.setOnSeekBarChangeListener(listener);
    }

    /**
     * Must run after construction. It fills the thumbnail adapter, hands the presenter to the
     * overlay and sets the seek maximum to the duration, so a duration of 10 makes progress run
     * from 0 to 10.
     */
    public void setRecordPresenter(EffectRecorder presenter) {
        adapter.setFrames(presenter.getSampledFrames());

        progressView.setRecordPresenter(presenter);

        seekBar.setMax(presenter.getDurationSeconds());
    }

    /**
     * Also invalidates the overlay so the current effect bar is redrawn up to the new position;
     * setProgress() only moves the thumb.
     */
    public void setProgressAndRefresh(int progress) {
        seekBar.setProgress(progress);
        progressView.invalidate();
    }

    public void setProgress(int progress) {
        seekBar.setProgress(progress);
    }

    public int getProgress() {
        return seekBar.getProgress();
    }
}
