// Stand-in for the maker's kernel SDK class com.cyrizo.android.kernel.KernelScope (the SDK can't be
// had): the content part of the SDK as a scope added to CyrizoManager.
package com.cyrizo.android.kernel;

import android.content.Context;

import com.cyrizo.commons.library.api.CyrizoScope;

public class KernelScope implements CyrizoScope {

    private KernelScope() {
    }

    /** The kernel scope with favourites turned off; the stand-in keeps no favourites. */
    public static KernelScope getDisableFav(Context context) {
        return new KernelScope();
    }
}
