package com.cyrizo.concierge.enums;

/**
 * The screen the ConciergeFragment is asked to switch to.
 */
public enum DisplayType {
    SHOW_CONTENT,
    SHOW_ERROR,
    SHOW_LOADING,
    SHOW_OPT_IN,
    SHOW_OPT_OUT_CONFIRMATION
}
