/*
 * Holds one link entry: a localized title and description and a plain URL. writeToParcel writes
 * the two LocalizedString values as nested parcelables and then the URL, and the Parcel
 * constructor reads them back in that same order.
 */
package com.cyrizo.concierge.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One link of a {@link Links} template.
 */
public class Link implements Parcelable {

    public LocalizedString title;
    public LocalizedString description;
    public String url;

    public Link() {}

    /**
     * Read order title, description, url must stay in step with writeToParcel.
     */
    protected Link(Parcel in) {
        title = in.readParcelable(LocalizedString.class.getClassLoader());
        description = in.readParcelable(LocalizedString.class.getClassLoader());
        url = in.readString();
    }

    public static final Parcelable.Creator<Link> CREATOR = new Parcelable.Creator<Link>() {
        @Override
        public Link createFromParcel(Parcel in) {
            return new Link(in);
        }

        @Override
        public Link[] newArray(int size) {
            return new Link[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(title, flags);
        dest.writeParcelable(description, flags);
        dest.writeString(url);
    }
}
