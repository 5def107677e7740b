/*
 * Suspending contract that turns an input stream into guided opt-in content, taking a debug flag.
 */
package com.cyrizo.concierge.guidedoptin.data.source

import com.cyrizo.concierge.guidedoptin.domain.entity.GuidedOptInEntity
import java.io.InputStream

interface GuidedOptInDataSource {


    suspend fun getGuidedOptInEntity(stream: InputStream, debug: Boolean): GuidedOptInEntity


}
