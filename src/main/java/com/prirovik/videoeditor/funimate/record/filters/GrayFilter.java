/*
 * Provides the gray filter entry as a single shared instance behind a private constructor; its
 * display name is read from a string resource through the context passed to getName.
 */
package com.prirovik.videoeditor.funimate.record.filters;

import android.content.Context;

import com.prirovik.filter.FilterProvider;
import com.prirovik.filter.GLFilter;
import com.prirovik.videoeditor.funimate.R;

public class GrayFilter implements FilterProvider {

    public static final FilterProvider INSTANCE = new GrayFilter();

    private GrayFilter() {
    }

    @Override
    public GLFilter createFilter(Context context) {
        throw new RuntimeException("Not Implemented");
    }

    @Override
    public String getName(Context context) {
        return context.getResources().getString(R.string.filter_gray);
    }

}
