/*
 * Article list template: BaseTemplate's content followed by a PagedArray of Article entries.
 * writeToParcel writes the base content first and then the array, and the Parcel constructor reads
 * them back in that order.
 */
package com.cyrizo.concierge.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyrizo.android.kernel.models.PagedArray;

/**
 * Cyrizo article template
 * <p>
 * <em>contentType:</em> <code>ctn-cyrizo-concierge-article</code>
 */
public class Articles extends BaseTemplate {

    public PagedArray<Article> articles;

    public Articles() {}

    protected Articles(Parcel in) {
        // super(in) must run first because the base content is the first item in the parcel.
        super(in);
        articles = in.readParcelable(PagedArray.class.getClassLoader());
    }

    public static final Parcelable.Creator<Articles> CREATOR = new Parcelable.Creator<Articles>() {
        @Override
        public Articles createFromParcel(Parcel in) {
            return new Articles(in);
        }

        @Override
        public Articles[] newArray(int size) {
            return new Articles[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(articles, flags);
    }
}
