/*
 * Builds audio item views: it inflates the audio template and wraps it in an AudiosViewHolder that
 * shares this provider's fragment and populator. Push-open events for Audios are ignored.
 */
package com.cyrizo.concierge.viewproviders

import android.view.LayoutInflater
import android.view.ViewGroup
import com.cyrizo.concierge.ConciergeFragment
import com.cyrizo.concierge.CyrizoNavigator
import com.cyrizo.concierge.CyrizoViewPopulator
import com.cyrizo.concierge.CyrizoViewProvider
import com.cyrizo.concierge.R
import com.cyrizo.concierge.models.Audios
import com.cyrizo.concierge.viewholders.AudiosViewHolder

class AudiosViewProvider(private val conciergeFragment: ConciergeFragment, private val cyrizoViewPopulator: CyrizoViewPopulator): CyrizoViewProvider<Audios> {
    override val classType = Audios::class.java
    override val contentType = "ctn-cyrizo-concierge-audio"

    override fun onCreateViewHolder(parent: ViewGroup): AudiosViewHolder{
        // Passing parent with attachToRoot false applies the parent's layout params without
        // attaching the view.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.cyrizo_con_item_template_audios, parent, false)
        return AudiosViewHolder(conciergeFragment, view, cyrizoViewPopulator)
    }

    override fun onPushOpened(model: Audios, cyrizoNavigator: CyrizoNavigator) {
        // Opening a push for Audios does nothing, so no navigation happens.
        return
    }
}
