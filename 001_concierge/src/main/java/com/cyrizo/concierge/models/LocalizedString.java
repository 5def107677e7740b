/*
 * Wraps one template text value behind a read-only getter, with no setter. The parcel form is just
 * that string, and nearly every template model nests this class to hold its texts.
 */
package com.cyrizo.concierge.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A text field of a template, as given in the content data: <code>{"value": "..."}</code>.
 */
public class LocalizedString implements Parcelable {

    private String value;

    public LocalizedString() {}

    protected LocalizedString(Parcel in) {
        // Reads the single string written by writeToParcel; a null value round-trips as null.
        value = in.readString();
    }

    /**
     * Returns the raw string with no fallback, so callers must handle null.
     */
    public String getValue() {
        return value;
    }

    public static final Parcelable.Creator<LocalizedString> CREATOR = new Parcelable.Creator<LocalizedString>() {
        @Override
        public LocalizedString createFromParcel(Parcel in) {
            return new LocalizedString(in);
        }

        @Override
        public LocalizedString[] newArray(int size) {
            return new LocalizedString[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(value);
    }
}
