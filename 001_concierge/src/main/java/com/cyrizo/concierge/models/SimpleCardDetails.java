/*
 * Holds the detail screen part of a simple card: a single localized body text, parcelled as one
 * nested LocalizedString. The Parcel constructor reads back exactly what writeToParcel writes.
 */
package com.cyrizo.concierge.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The detail screen's part of a {@link SimpleCard}.
 */
public class SimpleCardDetails implements Parcelable {

    public LocalizedString body;

    public SimpleCardDetails() {}

    protected SimpleCardDetails(Parcel in) {
        // Reads the one nested parcelable; a null body round-trips as null.
        body = in.readParcelable(LocalizedString.class.getClassLoader());
    }

    public static final Parcelable.Creator<SimpleCardDetails> CREATOR = new Parcelable.Creator<SimpleCardDetails>() {
        @Override
        public SimpleCardDetails createFromParcel(Parcel in) {
            return new SimpleCardDetails(in);
        }

        @Override
        public SimpleCardDetails[] newArray(int size) {
            return new SimpleCardDetails[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(body, flags);
    }
}
