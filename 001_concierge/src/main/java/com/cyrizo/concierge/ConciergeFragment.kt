/*
 * Hosts the concierge screens in a child container and picks the loader, opt-in, error, opt-out
 * confirmation or feed from the user's authentication and opt-in state. Callbacks from
 * CyrizoConcierge and from the static scope are posted to the main thread through one handler and
 * dropped once the fragment is no longer added. Every switch of the container goes through show(),
 * which records displayType, defers the switch while the child state is saved, and opens a pending
 * push the first time the feed appears. It also serves as navigator for the cards and relays
 * resume and pause to visibility listeners.
 */
package com.cyrizo.concierge

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.design.widget.Snackbar
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import com.afollestad.materialdialogs.MaterialDialog
import com.cyrizo.android.push.models.newPush.ContentPush
import com.cyrizo.android.push.models.newPush.WeblinkPush
import com.cyrizo.commons.library.api.CyrizoScope
import com.cyrizo.commons.library.api.results.callbacks.ObjectResultCallback
import com.cyrizo.commons.library.exceptions.CyrizoException
import com.cyrizo.commons.library.logging.Logger
import com.cyrizo.concierge.analytics.VisibilityObservable
import com.cyrizo.concierge.analytics.VisibilityStateChangeListener
import com.cyrizo.concierge.enums.DisplayType
import com.cyrizo.concierge.enums.ShowMode
import com.cyrizo.concierge.fragments.FeedHolderFragment
import com.cyrizo.concierge.fragments.OptInErrorStateFragment
import com.cyrizo.concierge.fragments.OptInFragment
import com.cyrizo.concierge.fragments.OptOutConfirmationFragment
import com.cyrizo.concierge.fragments.SettingsFragment
import com.cyrizo.concierge.fragments.TransitionLoaderFragment
import com.cyrizo.concierge.models.BaseTemplate
import com.cyrizo.concierge.repository.push.NotificationContentRepository
import com.cyrizo.concierge.utils.openNetworkUrl
import com.cyrizo.concierge.utils.openNetworkUrlInApp

/**
 * Hosts the concierge. While the user is not opted in it shows the loader or the opt-in screens,
 * once opted in the feed; it switches when the opted state changes or when a screen is asked for
 * through [OptedStateChangeListener.onSwitchFragment]. It is the [CyrizoNavigator] of the cards
 * and tells the feed when it is shown or hidden.
 *
 * Add it with the tag [TAG]: the feed looks it up by that tag.
 */
class ConciergeFragment : Fragment(), CyrizoNavigator, VisibilityObservable {

    /**
     * Where the settings are offered.
     */
    enum class MenuType {
        /** An item of the app bar menu. */
        MENU_TYPE_APP_BAR,
        /** The first tab of the feed. */
        MENU_TYPE_TAB
    }

    /**
     * Told by [CyrizoConcierge.optIn] when the user opted in, so the fragment shows the feed.
     */
    class ConciergeScope internal constructor(internal val fragment: ConciergeFragment) : CyrizoScope {
        /**
         * Goes through runOnMain, so the screen changes on the main thread and only while the
         * fragment is added. Opting out does not pick a screen but evaluates the state again.
         */
        override fun onOptedStateChange(context: Context, optedIn: Boolean) {
            fragment.runOnMain {
                if (optedIn) fragment.show(DisplayType.SHOW_CONTENT) else fragment.showState()
            }
        }
    }

    companion object {
        const val TAG = "ConciergeFragmentTag"
        /**
         * Argument key for the DisplayConfiguration; ConciergeActivity reads the extra under the
         * same key.
         */
        const val ARG_DISPLAY_CONFIGURATION = "cyrizo_con_display_configuration"
        /**
         * Keys for the shown screen and the push flag, both kept across recreation.
         */
        private const val STATE_DISPLAY_TYPE = "cyrizo_con_display_type"
        private const val STATE_PUSH_HANDLED = "cyrizo_con_push_handled"

        /**
         * The scope of the ConciergeFragment created last; null while there is none.
         */
        @JvmField
        var cyrizoScope: ConciergeScope? = null

        /**
         * @param displayConfiguration how the concierge is displayed
         * @param extras further arguments, e.g. the push to open ("cyrizo_con_push_extra")
         */
        @JvmStatic
        @JvmOverloads
        fun newInstance(displayConfiguration: DisplayConfiguration, extras: Bundle? = null): ConciergeFragment =
            ConciergeFragment().apply {
                // Extras are copied first, so the display configuration put after them wins over
                // an extra under the same key.
                arguments = Bundle().apply {
                    extras?.let { putAll(it) }
                    putParcelable(ARG_DISPLAY_CONFIGURATION, displayConfiguration)
                }
            }
    }

