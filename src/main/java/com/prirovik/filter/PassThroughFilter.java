package com.prirovik.filter;

import android.content.Context;

/**
 * Draws the camera frame unchanged.
 */
public class PassThroughFilter extends GLFilter {

    /**
     * Uses the base FRAGMENT_SHADER, so no extra texture or uniform is set.
     */
    public PassThroughFilter(Context context) {
        super(FRAGMENT_SHADER);
    }
}
