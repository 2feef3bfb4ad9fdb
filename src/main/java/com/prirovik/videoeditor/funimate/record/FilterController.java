/*
 * Touch listener for the camera screen that hands every touch event to a gesture detector and
 * keeps a fixed, ordered list of video filters.
 */
package com.prirovik.videoeditor.funimate.record;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.prirovik.filter.VideoFilter;
import com.prirovik.videoeditor.funimate.R;
import com.prirovik.videoeditor.funimate.record.filters.GrayFilter;
import com.prirovik.videoeditor.funimate.record.filters.NullFilter;
import com.prirovik.videoeditor.funimate.record.filters.ResourceFilter;

public class FilterController implements View.OnTouchListener {
    private GestureDetector gestureDetector;
    /**
     * Nine filters in this order: the pink resource filter, the shared gray and null instances,
     * then six more resource filters, each pairing a raw resource with a string resource.
     */
    private final VideoFilter[] filters = new VideoFilter[] {
            new ResourceFilter(R.raw.pink, R.string.filter_pink),
            GrayFilter.INSTANCE,
            NullFilter.INSTANCE,
            new ResourceFilter(R.raw.fogy_green, R.string.filter_fogy_green),
            new ResourceFilter(R.raw.fresh, R.string.filter_fresh),
            new ResourceFilter(R.raw.memory, R.string.filter_memory),
            new ResourceFilter(R.raw.moonlight, R.string.filter_moonlight),
            new ResourceFilter(R.raw.sweet, R.string.filter_sweet),
            new ResourceFilter(R.raw.wine, R.string.filter_wine)
    };

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns whatever the detector reports, so the detector decides whether the touch is
        // consumed.
        return gestureDetector.onTouchEvent(event);
    }
}
