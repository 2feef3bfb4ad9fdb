/*
 * Builds every filter in FilterAdapter.filters, plus six more curve resources, under Robolectric
 * to show each one loads. Index 0 must give a pass-through filter. Every later index must have a
 * non-empty name and build an InputStreamFilter from its curve data. The last loop constructs
 * InputStreamFilter straight from raw resources, so a resource that cannot be read or parsed
 * throws and fails the test.
 */
package com.prirovik.videoeditor.funimate.record;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.prirovik.filter.InputStreamFilter;
import com.prirovik.filter.PassThroughFilter;
import com.prirovik.filter.VideoFilter;
import com.prirovik.videoeditor.funimate.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FilterAdapterTest {

    @Test
    public void everyShippedFilterReadsItsCurves() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(FilterAdapter.filters[0].createFilter(context) instanceof PassThroughFilter);
        for (int i = 1; i < FilterAdapter.filters.length; i++) {
            VideoFilter filter = FilterAdapter.filters[i];
            assertTrue(filter.getName(context).length() > 0);
            assertTrue(filter.createFilter(context) instanceof InputStreamFilter);
        }
        // The other list's curve files, read the same way.
        for (int id : new int[]{R.raw.pink, R.raw.fogy_green, R.raw.fresh, R.raw.memory, R.raw.moonlight, R.raw.sweet}) {
            new InputStreamFilter(context, context.getResources().openRawResource(id));
        }
    }
}
