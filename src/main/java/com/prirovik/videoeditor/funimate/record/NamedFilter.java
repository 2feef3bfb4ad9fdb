package com.prirovik.videoeditor.funimate.record;

import com.prirovik.filter.VideoFilter;

/**
 * Pairs the output file path with a filter. Both fields are fixed at construction.
 */
public class NamedFilter {
    public final String outputPath;
    public final VideoFilter filter;

    public NamedFilter(String outputPath, VideoFilter filter) {
        this.outputPath = outputPath;
        this.filter = filter;
    }
}
