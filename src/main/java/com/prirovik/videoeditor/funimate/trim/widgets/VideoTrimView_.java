/*
 * Builds the trim view's contents. On the first onFinishInflate it inflates the video_trim_view
 * layout into itself, and the notifier then calls onViewChanged. onViewChanged looks up the
 * handles and shadows by id and wires their listeners. init_ registers this view with its own
 * notifier by making that notifier current and then restoring the previous one, so other
 * registrations stay apart.
 */
package com.prirovik.videoeditor.funimate.trim.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.prirovik.videoeditor.funimate.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VideoTrimView_ extends VideoTrimView
    implements HasViews, OnViewChangedListener {

    private boolean inflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public VideoTrimView_(Context context) {
        super(context);
        init_();
    }

    public VideoTrimView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public VideoTrimView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public VideoTrimView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    @Override
    public void onFinishInflate() {
        // The flag keeps the layout from being inflated and bound twice if onFinishInflate runs
        // again.
        if (!inflated_) {
            inflated_ = true;
            inflate(getContext(), R.layout.video_trim_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        leftCrop = hasViews.internalFindViewById(R.id.left_crop);
        rightCrop = hasViews.internalFindViewById(R.id.right_crop);
        selectedShadow = hasViews.internalFindViewById(R.id.selected_shadow);
        leftShadow = hasViews.internalFindViewById(R.id.left_shadow);
        rightShadow = hasViews.internalFindViewById(R.id.right_shadow);

        // The listeners need both handles, so they are set only after every view is bound.
        setupListeners();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }
}
