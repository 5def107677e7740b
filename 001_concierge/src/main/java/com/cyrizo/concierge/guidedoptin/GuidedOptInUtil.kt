/*
 * Holds the package-level constants of the guided opt-in flow and one logging helper. The fragment
 * tag, the default text and image keys for the benefits, location, notifications and opt-out
 * slides, the button and dialog labels, and a 0.3 alpha value are all defined here. The json
 * models take their constructor defaults from these keys, so a changed value here changes every
 * model built without explicit arguments. The Boolean.log extension prints a message only when its
 * receiver is true.
 */
package com.cyrizo.concierge.guidedoptin

/* ============================================================================================== */
/* Tags                                                                                           */
/* ============================================================================================== */
const val TAG_BENEFITS = "BenefitsOptIn"
/* ============================================================================================== */

/* ============================================================================================== */
/* Benefits fragment Default strings                                                              */
/* ============================================================================================== */
const val benefitsTitleDefault = "cyrizo_guided_benefits_title"

/**
 * BenefitsOptInModel uses this as its default disclaimer, and its disclaimerCheckBox defaults to
 * true alongside it.
 */
const val benefitsDisclaimerDefault = "cyrizo_guided_benefits_disclaimer"

/**
 * BenefitsOptInModel pairs each body with the image of the same suffix into one
 * BenefitsOptInItemModel, so its default content is three items in one, two, three order. A fourth
 * constant adds no item unless that model's list is extended too.
 */
const val benefitsBodyOneDefault = "cyrizo_guided_benefits_body_one"
const val benefitsBodyTwoDefault = "cyrizo_guided_benefits_body_two"
const val benefitsBodyThreeDefault = "cyrizo_guided_benefits_body_three"

/**
 * Each image pairs by position with the body above: the image with suffix one and the body with
 * suffix one form the first default item.
 */
const val benefitsImageOneDefault = "cyrizo_guided_benefits_img_one"
const val benefitsImageTwoDefault = "cyrizo_guided_benefits_img_two"
const val benefitsImageThreeDefault = "cyrizo_guided_benefits_img_three"
/* ============================================================================================== */

/* ============================================================================================== */
/* Location Permissions fragment Default strings                                                  */
/* ============================================================================================== */
const val locationTitleDefault = "cyrizo_guided_location_title"

/**
 * In addition to the above default value, fallback permissions ask is provided.
 */
const val locationTitleFallbackDefault = "cyrizo_guided_location_title_fallback"

/**
 * Location bodies follow the same one/two/three suffix scheme as the benefits set, so each body is
 * meant to sit beside the image with the matching suffix.
 */
const val locationBodyOneDefault = "cyrizo_guided_location_body_one"
const val locationBodyTwoDefault = "cyrizo_guided_location_body_two"
const val locationBodyThreeDefault = "cyrizo_guided_location_body_three"

/**
 * Image keys for the location slide, matched to the bodies above by suffix.
 */
const val locationImageOneDefault = "cyrizo_guided_location_img_one"
const val locationImageTwoDefault = "cyrizo_guided_location_img_two"
const val locationImageThreeDefault = "cyrizo_guided_location_img_three"
/* ============================================================================================== */

/* ============================================================================================== */
/* Notifications Permissions fragment Default strings                                             */
/* ============================================================================================== */
const val notificationsTitleDefault = "cyrizo_guided_notification_title"

/**
 * In addition to the above default value, fallback permissions ask is provided.
 */
const val notificationsTitleFallbackDefault = "cyrizo_guided_notification_title_fallback"

/**
 * The constant names use "notifications", but the key values use the singular "notification". A
 * search by value has to use the singular form.
 */
const val notificationsBodyOneDefault = "cyrizo_guided_notification_body_one"
const val notificationsBodyTwoDefault = "cyrizo_guided_notification_body_two"
const val notificationsBodyThreeDefault =  "cyrizo_guided_notification_body_three"

/**
 * Image keys for the notifications slide, matched to the bodies above by suffix.
 */
const val notificationsImageOneDefault = "cyrizo_guided_notification_img_one"
const val notificationsImageTwoDefault = "cyrizo_guided_notification_img_two"
const val notificationsImageThreeDefault = "cyrizo_guided_notification_img_three"

/**
 * Only the benefits and notifications sets define a disclaimer. The location and opt-out sets have
 * none.
 */
const val notificationsDisclaimerTextDefault = "cyrizo_guided_notification_disclaimer_text"
/* ============================================================================================== */

/* ============================================================================================== */
/* Opt Out fragment Default strings                                                               */
/* ============================================================================================== */
const val conciergeOptOutTitleDefault = "cyrizo_guided_opt_out_title"

/**
 * ConciergeOptOutModel builds its default info list from these three bodies. Each body is paired
 * with the opt-out image of the same suffix, in one, two, three order.
 */
const val conciergeOptOutBodyOneDefault = "cyrizo_guided_opt_out_body_one"
const val conciergeOptOutBodyTwoDefault = "cyrizo_guided_opt_out_body_two"
const val conciergeOptOutBodyThreeDefault = "cyrizo_guided_opt_out_body_three"

/**
 * These are the image halves of the three default ConciergeOptOutItemModel entries.
 */
const val conciergeOptOutImageOneDefault = "cyrizo_guided_opt_out_img_one"
const val conciergeOptOutImageTwoDefault = "cyrizo_guided_opt_out_img_two"
const val conciergeOptOutImageThreeDefault = "cyrizo_guided_opt_out_img_three"
/* ============================================================================================== */

/* ============================================================================================== */
/* Quick switch between the rest of the resources strings                                         */
/* ============================================================================================== */

const val guidedContinueDefault = "cyrizo_guided_continue_text"
/**
 * guidedContinueDefault, just above, is the default buttonTitle of BenefitsOptInModel. Neither
 * shown model refers to this skip key.
 */
const val guidedSkipDefault = "cyrizo_guided_skip_text"
/**
 * The value of this constant is a key string, not an empty string. Code that reads it gets this
 * name back, not blank text.
 */
const val guidedEmptyString = "cyrizo_guided_empty_string"
/* ============================================================================================== */

/* ============================================================================================== */
/* Alert dialogs required strings                                                                 */
/* ============================================================================================== */
const val guidedConfirmDefault = "cyrizo_con_opt_out"
/**
 * Alert dialog labels use the cyrizo_con_ prefix instead of cyrizo_guided_, so renaming the
 * guided resources leaves these two untouched. ConciergeOptOutModel takes its confirm and cancel
 * labels from this pair.
 */
const val guidedCancelDefault = "cyrizo_con_cancel"
/* ============================================================================================== */


/* ============================================================================================== */
/* UI transparency on slides                                                                      */
/* ============================================================================================== */
const val UI_TRANSPARENT = 0.3f
/* ============================================================================================== */

fun Boolean.log(tag: String, message: String, e: Exception? = null) {
    // Prints only when the receiver (the debug flag) is true. The exception, if
    // present, is appended via its toString after a comma, and no stack trace is printed.
    if (this) if (e == null) println("$tag: $message") else println("$tag: $message, $e")
}
