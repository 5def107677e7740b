/*
 * Loads guided opt-in content through the given repository, using the stream and debug flag fixed
 * at construction; the vararg Void arguments of execute are ignored.
 */
package com.cyrizo.concierge.guidedoptin.domain.usecase

import com.cyrizo.concierge.guidedoptin.domain.UseCase
import com.cyrizo.concierge.guidedoptin.domain.entity.GuidedOptInEntity
import com.cyrizo.concierge.guidedoptin.domain.repository.GuidedOptInRepository
import java.io.InputStream

class GetGuidedOptInUseCase(private val repository: GuidedOptInRepository, private val stream: InputStream, private val debug: Boolean): UseCase<GuidedOptInEntity, Void> {

    override suspend fun execute(vararg args: Void): GuidedOptInEntity {
        return repository.getGuidedOptInEntity(stream, debug)
    }
}
