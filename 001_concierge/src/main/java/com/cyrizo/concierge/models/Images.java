/*
 * Image list template: BaseTemplate's content followed by a PagedArray of Image entries. Both
 * parcel directions handle the base content first and then the array, so the reads line up with
 * the writes.
 */
package com.cyrizo.concierge.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyrizo.android.kernel.models.PagedArray;

/**
 * Cyrizo image template
 * <p>
 * <em>contentType:</em> <code>ctn-cyrizo-concierge-image</code>
 */
public class Images extends BaseTemplate {

    public PagedArray<Image> images;

    public Images() {}

    protected Images(Parcel in) {
        // Reads the base content first, in the order writeToParcel writes it.
        super(in);
        images = in.readParcelable(PagedArray.class.getClassLoader());
    }

    public static final Parcelable.Creator<Images> CREATOR = new Parcelable.Creator<Images>() {
        @Override
        public Images createFromParcel(Parcel in) {
            return new Images(in);
        }

        @Override
        public Images[] newArray(int size) {
            return new Images[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(images, flags);
    }
}
