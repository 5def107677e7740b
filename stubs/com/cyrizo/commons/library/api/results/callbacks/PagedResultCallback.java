// Stand-in for the maker's SDK class com.cyrizo.commons.library.api.results.callbacks.PagedResultCallback
// (the SDK can't be had): the result of a paged call, one page at a time.
package com.cyrizo.commons.library.api.results.callbacks;

import com.cyrizo.commons.library.exceptions.CyrizoException;
import com.cyrizo.commons.library.models.internal.Pagination;

import java.util.ArrayList;

public interface PagedResultCallback<T> {
    /** One page of items and where it lies in the whole result. */
    void onSuccess(ArrayList<T> items, Pagination pagination);

    /** No page is left after the last one delivered. */
    void onLoadedAllItems();

    void onException(CyrizoException exception);
}
