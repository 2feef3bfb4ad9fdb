/*
 * Shows full-width header rows above a grid's items. Each header view is wrapped in a FrameLayout
 * that measures to the grid's inner width. setAdapter wraps the caller's adapter in HeaderAdapter.
 * It puts getNumColumns() positions in front of the items for each header: the header in the first
 * cell and blank cells after it. It shifts every later position back to the caller's adapter.
 * Adding or removing a header notifies the wrapper so the grid recounts.
 */
package com.prirovik.widgets;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * GridView with full-width header rows above the items. Each header fills one row, so it takes
 * getNumColumns() positions: the header first, then blank cells; the adapter's items follow.
 */
public class HeaderGridView extends GridView {
    /**
     * Holds the wrapper rows, not the caller's views; removeHeaderView finds a row by its child.
     */
    private final ArrayList<View> headers = new ArrayList<View>();
    private HeaderAdapter headerAdapter;

    public HeaderGridView(Context context) {
        super(context);
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeaderView(View view) {
        FrameLayout row = new FrameLayout(getContext()) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // The row is measured exactly at the grid's width less padding, so the header
                // spans all columns instead of one cell.
                int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft()
                        - HeaderGridView.this.getPaddingRight();
                super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
            }
        };
        row.addView(view);
        headers.add(row);
        // Headers added before setAdapter need no notice; the count is read when the adapter is
        // made.
        if (headerAdapter != null) {
            headerAdapter.notifyDataSetChanged();
        }
    }

    public boolean removeHeaderView(View view) {
        for (int i = 0; i < headers.size(); i++) {
            FrameLayout row = (FrameLayout) headers.get(i);
            // Matched by identity; a view that was never added returns false.
            if (row.getChildAt(0) == view) {
                row.removeView(view);
                headers.remove(i);
                if (headerAdapter != null) {
                    headerAdapter.notifyDataSetChanged();
                }
                return true;
            }
        }
        return false;
    }

    public int getHeaderViewCount() {
        return headers.size();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // A null adapter clears the grid; the wrapper is notified of later header changes.
        headerAdapter = adapter == null ? null : new HeaderAdapter(adapter);
        super.setAdapter(headerAdapter);
    }

    private int columns() {
        // Counts below 1 become 1, so header positions never divide by zero.
        return Math.max(1, getNumColumns());
    }

    private class HeaderAdapter extends BaseAdapter {
        private final ListAdapter adapter;

        HeaderAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            // Changes in the caller's adapter are passed on, so the grid refreshes.
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        private int headerCells() {
            // Example: 2 headers in 3 columns take 6 positions, so item 0 is at position 6.
            return headers.size() * columns();
        }

        @Override
        public int getCount() {
            return headerCells() + adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return position < headerCells() ? null : adapter.getItem(position - headerCells());
        }

        @Override
        public long getItemId(int position) {
            return position < headerCells() ? -1 : adapter.getItemId(position - headerCells());
        }

        @Override
        public boolean areAllItemsEnabled() {
            // False because header and blank cells are disabled.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return position >= headerCells() && adapter.isEnabled(position - headerCells());
        }

        @Override
        public int getViewTypeCount() {
            // Headers use the negative header-or-footer type, which the list does not recycle, so
            // the type count is unchanged.
            return adapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return position < headerCells() ? AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER
                    : adapter.getItemViewType(position - headerCells());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position >= headerCells()) {
                return adapter.getView(position - headerCells(), convertView, parent);
            }
            // Example: with 3 columns, position 4 is row 1, and 4 % 3 = 1 makes it a blank cell.
            final View header = headers.get(position / columns());
            if (position % columns() == 0) {
                return header;
            }
            // The blank cells take the header's height, so the next row starts below the header.
            return new View(getContext()) {
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    // Zero width, since the header row already fills the line.
                    setMeasuredDimension(0, header.getMeasuredHeight());
                }
            };
        }
    }
}
