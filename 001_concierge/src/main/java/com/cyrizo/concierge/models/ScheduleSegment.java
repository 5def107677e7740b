/*
 * Holds one time slot of a schedule: a localized title and description plus start and end times
 * stored as epoch seconds. Because it extends BaseTemplate, its parcel form starts with a content
 * slot, followed by the two texts and the two raw longs. The getters turn the seconds into Date
 * objects.
 */
package com.cyrizo.concierge.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * One time slot of a {@link Schedule} template. It carries the schedule's content, set by the
 * code that shows it.
 */
public class ScheduleSegment extends BaseTemplate {

    public LocalizedString title;
    public LocalizedString description;
    /**
     * Seconds since the epoch, like the content's createdAt.
     */
    private long startDayTime;
    /**
     * Same unit as startDayTime: seconds since the epoch.
     */
    private long endDayTime;

    public ScheduleSegment() {}

    protected ScheduleSegment(Parcel in) {
        // The base content is written first, so it must be read first, before title, description
        // and the two times.
        super(in);
        title = in.readParcelable(LocalizedString.class.getClassLoader());
        description = in.readParcelable(LocalizedString.class.getClassLoader());
        startDayTime = in.readLong();
        endDayTime = in.readLong();
    }

    /**
     * Seconds times 1000 in long arithmetic gives Date's milliseconds; for example, 60 gives a
     * Date 60000 ms after the epoch, and an unset 0 gives the epoch itself.
     */
    public Date getStartDayTime() {
        return new Date(startDayTime * 1000);
    }

    /**
     * Same seconds-to-milliseconds conversion as getStartDayTime.
     */
    public Date getEndDayTime() {
        return new Date(endDayTime * 1000);
    }

    public static final Parcelable.Creator<ScheduleSegment> CREATOR = new Parcelable.Creator<ScheduleSegment>() {
        @Override
        public ScheduleSegment createFromParcel(Parcel in) {
            return new ScheduleSegment(in);
        }

        @Override
        public ScheduleSegment[] newArray(int size) {
            return new ScheduleSegment[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(title, flags);
        dest.writeParcelable(description, flags);
        dest.writeLong(startDayTime);
        dest.writeLong(endDayTime);
    }
}
