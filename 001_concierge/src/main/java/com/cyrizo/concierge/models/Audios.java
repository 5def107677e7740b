/*
 * Audio list template: BaseTemplate's content followed by a PagedArray of Audio tracks. Both
 * parcel directions handle the base content first and then the array, so the read order matches
 * the write order.
 */
package com.cyrizo.concierge.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyrizo.android.kernel.models.PagedArray;

/**
 * Cyrizo audio template
 * <p>
 * <em>contentType:</em> <code>ctn-cyrizo-concierge-audio</code>
 */
public class Audios extends BaseTemplate {

    public PagedArray<Audio> audios;

    public Audios() {}

    protected Audios(Parcel in) {
        // Reads the base content first, matching the write order in writeToParcel.
        super(in);
        audios = in.readParcelable(PagedArray.class.getClassLoader());
    }

    public static final Parcelable.Creator<Audios> CREATOR = new Parcelable.Creator<Audios>() {
        @Override
        public Audios createFromParcel(Parcel in) {
            return new Audios(in);
        }

        @Override
        public Audios[] newArray(int size) {
            return new Audios[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(audios, flags);
    }
}
