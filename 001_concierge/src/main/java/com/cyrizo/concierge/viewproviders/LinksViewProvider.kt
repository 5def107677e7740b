package com.cyrizo.concierge.viewproviders

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import com.cyrizo.android.kernel.ContentAnalytics
import com.cyrizo.concierge.ConciergeConstants
import com.cyrizo.concierge.CyrizoNavigator
import com.cyrizo.concierge.CyrizoViewProvider
import com.cyrizo.concierge.R
import com.cyrizo.concierge.models.Links
import com.cyrizo.concierge.viewholders.LinksViewHolder
import com.cyrizo.concierge.viewpopulators.LinksViewPopulator

/**
 * Cyrizo Links template view provider. It is reponsible for providing the view holder to the
 * Cyrizo engine implementation of its item views in the content feed.
 *
 * @property linksViewPopulator [LinksViewPopulator] instance.
 */
@Deprecated("Links Content Template ViewProvider will be disabled in v4.0.0")
class LinksViewProvider(private val linksViewPopulator: LinksViewPopulator) : CyrizoViewProvider<Links> {
    /**
     * Creates the provider with a default [LinksViewPopulator].
     */
    internal constructor(context: Context): this(LinksViewPopulator(ContentAnalytics(context)))

    /**
     * Returns the class type of this Cyrizo View Provider.
     */
    override fun getClassType(): Class<Links> {
        // The engine pairs Links models with this provider through this class, which must match
        // the type parameter.
        return Links::class.java
    }

    /**
     * Returns the content type of this Cyrizo View Provider.
     */
    override fun getContentType(): String {
        // Feed items carrying this content type are rendered by this provider, so the value must
        // match the content's type.
        return ConciergeConstants.LINK_CONTENT_TYPE
    }

    /**
     * Returns the view holder of type [LinksViewHolder].
     */
    override fun onCreateViewHolder(parent: ViewGroup): LinksViewHolder {
        // The view is inflated against the parent for layout params but not attached, as the
        // RecyclerView does that.
        return LinksViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.cyrizo_con_item_template_links, parent, false),
            linksViewPopulator
        )
    }

    /**
     * Handles an opened push for the Links Cyrizo template content items by opening the URL
     * of the first link.
     */
    override fun onPushOpened(model: Links, cyrizoNavigator: CyrizoNavigator) {
        // Only the first link is opened; an empty list does nothing, and reading it fails if the
        // first entry is not a Link.
        if (model.links.list.isNotEmpty()) cyrizoNavigator.openUrl(model.links.list[0].url)
    }
}
