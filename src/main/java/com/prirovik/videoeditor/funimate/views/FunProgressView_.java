/*
 * AndroidAnnotations-style subclass that inflates the fun_progress_view layout into itself and
 * binds the four child fields of FunProgressView. Each constructor registers this view with its
 * own OnViewChangedNotifier. onFinishInflate inflates the layout once and fires that notifier,
 * which calls onViewChanged to find the children by id and apply the current visibility.
 */
package com.prirovik.videoeditor.funimate.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.prirovik.videoeditor.funimate.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FunProgressView_
    extends FunProgressView
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps the layout from being inflated a second time if onFinishInflate runs again.
     */
    private boolean inflated = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public FunProgressView_(Context context) {
        super(context);
        init_();
    }

    public FunProgressView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public FunProgressView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public FunProgressView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    @Override
    public void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            inflate(getContext(), R.layout.fun_progress_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this view's notifier only while registering and then restores the previous one,
        // so the listener lands on this instance's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        progressBar = hasViews.internalFindViewById(R.id._progress_bar);
        progressBarBackground = hasViews.internalFindViewById(R.id._progress_bar_background);
        seekBarBackground = hasViews.internalFindViewById(R.id._seek_bar_background);
        seekBar = hasViews.internalFindViewById(R.id._seek_bar);
        // Applies the hidden flag now that the children exist, which covers a hide call made
        // before binding.
        updateVisibility();
    }

}
