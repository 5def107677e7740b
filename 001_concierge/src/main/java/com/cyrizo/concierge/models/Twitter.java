/*
 * Holds one Twitter account entry of a Twitter template, which is only its username, parcelled as
 * a single string.
 */
package com.cyrizo.concierge.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One Twitter account of a {@link Twitters} template.
 */
public class Twitter implements Parcelable {

    public String username;

    public Twitter() {}

    protected Twitter(Parcel in) {
        // Reads back the single username string written by writeToParcel.
        username = in.readString();
    }

    public static final Parcelable.Creator<Twitter> CREATOR = new Parcelable.Creator<Twitter>() {
        @Override
        public Twitter createFromParcel(Parcel in) {
            return new Twitter(in);
        }

        @Override
        public Twitter[] newArray(int size) {
            return new Twitter[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(username);
    }
}
