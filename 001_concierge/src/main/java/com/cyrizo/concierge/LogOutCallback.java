package com.cyrizo.concierge;

import com.cyrizo.concierge.exception.ConciergeException;

/**
 * Callback interface to receive a logout success or error callback.
 */
public interface LogOutCallback {
    /**
     * Called once logout completes without error.
     */
    void onSuccess();

    void onError(ConciergeException error);
}
