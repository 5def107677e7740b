package com.cyrizo.concierge.activities

import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import com.cyrizo.concierge.ConciergeFragment
import com.cyrizo.concierge.DisplayConfiguration
import com.cyrizo.concierge.R

/**
 * Shows the [ConciergeFragment] as its own screen, configured by the
 * "cyrizo_con_display_configuration" extra; the other extras (such as the push to open) are handed
 * on as the fragment's arguments.
 */
open class ConciergeActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cyrizo_con_activity_container)
        // After a recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            // The display configuration extra is required; !! throws without it. All extras, the
            // push among them, become the fragment's arguments.
            val displayConfiguration = intent.getParcelableExtra<DisplayConfiguration>(ConciergeFragment.ARG_DISPLAY_CONFIGURATION)
            val fragment = ConciergeFragment.newInstance(displayConfiguration!!, intent.extras)
            // As primary navigation fragment, back pops the screens the concierge opened first.
            supportFragmentManager.beginTransaction()
                .replace(R.id.cyrizo_con_activity_container, fragment, ConciergeFragment.TAG)
                .setPrimaryNavigationFragment(fragment)
                .commit()
        }
    }
}
