/*
 * Shows the opt-in screen: the title and body come from OptInViewModel, and the footer turns the
 * view model's Span into bold, tappable terms and privacy-policy links. A checkbox gates the
 * continue button. A checkbox tap goes to the view model, and its checkboxState LiveData comes
 * back to set both the checkbox and the button. Continue either runs a one-step opt-in through the
 * optIn LiveData, with a progress bar and an error dialog, or hands off to optInInitiated when
 * two-phase opt-in is on. The view model is built in onCreate before onViewCreated reads it, and
 * is cleared in onDestroy.
 */
package com.cyrizo.concierge.fragments

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ProgressBar
import android.widget.TextView

import com.afollestad.materialdialogs.MaterialDialog
import com.cyrizo.commons.library.logging.Logger
import com.cyrizo.concierge.InternalPreferences
import com.cyrizo.concierge.R
import com.cyrizo.concierge.activities.DocumentActivity
import com.cyrizo.concierge.viewmodels.OptInViewModel
import com.cyrizo.concierge.viewmodels.OptInViewModelFactory

/**
 * Log tag used when an opt-in succeeds.
 */
const val TAG_OPTIN = "OpInFragment"

internal class OptInFragment : Fragment() {

    /**
     * Nullable so onDestroy can drop it. Every use goes through a safe call, so after that those
     * calls do nothing.
     */
    internal var viewModel : OptInViewModel? = null

