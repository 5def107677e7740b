/*
 * Event list template: BaseTemplate's content followed by a PagedArray of Event entries.
 * writeToParcel writes the base content and then the array, and the Parcel constructor reads them
 * back in that same order.
 */
package com.cyrizo.concierge.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyrizo.android.kernel.models.PagedArray;

/**
 * Cyrizo event template
 * <p>
 * <em>contentType:</em> <code>ctn-cyrizo-concierge-event</code>
 */
public class Events extends BaseTemplate {

    public PagedArray<Event> events;

    public Events() {}

    protected Events(Parcel in) {
        // The base content comes first in the parcel, so it is read first.
        super(in);
        events = in.readParcelable(PagedArray.class.getClassLoader());
    }

    public static final Parcelable.Creator<Events> CREATOR = new Parcelable.Creator<Events>() {
        @Override
        public Events createFromParcel(Parcel in) {
            return new Events(in);
        }

        @Override
        public Events[] newArray(int size) {
            return new Events[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(events, flags);
    }
}
