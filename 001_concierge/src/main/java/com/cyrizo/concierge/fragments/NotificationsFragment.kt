/*
 * Shows the feed of notification contents in a swipe-to-refresh RecyclerView, driven by a
 * NotificationsViewModel built with the hosting navigator. The refresh gesture, a broadcast
 * receiver and the initial setup all lead into loadNotifications. That method observes the view
 * model's result and switches between content, empty state, error holder and, for an opted-out
 * user, the opt-in screen. A push passed through newInstance is handled once: it may set the item
 * to scroll to and is handed to the view model, then removed from the arguments. Visible items are
 * reported to the view model on load, on every scroll and when the view is created, and the view
 * model is cleaned in onDestroy.
 */
package com.cyrizo.concierge.fragments

import android.arch.lifecycle.Observer
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.LinearSmoothScroller
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.afollestad.materialdialogs.MaterialDialog
import com.cyrizo.android.push.models.newPush.ContentPush
import com.cyrizo.android.push.models.newPush.Push
import com.cyrizo.commons.library.exceptions.CyrizoException
import com.cyrizo.commons.library.exceptions.UserOptedOutException
import com.cyrizo.commons.library.logging.Logger
import com.cyrizo.concierge.ConciergeConstants
import com.cyrizo.concierge.CyrizoConcierge
import com.cyrizo.concierge.CyrizoNavigator
import com.cyrizo.concierge.R
import com.cyrizo.concierge.adapters.NotificationAdapter
import com.cyrizo.concierge.models.BaseTemplate
import com.cyrizo.concierge.viewmodels.NotificationsViewModel
import com.cyrizo.concierge.viewmodels.NotificationsViewModelFactory

/**
 * Tag appended to the log lines written by loadNotifications.
 */
const val TAG_NOTIFICATION = "NotiFragment"

class NotificationsFragment : Fragment() {

    companion object {
        @JvmStatic
        fun newInstance(push: Push? = null): NotificationsFragment {
            val f = NotificationsFragment()
            if (push != null) {
                f.arguments = Bundle().apply {
                    putParcelable(ConciergeConstants.PUSH_EXTRA, push)
                }
            }
            return f
        }
    }

