package com.cyrizo.concierge.exception;

/**
 * Thrown when the feed cannot find its ConciergeFragment, which must be added with the tag
 * "ConciergeFragmentTag".
 */
public class InvalidConciergeFragmentTagException extends RuntimeException {
    public InvalidConciergeFragmentTagException() {
        // The tag in the message must match the tag the feed looks the fragment up by.
        super("ConciergeFragment not found, add it with the tag \"ConciergeFragmentTag\".");
    }
}
