// Stand-in for android.arch.paging.PagedListAdapter (Android Paging library, not served here): a
// RecyclerView adapter over the current PagedList; a new list redraws the adapter, and pages the
// list appends are inserted.
package android.arch.paging;

import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;

public abstract class PagedListAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private PagedList<T> currentList;
    private final PagedList.Callback insertCallback = this::notifyItemRangeInserted;

    /**
     * diffCallback is ignored: a new list redraws everything, where the library diffs.
     */
    protected PagedListAdapter(DiffUtil.ItemCallback<T> diffCallback) {
    }

    public void submitList(PagedList<T> pagedList) {
        if (pagedList == currentList) return;
        if (currentList != null) currentList.removeCallback(insertCallback);
        currentList = pagedList;
        if (pagedList != null) pagedList.addCallback(insertCallback);
        notifyDataSetChanged();
    }

    public PagedList<T> getCurrentList() {
        return currentList;
    }

    protected T getItem(int position) {
        return currentList == null ? null : currentList.get(position);
    }

    @Override
    public int getItemCount() {
        return currentList == null ? 0 : currentList.size();
    }
}
