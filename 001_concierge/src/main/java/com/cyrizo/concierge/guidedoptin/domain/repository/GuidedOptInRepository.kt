package com.cyrizo.concierge.guidedoptin.domain.repository

import com.cyrizo.concierge.guidedoptin.domain.entity.GuidedOptInEntity
import java.io.InputStream

/**
 * This is the data contract between the data layer and the domain interface.
 * This implements a repository pattern, but you can always change how the
 * requests are handled in the concretes.
 * */
interface GuidedOptInRepository {



    /**
     * Builds the whole entity from the stream; debug is forwarded unchanged to the concrete
     * source.
     */
    suspend fun getGuidedOptInEntity(stream: InputStream, debug: Boolean): GuidedOptInEntity



}
