package com.cyrizo.concierge.viewproviders

import android.view.LayoutInflater
import android.view.ViewGroup

import com.cyrizo.concierge.ConciergeConstants
import com.cyrizo.concierge.CyrizoNavigator
import com.cyrizo.concierge.CyrizoViewProvider
import com.cyrizo.concierge.R
import com.cyrizo.concierge.fragments.EventDetailsFragment
import com.cyrizo.concierge.models.Events
import com.cyrizo.concierge.viewholders.EventsViewHolder
import com.cyrizo.concierge.viewpopulators.EventsViewPopulator

/**
 * Cyrizo Events template view provider. It is reponsible for providing the view holder to the
 * Cyrizo engine implementation of its item views in the content feed.
 *
 * @property eventsViewPopulator [EventsViewPopulator] instance.
 */
@Deprecated("Events Content Template ViewProvider will be disabled in v4.0.0")
class EventsViewProvider(private val eventsViewPopulator: EventsViewPopulator) : CyrizoViewProvider<Events> {
    /**
     * Creates the provider with a default [EventsViewPopulator].
     */
    internal constructor() : this(EventsViewPopulator())

    /**
     * Returns the class type of this Cyrizo View Provider.
     */
    override fun getClassType(): Class<Events> {
        // The engine matches parsed models against this class, so it must stay Events to agree
        // with the type parameter.
        return Events::class.java
    }

    /**
     * Returns the content type of this Cyrizo View Provider.
     */
    override fun getContentType(): String {
        // Feed items with this content type are routed to this provider, so the string must match
        // what the content carries.
        return ConciergeConstants.EVENT_CONTENT_TYPE
    }

    /**
     * Returns the view holder of type [EventsViewHolder].
     */
    override fun onCreateViewHolder(parent: ViewGroup): EventsViewHolder {
        // The parent is passed for layout params only; attachToRoot false leaves attaching to the
        // RecyclerView.
        return EventsViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.cyrizo_con_item_template_events, parent, false),
            eventsViewPopulator
        )
    }

    /**
     * Handles an opened push for the Event Cyrizo template content items by showing the
     * details of the first event, if any.
     */
    override fun onPushOpened(model: Events, cyrizoNavigator: CyrizoNavigator) {
        // The guard makes a push with no events a no-op instead of an index error.
        if (model.events.list.isNotEmpty()) {
            // Only the first event is shown; passing it fails if that entry is not an Event.
            val fragment = EventDetailsFragment.newInstance(model.events.list[0])
            cyrizoNavigator.openFragment(fragment)
        }
    }
}
