/*
 * Stacks a row of equal-width tab titles above a container that fills the rest of the height and
 * hosts one fragment per tab. addItems must run first: it stores the activity and the fragment
 * array that select later relies on, adds every fragment to the container, and shows only the
 * chosen one. A title tap calls select, which opens a new transaction, marks the matching title
 * selected and hides every other fragment. Title child i and fragment i share the same index, and
 * show depends on that pairing.
 */
package com.prirovik.widgets.tab;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirovik.videoeditor.funimate.R;

/**
 * Tab titles on top (the indicator) and the selected tab's fragment below.
 */
public class TabView extends LinearLayout {
    private LinearLayout indicator;
    private FrameLayout container;
    private FragmentActivity activity;
    private TabFragment[] fragments;

    public TabView(Context context) {
        this(context, null);
    }

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        indicator = new LinearLayout(context);
        indicator.setBackgroundResource(R.color.widgets_tab_bg_color);
        addView(indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        container = new FrameLayout(context);
        // transaction.add places fragments by this id, so the container must carry it and be the
        // only view with it in the activity's hierarchy.
        container.setId(R.id.widgets_tab_container);
        // Height 0 with weight 1 lets the container take all the height the indicator leaves.
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    public void setIndicatorVisibility(int visibility) {
        indicator.setVisibility(visibility);
    }

    public void addItems(FragmentActivity activity, TabFragment[] fragments, int selected) {
        this.activity = activity;
        this.fragments = fragments;
        int padding = getResources().getDimensionPixelSize(R.dimen.widgets_tab_padding);
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            // The anonymous listener needs a final copy of the loop index; each title captures its
            // own value.
            final int index = i;
            TextView title = new TextView(getContext());
            title.setText(fragments[i].getTitle());
            title.setGravity(Gravity.CENTER);
            title.setPadding(padding, padding, padding, padding);
            title.setTextColor(getResources().getColor(R.color.white_color));
            title.setBackgroundResource(R.drawable.widgets_tab_title_bg);
            title.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                }
            });
            // Width 0 with weight 1 gives each title an equal share of the row, for example 3 tabs
            // each take a third.
            indicator.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            // All fragments are added in one transaction, and the same transaction is then passed
            // to show, so the adds and the hide and show calls go out in one commit.
            transaction.add(R.id.widgets_tab_container, fragments[i]);
        }
        show(transaction, selected);
    }

    public void select(int selected) {
        // Uses the activity and fragments stored by addItems, so it cannot run before addItems
        // has.
        show(activity.getSupportFragmentManager().beginTransaction(), selected);
    }

    private void show(FragmentTransaction transaction, int selected) {
        for (int i = 0; i < fragments.length; i++) {
            // A selected index outside 0..length-1 matches no tab: every fragment is hidden and no
            // title is marked selected.
            boolean shown = i == selected;
            indicator.getChildAt(i).setSelected(shown);
            // Lets each fragment know whether it is the visible page, alongside the show or hide
            // below.
            fragments[i].setUserVisibleHint(shown);
            if (shown) {
                transaction.show(fragments[i]);
            } else {
                transaction.hide(fragments[i]);
            }
        }
        // commit schedules the transaction on the main thread rather than running it at once.
        transaction.commit();
    }
}
