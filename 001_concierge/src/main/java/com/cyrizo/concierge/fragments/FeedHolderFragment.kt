/*
 * Shows the category feed as tabbed pages. onViewCreated binds the views, builds a pager adapter
 * from the arguments that newInstance writes, and starts a sync through a fragment-scoped view
 * model. On success, an observer of the view model's categories does the rest: it adds a default
 * tab, hands the list to the adapter, swaps the analytics page listener and replaces the loader
 * with the pager. A failed sync shows the error holder and enables swipe refresh, which runs the
 * sync again. The parent must be a ConciergeFragment, because the code casts parentFragment to
 * that type in several places.
 */
package com.cyrizo.concierge.fragments

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v4.widget.SwipeRefreshLayout
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.cyrizo.commons.library.analytics.Analytics
import com.cyrizo.commons.library.api.results.callbacks.ObjectResultCallback
import com.cyrizo.commons.library.exceptions.CyrizoException
import com.cyrizo.commons.library.logging.Logger
import com.cyrizo.concierge.ConciergeFragment
import com.cyrizo.concierge.R
import com.cyrizo.concierge.analytics.VisibilityStateChangeListener
import com.cyrizo.concierge.models.Category
import com.cyrizo.concierge.models.CategorySettings
import com.cyrizo.concierge.viewmodels.FeedHolderViewModel
import com.cyrizo.concierge.viewmodels.FeedHolderViewModelFactory

/**
 * The FeedHolderFragment holds the CategoryFragments of the feed in a ViewPager and
 * syncs the categories again whenever it is restarted.
 */
internal class FeedHolderFragment : Fragment() {
    /**
     * onViewCreated runs before the first onStart and already starts a sync, so the first start
     * skips it and every later start syncs again.
     */
    private var firstStart = true
    /**
     * Created once per view with an empty list; the observer later replaces its categoryList and
     * showSettings.
     */
    internal var pagerAdapter: CategoryFragmentPagerAdapter? = null
    internal var viewPager: ViewPager? = null
    internal var errorHolder: LinearLayout? = null
    internal var categoriesHolder: LinearLayout? = null
    private var lytLoader: LinearLayout? = null
    private var txtLoaderText: TextView? = null
    internal var swipeRefreshLayout: SwipeRefreshLayout? = null
    internal var tabLayout: TabLayout? = null
    internal var appBarLayout: AppBarLayout? = null
    /**
     * Set to true once a non-empty category list arrives and never reset in this class; isVisible
     * reads it.
     */
    internal var isSettingsInAppBarVisible = false

    /**
     * Scoped to this fragment by ViewModelProviders.of(this), so it outlives the fragment's views.
     */
    internal var feedHolderViewModel: FeedHolderViewModel? = null
    /**
     * Kept so that the next emission can remove this listener from the pager before adding a new
     * one.
     */
    private var pageChangeListener: ViewPager.OnPageChangeListener? = null

