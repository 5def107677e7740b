/*
 * Link list template: BaseTemplate's content followed by a PagedArray of Link entries.
 * writeToParcel writes the base content and then the array, and the Parcel constructor reads them
 * back in the same order.
 */
package com.cyrizo.concierge.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyrizo.android.kernel.models.PagedArray;

/**
 * Cyrizo link template
 * <p>
 * <em>contentType:</em> <code>ctn-cyrizo-concierge-link</code>
 */
public class Links extends BaseTemplate {

    public PagedArray<Link> links;

    public Links() {}

    protected Links(Parcel in) {
        // The base content is first in the parcel, so super(in) runs first.
        super(in);
        links = in.readParcelable(PagedArray.class.getClassLoader());
    }

    public static final Parcelable.Creator<Links> CREATOR = new Parcelable.Creator<Links>() {
        @Override
        public Links createFromParcel(Parcel in) {
            return new Links(in);
        }

        @Override
        public Links[] newArray(int size) {
            return new Links[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(links, flags);
    }
}
