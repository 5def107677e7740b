/*
 * Shows the guided opt-in step for notifications. Its title, next label, scrollable disclaimer and
 * info list come from the same activity-scoped GuidedOptInViewModel that the location step uses.
 * The only action is next, which goes straight to the view model. Unlike the location step, it
 * checks no permission and never joins the flow listener collection.
 */
package com.cyrizo.concierge.guidedoptin.presentation.view

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.cyrizo.concierge.R
import com.cyrizo.concierge.guidedoptin.presentation.adapter.NotificationOptInAdapter
import com.cyrizo.concierge.guidedoptin.presentation.viewmodel.GuidedOptInViewModel

internal class NotificationsOptInFragment : Fragment() {

    /**
     * Shared with the other guided steps through the activity; activity!! throws if this is read
     * before attach, and the first read is in onViewCreated.
     */
    private val viewModel : GuidedOptInViewModel by lazy {
        ViewModelProviders.of(activity!!).get(GuidedOptInViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.cyrizo_fragment_guided_notification, container, false)
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.findViewById<TextView>(R.id.cyrizo_guided_toolbar_title)?.text = getString(R.string.cyrizo_guided_notification_appbar_title)
        // Without notification content from the view model, the layout's own texts stay and no
        // list is set up.
        viewModel.getNotificationOptIn()?.let {
            view.findViewById<TextView>(R.id.cyrizo_guided_notification_title).text = getString(it.title)
            view.findViewById<Button>(R.id.cyrizo_guided_notification_next).text = getString(it.nextTitle)
            // Lets a disclaimer longer than its box scroll inside the TextView itself.
            view.findViewById<TextView>(R.id.cyrizo_guided_notification_disclaimer).movementMethod = ScrollingMovementMethod()
            view.findViewById<TextView>(R.id.cyrizo_guided_notification_disclaimer).text = getString(it.disclaimerText)
            // With no info items, the list gets no layout manager or adapter and shows nothing.
            if (it.info.isNotEmpty()) {
                view.findViewById<RecyclerView>(R.id.cyrizo_guided_notification_rv).run {
                    layoutManager = LinearLayoutManager(context)
                    adapter = NotificationOptInAdapter(it.info)
                    // The item count is passed so only the last row has no bottom gap; with 4
                    // rows, rows 0 to 2 get the margin.
                    addItemDecoration(MarginItemDecoration(resources.getDimension(R.dimen.cyrizo_content_margin_xxlarge).toInt(), it.info.size))
                }
            }
        }
        // No state is kept here, so every tap goes straight to the view model.
        view.findViewById<Button>(R.id.cyrizo_guided_notification_next).setOnClickListener { viewModel.onNotificationsContinueClicked() }
    }

    /**
     * Static object
     */
    companion object {
        fun newInstance(): NotificationsOptInFragment = NotificationsOptInFragment()
    }
}
