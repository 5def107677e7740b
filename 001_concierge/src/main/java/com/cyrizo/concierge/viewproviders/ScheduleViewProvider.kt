package com.cyrizo.concierge.viewproviders

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import com.cyrizo.android.kernel.ContentAnalytics
import com.cyrizo.concierge.ConciergeConstants
import com.cyrizo.concierge.CyrizoNavigator
import com.cyrizo.concierge.CyrizoViewProvider
import com.cyrizo.concierge.R
import com.cyrizo.concierge.fragments.ScheduleFeedFragment
import com.cyrizo.concierge.models.Schedule
import com.cyrizo.concierge.viewholders.CyrizoViewHolder
import com.cyrizo.concierge.viewholders.ScheduleViewHolder
import com.cyrizo.concierge.viewpopulators.ScheduleViewPopulator

/**
 * Cyrizo Schedule template view provider. It is reponsible for providing the view holder to the
 * Cyrizo engine implementation of its item views in the content feed.
 *
 * @property scheduleViewPopulator [ScheduleViewPopulator] instance.
 */
@Deprecated("Schedule Content Template ViewProvider will be disabled in v4.0.0")
class ScheduleViewProvider(private val scheduleViewPopulator: ScheduleViewPopulator) : CyrizoViewProvider<Schedule> {
    /**
     * Creates the provider with a default [ScheduleViewPopulator].
     */
    internal constructor(context: Context): this(ScheduleViewPopulator(ContentAnalytics(context)))

    /**
     * Returns the class type of this Cyrizo View Provider.
     */
    override fun getClassType(): Class<Schedule> {
        // The engine matches Schedule models to this provider by this class, which must agree with
        // the type parameter.
        return Schedule::class.java
    }

    /**
     * Returns the content type of this Cyrizo View Provider.
     */
    override fun getContentType(): String {
        // Items with this content type are routed here; changing the string unlinks schedule
        // content from this provider.
        return ConciergeConstants.SCHEDULE_CONTENT_TYPE
    }

    /**
     * Returns an extension of [CyrizoViewHolder].
     */
    override fun onCreateViewHolder(parent: ViewGroup): CyrizoViewHolder<Schedule> {
        // The return type is widened to CyrizoViewHolder, so callers see only the base type, not
        // ScheduleViewHolder.
        return ScheduleViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.cyrizo_con_item_template_schedule, parent, false),
            scheduleViewPopulator
        )
    }

    /**
     * Handles an opened push for the Schedule Cyrizo template content items.
     */
    override fun onPushOpened(model: Schedule, cyrizoNavigator: CyrizoNavigator) {
        // The full schedule is passed to a feed fragment, so an empty schedule does not fail at
        // this point.
        val fragment = ScheduleFeedFragment.newInstance(model)
        cyrizoNavigator.openFragment(fragment)
    }
}
