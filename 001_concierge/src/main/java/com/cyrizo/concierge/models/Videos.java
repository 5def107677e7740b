/*
 * Parcelable model that adds a paged list of videos to the fields BaseTemplate parcels. The Parcel
 * constructor reads in the same order writeToParcel writes: the base fields first, then the paged
 * array.
 */
package com.cyrizo.concierge.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyrizo.android.kernel.models.PagedArray;

/**
 * Cyrizo video template
 * <p>
 * <em>contentType:</em> <code>ctn-cyrizo-concierge-video</code>
 */
public class Videos extends BaseTemplate {

    public PagedArray<Video> videos;

    public Videos() {}

    protected Videos(Parcel in) {
        super(in);
        // PagedArray's class loader is passed so the parcel can rebuild it. This read must stay
        // after super(in), or it would fall out of step with writeToParcel.
        videos = in.readParcelable(PagedArray.class.getClassLoader());
    }

    public static final Parcelable.Creator<Videos> CREATOR = new Parcelable.Creator<Videos>() {
        @Override
        public Videos createFromParcel(Parcel in) {
            return new Videos(in);
        }

        @Override
        public Videos[] newArray(int size) {
            return new Videos[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(videos, flags);
    }
}
