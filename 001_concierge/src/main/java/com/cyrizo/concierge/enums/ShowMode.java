package com.cyrizo.concierge.enums;

/**
 * How the concierge is shown: in a new activity, in a popup over the current one, or (for
 * pushes only) in the notifications screen.
 */
public enum ShowMode {
    NEW_ACTIVITY,
    OVERLAY,
    EXTERNAL
}
