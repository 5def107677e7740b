/*
 * Reports an opt-out outcome; error stays null unless an exception is given.
 */
package com.cyrizo.concierge.guidedoptin.presentation.model

import com.cyrizo.commons.library.exceptions.CyrizoException

data class OptOutResult(
    val success: Boolean,
    val error: CyrizoException? = null
)