    /**
     * Main-looper handler behind runOnMain; onDestroy removes its queued callbacks.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * A set, so a listener registered twice is notified only once.
     */
    private val visibilityStateChangeListeners = mutableSetOf<VisibilityStateChangeListener>()
    /**
     * Used when the arguments carry no configuration: app bar menu, new activity, settings shown.
     */
    private var displayConfiguration = DisplayConfiguration(MenuType.MENU_TYPE_APP_BAR, ShowMode.NEW_ACTIVITY, true)
    /**
     * The screen last placed in the container. It is restored from saved state so that show() can
     * skip rebuilding the same screen.
     */
    private var displayType: DisplayType? = null
    /**
     * A screen asked for while the child manager's state was saved; onStart replays it.
     */
    private var pendingDisplayType: DisplayType? = null
    /**
     * Set by registerMenu. The settings item is visible only when this is true and the feed is
     * shown.
     */
    private var menuRegistered = false
    /**
     * Stops the push from being opened twice, also across recreation.
     */
    private var pushHandled = false

    /**
     * True while the fragment is resumed.
     */
    var isVisibleToUser = false
        private set

    /**
     * An opted state change evaluates the state again rather than trusting isOptedIn. A switch
     * request shows the asked screen directly.
     */
    private val optedStateChangeListener = object : OptedStateChangeListener {
        override fun onOptedStateChange(isOptedIn: Boolean) {
            runOnMain { showState() }
        }

        override fun onSwitchFragment(displayType: DisplayType) {
            runOnMain { show(displayType) }
        }
    }

    /**
     * Start and error are ignored, so after an error the loader stays until a later successful
     * authentication.
     */
    private val authenticationStatusListener = object : AuthenticationStatusListener {
        override fun onAuthenticationStarted() {
        }

        override fun onAuthenticated() {
            runOnMain { showState() }
        }

        override fun onAuthenticationError(error: CyrizoException) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The default configuration is replaced only when the arguments carry one.
        arguments?.getParcelable<DisplayConfiguration>(ARG_DISPLAY_CONFIGURATION)?.let {
            displayConfiguration = it
        }
        // On first creation both are absent: displayType stays null and pushHandled stays false.
        displayType = savedInstanceState?.getSerializable(STATE_DISPLAY_TYPE) as DisplayType?
        pushHandled = savedInstanceState?.getBoolean(STATE_PUSH_HANDLED) ?: false
        // Needed so that onCreateOptionsMenu is called for the settings item.
        setHasOptionsMenu(true)
        // Replaces any earlier fragment's scope; onDestroy clears it only if it still points to
        // this fragment.
        cyrizoScope = ConciergeScope(this)
        // Registered here and unregistered in onDestroy, so callbacks can arrive while there is no
        // view; runOnMain and show() check isAdded before acting.
        CyrizoConcierge.with(requireContext()).registerOptedStateChangeListener(optedStateChangeListener)
        CyrizoConcierge.with(requireContext()).registerAuthenticationStateListener(authenticationStatusListener)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.cyrizo_con_fragment_concierge, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each new view evaluates the state again. After a recreation, show() skips the swap when
        // the restored child already fills the container with the saved type.
        showState()
    }

    override fun onStart() {
        super.onStart()
        // Replays a switch deferred while the state was saved. When show() succeeds it clears
        // pendingDisplayType.
        pendingDisplayType?.let { show(it) }
    }

    override fun onResume() {
        super.onResume()
        // Listeners hear true on resume and false on pause, in step with isVisibleToUser.
        isVisibleToUser = true
        notifyVisibilityStateChange(true)
    }

    override fun onPause() {
        super.onPause()
        isVisibleToUser = false
        notifyVisibilityStateChange(false)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only the shown type and the push flag are saved. A pending switch is not saved, and
        // after a recreation onViewCreated runs showState again.
        outState.putSerializable(STATE_DISPLAY_TYPE, displayType)
        outState.putBoolean(STATE_PUSH_HANDLED, pushHandled)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the same listener instances that onCreate registered.
        context?.let {
            CyrizoConcierge.with(it).unregisterOptedStateChangeListener(optedStateChangeListener)
            CyrizoConcierge.with(it).unregisterAuthenticationStateListener(authenticationStatusListener)
        }
        // Drops queued actions so that none of them runs after destruction.
        handler.removeCallbacksAndMessages(null)
        // Another ConciergeFragment may have replaced the scope since, so only this fragment's own
        // scope is cleared.
        if (cyrizoScope?.fragment === this) cyrizoScope = null
    }

