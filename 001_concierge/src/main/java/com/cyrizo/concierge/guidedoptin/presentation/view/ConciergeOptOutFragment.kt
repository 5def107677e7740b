/*
 * Guided opt-out screen. Its texts and info list come from the activity-scoped
 * GuidedOptInViewModel. Confirm disables the button, calls optOut and observes the result: on
 * success it finishes the activity, otherwise it re-enables the button and shows an error dialog.
 * Cancel is handed to the view model.
 */
package com.cyrizo.concierge.guidedoptin.presentation.view

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.cyrizo.concierge.R
import com.cyrizo.concierge.guidedoptin.presentation.adapter.OptOutAdapter
import com.cyrizo.concierge.guidedoptin.presentation.viewmodel.GuidedOptInViewModel

/**
 * Guided opt-out screen: Confirm opts the user out and closes the flow, Cancel closes it.
 */
internal class ConciergeOptOutFragment : Fragment() {

    // Shared with the hosting activity, which creates it with its factory.
    private val viewModel : GuidedOptInViewModel by lazy {
        // activity!! throws when there is no activity; the first access happens in onViewCreated,
        // when the fragment is attached.
        ViewModelProviders.of(activity!!).get(GuidedOptInViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.cyrizo_fragment_guided_opt_out, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The toolbar belongs to the hosting activity, so its title is set through the activity's
        // views.
        activity?.findViewById<TextView>(R.id.cyrizo_guided_toolbar_title)?.text = getString(R.string.cyrizo_guided_opt_out_appbar_title)
        val confirm = view.findViewById<Button>(R.id.cyrizo_guided_opt_out_confirm)
        // With no opt-out content, the texts keep their layout defaults and no list is shown, but
        // both buttons still respond.
        viewModel.getConciergeOptOut()?.let {
            view.findViewById<TextView>(R.id.cyrizo_guided_opt_out_title).text = getString(it.title)
            confirm.text = getString(it.confirmTitle)
            view.findViewById<Button>(R.id.cyrizo_guided_opt_out_cancel).text = getString(it.cancelTitle)
            // The list is only set up when there is info to show; the decoration also receives the
            // item count.
            if (it.info.isNotEmpty()) {
                view.findViewById<RecyclerView>(R.id.cyrizo_guided_opt_out_rv).run {
                    layoutManager = LinearLayoutManager(context)
                    adapter = OptOutAdapter(it.info)
                    addItemDecoration(MarginItemDecoration(resources.getDimension(R.dimen.cyrizo_content_margin_xxlarge).toInt(), it.info.size))
                }
            }
        }
        confirm.setOnClickListener {
            // Disabled first, so repeated taps cannot start a second opt-out while one is running.
            confirm.isEnabled = false
            // Each tap observes a new LiveData with this fragment as owner. A null result, or one
            // without success, counts as a failure.
            viewModel.optOut().observe(this, Observer { result ->
                if (result?.success == true) {
                    activity?.finish()
                } else {
                    confirm.isEnabled = true
                    context?.let { ctx ->
                        MaterialDialog.Builder(ctx)
                            .title(R.string.cyrizo_con_error)
                            .content(result?.error?.message ?: getString(R.string.cyrizo_guided_opt_out_error_message))
                            .positiveText(android.R.string.ok)
                            .show()
                    }
                }
            })
        }
        view.findViewById<Button>(R.id.cyrizo_guided_opt_out_cancel).setOnClickListener { viewModel.onOptOutCancelClicked() }
    }

    /**
     * Static object
     */
    companion object {
        fun newInstance(): ConciergeOptOutFragment = ConciergeOptOutFragment()
    }
}
