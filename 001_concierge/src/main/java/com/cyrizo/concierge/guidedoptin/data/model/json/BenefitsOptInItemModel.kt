package com.cyrizo.concierge.guidedoptin.data.model.json

import com.cyrizo.concierge.guidedoptin.domain.entity.BenefitsOptInItemEntity

/**
 * @exclude
 *
 * Data model implementation of [BenefitsOptInItemEntity]
 */
data class BenefitsOptInItemModel(
    override val image: String,
    override val body: String
) : BenefitsOptInItemEntity
