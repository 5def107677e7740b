// Stand-in for the maker's SDK class com.cyrizo.commons.library.api.idps.IDP (the SDK can't be
// had): an identity provider that names the user CyrizoManager.connect signs in.
package com.cyrizo.commons.library.api.idps;

import android.content.Context;

import com.cyrizo.commons.library.exceptions.CyrizoException;

public abstract class IDP {
    /** The provider's name, e.g. "anonymous". */
    public abstract String getName();

    /** The identity this provider vouches for on this device. */
    public abstract String getIdentity(Context context) throws CyrizoException;
}
