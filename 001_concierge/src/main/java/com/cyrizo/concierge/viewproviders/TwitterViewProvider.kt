/*
 * Renders Twitters content: the class and twitter content-type constant identify the content, and
 * onCreateViewHolder inflates cyrizo_con_item_template_twitter unattached into a
 * TwitterViewHolder.
 */
package com.cyrizo.concierge.viewproviders

import android.view.LayoutInflater
import android.view.ViewGroup
import com.cyrizo.concierge.ConciergeConstants
import com.cyrizo.concierge.CyrizoNavigator
import com.cyrizo.concierge.CyrizoViewProvider
import com.cyrizo.concierge.R
import com.cyrizo.concierge.models.Twitters
import com.cyrizo.concierge.viewholders.TwitterViewHolder

/**
 * Maps "ctn-cyrizo-concierge-twitter" content to a view holder for the Twitters model.
 */
@Deprecated("Twitter Content Template ViewProvider will be disabled in v4.0.0")
class TwitterViewProvider : CyrizoViewProvider<Twitters> {
    override fun getClassType(): Class<Twitters> =
        Twitters::class.java

    override fun getContentType(): String =
        ConciergeConstants.TWITTER_CONTENT_TYPE

    /**
     * The return type is narrowed to TwitterViewHolder; Kotlin accepts this override only if that
     * class is a subtype of the return type declared in CyrizoViewProvider.
     */
    override fun onCreateViewHolder(parent: ViewGroup): TwitterViewHolder =
        TwitterViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(
                    R.layout.cyrizo_con_item_template_twitter,
                    parent,
                    false
                )
        )

    /**
     * No-op: a push for Twitters content opens nothing.
     */
    override fun onPushOpened(model: Twitters, cyrizoNavigator: CyrizoNavigator) { /** Not Supported */
    }
}
