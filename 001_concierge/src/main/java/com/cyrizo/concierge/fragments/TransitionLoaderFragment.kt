/*
 * Shows a loading layout and decides, on each resume, the next step of an opt-in flow from a
 * persisted preference flag. onCreateView clears that flag, so the first resume normally takes the
 * first branch. If the presentOptIn argument is true, that branch presents the guided opt-in
 * unless two-phase mode is set, in which case it shows the opt-out confirmation. A later resume
 * that finds the flag set clears it again. It then either shows the confirmation or performs the
 * opt-in directly.
 */
package com.cyrizo.concierge.fragments

import android.arch.lifecycle.ViewModelProviders
import com.cyrizo.concierge.CyrizoConcierge
import com.cyrizo.concierge.InternalPreferences
import com.cyrizo.concierge.R
import com.cyrizo.concierge.viewmodels.OptInViewModel
import com.cyrizo.concierge.viewmodels.OptInViewModelFactory
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

class TransitionLoaderFragment : Fragment() {

    /**
     * The view model is created on first use and scoped to this fragment; the `context!!` call
     * requires that first use to happen while the fragment is attached.
     */
    internal val viewModel: OptInViewModel by lazy {
        ViewModelProviders.of(this,
                OptInViewModelFactory(context!!)).get(OptInViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The flag is reset here so that a stale value from an earlier run cannot send the first
        // resume straight into the completion branch.
        InternalPreferences.setLaunchedFromGuidedOptInActivity(context, false)
        return inflater.inflate(R.layout.fragment_transition_loader, container, false)
    }

    override fun onResume() {
        super.onResume()

        context?.run {

            if (!InternalPreferences.isLaunchedFromGuidedOptInActivity(this)) {
                // Missing arguments skip the block, and an absent key reads as false, so nothing
                // is presented.
                arguments?.getBoolean(PRESENT_OPT_IN_KEY)?.let {
                    if (it) {
                        if (!InternalPreferences.isTwoPhaseConciergeFragment(this)) {
                            CyrizoConcierge.with(this).presentGuidedOptIn(requireContext())
                        } else {
                            // Navigate to confirmation screen.
                            viewModel.showOptOutConfirmationFragment()
                        }
                    }
                }
            } else {
                // The flag is cleared first so that a later resume does not run this completion
                // branch a second time.
                InternalPreferences.setLaunchedFromGuidedOptInActivity(this, false)
                // Finish workflow transitioning to OptedIn if configured for not showing opt out confirmation screen.
                if (InternalPreferences.is2PhaseOptIn(this)) {
                    // Navigate to confirmation screen.
                    viewModel.showOptOutConfirmationFragment()
                } else {
                    // Ensuring that we play next time is what is next in the flow.
                    InternalPreferences.setOptOutConfirmationAdded(this, false)

                    // Execute the opt in after being done with current fragment.
                    viewModel.optInOnOptOutConfirmation()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Restore auto orientation when leaving this fragment.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
    }

    companion object {

        private const val PRESENT_OPT_IN_KEY = "presentOptIn"

        fun newInstance(presentOptIn: Boolean): TransitionLoaderFragment {
            return TransitionLoaderFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(PRESENT_OPT_IN_KEY, presentOptIn)
                }
            }
        }
    }
}
