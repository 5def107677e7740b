/*
 * Holds one image entry of an image template, which is only its URL, parcelled as a single string.
 */
package com.cyrizo.concierge.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One image of an {@link Images} template.
 */
public class Image implements Parcelable {

    public String url;

    public Image() {}

    /**
     * Reads back the single string written by writeToParcel.
     */
    protected Image(Parcel in) {
        url = in.readString();
    }

    public static final Parcelable.Creator<Image> CREATOR = new Parcelable.Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            return new Image(in);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
    }
}
