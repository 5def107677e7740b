// Stand-in for the maker's kernel SDK class com.cyrizo.android.kernel.models.Content (the SDK can't
// be had): one content item of the platform, a row of KernelDatabase's "content" table (columns id,
// type, dataAsJson, createdAt, sequence, experienceId, pushRequestId). Its data is the item's
// "data" JSON, which getData turns into a model class with gson. Parcelable, as models carry it.
package com.cyrizo.android.kernel.models;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.cyrizo.android.kernel.internal.PlatformContent;
import com.cyrizo.android.kernel.internal.PlatformRequests;
import com.cyrizo.android.kernel.models.results.ContentResult;
import com.cyrizo.android.kernel.utilities.ContentParameters;
import com.cyrizo.commons.library.api.results.callbacks.ListResultCallback;
import com.cyrizo.commons.library.api.results.callbacks.ObjectResultCallback;
import com.cyrizo.commons.library.api.results.callbacks.PagedResultCallback;
import com.cyrizo.commons.library.exceptions.CyrizoException;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

@Entity(tableName = "content")
public class Content implements Parcelable {
    /**
     * The data JSON holds values, lists, maps and model objects only: fields of other types (views,
     * executors, adapters a model keeps for itself) are left alone.
     */
    private static final Gson GSON = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes field) {
            return !isDataType(field.getDeclaredClass());
        }

        @Override
        public boolean shouldSkipClass(Class<?> type) {
            return false;
        }
    }).create();

    @PrimaryKey
    @NonNull
    public String id = "";
    public String type;
    /** The item's "data" JSON. */
    public String dataAsJson;
    public long createdAt;
    /** The position in the result it was last fetched with. */
    public int sequence;
    public String experienceId;
    /** The push request that delivered it, if any. */
    public String pushRequestId;

    public Content() {
    }

    @Ignore
    protected Content(Parcel in) {
        id = in.readString();
        type = in.readString();
        dataAsJson = in.readString();
        createdAt = in.readLong();
        sequence = in.readInt();
        experienceId = in.readString();
        pushRequestId = in.readString();
    }

    /**
     * Requests the page the parameters ask for; the page arrives on the main thread, and the
     * returned result fetches the following pages.
     */
    public static ContentResult get(Context context, ContentParameters parameters, PagedResultCallback<Content> callback) {
        ContentResult result = new ContentResult(context.getApplicationContext(), parameters);
        result.getMore(callback);
        return result;
    }

    /** The contents with the given ids (unknown ids are left out), on the main thread. */
    public static void get(Context context, final Collection<String> ids, final ListResultCallback<Content> callback) {
        final Context appContext = context.getApplicationContext();
        PlatformRequests.EXECUTOR.execute(() -> {
            try {
                ArrayList<Content> contents = PlatformContent.loadByIds(appContext, new ArrayList<>(ids));
                PlatformRequests.postToMain(() -> callback.onSuccess(contents));
            } catch (CyrizoException e) {
                PlatformRequests.postToMain(() -> callback.onException(e));
            }
        });
    }

    /** The content with the given id, on the main thread; an unknown id is an exception. */
    public static void get(Context context, final String id, final ObjectResultCallback<Content> callback) {
        get(context, Collections.singletonList(id), new ListResultCallback<Content>() {
            @Override
            public void onSuccess(ArrayList<Content> items) {
                if (items.isEmpty())
                    callback.onException(new CyrizoException("Content " + id + " not found."));
                else
                    callback.onSuccess(items.get(0));
            }

            @Override
            public void onException(CyrizoException exception) {
                callback.onException(exception);
            }
        });
    }

    /** The data JSON as an instance of the class; null for a null class. */
    public <T> T getData(Context context, Class<T> clazz) throws CyrizoException {
        if (clazz == null)
            return null;
        try {
            return GSON.fromJson(dataAsJson, clazz);
        } catch (RuntimeException e) {
            throw new CyrizoException("Content " + id + " can't be read as " + clazz.getSimpleName() + ": " + e.getMessage(), e);
        }
    }

    private static boolean isDataType(Class<?> type) {
        if (type.isArray())
            return isDataType(type.getComponentType());
        return type.isPrimitive() || type.isEnum() || type == String.class || type == Boolean.class
                || type == Character.class || Number.class.isAssignableFrom(type)
                || Collection.class.isAssignableFrom(type) || Map.class.isAssignableFrom(type)
                || type.getName().startsWith("com.cyrizo.");
    }

    public String getType() {
        return type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(type);
        dest.writeString(dataAsJson);
        dest.writeLong(createdAt);
        dest.writeInt(sequence);
        dest.writeString(experienceId);
        dest.writeString(pushRequestId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Content> CREATOR = new Creator<Content>() {
        @Override
        public Content createFromParcel(Parcel in) {
            return new Content(in);
        }

        @Override
        public Content[] newArray(int size) {
            return new Content[size];
        }
    };

    @Override
    public String toString() {
        return "Content{id=" + id + ", type=" + type + "}";
    }
}