    private var notificationsViewModel: NotificationsViewModel? = null
    private var notificationsAdapter: NotificationAdapter? = null
    private var swipeToRefresh: SwipeRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private var refreshReceiver: BroadcastReceiver? = null
    private var errorHolder: LinearLayout? = null
    private var contentHolder: FrameLayout? = null
    /**
     * Matches only the content push broadcast. The receiver that uses it is registered in onResume
     * and unregistered in onPause.
     */
    private val filter = IntentFilter(ConciergeConstants.BROADCAST_CONTENT_PUSH_RECEIVED)
    private var linearLayoutManager: LinearLayoutManager? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.cyrizo_con_fragment_notifications, container, false)

    override fun onResume() {
        super.onResume()
        // refreshReceiver is created in onViewCreated, which runs before the first onResume.
        activity?.registerReceiver(refreshReceiver, filter)
    }

    override fun onPause() {
        super.onPause()
        activity?.unregisterReceiver(refreshReceiver)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val context = this.context
        // Kept in a field because getVisibleItems reads the visible positions from it.
        linearLayoutManager = LinearLayoutManager(context)

        // The hosting activity is checked before the parent fragment. If neither implements
        // CyrizoNavigator, the view cannot be set up and an exception is thrown.
        val navigator = when {
            activity is CyrizoNavigator -> activity as CyrizoNavigator
            parentFragment is CyrizoNavigator -> parentFragment as CyrizoNavigator
            else -> throw CyrizoException("No cyrizo navigator defined. " +
                    "Activity or hosting fragment must implement " +
                    "CyrizoNavigator interface")
        }

        errorHolder = view.findViewById(R.id.fragment_error_holder)
        contentHolder = view.findViewById(R.id.content_holder)

        // context!! relies on the fragment being attached, which holds while its view is being
        // created.
        notificationsViewModel = NotificationsViewModelFactory(
            context!!,
            CyrizoConcierge.with(context),
            navigator
        ).create(NotificationsViewModel::class.java)

        swipeToRefresh = view.findViewById(R.id.cyrizo_con_swipe_ref_layout)
        swipeToRefresh?.apply {
            // A pull hides the error holder and reloads; the spinner is cleared in the
            // loadNotifications observer.
            setOnRefreshListener {
                errorHolder?.visibility = View.GONE
                loadNotifications()
            }
            // The spinner starts on. With a ContentPush argument it stays on until the first
            // result arrives; otherwise it is cleared just before the load.
            isRefreshing = true
        }

        recyclerView = view.findViewById(R.id.cyrizo_con_fragment_feed_lytRecycler)
        recyclerView?.apply {
            layoutManager = linearLayoutManager
            visibility = View.VISIBLE
        }
        notificationsAdapter =  NotificationAdapter(CyrizoConcierge.with(context), navigator)
        recyclerView?.apply {
            adapter = notificationsAdapter
            addOnScrollListener(object : RecyclerView.OnScrollListener(){
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Every scroll step, however small, reports the items that are currently fully
                    // visible.
                    notificationsViewModel?.onScroll(getVisibleItems())
                    super.onScrolled(recyclerView, dx, dy)
                }
            })
        }

        refreshReceiver = object : BroadcastReceiver(){

            override fun onReceive(context: Context, intent: Intent) {
                // Reloads only once the adapter exists. An exception while starting the load is
                // logged instead of escaping the receiver.
                notificationsAdapter?.apply {
                    try {
                        Logger.i("Refreshing Notification Contents")
                        loadNotifications()
                    }catch (e: Exception){
                        Logger.exception("CategoryFragment.RefreshReceiver.onReceiver()", e)
                    }
                }
            }

        }
        activity?.registerReceiver(refreshReceiver, filter)


        // load the notifications, scrolling to the passed push if there is one
        arguments?.get(ConciergeConstants.PUSH_EXTRA).also { push ->
            if (push is ContentPush)
                // Only a ContentPush becomes a scroll target. Any other Push just loads the list,
                // but is still passed to handlePassedPush below.
                loadNotifications(push)
            else {
                swipeToRefresh?.isRefreshing = false
                loadNotifications()
            }
            push?.let {
                // consume the push extra so it is only handled once
                arguments?.remove(ConciergeConstants.PUSH_EXTRA)

                // The result is observed with this fragment as lifecycle owner. Data other than true
                // means the passed push could not be opened, and that shows an error dialog, but
                // only while a context is still attached.
                notificationsViewModel?.handlePassedPush(it)?.observe(
                    this,
                    Observer {
                        // A null result or null data counts as failure, not only false.
                        if (it?.data != true) {
                            MaterialDialog.Builder(context ?: return@Observer)
                                .title(R.string.cyrizo_con_error)
                                .content(getString(R.string.cyrizo_con_notification_content_error))
                                .positiveText(android.R.string.ok)
                                .show()
                        }
                    }
                )
            }
        }

        // report the tab as visible together with its visible items
        notificationsViewModel?.visibilityChange(true, getVisibleItems())
    }

    /**
     * Load notifications, refresh the data and bring up the opt in page if needed.
     *
     * [scrollTo] is the push whose item should be scrolled to once the list is loaded.
     */
    private fun loadNotifications(scrollTo: ContentPush? = null) {
        notificationsViewModel?.getNotificationContents(scrollTo)
            ?.observe(this, Observer {
                // The loaded result carries the list in data and the index to scroll to in
                // positionOfPush. A null result means loading failed.
                val loaded = it?.data
                Logger.appendTag(TAG_NOTIFICATION).d("Notifications: loaded = $loaded and ${it?.error}")
                if (loaded == null) {
                    // error getting notifications
                    if (it?.error is UserOptedOutException) {
                        Logger.appendTag(TAG_NOTIFICATION).d("User has Opted Out on loadNotifications().")
                        // The opt-in screen is added to the child back stack, and then the hosting
                        // activity is finished.
                        childFragmentManager.beginTransaction().add(OptInFragment.newInstance(), "OptIn")
                            .addToBackStack(null).commit()
                        activity?.finish()
                    } else {
                        swipeToRefresh?.isRefreshing = false
                        contentHolder?.visibility = View.GONE
                        errorHolder?.visibility = View.VISIBLE
                    }
                } else {

                    errorHolder?.visibility = View.GONE
                    contentHolder?.visibility = View.VISIBLE
                    // Without an attached context the rest of this branch is skipped.
                    val ctx = context ?: return@Observer

                    // A null list skips submitting, scrolling and reporting, so the adapter keeps
                    // its previous list.
                    loaded.data?.let { notificationContentList ->
                        toggleEmptyState(notificationContentList.isEmpty())
                        notificationsAdapter?.submitList(notificationContentList)

                        loaded.positionOfPush?.also {
                            val smoothScroller: RecyclerView.SmoothScroller =
                                object : LinearSmoothScroller(ctx) {
                                    override fun getVerticalSnapPreference(): Int {
                                        // SNAP_TO_START puts the target item at the top of the
                                        // list instead of the nearest edge.
                                        return LinearSmoothScroller.SNAP_TO_START
                                    }
                                }
                            smoothScroller.targetPosition = it
                            // The scroll is posted on the RecyclerView's queue and starts 500 ms
                            // later.
                            recyclerView?.postDelayed({
                                recyclerView?.layoutManager?.startSmoothScroll(smoothScroller)
                            }, 500)
                        }
                        // let concierge know what content is visible
                        notificationsViewModel?.onScroll(getVisibleItems())
                    }
                    // An error that comes with loaded data shows the empty state and a long
                    // Snackbar. This hides the recycler even if a list was submitted just above.
                    it?.error?.let {
                        // make sure view isn't null
                        view?.let {
                            toggleEmptyState(true)
                            Snackbar.make(it, getString(R.string.cyrizo_con_notifications_error), Snackbar.LENGTH_LONG).show()
                        }
                    }
                    // The spinner is cleared on every non-null result, including one that also
                    // carries an error.
                    swipeToRefresh?.isRefreshing = false
                }
            })
    }

    /**
     * Toggles the empty state of the screen.
     *
     * @param on on/off state for the empty state layout
     */
    private fun toggleEmptyState(on: Boolean) {
        if (on) {
            this.view?.findViewById<View>(R.id.cyrizo_con_fragment_feed_lytNoData)?.visibility = View.VISIBLE
            this.view?.findViewById<View>(R.id.cyrizo_con_fragment_feed_lytRecycler)?.visibility = View.GONE
        } else {
            this.view?.findViewById<View>(R.id.cyrizo_con_fragment_feed_lytNoData)?.visibility = View.GONE
            this.view?.findViewById<View>(R.id.cyrizo_con_fragment_feed_lytRecycler)?.visibility = View.VISIBLE
        }
    }

    /**
     * Get list of visible items from adapter via [LinearLayoutManager] for impressions
     *
     * @return a subList of items in view
     */
    private fun getVisibleItems(): List<BaseTemplate> {
        // Only fully visible positions count. These calls return -1 when no item is fully visible,
        // and a missing layout manager gives 0.
        val firstVisibleItem = linearLayoutManager?.findFirstCompletelyVisibleItemPosition() ?: 0
        val lastVisibleItem = linearLayoutManager?.findLastCompletelyVisibleItemPosition() ?: 0

        return notificationsAdapter?.currentList?.let {
            if (it.size > 0 && firstVisibleItem != -1 && lastVisibleItem != -1) {
                // The end of subList is exclusive, hence the +1: first 2 and last 5 give items 2
                // to 5, four templates.
                it.subList(firstVisibleItem, lastVisibleItem + 1).map { it.baseTemplate }
            } else {
                listOf()
            }
        } ?: listOf()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The view model is cleaned when the fragment itself is destroyed, not when only its view
        // goes away.
        notificationsViewModel?.clean()
    }

}
