/*
 * Base for pager fragments, each of which supplies a string resource for its title.
 */
package com.cyrizo.concierge.fragments;

import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;

public abstract class BasePagerFragment extends Fragment {
    @StringRes
    public abstract int titleRes();
}
