/*
 * Feeds a paged list of BaseTemplate items into a RecyclerView and picks a view holder per item by
 * content type. getItemViewType turns each item's content type into an int by hashing it.
 * onCreateViewHolder then asks the providers from cyrizoViewProviderGetter for the one whose
 * content type hashes to that int, or inflates a plain UnknownViewHolder when none matches.
 * Binding hands each loaded item and the owning ConciergeFragment to the holder.
 */
package com.cyrizo.concierge.adapters

import android.arch.paging.PagedListAdapter
import android.support.v7.util.DiffUtil
import android.view.LayoutInflater
import android.view.ViewGroup
import com.cyrizo.concierge.ConciergeFragment
import com.cyrizo.concierge.CyrizoViewProviderGetter
import com.cyrizo.concierge.models.BaseTemplate
import com.cyrizo.concierge.viewholders.CyrizoViewHolder
import com.cyrizo.concierge.viewholders.UnknownViewHolder

/**
 *  Internal only
 */
class FeedAdapter
internal constructor(private val cyrizoViewProviderGetter: CyrizoViewProviderGetter,
                     private val conFrag: ConciergeFragment):
        PagedListAdapter<BaseTemplate, CyrizoViewHolder<BaseTemplate>>(ITEM_CALLBACK) {

    companion object {
        /**
         * Two items count as the same entry when their content ids match, and as unchanged when
         * their JSON payload strings are equal.
         */
        private val ITEM_CALLBACK: DiffUtil.ItemCallback<BaseTemplate> = object : DiffUtil.ItemCallback<BaseTemplate>() {
            override fun areItemsTheSame(oldItem: BaseTemplate, newItem: BaseTemplate): Boolean = oldItem.content.id == newItem.content.id
            override fun areContentsTheSame(oldItem: BaseTemplate, newItem: BaseTemplate): Boolean = oldItem.content.dataAsJson == newItem.content.dataAsJson
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CyrizoViewHolder<BaseTemplate> {
        // View types are the hash codes of the content types, see getItemViewType
        return cyrizoViewProviderGetter.getCyrizoViewProviders()
                ?.firstOrNull { it.getContentType().hashCode() == viewType }
                ?.onCreateViewHolder(parent)
                ?: UnknownViewHolder(LayoutInflater.from(parent.context)
                        .inflate(android.R.layout.simple_list_item_1, parent, false))
    }

    override fun onBindViewHolder(holder: CyrizoViewHolder<BaseTemplate>, position: Int) {
        // getItem returns null for a placeholder that is not loaded yet, and then nothing is
        // bound.
        getItem(position)?.let {
            holder.bindData(it, conFrag)
        }
    }

    // Before any list is submitted currentList is null, so the count is 0.
    override fun getItemCount(): Int = currentList?.size ?: 0

    // A null item or type hashes to 0 through Kotlin's nullable hashCode.
    override fun getItemViewType(position: Int): Int =
        getItem(position)?.content?.type.hashCode()

    // A placeholder with no item yet reports id 0.
    override fun getItemId(position: Int): Long = getItem(position)?.content?.createdAt ?: 0
}
