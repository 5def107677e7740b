package com.cyrizo.concierge.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyrizo.android.kernel.models.Content;

/**
 * Base of every Cyrizo template model. The template fields are parsed from the content's data;
 * the content itself is attached afterwards with {@link #setContent(Content)}.
 */
public abstract class BaseTemplate implements Parcelable {

    /**
     * Transient, so it is never read from or written to the content's JSON data.
     */
    private transient Content content;

    public BaseTemplate() {}

    /**
     * Reads the base fields; subclasses call this first, then read their own fields.
     */
    protected BaseTemplate(Parcel in) {
        // Read first so subclass fields follow. A null content was written as a null marker and
        // comes back as null.
        content = in.readParcelable(Content.class.getClassLoader());
    }

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay the first write. Every subclass calls this before writing its own fields.
        dest.writeParcelable(content, flags);
    }
}
