package com.cyrizo.concierge.activities

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.webkit.URLUtil

import com.cyrizo.concierge.CyrizoNavigator
import com.cyrizo.concierge.R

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
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cyrizo_con_activity_container)
        // After a recreation the fragment manager restores the shown fragment itself.
        if (savedInstanceState == null) {
            createFragment()?.let {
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
        supportFragmentManager.beginTransaction().replace(R.id.cyrizo_con_activity_container, fragment)
            .addToBackStack(null).commit()
    }

    override fun openUrl(url: String?): Boolean {
        if (!URLUtil.isNetworkUrl(url)) return false
        return try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            true
        } catch (e: ActivityNotFoundException) {
            false
        }
    }

    /**
     * Opens the url in the [DocumentActivity], as links in HTML text do.
     */
    override fun openUrlInApp(url: String?): Boolean {
        if (!URLUtil.isNetworkUrl(url)) return false
        startActivity(Intent(this, DocumentActivity::class.java)
            .putExtra("cyrizo_con_extra_document_type", "cyrizo_con_document_type_url")
            .putExtra("cyrizo_con_document_client_url", url))
        return true
    }

    override fun openSnackbar(message: String, duration: Int) {
        Snackbar.make(findViewById(R.id.cyrizo_con_activity_container), message, duration).show()
    }

    override fun dismiss() {
        finish()
    }
}
