/*
 * Stateless singleton repository that forwards each request unchanged to
 * GuidedOptInLocalDataSource, which does the reading, the parsing, the dispatcher switch and all
 * of the fallbacks.
 */
package com.cyrizo.concierge.guidedoptin.data.repository

import com.cyrizo.concierge.guidedoptin.data.source.GuidedOptInLocalDataSource
import com.cyrizo.concierge.guidedoptin.domain.entity.GuidedOptInEntity
import com.cyrizo.concierge.guidedoptin.domain.repository.GuidedOptInRepository
import java.io.InputStream

object GuidedOptInRepositoryImpl: GuidedOptInRepository{



    override suspend fun getGuidedOptInEntity(stream: InputStream, debug: Boolean): GuidedOptInEntity {
        return GuidedOptInLocalDataSource.getGuidedOptInEntity(stream, debug)
    }

}
