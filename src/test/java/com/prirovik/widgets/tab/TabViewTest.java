/*
 * Checks TabView with two minimal TabFragment pages. addItems with index 1 shows the second page
 * alone and gives it the user-visible hint. Clicking the first title moves visibility and the hint
 * to the first page, which ends up resumed. The main looper is idled after each step so the
 * pending fragment work runs before the asserts.
 */
package com.prirovik.widgets.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TabViewTest {
    /**
     * Fragments must be public static classes with a no-argument constructor so the fragment
     * manager can create them. The second page's title stays null.
     */
    public static class Page extends TabFragment {
        String title;

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // An empty plain view is enough, since only visibility and lifecycle are checked.
            return new View(getContext());
        }
    }

    @Test
    public void shownTabAloneIsVisibleToUserAndTappingATitleSwitches() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        TabView tabView = new TabView(activity);
        activity.setContentView(tabView);
        Page first = new Page();
        first.title = "First";
        Page second = new Page();

        // The last argument picks the tab shown first, as the asserts on the second page bear out.
        tabView.addItems(activity, new TabFragment[]{first, second}, 1);
        shadowOf(Looper.getMainLooper()).idle();

        // The first child of TabView holds the title views, in the same order as the pages.
        ViewGroup titles = (ViewGroup) tabView.getChildAt(0);
        assertEquals("First", ((TextView) titles.getChildAt(0)).getText().toString());
        assertFalse(first.getUserVisibleHint());
        assertTrue(second.getUserVisibleHint() && second.isVisible() && !first.isVisible());

        titles.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(first.getUserVisibleHint() && first.isVisible() && first.isResumed());
        // The page switched away from loses both the hint and its visibility.
        assertFalse(second.getUserVisibleHint() || second.isVisible());
    }
}
