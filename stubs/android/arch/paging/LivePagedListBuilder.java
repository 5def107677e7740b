// Stand-in for android.arch.paging.LivePagedListBuilder (Android Paging library, not served here):
// LiveData of PagedLists. Once observed, it builds a list over a fresh DataSource from the factory
// (initial load in the background) and posts it; each invalidation of that source builds and posts
// a new list over a new source.
package android.arch.paging;

import android.arch.lifecycle.LiveData;

public final class LivePagedListBuilder<Key, Value> {
    private final DataSource.Factory<Key, Value> dataSourceFactory;
    private final PagedList.Config config;
    private PagedList.BoundaryCallback<Value> boundaryCallback;

    public LivePagedListBuilder(DataSource.Factory<Key, Value> dataSourceFactory, PagedList.Config config) {
        this.dataSourceFactory = dataSourceFactory;
        this.config = config;
    }

    public LivePagedListBuilder<Key, Value> setBoundaryCallback(PagedList.BoundaryCallback<Value> boundaryCallback) {
        this.boundaryCallback = boundaryCallback;
        return this;
    }

    public LiveData<PagedList<Value>> build() {
        return new PagedListLiveData();
    }

    private class PagedListLiveData extends LiveData<PagedList<Value>> implements DataSource.InvalidatedCallback {
        private boolean started;

        @Override
        protected void onActive() {
            if (!started) {
                started = true;
                compute();
            }
        }

        @Override
        public void onInvalidated() {
            compute();
        }

        private void compute() {
            PagedList.BACKGROUND.execute(() -> {
                DataSource<Key, Value> dataSource = dataSourceFactory.create();
                dataSource.addInvalidatedCallback(this);
                // Only positional sources work here; the library also pages PageKeyed and
                // ItemKeyed sources.
                PagedList<Value> list = new PagedList<>((PositionalDataSource<Value>) dataSource, config, boundaryCallback);
                // A source invalidated while loading has already asked for the next list.
                if (!dataSource.isInvalid()) {
                    postValue(list);
                    list.dispatchZeroItems();
                }
            });
        }
    }
}
