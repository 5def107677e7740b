package com.cyrizo.concierge.guidedoptin.data.model.json

import com.cyrizo.concierge.guidedoptin.domain.entity.ConciergeOptOutItemEntity

/**
 * @exclude
 *
 * Data model implementation of [ConciergeOptOutItemEntity]
 */
data class ConciergeOptOutItemModel(
    override val image: String,
    override val body: String
) : ConciergeOptOutItemEntity
