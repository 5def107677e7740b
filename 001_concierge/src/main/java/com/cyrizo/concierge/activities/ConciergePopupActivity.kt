package com.cyrizo.concierge.activities

import android.os.Bundle

/**
 * Shows the concierge in a window over the current screen.
 */
class ConciergePopupActivity : ConciergeActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val displayMetrics = resources.displayMetrics
        // Set after super.onCreate: 90% of the width and 80% of the height, e.g. 1080×1920 pixels
        // gives 972×1536.
        window.setLayout((displayMetrics.widthPixels * 0.9).toInt(), (displayMetrics.heightPixels * 0.8).toInt())
    }
}