    /**
     * Every callback reaches the UI through here. The action is posted even when already on the
     * main thread, so it runs later, and it is skipped if the fragment is no longer added by then.
     */
    private fun runOnMain(action: () -> Unit) {
        handler.post {
            if (isAdded) action()
        }
    }

    /**
     * Shows the screen for the user's state: the two-phase flow keeps it in the onboarding flag;
     * otherwise the loader until authenticated, then the feed or the opt-in screen.
     */
    private fun showState() {
        // Without a context the fragment is detached and nothing is shown.
        val context = context ?: return
        val cyrizoConcierge = CyrizoConcierge.with(context)
        if (InternalPreferences.is2PhaseOptIn(context)) {
            // In the two-phase flow authentication is not waited for; the stored onboarding flag
            // alone picks between the feed and opt-in.
            show(if (InternalPreferences.isOnBoardingDone(context)) DisplayType.SHOW_CONTENT else DisplayType.SHOW_OPT_IN)
        } else if (!cyrizoConcierge.isAuthenticated) {
            // The authentication listener shows the state again once a session exists.
            show(DisplayType.SHOW_LOADING)
        } else {
            // The local opt-in check answers through a callback, so both outcomes are posted back
            // through runOnMain.
            cyrizoConcierge.isOptedInLocal(object : ObjectResultCallback<Boolean> {
                override fun onSuccess(item: Boolean) {
                    runOnMain { show(if (item) DisplayType.SHOW_CONTENT else DisplayType.SHOW_OPT_IN) }
                }

                // A failed check falls back to the opt-in screen, not the error screen.
                override fun onException(exception: CyrizoException) {
                    Logger.exception("ConciergeFragment.showState", exception)
                    runOnMain { show(DisplayType.SHOW_OPT_IN) }
                }
            })
        }
    }

    private fun show(type: DisplayType) {
        // Nothing is shown once the fragment is no longer added.
        if (!isAdded) return
        val fragmentManager = childFragmentManager
        // A switch asked for while the state is saved is made when the fragment starts again.
        pendingDisplayType = type.takeIf { fragmentManager.isStateSaved }
        // Example: a switch to SHOW_CONTENT while stopped is stored and the method returns.
        // onStart calls show(SHOW_CONTENT) again with isStateSaved false, so pendingDisplayType
        // becomes null and the switch goes ahead.
        if (pendingDisplayType != null) return
        // If the same screen is already in the container, nothing is replaced: the feed keeps its
        // state and the push is not opened again. If the container is empty, the screen is built
        // again.
        if (type == displayType && fragmentManager.findFragmentById(R.id.cyrizo_con_concierge_container) != null) return
        displayType = type
        // The when has no else branch, so a new DisplayType constant fails to compile until it
        // gets a screen here.
        val fragment: Fragment = when (type) {
            // The tab flag puts the settings in the feed's first tab; showSettings decides whether
            // they are offered at all.
            DisplayType.SHOW_CONTENT -> FeedHolderFragment.newInstance(
                displayConfiguration.menuType == MenuType.MENU_TYPE_TAB,
                showSettings = displayConfiguration.isShowSettings)
            // The error screen reads the concierge's opt-in error at the moment of the switch.
            DisplayType.SHOW_ERROR -> OptInErrorStateFragment.newInstance(CyrizoConcierge.with(requireContext()).optInError)
            DisplayType.SHOW_LOADING -> TransitionLoaderFragment.newInstance(false)
            DisplayType.SHOW_OPT_IN -> OptInFragment.newInstance()
            DisplayType.SHOW_OPT_OUT_CONFIRMATION -> OptOutConfirmationFragment.newInstance()
        }
        // Screens opened over the previous state go with it.
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        // Allows the commit even if the state was saved between the check above and this line.
        fragmentManager.beginTransaction()
            .replace(R.id.cyrizo_con_concierge_container, fragment)
            .commitAllowingStateLoss()
        // Rebuilds the menu so the settings item follows the new displayType.
        activity?.invalidateOptionsMenu()
        // The push opens only once the feed is shown, so a user who is not yet opted in sees it
        // after opting in.
        if (type == DisplayType.SHOW_CONTENT) openPush()
    }

