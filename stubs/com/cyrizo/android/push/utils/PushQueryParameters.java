// Stand-in for the maker's push SDK class com.cyrizo.android.push.utils.PushQueryParameters (the SDK
// can't be had): which page of the received pushes to list, and in which order.
package com.cyrizo.android.push.utils;

public class PushQueryParameters {
    private final SortOrder sortOrder;
    private final int limit;
    private final int offset;

    private PushQueryParameters(Builder builder) {
        sortOrder = builder.sortOrder;
        limit = builder.limit;
        offset = builder.offset;
    }

    public SortOrder getSortOrder() {
        return sortOrder;
    }

    public int getLimit() {
        return limit;
    }

    public int getOffset() {
        return offset;
    }

    public static class Builder {
        private SortOrder sortOrder = SortOrder.DESCENDING;
        private int limit = 20;
        private int offset = 0;

        public Builder setSortOrder(SortOrder sortOrder) {
            this.sortOrder = sortOrder;
            return this;
        }

        public Builder setPaging(int limit, int offset) {
            this.limit = limit;
            this.offset = offset;
            return this;
        }

        public PushQueryParameters build() {
            return new PushQueryParameters(this);
        }
    }
}
