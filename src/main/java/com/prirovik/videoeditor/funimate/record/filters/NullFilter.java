/*
 * Single shared provider for the no-effect option: createFilter returns a pass-through GL filter
 * and getName reads the label from a string resource.
 */
package com.prirovik.videoeditor.funimate.record.filters;

import android.content.Context;

import com.prirovik.filter.FilterProvider;
import com.prirovik.filter.GLFilter;
import com.prirovik.filter.PassThroughFilter;
import com.prirovik.videoeditor.funimate.R;

public class NullFilter implements FilterProvider {

    public static final FilterProvider INSTANCE = new NullFilter();

    private NullFilter() {
    }

    @Override
    public GLFilter createFilter(Context context) {
        // A new filter object is built on every call; none is cached.
        return new PassThroughFilter(context);
    }

    @Override
    public String getName(Context context) {
        return context.getResources().getString(R.string.filter_null);
    }

}