    companion object {
        /**
         * Bundle keys read in onViewCreated and in the observer; the message key is private, so
         * only newInstance writes it.
         */
        const val ARG_SHOW_MORE_TAB = "cyrizo_con_arg_show_more_tab"
        const val ARG_SHOW_SETTINGS = "cyrizo_con_arg_show_settings"
        const val ARG_SHOW_OPT_OUT = "cyrizo_con_arg_show_opt_out"
        const val ARG_OPT_OUT_TITLE = "cyrizo_con_opt_out_title"
        private const val ARG_OPT_OUT_MESSAGE = "cyrizo_con_opt_out_message"

        /**
         * The pager keeps this many pages alive on each side of the current one, so up to 9
         * category pages can be alive at once.
         */
        const val VIEW_PAGER_OFF_SCREEN_PAGE_LIMIT = 4
        /**
         * Stores every option in the arguments bundle, so the options come back when the system
         * recreates the fragment.
         */
        fun newInstance(showMoreTab: Boolean,
                        showOptOut: Boolean = true,
                        optOutTitle: String? = null,
                        optOutMessage: String? = null,
                        showSettings: Boolean = true
        ): FeedHolderFragment {
            val fragment = FeedHolderFragment()
            val args = Bundle()

            args.putBoolean(ARG_SHOW_MORE_TAB, showMoreTab)
            args.putBoolean(ARG_SHOW_OPT_OUT, showOptOut)
            args.putString(ARG_OPT_OUT_TITLE, optOutTitle)
            args.putString(ARG_OPT_OUT_MESSAGE, optOutMessage)
            args.putBoolean(ARG_SHOW_SETTINGS, showSettings)

            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.cyrizo_con_fragment_feed_holder, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        Logger.d("FeedHolderFragment: view created!")

        viewPager = view.findViewById(R.id.category_view_pager)
        errorHolder = view.findViewById(R.id.feedholder_fragment_error_holder)
        categoriesHolder = view.findViewById(R.id.feedholder_fragment_content)
        lytLoader = view.findViewById(R.id.feedholder_fragment_lyloader)
        txtLoaderText = view.findViewById(R.id.feedholder_fragment_txtLoadingText)
        swipeRefreshLayout = view.findViewById(R.id.cyrizo_con_swipe_ref_layout_categories)
        tabLayout = view.findViewById(R.id.category_tab_layout)
        appBarLayout = view.findViewById(R.id.category_tab_bar_layout)

        // The loader stays up until a sync succeeds or fails.
        showLoader()

        // A pull hides both the error and the content and shows the loader again, then it clears
        // the spinner right away, because the loader now shows the progress.
        swipeRefreshLayout?.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                errorHolder?.visibility = View.GONE
                categoriesHolder?.visibility = View.GONE
                showLoader()
                populateCategories()
                swipeRefreshLayout?.isRefreshing = false
            }
        })

        viewPager?.offscreenPageLimit = VIEW_PAGER_OFF_SCREEN_PAGE_LIMIT
        // The adapter starts with no categories; the pager and tabs stay hidden until the first
        // emission fills them.
        val defaultList = emptyList<Category>()
        // With no arguments at all, these fall back to the same defaults that newInstance uses.
        val showMoreTab = arguments?.getBoolean(ARG_SHOW_MORE_TAB, false) ?: false
        val showOptOut = arguments?.getBoolean(ARG_SHOW_OPT_OUT, true) ?: true
        val optOutTitle = arguments?.getString(ARG_OPT_OUT_TITLE, null)
        val optOutMessage = arguments?.getString(ARG_OPT_OUT_MESSAGE, null)
        pagerAdapter = CategoryFragmentPagerAdapter(childFragmentManager, defaultList, showMoreTab, showOptOut, optOutTitle, optOutMessage)
        viewPager?.adapter = pagerAdapter

        viewPager?.visibility = View.INVISIBLE
        tabLayout?.visibility = View.INVISIBLE
        appBarLayout?.visibility = View.GONE

        // Tab titles come from the pager adapter, so they follow each notifyDataSetChanged.
        tabLayout?.setupWithViewPager(viewPager)

        (parentFragment as ConciergeFragment).registerVisibilityStateChangeListener(object : VisibilityStateChangeListener {
            // Passes the parent's visibility changes on to the current page only; the size check
            // skips an empty or shorter fragment list, for example size 0 with currentItem 0.
            override fun onVisibilityStateChange(visible: Boolean) {
                val fragments = pagerAdapter?.fragments
                val size = fragments?.size ?: 0
                if (size > viewPager?.currentItem ?: 0) {
                    val currentFrag = fragments?.get(viewPager?.currentItem ?: 0)
                    if (currentFrag is CategoryFragment) {
                        currentFrag.onVisibilityChange(visible)
                    }
                }
            }
        })

        // The factory is given the context; by this point in onViewCreated the fragment is
        // attached.
        feedHolderViewModel = ViewModelProviders.of(
                this,
                FeedHolderViewModelFactory(context!!))
                .get(FeedHolderViewModel::class.java)

        populateCategories()
    }

    private fun populateCategories() {
        feedHolderViewModel?.syncCategories(object : ObjectResultCallback<CategorySettings> {
            // On failure the content stays hidden and pull-to-refresh is enabled, so the user can
            // start the sync again.
            override fun onException(exception: CyrizoException) {
                hideLoader()
                categoriesHolder?.visibility = View.GONE
                swipeRefreshLayout?.isRefreshing = false
                swipeRefreshLayout?.isEnabled = true
                errorHolder?.visibility = View.VISIBLE

                Logger.exception("Project.getSettings :", exception)
            }

            override fun onSuccess(item: CategorySettings) {

                // Clears any error left by an earlier failed sync before the categories are shown.
                errorHolder?.visibility = View.GONE

                // A new observer is registered on every successful sync, including each swipe
                // refresh; each lives as long as this view. A sync that ends after the view is
                // gone registers none: the next view syncs again.
                if (view == null) return
                feedHolderViewModel?.getCategories()?.observe(
                        viewLifecycleOwner,
                        Observer {
                            Logger.d("FeedHolderFragment: Got categories: $it")
                            val bundle: Bundle? = arguments
                            val showMoreTabEnabled = bundle?.getBoolean(ARG_SHOW_MORE_TAB, false) ?: false
                            // With no bundle at all, settings are off; with a bundle that lacks
                            // the key, they default to on.
                            val showSettings = bundle?.getBoolean(ARG_SHOW_SETTINGS, true) ?: false

                            // An empty result hides the bars only when the more tab is off; any
                            // categories show the bars and mark settings as present in the app
                            // bar.
                            if (it == null || it.isEmpty()) {
                                // No categories: if the more tab wasn't enabled from the start,
                                // hide the tabLayout as well.
                                if (!showMoreTabEnabled) {
                                    tabLayout?.visibility = View.GONE
                                    appBarLayout?.visibility = View.GONE

                                    // Set showSettings to false of category pager adapter
                                    pagerAdapter?.showSettings = false
                                } else {
                                    appBarLayout?.visibility = View.VISIBLE
                                    tabLayout?.visibility = View.VISIBLE
                                }
                            } else {
                                isSettingsInAppBarVisible = true
                                appBarLayout?.visibility = View.VISIBLE
                                tabLayout?.visibility = View.VISIBLE
                            }

                            // Settings are only shown when the more tab is enabled as well
                            pagerAdapter?.showSettings = showMoreTabEnabled && showSettings

                            // Register the menu
                            (parentFragment as ConciergeFragment).registerMenu()

                            // A default tab with a null first argument is inserted at index 0 of
                            // a copy of every emission, so a list of N synced categories becomes N+1
                            // entries, the adapter's first page is always this tab, and the emitted
                            // list that other observers get is left as it is.
                            val categories = it?.toMutableList()
                            categories?.add(
                                    0,
                                    Category(
                                            null,
                                            getString(R.string.cyrizo_con_default_tab_name),
                                            setOf()
                                    )
                            )

                            // Lists compare by content, so an emission with the same categories as
                            // the adapter's list stops here and skips the listener and tab setup.
                            if (viewPager?.adapter != null && (viewPager?.adapter as CategoryFragmentPagerAdapter).categoryList == categories) return@Observer

                            // The fallback to an empty list only applies when the emission was
                            // null.
                            pagerAdapter?.categoryList = categories ?: listOf()
                            pagerAdapter?.notifyDataSetChanged()

                            viewPager?.invalidate()
                            // The context is null once the fragment is detached; in that case no
                            // analytics listener is attached.
                            context.let { ctx ->
                                pagerAdapter.let { pa ->
                                    // Log analytics for page changes of the category feed
                                    if (ctx != null && pa != null) {
                                        // A new page change listener replaces the one of the
                                        // previous emission that got past the check above.
                                        pageChangeListener?.let { listener -> viewPager?.removeOnPageChangeListener(listener) }
                                        // The listener gets the adapter's fragments list, so
                                        // analytics reflect the pages that the adapter holds.
                                        pageChangeListener = CategoryViewPagerPageChangeListener(
                                                Analytics(ctx),
                                                showMoreTabEnabled,
                                                pa.fragments).also { listener -> viewPager?.addOnPageChangeListener(listener) }
                                    }
                                }
                            }

                            // Turns the first tab into a menu tab. It gives the tab a custom view,
                            // removes the tab's side padding and fixes its width at 50dp, then
                            // selects tab 1 so that the feed opens on the first real category.
                            if (showMoreTabEnabled && showSettings) {
                                // Use the menu layout for the first tab
                                val menuTab = tabLayout?.getTabAt(0)

                                // Add the settings layout to the tab layout
                                val menuTabLayout = LayoutInflater
                                        .from(context)
                                        .inflate(
                                                R.layout.cyrizo_con_menu_tab,
                                                tabLayout, false)

                                menuTab?.customView = menuTabLayout

                                // The TabLayout's first child is read as the strip that holds one
                                // view per tab, so its child 0 is the menu tab's view.
                                val tabStrip = tabLayout?.getChildAt(0) as ViewGroup
                                // This is the settings tab
                                val alignWithRailsView = tabStrip.getChildAt(0)
                                // Remove the horizontal paddings of the settings tab
                                alignWithRailsView.setPadding(
                                        0,
                                        alignWithRailsView.paddingTop,
                                        0,
                                        alignWithRailsView.paddingBottom
                                )

                                // The 50dp width is converted with the screen density, for example
                                // 100 pixels at a density of 2.
                                val widthPx = TypedValue.applyDimension(
                                        TypedValue.COMPLEX_UNIT_DIP,
                                        50f,
                                        resources.displayMetrics)

                                alignWithRailsView.layoutParams.width = widthPx.toInt()

                                // Select the main tab
                                tabLayout?.getTabAt(1)?.select()
                            }

                            // This runs only after an emission that differs from the adapter's
                            // list, and it replaces the loader with the content.
                            hideLoader()

                            categoriesHolder?.visibility = View.VISIBLE

                            swipeRefreshLayout?.isRefreshing = false
                            // Once content is shown, pull-to-refresh is turned off; only a failed
                            // sync turns it back on.
                            swipeRefreshLayout?.isEnabled = false

                            viewPager?.visibility = View.VISIBLE
                        })
            }

        })
    }

    /**
     * Shown on view creation and on every pull-to-refresh.
     */
    private fun showLoader() {
        lytLoader?.visibility = View.VISIBLE
    }

    /**
     * Called on both sync success and sync failure.
     */
    internal fun hideLoader() {
        lytLoader?.visibility = View.GONE
    }

    override fun onStart() {
        super.onStart()
        if (firstStart) {
            firstStart = false
        } else {
            // No callback is passed here, so this sync never touches the loader or the error
            // holder itself.
            feedHolderViewModel?.syncCategories()
        }
    }

    /**
     * Tells a child category page whether it is on screen.
     */
    fun isVisible(fragment: CategoryFragment): Boolean {
        val parent = parentFragment
        // Without a settings tab in the app bar, a page counts as visible whenever the parent
        // ConciergeFragment is visible to the user.
        if (!isSettingsInAppBarVisible || !pagerAdapter?.showSettings!!) {
            return parent is ConciergeFragment &&
                    parent.isVisibleToUser
        }
        return if (parent is ConciergeFragment
                && parent.isVisibleToUser) {
            // With the settings tab present, the page must also be the pager's current item; for
            // example, with currentItem 1 only the fragment at index 1 counts as visible.
            val currentFrag: Fragment? = pagerAdapter?.fragments?.get(viewPager?.currentItem ?: 0)
            currentFrag == fragment
        } else false
    }
}
