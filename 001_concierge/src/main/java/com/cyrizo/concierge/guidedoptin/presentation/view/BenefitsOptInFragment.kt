/*
 * Shows the benefits step of a guided opt-in flow: a title, an HTML disclaimer, an optional
 * checkbox that gates the next button, and a pager of benefit pages with dot indicators. The text
 * and pages come from a GuidedOptInViewModel shared through the hosting activity. Tapping next
 * first puts up a progress overlay with uiOnButtonClick. In one-phase mode it then calls
 * concierge.optIn and resets the overlay from the callback. In two-phase mode it fires
 * optIn2PhaseCallBack, and only onSwitchFragment's error branch resets the overlay; the fragment
 * is a registered opted-state listener between onStart and onStop.
 */
package com.cyrizo.concierge.guidedoptin.presentation.view

import android.arch.lifecycle.ViewModelProviders
import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.afollestad.materialdialogs.MaterialDialog
import com.cyrizo.commons.library.api.results.callbacks.BasicResultCallback
import com.cyrizo.commons.library.api.results.callbacks.ObjectResultCallback
import com.cyrizo.commons.library.exceptions.CyrizoException
import com.cyrizo.commons.library.logging.Logger
import com.cyrizo.concierge.CyrizoConcierge
import com.cyrizo.concierge.InternalPreferences
import com.cyrizo.concierge.OptedStateChangeListener
import com.cyrizo.concierge.R
import com.cyrizo.concierge.enums.DisplayType
import com.cyrizo.concierge.guidedoptin.TAG_BENEFITS
import com.cyrizo.concierge.guidedoptin.UI_TRANSPARENT
import com.cyrizo.concierge.guidedoptin.presentation.adapter.ViewPagerAdapter
import com.cyrizo.concierge.guidedoptin.presentation.viewmodel.GuidedOptInViewModel
import com.cyrizo.concierge.utils.setCustomTextColorStyle
import com.cyrizo.concierge.utils.setTextViewHTML

class BenefitsOptInFragment : Fragment(), OptedStateChangeListener {

    /**
     * Scoped to the activity, so this fragment and the activity's other fragments share one view
     * model instance; the activity!! means first access before attachment throws.
     */
    private val viewModel: GuidedOptInViewModel by lazy { ViewModelProviders.of(activity!!).get(GuidedOptInViewModel::class.java) }

