// Part of the stand-in for the maker's kernel SDK (com.cyrizo.android.kernel, which can't be had):
// the content items of the platform document ("contents") and how the kernel keeps them: rows of
// KernelDatabase's content table, and caching entries (cache key, content id, sequence) in
// CommonsDatabase.
package com.cyrizo.android.kernel.internal;

import android.content.Context;

import com.cyrizo.android.kernel.db.KernelDatabase;
import com.cyrizo.android.kernel.models.Content;
import com.cyrizo.android.kernel.utilities.ContentParameters;
import com.cyrizo.commons.library.exceptions.CyrizoException;
import com.cyrizo.internal.db.CachingEntry;
import com.cyrizo.internal.db.CachingEntryDAO;
import com.cyrizo.internal.db.CommonsDatabase;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PlatformContent {

    /** One page of a content request and the number of items the whole request matches. */
    public static final class Page {
        public final ArrayList<Content> items;
        public final long total;

        Page(ArrayList<Content> items, long total) {
            this.items = items;
            this.total = total;
        }
    }

    private PlatformContent() {
    }

    /**
     * Blocking. The contents whose labels satisfy the parameters' label filter, newest first (by
     * createdAt; equal times keep the document's order), cut to the asked page. The page is stored
     * in the content table, each item with its position in the whole result as sequence, and,
     * with a cache key, the page's first cacheSize ids become caching entries under that key (a
     * first page replaces the key's earlier entries).
     */
    public static Page loadPage(Context context, ContentParameters parameters, long offset) throws CyrizoException {
        JSONArray contents = PlatformRequests.fetch(context).optJSONArray("contents");
        List<Content> matching = new ArrayList<>();
        for (int i = 0; contents != null && i < contents.length(); i++) {
            JSONObject item = contents.optJSONObject(i);
            if (item != null && (parameters.getLabels() == null || parameters.getLabels().evaluate(labels(item))))
                matching.add(toContent(item));
        }
        Collections.sort(matching, (a, b) -> Long.compare(b.createdAt, a.createdAt));

        ArrayList<Content> page = new ArrayList<>();
        for (long i = offset; i < matching.size() && i < offset + parameters.getLimit(); i++) {
            Content content = matching.get((int) i);
            content.sequence = (int) i;
            page.add(content);
        }
        KernelDatabase.getDatabase(context).contentDao().insert(page);

        String cacheKey = parameters.getCacheKey();
        if (cacheKey != null) {
            CachingEntryDAO cachingEntryDAO = CommonsDatabase.getDatabase(context).cachingEntryDAO();
            if (offset == 0)
                cachingEntryDAO.deleteByKey(cacheKey);
            List<CachingEntry> entries = new ArrayList<>();
            for (Content content : page.subList(0, Math.min(page.size(), parameters.getCacheSize())))
                entries.add(new CachingEntry(cacheKey, content.id, content.sequence));
            cachingEntryDAO.insert(entries);
        }
        return new Page(page, matching.size());
    }

    /** Blocking. The contents with the given ids, in the order of ids (unknown ids are left out), stored in the content table. */
    public static ArrayList<Content> loadByIds(Context context, List<String> ids) throws CyrizoException {
        JSONArray contents = PlatformRequests.fetch(context).optJSONArray("contents");
        ArrayList<Content> found = new ArrayList<>();
        for (String id : ids) {
            for (int i = 0; contents != null && i < contents.length(); i++) {
                JSONObject item = contents.optJSONObject(i);
                if (item != null && id.equals(item.optString("id"))) {
                    found.add(toContent(item));
                    break;
                }
            }
        }
        KernelDatabase.getDatabase(context).contentDao().insert(found);
        return found;
    }

    private static List<String> labels(JSONObject item) {
        List<String> labels = new ArrayList<>();
        JSONArray array = item.optJSONArray("labels");
        for (int i = 0; array != null && i < array.length(); i++)
            labels.add(array.optString(i));
        return labels;
    }

    private static Content toContent(JSONObject item) {
        Content content = new Content();
        content.id = item.optString("id");
        content.type = string(item, "type");
        JSONObject data = item.optJSONObject("data");
        content.dataAsJson = data == null ? "{}" : data.toString();
        content.createdAt = item.optLong("createdAt");
        content.experienceId = string(item, "experienceId");
        return content;
    }

    private static String string(JSONObject item, String key) {
        return item.isNull(key) ? null : item.optString(key);
    }
}
