package com.prirovik.filter;

import android.content.Context;

/**
 * A choice of filter: its shown name and a factory for the GL filter that draws it.
 */
public interface VideoFilter {
    String getName(Context context);

    /**
     * Returns the GLFilter that draws this choice, such as an InputStreamFilter.
     */
    GLFilter createFilter(Context context);
}
