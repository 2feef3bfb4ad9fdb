package com.prirovik.videoeditor.funimate.record;

import com.prirovik.filter.VideoFilter;

/**
 * Pairs a display name with a filter. Both fields are fixed at construction.
 */
public class NamedFilter {
    public final String name;
    public final VideoFilter filter;

    public NamedFilter(String name, VideoFilter filter) {
        this.name = name;
        this.filter = filter;
    }
}
