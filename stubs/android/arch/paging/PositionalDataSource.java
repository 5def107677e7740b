// Stand-in for android.arch.paging.PositionalDataSource (Android Paging library, not served here): a
// source addressed by item position, loaded first with loadInitial and then range by range.
package android.arch.paging;

import java.util.List;

public abstract class PositionalDataSource<T> extends DataSource<Integer, T> {

    public static class LoadInitialParams {
        public final int requestedStartPosition;
        public final int requestedLoadSize;
        public final int pageSize;
        public final boolean placeholdersEnabled;

        public LoadInitialParams(int requestedStartPosition, int requestedLoadSize, int pageSize,
                                 boolean placeholdersEnabled) {
            this.requestedStartPosition = requestedStartPosition;
            this.requestedLoadSize = requestedLoadSize;
            this.pageSize = pageSize;
            this.placeholdersEnabled = placeholdersEnabled;
        }
    }

    public static class LoadRangeParams {
        public final int startPosition;
        public final int loadSize;

        public LoadRangeParams(int startPosition, int loadSize) {
            this.startPosition = startPosition;
            this.loadSize = loadSize;
        }
    }

    public abstract static class LoadInitialCallback<T> {
        /** data starts at position; totalCount is the number of items the source holds. */
        public abstract void onResult(List<T> data, int position, int totalCount);
    }

    public abstract static class LoadRangeCallback<T> {
        public abstract void onResult(List<T> data);
    }

    public abstract void loadInitial(LoadInitialParams params, LoadInitialCallback<T> callback);

    public abstract void loadRange(LoadRangeParams params, LoadRangeCallback<T> callback);

    /**
     * The page holding the requested position, moved back so that a full initial load still fits
     * before totalCount; never below 0.
     */
    public static int computeInitialLoadPosition(LoadInitialParams params, int totalCount) {
        // The moved-back start need not be a page start: 25 items, load 20, page 10 give 5; the
        // library keeps page starts.
        int pageStart = params.requestedStartPosition - params.requestedStartPosition % Math.max(1, params.pageSize);
        int lastFullStart = Math.max(0, totalCount - params.requestedLoadSize);
        return Math.max(0, Math.min(pageStart, lastFullStart));
    }

    /** The requested load size, cut to the items left after initialLoadPosition. */
    public static int computeInitialLoadSize(LoadInitialParams params, int initialLoadPosition, int totalCount) {
        return Math.max(0, Math.min(params.requestedLoadSize, totalCount - initialLoadPosition));
    }
}
