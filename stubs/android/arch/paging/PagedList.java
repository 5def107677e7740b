// Stand-in for android.arch.paging.PagedList (Android Paging library, not served here): a list over a
// PositionalDataSource. It holds the initial load and grows by one page (loadRange on a background
// thread, appended on the main thread) whenever an item within prefetchDistance of its end is read.
// Placeholders are not shown: size() is the number of items loaded so far.
package android.arch.paging;

import android.os.Handler;
import android.os.Looper;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class PagedList<T> extends AbstractList<T> {

    public static class Config {
        public final int pageSize;
        public final int prefetchDistance;
        /**
         * Placeholders are never shown here; with them on, the library's size() is the full count,
         * with nulls.
         */
        public final boolean enablePlaceholders;
        public final int initialLoadSizeHint;

        Config(int pageSize, int prefetchDistance, boolean enablePlaceholders, int initialLoadSizeHint) {
            this.pageSize = pageSize;
            this.prefetchDistance = prefetchDistance;
            this.enablePlaceholders = enablePlaceholders;
            this.initialLoadSizeHint = initialLoadSizeHint;
        }

        public static final class Builder {
            private int pageSize = -1;
            private int prefetchDistance = -1;
            private boolean enablePlaceholders = true;
            private int initialLoadSizeHint = -1;

            public Builder setPageSize(int pageSize) {
                this.pageSize = pageSize;
                return this;
            }

            public Builder setPrefetchDistance(int prefetchDistance) {
                this.prefetchDistance = prefetchDistance;
                return this;
            }

            public Builder setEnablePlaceholders(boolean enablePlaceholders) {
                this.enablePlaceholders = enablePlaceholders;
                return this;
            }

            public Builder setInitialLoadSizeHint(int initialLoadSizeHint) {
                this.initialLoadSizeHint = initialLoadSizeHint;
                return this;
            }

            public Config build() {
                if (pageSize < 1) throw new IllegalArgumentException("Page size must be a positive number");
                // Unlike the library, a prefetch distance of 0 with placeholders off is not
                // rejected.
                return new Config(pageSize, prefetchDistance < 0 ? pageSize : prefetchDistance,
                        enablePlaceholders, initialLoadSizeHint < 0 ? pageSize * 3 : initialLoadSizeHint);
            }
        }
    }

    /** Told on the main thread when the loaded data reaches an end of the source. */
    public abstract static class BoundaryCallback<T> {
        public void onZeroItemsLoaded() {
        }

        public void onItemAtEndLoaded(T itemAtEnd) {
        }
    }

    /** Told on the main thread of the items a page appended. */
    interface Callback {
        void onInserted(int position, int count);
    }

    /** All paging work runs here, one task at a time, so loads and rebuilds keep their order. */
    static final Executor BACKGROUND = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "paging-stub");
        thread.setDaemon(true);
        return thread;
    });

    private final PositionalDataSource<T> dataSource;
    private final Config config;
    private final BoundaryCallback<T> boundaryCallback;
    private final List<T> items = new ArrayList<>();
    private final List<Callback> callbacks = new CopyOnWriteArrayList<>();
    private int totalCount;
    private boolean loading;
    private boolean endReached;
    private boolean endSignalled;

    /** Runs the initial load on the calling (background) thread. */
    PagedList(PositionalDataSource<T> dataSource, Config config, BoundaryCallback<T> boundaryCallback) {
        this.dataSource = dataSource;
        this.config = config;
        this.boundaryCallback = boundaryCallback;
        dataSource.loadInitial(
                new PositionalDataSource.LoadInitialParams(0, config.initialLoadSizeHint, config.pageSize, config.enablePlaceholders),
                new PositionalDataSource.LoadInitialCallback<T>() {
                    @Override
                    public void onResult(List<T> data, int position, int count) {
                        items.addAll(data);
                        totalCount = count;
                    }
                });
    }

    /** Called once the list is handed out: an empty list tells the boundary callback. */
    void dispatchZeroItems() {
        if (items.isEmpty() && boundaryCallback != null) {
            postToMain(boundaryCallback::onZeroItemsLoaded);
        }
    }

    void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    void removeCallback(Callback callback) {
        callbacks.remove(callback);
    }

    static void postToMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    @Override
    public T get(int index) {
        T item = items.get(index);
        loadAround(index);
        return item;
    }

    @Override
    public int size() {
        return items.size();
    }

    private void loadAround(int index) {
        if (index < items.size() - config.prefetchDistance || loading || dataSource.isInvalid()) return;
        if (endReached || items.size() >= totalCount) {
            signalEnd();
            return;
        }
        loading = true;
        final int start = items.size();
        final int loadSize = Math.min(config.pageSize, totalCount - start);
        BACKGROUND.execute(() -> dataSource.loadRange(new PositionalDataSource.LoadRangeParams(start, loadSize),
                new PositionalDataSource.LoadRangeCallback<T>() {
                    @Override
                    public void onResult(List<T> data) {
                        postToMain(() -> onRangeLoaded(start, data));
                    }
                }));
    }

    private void onRangeLoaded(int start, List<T> data) {
        loading = false;
        // A page of a stale source, or one that no longer lines up, is dropped.
        if (dataSource.isInvalid() || start != items.size()) return;
        if (data.isEmpty()) {
            endReached = true;
            signalEnd();
            return;
        }
        items.addAll(data);
        for (Callback callback : callbacks) {
            callback.onInserted(start, data.size());
        }
    }

    private void signalEnd() {
        if (endSignalled || boundaryCallback == null || items.isEmpty()) return;
        endSignalled = true;
        final T last = items.get(items.size() - 1);
        postToMain(() -> boundaryCallback.onItemAtEndLoaded(last));
    }
}
