package com.cyrizo.concierge.viewproviders

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.cyrizo.concierge.ConciergeConstants
import com.cyrizo.concierge.CyrizoNavigator
import com.cyrizo.concierge.CyrizoViewProvider
import com.cyrizo.concierge.R
import com.cyrizo.concierge.fragments.SurveyFragment
import com.cyrizo.concierge.models.Survey
import com.cyrizo.concierge.viewholders.SurveyViewHolder

/**
 * The [CyrizoViewProvider] for [Survey] object. This class is responsible
 * to provide the layout to inflate and how to binding the survey content in the
 * Concierge SDK
 */
@Deprecated("Survey Content Template ViewProvider will be disabled in v4.0.0")
class SurveyViewProvider : CyrizoViewProvider<Survey> {

    /**
     * The text view show in the view holder
     */
    private var titleTextView: TextView? = null

    override fun getClassType(): Class<Survey> =
        Survey::class.java

    /**
     * This string matches the content type of survey items, so it must stay exact.
     */
    override fun getContentType(): String {
        return ConciergeConstants.SURVEY_CONTENT_TYPE
    }

    override fun onCreateViewHolder(parent: ViewGroup): SurveyViewHolder {
        // The layout is inflated with attachToRoot false because the list attaches the item view
        // itself. Attaching it here as well would give it two parents.
        val layout = LayoutInflater.from(parent.context).inflate(R.layout.cyrizo_con_item_survey,
                parent, false)
        return SurveyViewHolder(layout)
    }

    /**
     * Opening a push for a survey shows the full SurveyFragment for that model through the
     * navigator, not the list item built by onCreateViewHolder.
     */
    override fun onPushOpened(model: Survey, cyrizoNavigator: CyrizoNavigator) {
        val fragment = SurveyFragment.newInstance(model)
        cyrizoNavigator.openFragment(fragment)
    }
}
