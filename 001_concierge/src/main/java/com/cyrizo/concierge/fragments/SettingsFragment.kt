/*
 * Runs a settings screen with an opt-out switch, a notifications cell and terms-of-service and
 * privacy-policy cells, each configured from the arguments that newInstance builds. Each time the
 * screen resumes it clears the switch and asks CyrizoConcierge whether the user is opted in
 * locally, and it closes the host activity if not. Checking the switch starts the guided opt-out
 * flow. A later result carrying OPT_OUT_REQUEST_CODE checks the switch and closes the activity.
 * onStop clears the switch again.
 */
package com.cyrizo.concierge.fragments

import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.Switch
import com.cyrizo.commons.library.api.results.callbacks.ObjectResultCallback
import com.cyrizo.commons.library.exceptions.CyrizoException
import com.cyrizo.concierge.CyrizoConcierge
import com.cyrizo.concierge.R
import com.cyrizo.concierge.activities.DocumentActivity
import com.cyrizo.concierge.activities.NotificationsActivity
import com.cyrizo.concierge.viewmodels.SettingsViewModel
import com.cyrizo.concierge.viewmodels.SettingsViewModelFactory

class SettingsFragment: Fragment() {
    companion object {
        internal const val ARG_SHOW_NOTIFICATIONS_CELL = "cyrizo_con_arg_show_notifications_cell"
        internal const val ARG_SHOW_OPT_OUT_CELL = "cyrizo_con_arg_show_opt_out_cell"
        internal const val ARG_OPT_OUT_CELL_TITLE = "cyrizo_con_arg_opt_out_cell_title"
        internal const val ARG_OPT_OUT_CELL_MESSAGE = "cyrizo_con_arg_opt_out_cell_message"

        internal const val OPT_OUT_REQUEST_CODE = 321

        /**
         * With the defaults, the opt-out cell is shown and the notifications cell is hidden. Null
         * title and message are stored as null strings in the bundle.
         */
        fun newInstance(showNotificationsCell: Boolean = false,
                        showOptOutCell: Boolean = true,
                        optOutCellTitle: String? = null,
                        optOutCellMessage: String? = null): SettingsFragment {
            val frag = SettingsFragment()
            val args = Bundle()
            args.putBoolean(ARG_SHOW_NOTIFICATIONS_CELL, showNotificationsCell)
            args.putBoolean(ARG_SHOW_OPT_OUT_CELL, showOptOutCell)
            args.putString(ARG_OPT_OUT_CELL_TITLE, optOutCellTitle)
            args.putString(ARG_OPT_OUT_CELL_MESSAGE, optOutCellMessage)
            frag.arguments = args
            return frag
        }
    }

    /**
     * Stays null until onViewCreated creates it through SettingsViewModelFactory.
     */
    internal var viewModel: SettingsViewModel? = null
    /**
     * Stays null when the opt-out cell is hidden, so every later optSwitch?. call does nothing.
     */
    private var optSwitch: Switch? = null

    override fun onResume() {
        super.onResume()
        // Resets the switch before the asynchronous opt-in check, so it never shows as on after
        // returning to the screen.
        optSwitch?.isChecked = false

        CyrizoConcierge.with(context)
            .isOptedInLocal(object: ObjectResultCallback<Boolean> {
                // An exception from the check is ignored, and the activity stays open.
                override fun onException(exception: CyrizoException) {
                }

                override fun onSuccess(item: Boolean) {
                    if (!item) {
                        activity?.finish()
                    }
                }
            })
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.cyrizo_con_fragment_settings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // context!! throws if the fragment is not attached, which does not happen during
        // onViewCreated.
        viewModel = ViewModelProviders
            .of(this, SettingsViewModelFactory(context!!))
            .get(SettingsViewModel::class.java)
        // The cell is hidden only when the argument is explicitly false. A missing key falls back
        // to true, and a null bundle makes the comparison null, so both show it.
        if (arguments?.getBoolean(ARG_SHOW_OPT_OUT_CELL, true) == false) {
            val holder: RelativeLayout = view.findViewById(R.id.cyrizo_con_settings_opt_in_holder)
            holder.visibility = View.GONE
        } else {
            optSwitch = view.findViewById(R.id.cyrizo_con_settings_opt_switch)
            optSwitch?.setOnClickListener {
                val swit = optSwitch
                // The switch toggles before the click listener runs, so isChecked already holds
                // the new state, and only turning it on starts the opt-out.
                if (swit != null && swit.isChecked) {
                    context?.let {
                        CyrizoConcierge.with(it)
                            .presentGuidedOptOut(it)
                    }
                }
            }
        }

        // These two cells are nullable, so a layout without them simply gets no listener.
        val tos: RelativeLayout? = view.findViewById(R.id.cyrizo_con_terms_of_service_cell)
        val pol: RelativeLayout? = view.findViewById(R.id.cyrizo_con_privacy_policy_cell)
        val nots: RelativeLayout = view.findViewById(R.id.cyrizo_notifications_cell)

        // The notifications cell defaults to hidden; only a null arguments bundle skips this hide,
        // since the null comparison then takes the else branch.
        if (arguments?.getBoolean(ARG_SHOW_NOTIFICATIONS_CELL, false) == false) {
            nots.visibility = View.GONE
        } else {
            // The notifications screen opens only when the cell is visible.
            nots.setOnClickListener {
                val startNotificationsIntent = Intent(
                    activity,
                    NotificationsActivity::class.java
                )
                startActivity(startNotificationsIntent)
            }
        }


        tos?.setOnClickListener {
            val activityIntent = Intent(context, DocumentActivity::class.java)
            // The two document listeners differ only in the value of this document-type extra.
            activityIntent.putExtra("cyrizo_con_extra_document_type", "cyrizo_con_document_type_terms_of_service")
            startActivity(activityIntent)
        }
        pol?.setOnClickListener {
            val activityIntent = Intent(context, DocumentActivity::class.java)
            activityIntent.putExtra("cyrizo_con_extra_document_type", "cyrizo_con_document_type_privacy_policy")
            startActivity(activityIntent)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only the request code is checked. Any resultCode, including a cancel, sets the switch
        // and finishes the host activity.
        if (requestCode == OPT_OUT_REQUEST_CODE) {
            optSwitch?.isChecked = true
            activity?.finish()
        }
    }

    override fun onStop() {
        super.onStop()
        // Clears the switch whenever the screen stops, so it is not left on while the screen is
        // not visible.
        optSwitch?.isChecked = false
    }
}