    companion object {
        @JvmStatic
        fun newInstance(): BenefitsOptInFragment {
            return BenefitsOptInFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.cyrizo_fragment_guided_benefits, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val concierge = CyrizoConcierge.with(context)

        activity?.findViewById<TextView>(R.id.cyrizo_guided_toolbar_title)?.text = getString(R.string.cyrizo_guided_benefits_appbar_title)
        // Starts disabled so the checkbox must be ticked; the opted-in check and the view model
        // block below run later and may re-enable it.
        view.findViewById<Button>(R.id.cyrizo_guided_benefits_next).isEnabled = false
        view.findViewById<CheckBox>(R.id.cyrizo_guided_benefits_checkbox).visibility = View.VISIBLE

        view.findViewById<CheckBox>(R.id.cyrizo_guided_benefits_checkbox).setOnCheckedChangeListener { _, isChecked ->
            view.findViewById<Button>(R.id.cyrizo_guided_benefits_next).isEnabled = isChecked
        }

        view.findViewById<Button>(R.id.cyrizo_guided_benefits_next).setOnClickListener {
            uiOnButtonClick()
            // The two branches differ in cleanup: this path resets the overlay from its own
            // callback.
            if (!InternalPreferences.is2PhaseOptIn(context)) {
                concierge.optIn(object : BasicResultCallback {
                    override fun onSuccess() {
                        uiOnButtonReset()
                        viewModel.onBenefitsContinueClicked()
                    }

                    override fun onException(exception: CyrizoException) {
                        showDialog()
                        uiOnButtonReset()
                    }
                })
            } else {
                // Nothing here resets the overlay or advances the flow; the button stays
                // unclickable until uiOnButtonReset runs, which in this file happens in the
                // SHOW_ERROR branch of onSwitchFragment.
                concierge.optIn2PhaseCallBack.onSuccess()
            }
        }

        // A user already opted in locally skips the consent step: checkbox and disclaimer are
        // hidden and next is enabled. A failed check only logs and leaves the gated state.
        concierge.isOptedInLocal(object : ObjectResultCallback<Boolean> {
            override fun onSuccess(item: Boolean) {
                if (item) {
                    view.findViewById<CheckBox>(R.id.cyrizo_guided_benefits_checkbox).visibility = View.GONE
                    view.findViewById<TextView>(R.id.cyrizo_guided_benefits_disclaimer).visibility = View.GONE
                    view.findViewById<Button>(R.id.cyrizo_guided_benefits_next).isEnabled = true
                }
            }

            override fun onException(exception: CyrizoException) {
                Logger.appendTag(TAG_BENEFITS).d("User has opted in successfully.")
            }
        })

        // When the view model returns null, the layout keeps its inflated defaults and no pager is
        // set up.
        viewModel.getBenefitsOptIn()?.let { benefitsOptIn ->
            if (!benefitsOptIn.disclaimerCheckBox) {
                view.findViewById<Button>(R.id.cyrizo_guided_benefits_next).isEnabled = true
                // INVISIBLE, unlike GONE, keeps the checkbox in the layout pass.
                view.findViewById<CheckBox>(R.id.cyrizo_guided_benefits_checkbox).visibility = View.INVISIBLE
                view.findViewById<CheckBox>(R.id.cyrizo_guided_benefits_checkbox).width = 0
            }

            view.findViewById<Button>(R.id.cyrizo_guided_benefits_next).text = getString(benefitsOptIn.buttonTitle)
            view.findViewById<TextView>(R.id.cyrizo_guided_benefits_title).text = getString(benefitsOptIn.title)

            // Without a context the HTML disclaimer cannot be built, so a fixed error string is
            // shown instead.
            context?.let {
                setTextViewHTML(view.findViewById(R.id.cyrizo_guided_benefits_disclaimer), getString(benefitsOptIn.disclaimer), it)
            } ?: run {
                view.findViewById<TextView>(R.id.cyrizo_guided_benefits_disclaimer).text = getString(R.string.cyrizo_guided_disclaimer_error)
            }

            // With empty content there is no adapter and no indicator row.
            if (benefitsOptIn.content.isNotEmpty()) {
                addIndicators(0, benefitsOptIn.content.size)
                val sliderPagerAdapter = ViewPagerAdapter(activity, benefitsOptIn.content)
                view.findViewById<BenefitsOptInViewPager>(R.id.cyrizo_guided_benefits_viewPager)?.apply {
                    adapter = sliderPagerAdapter
                    // Keeps every page alive, e.g. 4 benefit pages gives a limit of 4, so swiping
                    // never recreates a page.
                    offscreenPageLimit = benefitsOptIn.content.size
                    measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
                        // Redraws the whole indicator row with the newly selected page
                        // highlighted.
                        override fun onPageSelected(position: Int) {
                            addIndicators(position, benefitsOptIn.content.size)
                        }

                        override fun onPageScrollStateChanged(state: Int) {}
                    })
                }
            }
        }
    }

    @Suppress("DEPRECATION")
    internal fun addIndicators(currentPage: Int, benefitsItemSize: Int) {
        if (benefitsItemSize > 1) {
            val dotsIndicator = arrayOfNulls<TextView>(benefitsItemSize)
            // Clearing first stops dots from piling up, since onPageSelected calls this again on
            // every page change.
            view?.findViewById<LinearLayout>(R.id.cyrizo_guided_benefits_viewPager_indicator)!!.removeAllViews()
            for (i in dotsIndicator.indices) {
                dotsIndicator[i] = TextView(activity?.applicationContext)
                when {
                    // API N and above use the flags overload; older versions fall back to the
                    // single-argument form, hence the deprecation suppression.
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.N -> dotsIndicator[i]?.text =
                            Html.fromHtml("&#8226;", Html.FROM_HTML_MODE_COMPACT)
                    else -> dotsIndicator[i]?.text = Html.fromHtml("&#8226;")
                }
                dotsIndicator[i]?.textSize = 35f
                dotsIndicator[i]?.setTextColor(setCustomTextColorStyle(context!!, R.style.Concierge_BenefitsOptIn_ViewPager_PageIndicatorInActive))
                view?.findViewById<LinearLayout>(R.id.cyrizo_guided_benefits_viewPager_indicator)!!.addView(dotsIndicator[i])
            }
            // Always true here because the array has more than one slot; only currentPage picks
            // which dot turns active.
            if (dotsIndicator.isNotEmpty()) {
                dotsIndicator[currentPage]?.setTextColor(setCustomTextColorStyle(context!!, R.style.Concierge_BenefitsOptIn_ViewPager_PageIndicatorActive))
            }
        }
    }

    /**
     * SHOW_CONTENT advances the flow without resetting the overlay. SHOW_ERROR shows the
     * concierge's stored opt-in error when it is not blank, the default dialog text otherwise,
     * then restores the button. Any other value, null included, is only logged.
     */
    override fun onSwitchFragment(displayType: DisplayType?) {
        when (displayType) {
            DisplayType.SHOW_CONTENT -> {
                Logger.appendTag(TAG_BENEFITS).d("User has opted in successfully.")
                viewModel.onBenefitsContinueClicked()
            }
            DisplayType.SHOW_ERROR -> {
                Logger.appendTag(TAG_BENEFITS).d("User has opted in fail.")
                context?.let {
                    if (CyrizoConcierge.with(it).getOptInError().isNullOrBlank()) {
                        showDialog()
                    } else {
                        showDialog(msg = CyrizoConcierge.with(it).getOptInError()!!)
                    }
                }
                uiOnButtonReset()
            }
            else -> {
                Logger.appendTag(TAG_BENEFITS).d("User has opted in displayType $displayType")
            }
        }
    }

    override fun onOptedStateChange(optedIn: Boolean) {
        // do nothing
    }

    /**
     * Default arguments supply the generic error title and message. When the fragment has no
     * context nothing is shown.
     */
    private fun showDialog(
        title: String = getString(R.string.cyrizo_guided_benefits_error_dialog_title),
        msg: String = getString(R.string.cyrizo_guided_benefits_error_dialog_message)
    ) {
        context?.let { contextNonNull ->
            MaterialDialog.Builder(contextNonNull)
                .title(title)
                .content(msg)
                .positiveText(android.R.string.ok)
                .show()
        }
    }

    override fun onStart() {
        super.onStart()
        // Paired with the unregister in onStop, so state changes are received only while the
        // fragment is started.
        CyrizoConcierge.with(context).registerOptedStateChangeListener(this)
    }

    override fun onStop() {
        super.onStop()
        CyrizoConcierge.with(context).unregisterOptedStateChangeListener(this)
    }

    /**
     * Shows the progress bar, fades the background overlay in, and makes the next button
     * translucent and unclickable so a second tap is ignored while the opt-in request is running.
     */
    internal fun uiOnButtonClick() {
        view?.findViewById<ProgressBar>(R.id.benefit_progressBar)?.visibility = View.VISIBLE

        view?.findViewById<View>(R.id.benefit_fadeBackground)?.let {
            it.visibility = View.VISIBLE
            it.animate().alpha(UI_TRANSPARENT)
        }

        view?.findViewById<Button>(R.id.cyrizo_guided_benefits_next)?.let {
            it.alpha = UI_TRANSPARENT
            it.isClickable = false
        }
    }

    /**
     * Undoes each step of uiOnButtonClick; every lookup is null-safe, so calling it after the view
     * is destroyed does nothing.
     */
    internal fun uiOnButtonReset() {
        view?.findViewById<ProgressBar>(R.id.benefit_progressBar)?.visibility = View.GONE

        view?.findViewById<View>(R.id.benefit_fadeBackground)?.let {
            it.visibility = View.GONE
            it.animate().alpha(1f)
        }

        view?.findViewById<Button>(R.id.cyrizo_guided_benefits_next)?.let {
            it.alpha = 1f
            it.isClickable = true
        }
    }
}
