/*
 * Shows one feed category as a swipe-to-refresh list whose items come from a CategoryViewModel,
 * and fails with InvalidConciergeFragmentTagException when no ConciergeFragment can be found to
 * hand to the adapter. Setup happens in onViewCreated: it reads the category from the arguments
 * built by newInstance, wires the list, refresh gesture, LiveData observers and a push broadcast
 * receiver, then starts a first refresh. Later lifecycle calls re-register or unregister the
 * receiver and refresh again on restarts. Scrolls, data arrivals and visibility changes all report
 * the fully visible items to the view model through getVisibleItems.
 */
package com.cyrizo.concierge.fragments

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.cyrizo.commons.library.api.results.callbacks.BasicResultCallback
import com.cyrizo.commons.library.exceptions.CyrizoException
import com.cyrizo.commons.library.logging.Logger
import com.cyrizo.concierge.ConciergeConstants
import com.cyrizo.concierge.ConciergeFragment
import com.cyrizo.concierge.CyrizoConcierge
import com.cyrizo.concierge.R
import com.cyrizo.concierge.adapters.FeedAdapter
import com.cyrizo.concierge.exception.InvalidConciergeFragmentTagException
import com.cyrizo.concierge.models.BaseTemplate
import com.cyrizo.concierge.models.Category
import com.cyrizo.concierge.viewmodels.CategoryViewModel
import com.cyrizo.concierge.viewmodels.CategoryViewModelFactory
import com.cyrizo.concierge.viewmodels.TwitterViewModel
import com.cyrizo.context.ContextManager

class CategoryFragment : BasePagerFragment(), CategoryViewModel.FeedErrorDisplayer{
    override fun titleRes(): Int = R.string.cyrizo_con_fragment_title_feed

    private var linearLayoutManager: LinearLayoutManager? = null
    var recyclerView: RecyclerView? = null

    var categoryViewModel: CategoryViewModel? = null

    var feedAdapter: FeedAdapter? = null

    /**
     * Filled from the fragment arguments in onViewCreated, so it stays null until the view exists.
     */
    var category: Category? = null
        private set

    /**
     * Swipe to Refresh for [FeedAdapter]<br></br>
     */
    var swipeRefreshLayout: SwipeRefreshLayout? = null
    var noDataView: View? = null
    private var refreshReceiver: BroadcastReceiver? = null

    /**
     * Lets onStart skip its refresh the first time, because onViewCreated already starts one.
     */
    private var firstStart = true

    /**
     * Starts true so that finding the ConciergeFragment by type is enough; only the tag search in
     * getConciergeFragmentByTag writes it.
     */
    private var isValidConciergeTag: Boolean = true
    private var conciergeFragment: Fragment? = null

    /**
     * Matches the push broadcasts that make refreshReceiver reload the feed.
     */
    private val filter = IntentFilter(ConciergeConstants.BROADCAST_ENTITY_PUSH_RECEIVED)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.cyrizo_con_fragment_category, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        category = arguments?.getParcelable(CATEGORY_EXTRA)
        val context = context
        Logger.d("Category: $category fragment view created!")
        linearLayoutManager = LinearLayoutManager(context)
        recyclerView = view.findViewById<RecyclerView>(R.id.cyrizo_con_fragment_feed_lytRecycler)?.also {
            it.layoutManager = linearLayoutManager
        }

        // Searches by type only among the activity's top-level fragments; nested ones are reached
        // by the tag search below.
        conciergeFragment = activity?.supportFragmentManager?.fragments?.firstOrNull {
            it is ConciergeFragment
        }

        if (conciergeFragment == null)
            isValidConciergeTag = getConciergeFragmentByTag(activity?.supportFragmentManager?.fragments)

