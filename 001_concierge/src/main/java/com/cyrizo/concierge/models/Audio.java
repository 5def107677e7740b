/*
 * Holds one audio track: a localized title and description, a duration kept as plain text, and
 * image and source URLs. writeToParcel and the Parcel constructor handle the fields in the same
 * fixed order, with the localized fields nested as parcelables.
 */
package com.cyrizo.concierge.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One audio track of an {@link Audios} template.
 */
public class Audio implements Parcelable {

    public LocalizedString title;
    public LocalizedString description;
    public String duration;
    public String imageURL;
    public String sourceURL;

    public Audio() {}

    /**
     * Reads title, description, duration, imageURL and sourceURL in writeToParcel's order; both
     * methods must change together when a field is added.
     */
    protected Audio(Parcel in) {
        title = in.readParcelable(LocalizedString.class.getClassLoader());
        description = in.readParcelable(LocalizedString.class.getClassLoader());
        // The duration stays a string here, so it is parcelled as it arrives and never parsed.
        duration = in.readString();
        imageURL = in.readString();
        sourceURL = in.readString();
    }

    public static final Parcelable.Creator<Audio> CREATOR = new Parcelable.Creator<Audio>() {
        @Override
        public Audio createFromParcel(Parcel in) {
            return new Audio(in);
        }

        @Override
        public Audio[] newArray(int size) {
            return new Audio[size];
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
        dest.writeString(duration);
        dest.writeString(imageURL);
        dest.writeString(sourceURL);
    }
}
