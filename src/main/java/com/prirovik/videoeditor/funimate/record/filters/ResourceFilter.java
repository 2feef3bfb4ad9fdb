/*
 * Filter provider backed by a raw resource: each createFilter call opens a fresh stream on that
 * resource and hands it to an InputStreamFilter, while getName resolves a separate string resource
 * id.
 */
package com.prirovik.videoeditor.funimate.record.filters;

import android.content.Context;

import com.prirovik.filter.FilterProvider;
import com.prirovik.filter.GLFilter;
import com.prirovik.filter.InputStreamFilter;

public class ResourceFilter implements FilterProvider {

    private int resourceId;
    private int nameResId;

    public ResourceFilter(int resourceId, int nameResId) {
        this.resourceId = resourceId;
        this.nameResId = nameResId;
    }

    @Override
    public GLFilter createFilter(Context context) {
        return new InputStreamFilter(context, context.getResources().openRawResource(resourceId));
    }

    @Override
    public String getName(Context context) {
        return context.getResources().getString(nameResId);
    }
}
