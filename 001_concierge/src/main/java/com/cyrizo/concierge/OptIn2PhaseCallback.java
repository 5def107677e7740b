package com.cyrizo.concierge;

import android.support.annotation.Nullable;

import com.cyrizo.commons.library.api.idps.IDP;

/**
 * Asked by the two-phase flow of
 * {@link CyrizoConcierge#conciergeFragment(String, DisplayConfiguration, OptIn2PhaseCallback, com.cyrizo.commons.library.api.results.callbacks.BasicResultCallback)}
 * when the user taps opt-in: the host answers with an {@link IDP} or an error message.
 */
public interface OptIn2PhaseCallback {

    /**
     * The host answers through response. Whether it does so at once or later is up to the host.
     */
    void onOptIn2PhaseCallback(boolean isOptedIn, OptIn2PhaseResponse response);

    interface OptIn2PhaseResponse {
        /**
         * Either an IDP to continue with or an error message; both are nullable.
         */
        void onResponse(@Nullable IDP idp, @Nullable String error);
    }
}
