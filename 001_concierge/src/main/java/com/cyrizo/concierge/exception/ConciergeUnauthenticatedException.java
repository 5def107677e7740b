package com.cyrizo.concierge.exception;

import com.cyrizo.commons.library.exceptions.CyrizoException;

/**
 * Reported when a call needs an authenticated user and there is none.
 */
public class ConciergeUnauthenticatedException extends CyrizoException {
    public ConciergeUnauthenticatedException() {
        // The message names authenticate() as the remedy, so keep it in step with that method's
        // name.
        super("CyrizoConcierge is not authenticated, call authenticate() first.");
    }
}
