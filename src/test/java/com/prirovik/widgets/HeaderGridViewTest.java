/*
 * Checks that HeaderGridView with three columns gives its header a whole row of adapter positions
 * and lays the items below it. Removing the header brings back the plain adapter positions.
 */
package com.prirovik.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HeaderGridViewTest {

    @Test
    public void headerFillsTheFirstRowOfPositionsUntilRemoved() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        HeaderGridView grid = new HeaderGridView(activity);
        grid.setNumColumns(3);
        View header = new View(activity);
        header.setMinimumHeight(300);
        grid.addHeaderView(header);
        grid.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[]{"a", "b"}));
        activity.setContentView(grid);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, grid.getHeaderViewCount());
        // With 3 columns the header takes positions 0 to 2: the header plus two empty fillers.
        // That makes 3 + 2 items = 5 positions, so position 2 is a filler returning null and "a"
        // sits at 3.
        assertEquals(5, grid.getCount());
        assertNull(grid.getItemAtPosition(2));
        assertEquals("a", grid.getItemAtPosition(3));
        // The added header ends up with FrameLayout layout params rather than grid params.
        assertTrue(header.getLayoutParams() instanceof FrameLayout.LayoutParams);
        // The items' row starts below the header's row.
        assertTrue(grid.getChildAt(3).getTop() >= 300);

        // Once the header is removed the count drops back to the adapter's 2, and "a" returns to
        // position 0.
        grid.removeHeaderView(header);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, grid.getCount());
        assertEquals("a", grid.getItemAtPosition(0));
    }
}
