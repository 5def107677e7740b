/*
 * Fills article card views and opens the article when it is tapped. The single-article overload
 * loads the header image with Glide and sets the title, source and description text. Its click
 * listener sends the engaged and fulfilled analytics events, then opens the URL with an
 * ACTION_VIEW intent. The list overload hides the pager and the single card first. It then shows a
 * ViewPager backed by ArticleAdapter when there is more than one article, or fills the single card
 * through the first overload when there is exactly one.
 */
package com.cyrizo.concierge.viewpopulators

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.webkit.URLUtil
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.cyrizo.android.kernel.ContentAnalytics
import com.cyrizo.commons.library.logging.Logger
import com.cyrizo.concierge.adapters.ArticleAdapter
import com.cyrizo.concierge.models.Article
import com.cyrizo.concierge.models.Articles
import android.support.v4.view.ViewPager

class ArticlesViewPopulator(private val contentAnalytics: ContentAnalytics) {

    val TAG = "ArtiViewPop"

    fun populate(article: Article, contentId: String, imgHeader: ImageView,
                 txtTitle: TextView, txtSource: TextView, txtDescription: TextView,
                 thisView: View) {

        // PREFER_RGB_565 drops alpha and uses two bytes per pixel instead of four, which trades
        // color depth for less memory on header images.
        val requestOptions = RequestOptions()
            .format(DecodeFormat.PREFER_RGB_565)
        Glide.with(imgHeader.context).load(article.imageURL).apply(requestOptions).into(imgHeader)

        txtTitle.text = article.title.getValue()

        // INVISIBLE, not GONE, keeps the source row's space, so cards with and without a source
        // keep the same layout.
        txtSource.visibility = if (!TextUtils.isEmpty(article.sourceName)) View.VISIBLE else View.INVISIBLE
        txtSource.text = article.sourceName

        txtDescription.text = article.description.getValue()

        // Setting a listener replaces any earlier one, so a reused view only opens the article it
        // was last bound to.
        thisView.setOnClickListener{
            contentAnalytics.trackEngaged(contentId)
            contentAnalytics.trackFulfilled(contentId)

            val url = article.url
            //  Make sure we have a valid url before launching an intent to it
            if (URLUtil.isValidUrl(url)) {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(url)
                it.context.startActivity(intent)
            } else {
                // An invalid URL only produces a log entry, and both analytics events above have
                // already been sent by then.
                Logger.appendTag(TAG).e("Invalid url for Article")
            }
        }
    }

    fun populate(data: Articles, viewPager: ViewPager, singleView: View, imgHeader: ImageView, txtTitle: TextView,
                 txtSource: TextView, txtDescription: TextView, thisView: View) {
        // Resetting both containers first means a rebound view never keeps the previous layout,
        // and an empty list leaves both hidden.
        viewPager.visibility = View.GONE
        singleView.visibility = View.GONE

        val articles = data.articles.getList()

        when {
            articles.size > 1 -> {
                viewPager.visibility = View.VISIBLE
                // The adapter is given this populator, and every page is tagged with the parent
                // content's id rather than an article id.
                val adapter = ArticleAdapter(this)
                viewPager.adapter = adapter
                adapter.setData(data.articles.getList(), data.getContent().id)
            } // building view pager
            articles.size == 1 -> {
                singleView.visibility = View.VISIBLE

                // With exactly one article, its index is 0, and its clicks are tracked under the
                // parent content id like the pager's.
                val article = articles[0]
                this.populate(article, data.getContent().id, imgHeader, txtTitle, txtSource, txtDescription, thisView)
            } //inflating a single card layout
        }
    }
}
