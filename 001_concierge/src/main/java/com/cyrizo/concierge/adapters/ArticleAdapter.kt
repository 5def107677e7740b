/*
 * Pages a list of articles for a ViewPager. setData swaps in the list and the content id and tells
 * the pager to refresh. Each page is inflated on demand, bound through the populator and added to
 * the container, then removed again when the pager drops it.
 */
package com.cyrizo.concierge.adapters

import android.support.v4.view.PagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cyrizo.concierge.R
import com.cyrizo.concierge.models.Article
import com.cyrizo.concierge.viewpopulators.ArticlesViewPopulator

/**
 * Pages the articles of one Articles card; each page is bound by the populator with the parent
 * content id for analytics.
 */
class ArticleAdapter(private val articlesViewPopulator: ArticlesViewPopulator) : PagerAdapter() {

    private var articles: List<Article> = emptyList()
    /**
     * Empty until setData runs; the populator gets whatever value is current when a page is
     * instantiated.
     */
    private var contentId: String = ""

    fun setData(articles: List<Article>, contentId: String) {
        this.articles = articles
        this.contentId = contentId
        notifyDataSetChanged()
    }

    override fun getCount(): Int = articles.size

    /**
     * The page view itself is the key object returned by instantiateItem, so comparing the two is
     * enough.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(container.context).inflate(R.layout.cyrizo_con_item_article, container, false)
        articlesViewPopulator.populate(articles[position], contentId,
                view.findViewById(R.id.cyrizo_con_item_article_imgHeader),
                view.findViewById(R.id.cyrizo_con_item_article_txtTitle),
                view.findViewById(R.id.cyrizo_con_item_article_txtSource),
                view.findViewById(R.id.cyrizo_con_item_article_txtDescription),
                view)
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }
}
