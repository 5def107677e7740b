// Stand-in for the maker's kernel SDK class com.cyrizo.android.kernel.models.results.ContentResult
// (the SDK can't be had): a running content request. Each getMore fetches the page after the last
// one delivered (the first is the one the parameters ask for) and hands it to the callback on the
// main thread, followed by onLoadedAllItems once no page is left.
package com.cyrizo.android.kernel.models.results;

import android.content.Context;

import com.cyrizo.android.kernel.internal.PlatformContent;
import com.cyrizo.android.kernel.internal.PlatformRequests;
import com.cyrizo.android.kernel.models.Content;
import com.cyrizo.android.kernel.utilities.ContentParameters;
import com.cyrizo.commons.library.api.results.callbacks.PagedResultCallback;
import com.cyrizo.commons.library.exceptions.CyrizoException;
import com.cyrizo.commons.library.models.internal.Pagination;

public class ContentResult {
    private final Context context;
    private final ContentParameters parameters;
    // Only touched on PlatformRequests' single thread, so pages follow one another.
    private long nextOffset;
    private boolean loadedAll;

    public ContentResult(Context context, ContentParameters parameters) {
        this.context = context;
        this.parameters = parameters;
        this.nextOffset = parameters.getOffset();
    }

    public void getMore(final PagedResultCallback<Content> callback) {
        PlatformRequests.EXECUTOR.execute(() -> {
            if (loadedAll) {
                PlatformRequests.postToMain(callback::onLoadedAllItems);
                return;
            }
            try {
                final long offset = nextOffset;
                final PlatformContent.Page page = PlatformContent.loadPage(context, parameters, offset);
                nextOffset = offset + page.items.size();
                loadedAll = page.items.isEmpty() || nextOffset >= page.total;
                final boolean last = loadedAll;
                PlatformRequests.postToMain(() -> {
                    callback.onSuccess(page.items, new Pagination(parameters.getLimit(), offset, page.total));
                    if (last)
                        callback.onLoadedAllItems();
                });
            } catch (final CyrizoException e) {
                PlatformRequests.postToMain(() -> callback.onException(e));
            }
        });
    }
}
