/*
 * Stand-in for android.support.v7.widget.LinearLayoutManager (support library v7, not served
 * here). Own minimal code: it places the RecyclerView's items one after another in a row or column.
 */
package android.support.v7.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private final int orientation;
    private final boolean reverseLayout;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    /**
     * Here any value other than HORIZONTAL acts as vertical; the library throws
     * IllegalArgumentException for an invalid orientation.
     */
    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        this.orientation = orientation;
        this.reverseLayout = reverseLayout;
    }

    public int getOrientation() {
        return orientation;
    }

    @Override
    int[] measure(RecyclerView parent, int widthSpec, int heightSpec) {
        int along = 0;
        int across = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
            int childWidthSpec;
            int childHeightSpec;
            if (orientation == HORIZONTAL) {
                childWidthSpec = childSpec(View.MeasureSpec.UNSPECIFIED, 0, lp.width);
                childHeightSpec = childSpec(View.MeasureSpec.getMode(heightSpec),
                        View.MeasureSpec.getSize(heightSpec) - lp.topMargin - lp.bottomMargin, lp.height);
            } else {
                childWidthSpec = childSpec(View.MeasureSpec.getMode(widthSpec),
                        View.MeasureSpec.getSize(widthSpec) - lp.leftMargin - lp.rightMargin, lp.width);
                childHeightSpec = childSpec(View.MeasureSpec.UNSPECIFIED, 0, lp.height);
            }
            child.measure(childWidthSpec, childHeightSpec);
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            along += orientation == HORIZONTAL ? w : h;
            across = Math.max(across, orientation == HORIZONTAL ? h : w);
        }
        return orientation == HORIZONTAL ? new int[]{along, across} : new int[]{across, along};
    }

    private static int childSpec(int parentMode, int parentSize, int childDimension) {
        if (childDimension >= 0) {
            return View.MeasureSpec.makeMeasureSpec(childDimension, View.MeasureSpec.EXACTLY);
        }
        if (parentMode == View.MeasureSpec.UNSPECIFIED) {
            return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        int mode = childDimension == ViewGroup.LayoutParams.MATCH_PARENT ? View.MeasureSpec.EXACTLY
                : View.MeasureSpec.AT_MOST;
        return View.MeasureSpec.makeMeasureSpec(Math.max(0, parentSize), mode);
    }

    /**
     * Every child is placed, with no scrolling; the library lays out only the children in view.
     */
    @Override
    void layout(RecyclerView parent) {
        int offset = 0;
        int count = parent.getChildCount();
        for (int n = 0; n < count; n++) {
            View child = parent.getChildAt(reverseLayout ? count - 1 - n : n);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (orientation == HORIZONTAL) {
                int left = parent.getPaddingLeft() + offset + lp.leftMargin;
                int top = parent.getPaddingTop() + lp.topMargin;
                child.layout(left, top, left + w, top + h);
                offset += lp.leftMargin + w + lp.rightMargin;
            } else {
                int left = parent.getPaddingLeft() + lp.leftMargin;
                int top = parent.getPaddingTop() + offset + lp.topMargin;
                child.layout(left, top, left + w, top + h);
                offset += lp.topMargin + h + lp.bottomMargin;
            }
        }
    }
}
