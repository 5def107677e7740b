// Stand-in for the maker's SDK class com.cyrizo.commons.library.models.internal.Pagination
// (the SDK can't be had): where a delivered page lies in the whole result.
package com.cyrizo.commons.library.models.internal;

public class Pagination {
    private final int limit;
    private final long offset;
    private final long total;

    /**
     * @param limit  the page size asked for
     * @param offset the position of the page's first item in the whole result
     * @param total  the number of items in the whole result
     */
    public Pagination(int limit, long offset, long total) {
        this.limit = limit;
        this.offset = offset;
        this.total = total;
    }

    public int getLimit() {
        return limit;
    }

    public long getOffset() {
        return offset;
    }

    public long getTotal() {
        return total;
    }

    @Override
    public String toString() {
        return "Pagination{limit=" + limit + ", offset=" + offset + ", total=" + total + "}";
    }
}
