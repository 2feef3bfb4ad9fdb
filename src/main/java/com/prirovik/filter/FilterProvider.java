package com.prirovik.filter;

/**
 * A VideoFilter kept as a shared instance in the filter lists.
 */
public interface FilterProvider extends VideoFilter {
}
