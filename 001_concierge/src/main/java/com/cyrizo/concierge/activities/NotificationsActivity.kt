package com.cyrizo.concierge.activities

import com.cyrizo.android.push.models.newPush.Push
import com.cyrizo.concierge.ConciergeConstants
import com.cyrizo.concierge.fragments.NotificationsFragment

/**
 * The notifications screen: the latest content pushes. A push given in "cyrizo_con_push_extra"
 * is handed on to the [NotificationsFragment], which scrolls to it or opens it.
 */
class NotificationsActivity : NavigatorActivity() {

    /**
     * The push extra is optional. When it is absent, null goes on to the fragment instead of
     * failing here.
     */
    override fun createFragment() =
        NotificationsFragment.newInstance(intent.getParcelableExtra<Push>(ConciergeConstants.PUSH_EXTRA))
}
