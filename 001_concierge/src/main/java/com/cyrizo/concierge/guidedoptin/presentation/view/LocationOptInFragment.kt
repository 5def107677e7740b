/*
 * Shows the guided opt-in step that asks for fine location access. Its title, buttons and info
 * list come from the activity-scoped GuidedOptInViewModel, which the notifications step also uses.
 * Taps on next and skip go to that view model, and next also reports whether ACCESS_FINE_LOCATION
 * is already granted. While resumed, the fragment sits in the concierge's guidedOptInFlowListener
 * collection so it can be asked to show dialogs. A next tap is remembered, so a later resume with
 * no dialog open and the permission granted reports continue once more.
 */
package com.cyrizo.concierge.guidedoptin.presentation.view

import android.Manifest
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.cyrizo.concierge.CyrizoConcierge
import com.cyrizo.concierge.R
import com.cyrizo.concierge.guidedoptin.GuidedOptInFlowListener
import com.cyrizo.concierge.guidedoptin.presentation.adapter.LocationOptInAdapter
import com.cyrizo.concierge.guidedoptin.presentation.viewmodel.GuidedOptInViewModel
import com.cyrizo.concierge.utils.isPermissionGranted

internal class LocationOptInFragment : Fragment(), GuidedOptInFlowListener {

    /**
     * Scoped to the activity, so every step in the same activity shares one view model; activity!!
     * throws if this is read before the fragment is attached, and the first read here is in
     * onViewCreated.
     */
    private val viewModel : GuidedOptInViewModel by lazy {
        ViewModelProviders.of(activity!!).get(GuidedOptInViewModel::class.java)
    }

    /**
     * Set by a next tap and cleared on the next resume that checks it, so one tap yields at most
     * one retry.
     */
    private var isContinueClicked = false
    /**
     * Set when this fragment shows a dialog for the flow; while true, onResume never retries the
     * continue.
     */
    private var isDialogFragmentVisible = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.cyrizo_fragment_guided_location, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.findViewById<TextView>(R.id.cyrizo_guided_toolbar_title)?.text = getString(R.string.cyrizo_guided_location_appbar_title)
        // When the view model has no location content, the layout's own labels and an empty list
        // stay in place.
        viewModel.getLocationOptIn()?.let {
            view.findViewById<TextView>(R.id.cyrizo_guided_location_title).text = getString(it.title)
            view.findViewById<Button>(R.id.cyrizo_guided_location_next).text = getString(it.nextTitle)
            view.findViewById<Button>(R.id.cyrizo_guided_location_skip).text = getString(it.skipTitle)
            if (it.info.isNotEmpty()) {
                view.findViewById<RecyclerView>(R.id.cyrizo_guided_location_rv).run {
                    layoutManager = LinearLayoutManager(context)
                    adapter = LocationOptInAdapter(it.info)
                    // Each info row except the last gets the extra-large content margin below it.
                    addItemDecoration(MarginItemDecoration(resources.getDimension(R.dimen.cyrizo_content_margin_xxlarge).toInt(), it.info.size))
                }
            }
        }
        view.findViewById<Button>(R.id.cyrizo_guided_location_next).setOnClickListener {
            isContinueClicked = true
            context?.run {
                viewModel.onLocationContinueClicked(isPermissionGranted(this, Manifest.permission.ACCESS_FINE_LOCATION))
            }
        }
        view.findViewById<Button>(R.id.cyrizo_guided_location_skip).setOnClickListener { viewModel.onLocationSkipClicked() }
    }

    override fun onResume() {
        super.onResume()
        // Registering only between onResume and onPause means dialog requests reach this step only
        // while it is in front; the lock guards the shared listener collection.
        CyrizoConcierge.with(context).guidedOptInFlowListener?.let {
            synchronized(it) {
                it.add(this)
            }
        }
        context?.let {
            // Once permission is granted there is nothing to skip, so the skip button is hidden.
            if (isPermissionGranted(it, Manifest.permission.ACCESS_FINE_LOCATION))
                view?.findViewById<Button>(R.id.cyrizo_guided_location_skip)?.visibility = View.GONE
        }
        // The dialog check runs first on every resume, so an open dialog clears a pending tap
        // before the other conditions are read.
        activity?.run {
            // A resume after a continue tap with no dialog open continues the flow once fine
            // location has been granted; after a refusal the step stays on screen.
            if (!hasOpenedDialogs(this) && isContinueClicked && !isDialogFragmentVisible) {
                // Cleared before the permission check, so a refusal also drops the tap and the
                // user must tap next again.
                isContinueClicked = false
                if (isPermissionGranted(this, Manifest.permission.ACCESS_FINE_LOCATION))
                    viewModel.onLocationContinueClicked(true)
            }
        }
    }

    // Any open dialog also cancels a pending continue click
    fun hasOpenedDialogs(activity: FragmentActivity): Boolean =
        activity.supportFragmentManager.fragments.any{it is DialogFragment}.apply {
            if (this)
                isContinueClicked = false
        }

    override fun onPause() {
        super.onPause()
        CyrizoConcierge.with(context).guidedOptInFlowListener?.let {
            synchronized(it) {
                it.remove(this)
            }
        }
    }

    /**
     * The flag is set before showing, so the resume that follows the dialog does not
     * auto-continue.
     */
    override fun openDialogFragment(dialog: DialogFragment) {
        isDialogFragmentVisible = true
        dialog.show(activity?.supportFragmentManager, "")
    }

    /**
     * Static object
     */
    companion object {
        fun newInstance(): LocationOptInFragment = LocationOptInFragment()
    }
}
