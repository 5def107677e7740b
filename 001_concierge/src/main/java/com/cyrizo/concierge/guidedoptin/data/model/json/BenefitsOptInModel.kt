package com.cyrizo.concierge.guidedoptin.data.model.json

import com.cyrizo.concierge.guidedoptin.benefitsBodyOneDefault
import com.cyrizo.concierge.guidedoptin.benefitsBodyThreeDefault
import com.cyrizo.concierge.guidedoptin.benefitsBodyTwoDefault
import com.cyrizo.concierge.guidedoptin.benefitsDisclaimerDefault
import com.cyrizo.concierge.guidedoptin.benefitsImageOneDefault
import com.cyrizo.concierge.guidedoptin.benefitsImageThreeDefault
import com.cyrizo.concierge.guidedoptin.benefitsImageTwoDefault
import com.cyrizo.concierge.guidedoptin.benefitsTitleDefault
import com.cyrizo.concierge.guidedoptin.domain.entity.BenefitsOptInEntity
import com.cyrizo.concierge.guidedoptin.guidedContinueDefault

/**
 * @exclude
 *
 * Default value data model implementation of [BenefitsOptInEntity]
 */
data class BenefitsOptInModel(
    override val title: String = benefitsTitleDefault,
    override val content: List<BenefitsOptInItemModel> = listOf(
        BenefitsOptInItemModel(
            image = benefitsImageOneDefault,
            body = benefitsBodyOneDefault
        ),
        BenefitsOptInItemModel(
            image = benefitsImageTwoDefault,
            body = benefitsBodyTwoDefault
        ),
        BenefitsOptInItemModel(
            image = benefitsImageThreeDefault,
            body = benefitsBodyThreeDefault
        )
    ),
    override val disclaimer: String = benefitsDisclaimerDefault,
    override val disclaimerCheckBox: Boolean = true,
    override val buttonTitle: String = guidedContinueDefault
) : BenefitsOptInEntity