    companion object {

        fun newInstance() : OptInFragment {
            return OptInFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.cyrizo_con_fragment_opt_in, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The factory needs a non-null context. onCreate runs after the fragment is attached, so
        // context is set here.
        viewModel = ViewModelProviders.of(this, OptInViewModelFactory(context!!)).get(OptInViewModel::class.java)
        // Locks the host activity to portrait while this fragment is created.
        activity?.requestedOrientation = SCREEN_ORIENTATION_PORTRAIT
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<TextView>(R.id.opt_in_text_body).text = viewModel?.optInText
        view.findViewById<TextView>(R.id.opt_in_text_title).text = viewModel?.optInTitle
        // Without this, onCreateOptionsMenu is not called and the decline item stays hidden.
        setHasOptionsMenu(true)

        viewModel?.footerSpan?.observe(this, object : Observer<OptInViewModel.Span?> {
            override fun onChanged(t: OptInViewModel.Span?) {

                if (t != null) {

                    var str = SpannableStringBuilder(t.text)
                    // Bolds the whole range from tncStartIndex to privacyPolicyEndIndex, which
                    // covers both links and any text between them. setSpan throws if an end index
                    // comes before its start or runs past the text, so the Span indices must fit
                    // its text in that order.
                    str.setSpan(StyleSpan(Typeface.BOLD), t.tncStartIndex, t.privacyPolicyEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)


                    // Opens DocumentActivity and passes the terms document type in the extra that
                    // DocumentActivity reads.
                    val tncSpan = object: ClickableSpan() {

                        override fun onClick(textView: View) {
                            val intent = Intent(context, DocumentActivity::class.java)
                            intent.putExtra("cyrizo_con_extra_document_type", "cyrizo_con_document_type_terms_of_service")
                            startActivity(intent)
                        }

                        // Replaces the default link look: no underline, and a colour parsed from a
                        // string resource. parseColor throws if that resource is not a valid
                        // colour string.
                        override fun updateDrawState(ds: TextPaint) {
                            super.updateDrawState(ds)
                            ds.isUnderlineText = false
                            ds.color = Color.parseColor(getString(R.string.cyrizo_blue))
                        }
                    }

                    str.setSpan(tncSpan,
                            t.tncStartIndex,
                            t.tncEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                    // Same as tncSpan, but passes the privacy-policy document type.
                    val ppSpan = object: ClickableSpan() {

                        override fun onClick(textView: View) {
                            val intent = Intent(context, DocumentActivity::class.java)
                            intent.putExtra("cyrizo_con_extra_document_type", "cyrizo_con_document_type_privacy_policy")
                            startActivity(intent)
                        }

                        override fun updateDrawState(ds: TextPaint) {
                            super.updateDrawState(ds)
                            ds.isUnderlineText = false
                            ds.color = Color.parseColor(getString(R.string.cyrizo_blue))
                        }
                    }

                    str.setSpan(ppSpan,
                            t.privacyPolicyStartIndex,
                            t.privacyPolicyEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                    view?.findViewById<TextView>(R.id.text_footer)?.text = str

                    // ClickableSpans receive taps only when the TextView has LinkMovementMethod.
                    view?.findViewById<TextView>(R.id.text_footer)?.movementMethod = LinkMovementMethod.getInstance()
                    // Hides the background highlight that would otherwise flash over a tapped
                    // link.
                    view?.findViewById<TextView>(R.id.text_footer)?.highlightColor = Color.TRANSPARENT
                }
            }
        })

        view.findViewById<CheckBox>(R.id.checkbox_optin).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                // The view model decides the new state and sends it back through checkboxState,
                // not through the checkbox itself.
                viewModel?.checkboxSelected()
            }
        })

        viewModel?.checkboxState?.observe(this, object: Observer<Boolean> {

            override fun onChanged(it: Boolean?) {
                // A null value counts as unchecked, so the continue button stays disabled until
                // the view model sends true.
                this@OptInFragment.view!!.findViewById<CheckBox>(R.id.checkbox_optin).isSelected = it?: false
                this@OptInFragment.view!!.findViewById<Button>(R.id.btn_continue).isEnabled = it?: false
            }
        })

        view.findViewById<Button>(R.id.btn_continue).setOnClickListener(object: View.OnClickListener {

            override fun onClick(v: View?) {
                // The flag is reset only while the fragment is in an activity with a fragment
                // manager.
                val fragmentManager = activity?.supportFragmentManager
                if (fragmentManager != null) {
                    InternalPreferences.setOptOutConfirmationAdded(context, false)
                }

                this@OptInFragment.view!!.findViewById<ProgressBar>(R.id.progress_bar)?.visibility = VISIBLE
                // One-phase opt-in waits for the result here. Two-phase opt-in only starts the
                // process, so the spinner is hidden at once.
                if (!InternalPreferences.is2PhaseOptIn(context)) {
                    // Every tap calls optIn() again and adds a new observer to the LiveData it
                    // returns.
                    viewModel?.optIn()?.observe(this@OptInFragment, object : Observer<OptInViewModel.OptInResult?> {
                        override fun onChanged(it: OptInViewModel.OptInResult?) {
                            // A null result is handled like a failure and shows the error dialog.
                            if (it != null && it.success) {
                                Logger.appendTag(TAG_OPTIN).d("User has opted in successfully.")
                            } else {
                                // The dialog is skipped if the fragment has been detached.
                                context?.let { ctx ->
                                    MaterialDialog.Builder(ctx)
                                            .title(R.string.cyrizo_con_error)
                                            .content(getString(R.string.cyrizo_con_opt_in_error_message))
                                            .positiveText(android.R.string.ok)
                                            .show()
                                }
                            }

                            // Runs on success and on failure, so the spinner always clears once a
                            // result arrives.
                            this@OptInFragment.view!!.findViewById<ProgressBar>(R.id.progress_bar)?.visibility = GONE
                        }
                    })
                } else {
                    this@OptInFragment.view!!.findViewById<ProgressBar>(R.id.progress_bar)?.visibility = GONE
                    viewModel?.optInInitiated()
                }

                // Hides this fragment's menu items, the decline item included, once continue has
                // been tapped.
                setMenuVisibility(false)
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when (item?.itemId) {
            R.id.declineOptin -> {
                // Records the decline before going back, so the view model sees it before the
                // fragment is popped.
                viewModel?.declinedOptIn()
                activity?.onBackPressed()
                return true
            } else -> false
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Only shows the decline item when the menu already contains it; this method inflates
        // nothing.
        menu.findItem(R.id.declineOptin)?.let {
            it.isVisible = true
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel = null
    }
}
