package com.cyrizo.concierge.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity

import com.cyrizo.concierge.CyrizoNavigator
import com.cyrizo.concierge.R
import com.cyrizo.concierge.utils.openNetworkUrl
import com.cyrizo.concierge.utils.openNetworkUrlInApp

/**
 * Hosts one concierge screen in its container and is the [CyrizoNavigator] the screen's cards
 * and handlers ask.
 */
abstract class NavigatorActivity : AppCompatActivity(), CyrizoNavigator {

    /**
     * The screen shown first, built from the intent's extras; null leaves the container empty.
     */
    abstract fun createFragment(): Fragment?

    override fun onCreate(savedInstanceState: Bundle?) {
        // The content view is set before createFragment. Subclasses that inflate into the
        // container after super.onCreate rely on this order.
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cyrizo_con_activity_container)
        // After a recreation the fragment manager restores the shown fragment itself.
        if (savedInstanceState == null) {
            createFragment()?.let {
                // Added without the back stack, so back on the first screen finishes the activity.
                supportFragmentManager.beginTransaction().add(R.id.cyrizo_con_activity_container, it).commit()
            }
        }
    }

    override fun openActivity(activityClass: Class<out Activity>, extras: Bundle?) {
        startActivity(Intent(this, activityClass).apply { extras?.let { putExtras(it) } })
    }

    /**
     * The fragment goes on the back stack, so back returns to the screen it was opened from.
     */
    override fun openFragment(fragment: Fragment) {
        // commit() throws once the activity's state is saved, so this is called only before
        // onSaveInstanceState.
        supportFragmentManager.beginTransaction().replace(R.id.cyrizo_con_activity_container, fragment)
            .addToBackStack(null).commit()
    }

    override fun openUrl(url: String?): Boolean = openNetworkUrl(url)

    /**
     * Opens the url in the [DocumentActivity], as links in HTML text do.
     */
    override fun openUrlInApp(url: String?): Boolean = openNetworkUrlInApp(url)

    override fun openSnackbar(message: String, duration: Int) {
        Snackbar.make(findViewById(R.id.cyrizo_con_activity_container), message, duration).show()
    }

    /**
     * Closes this screen only; the activity below it is shown again.
     */
    override fun dismiss() {
        finish()
    }
}
