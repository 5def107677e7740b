package com.cyrizo.concierge.exception;

import com.cyrizo.commons.library.exceptions.CyrizoException;

/**
 * <p>Exception for handling application error cases.</p>
 */
public class ConciergeException extends RuntimeException {
    /**
     * Unchecked, so callers need not declare it.
     */
    public ConciergeException(String exception) {
        super(exception);
    }

    /**
     * Keeps the CyrizoException as the cause, so its message and stack trace stay reachable.
     */
    public ConciergeException(CyrizoException exception) {
        super(exception);
    }
}
