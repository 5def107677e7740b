// Stand-in for the maker's kernel SDK class com.cyrizo.android.kernel.utilities.ContentParameters
// (the SDK can't be had): what a content request asks for: the page (limit, offset), the cache key
// its result is stored under (and how many items of each page), the label filter.
package com.cyrizo.android.kernel.utilities;

import com.cyrizo.commons.library.utils.jbool_expressions.Expression;
import com.cyrizo.commons.library.utils.jbool_expressions.Variable;

public class ContentParameters {
    private final int limit;
    private final long offset;
    private final String cacheKey;
    private final int cacheSize;
    private final Expression<String> labels;

    private ContentParameters(Builder builder) {
        limit = builder.limit;
        offset = builder.offset;
        cacheKey = builder.cacheKey;
        cacheSize = builder.cacheSize;
        labels = builder.labels;
    }

    public int getLimit() {
        return limit;
    }

    public long getOffset() {
        return offset;
    }

    /** null: the result is not cached. */
    public String getCacheKey() {
        return cacheKey;
    }

    public int getCacheSize() {
        return cacheSize;
    }

    /** null: no label filter. */
    public Expression<String> getLabels() {
        return labels;
    }

    public static class Builder {
        private int limit = 20;
        private long offset = 0;
        private String cacheKey;
        private int cacheSize;
        private Expression<String> labels;

        public Builder setPaging(int limit, long offset) {
            this.limit = limit;
            this.offset = offset;
            return this;
        }

        /** Each page's first cacheSize items are stored under cacheKey; the first page replaces the key's entries. */
        public Builder setCaching(String cacheKey, int cacheSize) {
            this.cacheKey = cacheKey;
            this.cacheSize = cacheSize;
            return this;
        }

        /** Only content carrying this label. */
        public Builder setLabels(String label) {
            this.labels = Variable.of(label);
            return this;
        }

        /** Only content whose labels satisfy the expression. */
        public Builder setLabels(Expression<String> labels) {
            this.labels = labels;
            return this;
        }

        /** The platform data holds its texts as written (rich or plain), so there is nothing to convert. */
        public Builder setRichTextContent(boolean richTextContent) {
            return this;
        }

        public ContentParameters build() {
            return new ContentParameters(this);
        }
    }
}