    /**
     * Opens the push the concierge was shown with, once.
     */
    private fun openPush() {
        // pushHandled is saved, so a recreated fragment that shows the feed again does not reopen
        // the push.
        if (pushHandled) return
        // Read untyped from the arguments. A push of any other type is marked handled but opens
        // nothing.
        val push = arguments?.get(ConciergeConstants.PUSH_EXTRA) ?: return
        // Marked before the fetch starts, so a second SHOW_CONTENT while the fetch is loading does
        // not start another one.
        pushHandled = true
        if (push is WeblinkPush) {
            openUrl(push.url)
        } else if (push is ContentPush) {
            val cyrizoConcierge = CyrizoConcierge.with(requireContext())
            // Fetches the content by its id; the result then picks a view provider by the
            // content's type.
            NotificationContentRepository.create(requireContext(), cyrizoConcierge)
                .getBaseTemplate(push.contentId, object : ObjectResultCallback<BaseTemplate> {
                    override fun onSuccess(item: BaseTemplate) {
                        runOnMain {
                            @Suppress("UNCHECKED_CAST")
                            val cyrizoViewProvider = cyrizoConcierge.getCyrizoViewProvider(item.content.type) as CyrizoViewProvider<BaseTemplate>?
                            cyrizoViewProvider?.onPushOpened(item, this@ConciergeFragment) ?: showPushError()
                        }
                    }

                    override fun onException(exception: CyrizoException) {
                        Logger.exception("ConciergeFragment.openPush", exception)
                        runOnMain { showPushError() }
                    }
                })
        }
    }

    private fun showPushError() {
        // Skipped when detached, since the dialog needs a context.
        context?.let {
            MaterialDialog.Builder(it)
                .title(R.string.cyrizo_con_error)
                .content(R.string.cyrizo_con_generic_error)
                .positiveText(android.R.string.ok)
                .show()
        }
    }

    /**
     * Offers the settings in the app bar menu when the display configuration asks for it there.
     */
    fun registerMenu() {
        // Recomputed on each call. A tab menu, or settings that are hidden, leaves the item off.
        menuRegistered = displayConfiguration.menuType == MenuType.MENU_TYPE_APP_BAR && displayConfiguration.isShowSettings
        activity?.invalidateOptionsMenu()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.cyrizo_con_menu_concierge, menu)
        // Example: with an app bar menu, settings on and SHOW_OPT_IN shown, the item stays hidden
        // until the feed appears.
        menu.findItem(R.id.cyrizo_con_menu_settings)?.isVisible = menuRegistered && displayType == DisplayType.SHOW_CONTENT
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.cyrizo_con_menu_settings) {
            // Opened like any card screen: on top of the current screen, and back returns to it.
            openFragment(SettingsFragment.newInstance(showNotificationsCell = true))
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun openActivity(activityClass: Class<out Activity>, extras: Bundle?) {
        startActivity(Intent(context, activityClass).apply {
            // A null bundle starts the activity without extras.
            extras?.let { putExtras(it) }
        })
    }

    /**
     * Shows the fragment in place of the current screen; back returns to it.
     */
    override fun openFragment(fragment: Fragment) {
        // Does not go through show(), so displayType still names the screen beneath. The next
        // show() pops this entry before it replaces the container.
        childFragmentManager.beginTransaction()
            .replace(R.id.cyrizo_con_concierge_container, fragment)
            .addToBackStack(null)
            .commitAllowingStateLoss()
    }

    /**
     * requireContext throws once the fragment is detached.
     */
    override fun openUrl(url: String?): Boolean = requireContext().openNetworkUrl(url)

    override fun openUrlInApp(url: String?): Boolean = requireContext().openNetworkUrlInApp(url)

    override fun openSnackbar(message: String?, duration: Int) {
        // Without a view no snackbar appears; a null message is shown as empty text.
        view?.let { Snackbar.make(it, message ?: "", duration).show() }
    }

    override fun dismiss() {
        // Finishes the whole hosting activity, not only this fragment.
        activity?.finish()
    }

    override fun registerVisibilityStateChangeListener(visibilityStateChangeListener: VisibilityStateChangeListener) {
        // Listeners are held until they are unregistered.
        visibilityStateChangeListeners.add(visibilityStateChangeListener)
    }

    override fun unregisterVisibilityStateChangeListener(visibilityStateChangeListener: VisibilityStateChangeListener) {
        visibilityStateChangeListeners.remove(visibilityStateChangeListener)
    }

    private fun notifyVisibilityStateChange(visible: Boolean) {
        // Iterates over a copy, so a listener may unregister itself during the callback.
        visibilityStateChangeListeners.toList().forEach { it.onVisibilityStateChange(visible) }
    }
}
