// Stand-in for an identity provider of the maker's SDK (the SDK can't be had): signs in the device
// itself, identified by its unique device id; a host constructs it with new AnonymousIDP().
package com.cyrizo.commons.library.api.idps;

import android.content.Context;

import com.cyrizo.commons.library.SharedElementsFactory;

public class AnonymousIDP extends IDP {
    @Override
    public String getName() {
        return "anonymous";
    }

    @Override
    public String getIdentity(Context context) {
        return SharedElementsFactory.INSTANCE.get(context).getUniqueDevice();
    }
}
