/*
 * Callback interface that receives either success or a ConciergeException describing the failure.
 */
package com.cyrizo.concierge;

import com.cyrizo.concierge.exception.ConciergeException;

public interface OptOutCallback {
    void onSuccess();

    /**
     * ConciergeException extends RuntimeException, so it is an unchecked exception.
     */
    void onError(ConciergeException error);
}
