/*
 * Displays a list of notifications, each through a view holder matched to its content type.
 * getItemViewType hashes the content type, and onCreateViewHolder picks the first provider whose
 * content type has the same hash. It falls back to a plain text row when there are no providers or
 * none match. submitList replaces the whole list and redraws every row.
 */
package com.cyrizo.concierge.adapters

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.cyrizo.concierge.CyrizoNavigator
import com.cyrizo.concierge.CyrizoViewProviderGetter
import com.cyrizo.concierge.models.BaseTemplate
import com.cyrizo.concierge.models.NotificationContent
import com.cyrizo.concierge.viewholders.CyrizoViewHolder
import com.cyrizo.concierge.viewholders.UnknownViewHolder

class NotificationAdapter(
    private val cyrizoViewProviderGetter: CyrizoViewProviderGetter,
    private val cyrizoNavigator: CyrizoNavigator
) : RecyclerView.Adapter<CyrizoViewHolder<BaseTemplate>>() {

    internal val currentList = mutableListOf<NotificationContent>()

    fun submitList(list: List<NotificationContent>) {
        currentList.clear()
        currentList.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CyrizoViewHolder<BaseTemplate> {
        // viewType is the hash from getItemViewType, so it is compared against each provider's
        // hashed content type rather than the type strings themselves.
        return cyrizoViewProviderGetter.getCyrizoViewProviders()
            ?.firstOrNull { it.getContentType().hashCode() == viewType }
            ?.onCreateViewHolder(parent)
            ?: UnknownViewHolder(
                LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false)
            )
    }

    override fun onBindViewHolder(holder: CyrizoViewHolder<BaseTemplate>, position: Int) {
        currentList[position].let {
            holder.bindData(it.baseTemplate, cyrizoNavigator)
        }
    }

    override fun getItemCount() = currentList.size

    override fun getItemViewType(position: Int) = currentList[position].baseTemplate.content.type.hashCode()

    /**
     * Item ids come from the hash of the content id, widened to Long.
     */
    override fun getItemId(position: Int) = currentList[position].baseTemplate.content.id.hashCode().toLong()
}
