package com.prirovik.widgets.tab;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * A page hosted by {@link TabView}; its title is shown on the tab.
 */
public abstract class TabFragment extends Fragment {

    public abstract String getTitle();

    /**
     * Returns the host activity, so it is null before the fragment is attached and after it is
     * detached.
     */
    public Context getContext() {
        return getActivity();
    }
}
