package com.cyrizo.concierge.viewholders

import android.support.v7.widget.RecyclerView
import android.view.View

import com.cyrizo.concierge.ConciergeFragment

/**
 * Use this class as base for creating custom view holders.
 */
abstract class BaseViewHolder<T> (val fragment: ConciergeFragment, val itemView: View): RecyclerView.ViewHolder(itemView){

    /**
     * Default is a no-op, so subclasses override only when they have data to show.
     */
    open fun bindData(data: T) { }

}
