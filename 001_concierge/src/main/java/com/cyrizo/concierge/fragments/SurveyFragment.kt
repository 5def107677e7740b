/*
 * Lists a survey's questions. newInstance stores the survey in the arguments. onViewCreated sets
 * the title and adds one platform simple_list_item_1 row per question to a LinearLayout.
 */
package com.cyrizo.concierge.fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.cyrizo.concierge.R
import com.cyrizo.concierge.models.Survey

/**
 * Shows a survey: its title and its questions, one line each.
 */
class SurveyFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.cyrizo_con_fragment_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val survey = arguments!!.getParcelable<Survey>(ARG_SURVEY)!!
        view.findViewById<TextView>(R.id.cyrizo_con_fragment_list_txtTitle).text = survey.title?.value
        val list: LinearLayout = view.findViewById(R.id.cyrizo_con_fragment_list_items)
        // A survey with no question list adds no rows; the ?. calls skip the loop when questions
        // or its list is null.
        survey.questions?.list?.forEach { question ->
            val row = layoutInflater.inflate(android.R.layout.simple_list_item_1, list, false) as TextView
            row.text = question.value
            list.addView(row)
        }
    }

    companion object {
        private const val ARG_SURVEY = "arg_survey"

        @JvmStatic
        fun newInstance(survey: Survey): SurveyFragment {
            return SurveyFragment().apply {
                arguments = Bundle().apply { putParcelable(ARG_SURVEY, survey) }
            }
        }
    }
}
