/*
 * Abstract RecyclerView holder whose subclasses fill their view from a BaseTemplate subtype and
 * receive a CyrizoNavigator with each bind.
 */
package com.cyrizo.concierge.viewholders

import android.support.v7.widget.RecyclerView
import android.view.View

import com.cyrizo.concierge.CyrizoNavigator
import com.cyrizo.concierge.models.BaseTemplate

abstract class CyrizoViewHolder<in T : BaseTemplate> (view: View) : RecyclerView.ViewHolder(view) {
    abstract fun bindData(data: T, cyrizoNavigator: CyrizoNavigator)
}
