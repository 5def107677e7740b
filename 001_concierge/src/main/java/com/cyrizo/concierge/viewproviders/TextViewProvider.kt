/*
 * Renders text content items: the Text class and text content-type constant identify what this
 * provider handles, and onCreateViewHolder inflates cyrizo_con_item_text into a TextViewHolder.
 */
package com.cyrizo.concierge.viewproviders

import android.view.LayoutInflater
import android.view.ViewGroup
import com.cyrizo.concierge.ConciergeConstants
import com.cyrizo.concierge.CyrizoNavigator
import com.cyrizo.concierge.CyrizoViewProvider
import com.cyrizo.concierge.R
import com.cyrizo.concierge.models.Text
import com.cyrizo.concierge.viewholders.CyrizoViewHolder
import com.cyrizo.concierge.viewholders.TextViewHolder

/**
 * Maps "ctn-cyrizo-concierge-text" content to a view holder that renders it as Text.
 */
@Deprecated("TextView Content Template ViewProvider will be disabled in v4.0.0")
class TextViewProvider : CyrizoViewProvider<Text> {

    override fun getClassType(): Class<Text> =
        Text::class.java

    override fun getContentType(): String =
        ConciergeConstants.TEXT_CONTENT_TYPE

    /**
     * attachToRoot is false, so the item view itself is returned unattached while parent still
     * supplies its layout params.
     */
    override fun onCreateViewHolder(parent: ViewGroup): CyrizoViewHolder<Text> {
        return TextViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(
                    R.layout.cyrizo_con_item_text,
                    parent,
                    false
                )
        )
    }

    /**
     * Left empty, so opening a push for text content opens nothing.
     */
    override fun onPushOpened(model: Text, cyrizoNavigator: CyrizoNavigator) { /** Not Supported */ }
}
