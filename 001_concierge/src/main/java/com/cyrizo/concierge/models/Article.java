/*
 * Holds one article entry: image and page URLs, source name, and a localized title and
 * description. It is parcelled field by field. The Parcel constructor reads in exactly the order
 * writeToParcel writes, with the two LocalizedString fields nested as parcelables that may be
 * null.
 */
package com.cyrizo.concierge.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One article of an {@link Articles} template.
 */
public class Article implements Parcelable {

    public String imageURL;
    public LocalizedString title;
    public String sourceName;
    public LocalizedString description;
    public String url;

    public Article() {}

    /**
     * Reads imageURL, title, sourceName, description and url in the order writeToParcel writes
     * them; moving one read shifts every later field onto the wrong data.
     */
    protected Article(Parcel in) {
        imageURL = in.readString();
        // The class loader lets readParcelable find LocalizedString's CREATOR for the nested
        // value.
        title = in.readParcelable(LocalizedString.class.getClassLoader());
        sourceName = in.readString();
        description = in.readParcelable(LocalizedString.class.getClassLoader());
        url = in.readString();
    }

    public static final Parcelable.Creator<Article> CREATOR = new Parcelable.Creator<Article>() {
        @Override
        public Article createFromParcel(Parcel in) {
            return new Article(in);
        }

        @Override
        public Article[] newArray(int size) {
            return new Article[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageURL);
        dest.writeParcelable(title, flags);
        dest.writeString(sourceName);
        dest.writeParcelable(description, flags);
        dest.writeString(url);
    }
}
