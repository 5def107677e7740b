package com.cyrizo.concierge.fragments

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import com.cyrizo.commons.library.api.results.callbacks.ObjectResultCallback
import com.cyrizo.commons.library.exceptions.CyrizoException
import com.cyrizo.concierge.CyrizoConcierge
import com.cyrizo.concierge.InternalPreferences
import com.cyrizo.concierge.R
import com.cyrizo.concierge.viewmodels.OptInViewModel
import com.cyrizo.concierge.viewmodels.OptInViewModelFactory

class OptOutConfirmationFragment: Fragment() {

    companion object {

        @JvmStatic
        fun newInstance(): OptOutConfirmationFragment {
            val fragment = OptOutConfirmationFragment()
            // Attaches an empty arguments bundle; no keys are read from it.
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Built on first use, which happens in a callback after the view exists. context!! requires
     * the fragment to be attached at that moment.
     */
    internal val viewModel : OptInViewModel by lazy {
        ViewModelProviders.of(this, OptInViewModelFactory(context!!)).get(OptInViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.cyrizo_con_fragment_opt_out_confirmation, container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view
                .findViewById<Button>(R.id.opt_out_confirmation_btn)
                .setOnClickListener(object: View.OnClickListener {

                    override fun onClick(v: View?) {
                        // Set to true here; OptInFragment's continue button sets it back to false.
                        InternalPreferences.setOptOutConfirmationAdded(context, true)
                        if (!InternalPreferences.is2PhaseOptIn(context)) {
                            CyrizoConcierge
                                    .with(context)
                                    .isOptedInLocal(object : ObjectResultCallback<Boolean> {

                                        override fun onException(exception: CyrizoException) {
                                        }

                                        override fun onSuccess(item: Boolean) {
                                            if (item) {
                                                // is2PhaseOptIn is read again when the result
                                                // arrives. If the setting has not changed since the
                                                // outer check, the optInOnOptOutConfirmation branch
                                                // runs.
                                                if (InternalPreferences.is2PhaseOptIn(context)) {
                                                    viewModel.showConciergeFragment()
                                                } else {
                                                    viewModel.optInOnOptOutConfirmation()
                                                }
                                            } else {
                                                // Not opted in locally, so guided opt-in is
                                                // presented. requireContext throws if the fragment
                                                // is detached by then.
                                                CyrizoConcierge.with(context).presentGuidedOptIn(requireContext())
                                            }
                                        }
                                    })
                        } else  {
                            CyrizoConcierge.with(context).presentGuidedOptIn(requireContext())
                        }
                    }
                })
    }

    /**
     * Handles returning from guided opt-in. If the user is now opted in locally, it moves on the
     * same way as the button. If not, nothing happens and the screen stays up.
     */
    override fun onResume() {
        super.onResume()
        CyrizoConcierge
                .with(context)
                .isOptedInLocal(object : ObjectResultCallback<Boolean> {

                    override fun onException(exception: CyrizoException) {
                    }

                    override fun onSuccess(item: Boolean) {
                        if (item) {
                            if (InternalPreferences.is2PhaseOptIn(context)) {
                                viewModel.showConciergeFragment()
                            } else {
                                viewModel.optInOnOptOutConfirmation()
                            }
                        }
                    }
                })
    }
}
