package com.cyrizo.concierge.viewproviders

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import com.cyrizo.android.kernel.ContentAnalytics
import com.cyrizo.concierge.ConciergeConstants
import com.cyrizo.concierge.CyrizoNavigator
import com.cyrizo.concierge.CyrizoViewProvider
import com.cyrizo.concierge.R
import com.cyrizo.concierge.models.Articles
import com.cyrizo.concierge.viewholders.ArticlesViewHolder
import com.cyrizo.concierge.viewpopulators.ArticlesViewPopulator

/**
 * Cyrizo Articles template view provider. It is reponsible for providing the view holder to the
 * Cyrizo engine implementation of its item views in the content feed.
 *
 * @property articlesViewPopulator [ArticlesViewPopulator] instance.
 */
@Deprecated("Articles Content Template ViewProvider will be disabled in v4.0.0")
class ArticlesViewProvider(private val articlesViewPopulator: ArticlesViewPopulator) : CyrizoViewProvider<Articles> {
    /**
     * Creates the provider with a default [ArticlesViewPopulator].
     */
    internal constructor(context: Context): this(ArticlesViewPopulator(ContentAnalytics(context)))

    /**
     * Returns the class type of this Cyrizo View Provider.
     */
    override fun getClassType(): Class<Articles> {
        // The engine uses this class to pick this provider for a parsed model, so it must match
        // the type parameter Articles.
        return Articles::class.java
    }

    /**
     * Returns the content type of this Cyrizo View Provider.
     */
    override fun getContentType(): String {
        // This string ties feed items of this content type to this provider; changing it stops
        // matching items from being shown through it.
        return ConciergeConstants.ARTICLE_CONTENT_TYPE
    }

    /**
     * Returns the view holder of type [ArticlesViewHolder].
     */
    override fun onCreateViewHolder(container: ViewGroup): ArticlesViewHolder {
        // Inflating with attachToRoot false lets the RecyclerView attach the view itself, while
        // the container still supplies layout params.
        return ArticlesViewHolder(
            LayoutInflater.from(container.context).inflate(R.layout.cyrizo_con_item_articles, container, false),
            this.articlesViewPopulator
        )
    }

    /**
     * Handles an opened push for the article Cyrizo template content items by opening the
     * URL of the first article.
     */
    override fun onPushOpened(model: Articles, cyrizoNavigator: CyrizoNavigator) {
        // The guard makes a push with no articles a no-op instead of an index error; reading it
        // fails if the first entry is not an Article.
        if (model.articles.list.isNotEmpty()) {
            val url = model.articles.list[0].url
            cyrizoNavigator.openUrl(url)
        }
    }
}
