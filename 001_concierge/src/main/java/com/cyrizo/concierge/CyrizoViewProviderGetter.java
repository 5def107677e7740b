/*
 * Looks up view providers, either all of them or the one for a content type, and lists the
 * supported content types; each call may throw ConciergeUninitializedException.
 */
package com.cyrizo.concierge;

import android.support.annotation.Nullable;

import com.cyrizo.concierge.exception.ConciergeUninitializedException;

import java.util.Collection;
import java.util.Set;

public interface CyrizoViewProviderGetter {

    @Nullable
    Collection<CyrizoViewProvider> getCyrizoViewProviders() throws ConciergeUninitializedException;

    @Nullable
    CyrizoViewProvider getCyrizoViewProvider(String contentType) throws ConciergeUninitializedException;

    Set<String> getViewProviderSupportedContentTypes() throws ConciergeUninitializedException;

}
