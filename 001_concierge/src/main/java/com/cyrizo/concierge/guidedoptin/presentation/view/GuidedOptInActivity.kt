package com.cyrizo.concierge.guidedoptin.presentation.view

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import com.cyrizo.concierge.CyrizoConcierge
import com.cyrizo.concierge.InternalPreferences
import com.cyrizo.concierge.R
import com.cyrizo.concierge.guidedoptin.presentation.viewmodel.GuidedOptInViewModel
import com.cyrizo.concierge.guidedoptin.presentation.viewmodel.GuidedOptInViewModelFactory

/**
 * Hosts the guided opt-in screens (benefits, location, notifications) or, when started with
 * [EXTRA_IS_OPT_IN] set to false, the guided opt-out screen.
 */
class GuidedOptInActivity : AppCompatActivity() {

    private lateinit var viewModel: GuidedOptInViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cyrizo_activity_guided_opt_in)

        // Created here with its factory, so the fragments' activity-scoped lookups find this one.
        viewModel = ViewModelProviders.of(this, GuidedOptInViewModelFactory(CyrizoConcierge.with(this)))
            .get(GuidedOptInViewModel::class.java)

        // Defaults to opt-in when the extra is absent.
        val isOptIn = intent.getBooleanExtra(EXTRA_IS_OPT_IN, true)

        // The first screen is added once the content is loaded; after a re-creation it is already there.
        viewModel.getGuidedOptIn().observe(this, Observer {
            if (supportFragmentManager.findFragmentById(R.id.cyrizo_guided_fragment_container) == null) {
                // Opt-in always starts at the benefits screen, and opt-out at its single screen.
                showFragment(if (isOptIn) BenefitsOptInFragment.newInstance() else ConciergeOptOutFragment.newInstance())
            }
        })
        viewModel.getNavigateToLocationOptInFragment().observe(this, Observer {
            // Both null and false mean no navigation.
            if (it == true) {
                showFragment(LocationOptInFragment.newInstance())
                // Reset right after navigating, so the value redelivered to a new observer after
                // rotation does not add the screen again.
                viewModel.navigateToLocationOptInFragmentCompleted()
            }
        })
        viewModel.getNavigateToNotificationsOptInFragment().observe(this, Observer {
            if (it == true) {
                showFragment(NotificationsOptInFragment.newInstance())
                viewModel.navigateToNotificationsOptInFragmentCompleted()
            }
        })
        viewModel.getFinishGuidedOptInFlow().observe(this, Observer {
            if (it == true) {
                // Reset before finishing, so the value is not acted on again.
                viewModel.finishGuidedOptInFlowCompleted()
                // Read by TransitionLoaderFragment when the concierge comes back to the front.
                if (isOptIn) InternalPreferences.setLaunchedFromGuidedOptInActivity(this, true)
                finish()
            }
        })

        // Fetch only once. After a rotation the view model already holds the content.
        if (viewModel.getGuidedOptIn().value == null) {
            viewModel.fetchGuidedOptIn(resources, R.raw.cyrizo_guided_opt_in, packageName)
        }
    }

    private fun showFragment(fragment: Fragment) {
        // replace with no back stack. Back leaves the activity instead of returning to the
        // previous step.
        supportFragmentManager.beginTransaction()
            .replace(R.id.cyrizo_guided_fragment_container, fragment)
            .commit()
    }

    companion object {
        /**
         * Pass false to open the opt-out screen instead of the opt-in flow.
         */
        const val EXTRA_IS_OPT_IN = "cyrizo_extra_is_opt_in"
    }
}
