package com.cyrizo.concierge.exception;

/**
 * Thrown when the concierge is used before it was initialized.
 */
public class ConciergeUninitializedException extends RuntimeException {
    public ConciergeUninitializedException() {
        // Unchecked, so callers need not declare it. The message points at initialize().
        super("CyrizoConcierge is not initialized, call initialize() first.");
    }
}
