package com.cyrizo.concierge.smartrewards.model

/**
 * Enum that represents the User interactions with an Opt in.
 */
enum class OptInInteraction(val string: String) {
    /**
     * Each entry carries the lowercase wire string in string, separate from the enum name.
     */
    NOT_ENGAGED("not_engaged"),
    ENGAGED_ACCEPTED("engaged_accepted"),
    ENGAGED_DECLINED("engaged_declined")
}
