/*
 * Holds one event: localized texts, a cover photo, contact details, a URL, and a start and end
 * time. The times are stored as epoch seconds and turned into Date objects only by the getters.
 * The Parcel constructor and writeToParcel handle all nine fields in the same order, with the two
 * times as raw longs.
 */
package com.cyrizo.concierge.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * One event of an {@link Events} template.
 */
public class Event implements Parcelable {

    public LocalizedString title;
    public LocalizedString venueDescription;
    public LocalizedString description;
    public String coverPhotoURL;
    public String address;
    public String phoneNumber;
    public String url;
    /**
     * Seconds since the epoch, like the content's createdAt.
     */
    private long startDate;
    /**
     * Same unit as startDate: seconds since the epoch.
     */
    private long endDate;

    public Event() {}

    /**
     * The read order of title, venueDescription, description, the four strings and then the two
     * longs must mirror writeToParcel exactly.
     */
    protected Event(Parcel in) {
        title = in.readParcelable(LocalizedString.class.getClassLoader());
        venueDescription = in.readParcelable(LocalizedString.class.getClassLoader());
        description = in.readParcelable(LocalizedString.class.getClassLoader());
        coverPhotoURL = in.readString();
        address = in.readString();
        phoneNumber = in.readString();
        url = in.readString();
        startDate = in.readLong();
        endDate = in.readLong();
    }

    /**
     * Multiplies seconds by 1000 for Date's milliseconds in long arithmetic, so large values do
     * not overflow an int; for example, 90 gives a Date 90000 ms after the epoch. An unset field
     * is 0 and yields the epoch itself.
     */
    public Date getStartDate() {
        return new Date(startDate * 1000);
    }

    /**
     * Same seconds-to-milliseconds conversion as getStartDate.
     */
    public Date getEndDate() {
        return new Date(endDate * 1000);
    }

    public static final Parcelable.Creator<Event> CREATOR = new Parcelable.Creator<Event>() {
        @Override
        public Event createFromParcel(Parcel in) {
            return new Event(in);
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(title, flags);
        dest.writeParcelable(venueDescription, flags);
        dest.writeParcelable(description, flags);
        dest.writeString(coverPhotoURL);
        dest.writeString(address);
        dest.writeString(phoneNumber);
        dest.writeString(url);
        dest.writeLong(startDate);
        dest.writeLong(endDate);
    }
}
