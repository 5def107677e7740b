package com.cyrizo.concierge.repository

import com.cyrizo.commons.library.exceptions.CyrizoException

/**
 * The result of a repository call: its data, or the error it failed with.
 */
class RepositoryResponse<T>(val data: T? = null, exception: CyrizoException? = null) {
    /**
     * Both data and error may be null, or both set; nothing here enforces exactly one.
     */
    val error: CyrizoException? = exception
}
