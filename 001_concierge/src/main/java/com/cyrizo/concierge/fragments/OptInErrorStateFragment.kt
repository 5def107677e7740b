/*
 * Shows an error message with one button on a screen locked to portrait. A click on the button is
 * handed to the view model's optInErrorAction.
 */
package com.cyrizo.concierge.fragments

import android.arch.lifecycle.ViewModelProviders
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import com.cyrizo.concierge.R
import com.cyrizo.concierge.viewmodels.OptInViewModel
import com.cyrizo.concierge.viewmodels.OptInViewModelFactory

class OptInErrorStateFragment : Fragment() {

    private var errorString: String? = null
    internal var viewModel: OptInViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            errorString = it.getString(ARGS_ERRORSTRING)
        }
        // ViewModelProviders keeps one OptInViewModel per fragment across configuration changes.
        // context!! holds because onCreate runs after the fragment is attached.
        viewModel = ViewModelProviders.of(this, OptInViewModelFactory(context!!)).get(OptInViewModel::class.java)

        // Forces the hosting activity into portrait.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_opt_in_error_state, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If no error string was passed, the text is set to null and the view shows empty.
        view.findViewById<TextView>(R.id.optIn_errorString).text = errorString
        view.findViewById<Button>(R.id.optin_error_button).setOnClickListener {
            viewModel?.optInErrorAction()
        }
    }

    companion object {
        private const val ARGS_ERRORSTRING = "ERROR_STRING"

        /**
         * The bundle is filled after being set as arguments; since the same instance is stored,
         * the string is still there.
         */
        fun newInstance(errorString: String) = OptInErrorStateFragment().apply {
            val bundle = Bundle()
            arguments = bundle
            bundle.putString(ARGS_ERRORSTRING, errorString)
        }
    }
}