        // Without a ConciergeFragment the adapter cannot be built, so the whole setup is skipped
        // and the exception is thrown instead.
        if (isValidConciergeTag) {
            feedAdapter = FeedAdapter(
                CyrizoConcierge.with(context),
                conciergeFragment as ConciergeFragment
            )
            recyclerView?.let {
                it.adapter = feedAdapter
                it.setHasFixedSize(false)
                it.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        // Each scroll step sends the current fully visible items, so the view
                        // model always has the latest on-screen set.
                        categoryViewModel?.onScroll(getVisibleItems())
                        super.onScrolled(recyclerView, dx, dy)
                    }
                })
            }

            swipeRefreshLayout = view.findViewById(R.id.cyrizo_con_swipe_ref_layout)
            // A pull first refreshes all contexts through ContextManager and then reloads the feed
            // from the result callback. The spinner stops only when that feed reload calls back.
            swipeRefreshLayout?.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    Logger.d("${CategoryFragment::class.java.simpleName }: onRefresh()")
                    val refreshCallback = object : BasicResultCallback{
                        override fun onSuccess() {
                            categoryViewModel?.refresh { swipeRefreshLayout?.isRefreshing = false }
                        }

                        override fun onException(exception: CyrizoException) {
                            Logger.e("onRefresh : $exception")
                            // The feed is still reloaded, with the context it had, and the spinner
                            // stops when that refresh completes.
                            categoryViewModel?.refresh { swipeRefreshLayout?.isRefreshing = false }
                        }
                    }
                    ContextManager.refreshAll(context, refreshCallback)

                    if (context != null) {
                        // The TwitterViewModel is scoped to the activity, so clearing its tweet
                        // lists affects every fragment that shares it, not only this one.
                        val twitterViewModel = ViewModelProviders.of(context as FragmentActivity).get(TwitterViewModel::class.java)
                        twitterViewModel.clearTweetLists()
                    }
                }
            })

            noDataView = view.findViewById(R.id.cyrizo_con_fragment_feed_lytNoData)

            // Without a category or context no view model is made, and every later
            // categoryViewModel call does nothing.
            if(category != null && context != null) {
                categoryViewModel = ViewModelProviders.of(this, CategoryViewModelFactory(
                    context,
                    CyrizoConcierge.with(context),
                    category!!)).get(CategoryViewModel::class.java)
            }
            // The spinner is set before any data arrives and is cleared by the feed observer below
            // or by a refresh callback.
            swipeRefreshLayout?.isRefreshing = true
            categoryViewModel?.getFeedContent()?.observe(viewLifecycleOwner, Observer { data ->
                data?.let {
                    Logger.d("Category: $category, Got data! data: ${data}")
                    feedAdapter?.submitList(it)
                    swipeRefreshLayout?.isRefreshing = false
                    // Items have just changed, so the visible set is reported again without
                    // waiting for a scroll.
                    categoryViewModel?.onScroll(getVisibleItems())
                }
            })
            categoryViewModel?.isNoData?.observe(viewLifecycleOwner, Observer { isNoData ->
                isNoData?.let {
                    // The list and the empty view are always shown in opposite states.
                    recyclerView?.visibility = if (it) View.GONE else View.VISIBLE
                    noDataView?.visibility = if (it) View.VISIBLE else View.GONE
                }
            })

            categoryViewModel?.setFeedErrorDisplayer(this)

            // On a push broadcast it reloads the feed and redraws the whole adapter; any exception
            // is logged, not thrown.
            refreshReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    feedAdapter?.let {
                        try {
                            Logger.i("Refreshing Contents")
                            categoryViewModel?.refresh()
                            it.notifyDataSetChanged()
                        } catch (e: Exception) {
                            Logger.exception("CategoryFragment.RefreshReceiver.onReceiver()", e)
                        }
                    }
                }
            }
            activity?.registerReceiver(refreshReceiver, filter)
            val parent = parentFragment
            if (parent is FeedHolderFragment) {
                // The parent decides whether this page is showing, so visibility is reported at
                // setup only when the parent says so.
                if (parent.isVisible(this))
                    categoryViewModel?.visibilityChange(true, getVisibleItems())
            }

            // This is the first load; it passes no callback, so only the feed observer clears the
            // spinner it set.
            categoryViewModel?.refresh()
        } else throw InvalidConciergeFragmentTagException()
    }

    override fun onResume() {
        super.onResume()
        activity?.registerReceiver(refreshReceiver, filter)
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the registration in onResume so the receiver is not left registered while the
        // fragment is paused.
        activity?.unregisterReceiver(refreshReceiver)
    }

    /**
     * Searches depth-first by tag and stores the first match in conciergeFragment. For each
     * top-level fragment it checks the fragment's own tag. If that does not match, it asks each
     * child's fragmentManager, which is the parent's child manager, for the tag. After the last
     * child it recurses into that last child's children. For example, with activity fragments [A]
     * and A's children [B, C], it checks A, then A's child manager twice, then recurses into C's
     * children. The result is also written to isValidConciergeTag.
     */
    private fun getConciergeFragmentByTag(supportFragment: List<Fragment>?): Boolean {
        if (supportFragment != null) {
            //first level of fragments
            fragments@ for (supportFragmentCounter in 0 until supportFragment.size) {

                if (supportFragment[supportFragmentCounter].tag == ConciergeFragment.TAG) {
                    conciergeFragment = supportFragment[supportFragmentCounter]
                    isValidConciergeTag = true
                    break
                } else {
                    var childFragment = supportFragment[supportFragmentCounter].childFragmentManager.fragments
                    //first level of child fragments
                    for (childFragmentCounter in 0 until childFragment.size) {
                        val conciergeFragmentByTag = childFragment[childFragmentCounter]
                            .fragmentManager?.findFragmentByTag(ConciergeFragment.TAG)
                        if (conciergeFragmentByTag != null) {
                            conciergeFragment = conciergeFragmentByTag
                            isValidConciergeTag = true
                            // Leaves both loops at once, so the first match wins.
                            break@fragments
                        }
                        isValidConciergeTag = false
                        if (childFragmentCounter == childFragment.size - 1 && !isValidConciergeTag) {
                            //no tag found in child fragments, search the children of the last one
                            childFragment = childFragment[childFragmentCounter]
                                .childFragmentManager.fragments
                            // A match deeper down ends the outer loop; otherwise the next
                            // top-level fragment is tried.
                            if (getConciergeFragmentByTag(childFragment)) break@fragments
                        }
                    }
                }
            }
        } else {
            isValidConciergeTag = false
        }
        return isValidConciergeTag
    }

    override fun onStart() {
        super.onStart()

        // Do not refresh on first start
        if (firstStart){
            firstStart = false
        } else {
            swipeRefreshLayout?.isRefreshing = true
            categoryViewModel?.refresh { swipeRefreshLayout?.isRefreshing = false }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleans up on onDestroy rather than onDestroyView, so the view model is released only
        // when the fragment itself goes away.
        categoryViewModel?.clean()
    }

    /**
     * Called by the view model through FeedErrorDisplayer; the message is shown only while the
     * fragment has a view and an activity.
     */
    override fun onError(err: String) {
        Logger.d("CategoryFragment: onError() err: $err")
        view?.let {
            activity?.let {_ ->
                Snackbar.make(it, err, Snackbar.LENGTH_LONG).show()
            }
        }
    }

    fun onVisibilityChange(visible: Boolean) {
        categoryViewModel?.visibilityChange(visible, getVisibleItems())
    }

    /**
     * Returns the items whose rows are fully on screen. Both positions are -1 when no row is fully
     * visible, and the result is then empty. With first 2 and last 4, subList(2, 5) returns items
     * 2, 3 and 4. A missing layout manager gives 0 for both, which selects only the first item.
     * Null entries are dropped.
     */
    internal fun getVisibleItems(): List<BaseTemplate> {
        val firstVisibleItem = linearLayoutManager?.findFirstCompletelyVisibleItemPosition() ?: 0
        val lastVisibleItem = linearLayoutManager?.findLastCompletelyVisibleItemPosition() ?: 0
        return feedAdapter?.currentList.let {
            if (it != null && it.size > 0 && firstVisibleItem != -1 && lastVisibleItem != -1)
                it.subList(firstVisibleItem, lastVisibleItem + 1).filterNotNull()
            else
                emptyList()
        }
    }

    companion object {

        const val CATEGORY_EXTRA = "category"

        /**
         * Puts the category into the arguments under CATEGORY_EXTRA, where onViewCreated reads it
         * back; building the fragment any other way leaves category null.
         */
        fun newInstance(category: Category): CategoryFragment{
            val bundle = Bundle()
            bundle.putParcelable(CATEGORY_EXTRA, category)
            val cat = CategoryFragment()
            cat.arguments = bundle
            return cat
        }
    }
}
