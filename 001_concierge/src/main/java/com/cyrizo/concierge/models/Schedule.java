/*
 * Schedule template: a localized title and a PagedArray of ScheduleSegment slots on top of
 * BaseTemplate's content. writeToParcel writes content, title and segments in that order, and the
 * Parcel constructor reads them back in that same sequence.
 */
package com.cyrizo.concierge.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyrizo.android.kernel.models.PagedArray;

/**
 * Cyrizo schedule template
 * <p>
 * <em>contentType:</em> <code>ctn-cyrizo-concierge-schedule</code>
 */
public class Schedule extends BaseTemplate {

    public LocalizedString title;
    public PagedArray<ScheduleSegment> scheduleSegments;

    public Schedule() {}

    protected Schedule(Parcel in) {
        // Order is base content, then title, then segments, matching writeToParcel.
        super(in);
        title = in.readParcelable(LocalizedString.class.getClassLoader());
        // Each segment is itself a BaseTemplate, so every segment in the array carries its own
        // content slot when parcelled.
        scheduleSegments = in.readParcelable(PagedArray.class.getClassLoader());
    }

    public static final Parcelable.Creator<Schedule> CREATOR = new Parcelable.Creator<Schedule>() {
        @Override
        public Schedule createFromParcel(Parcel in) {
            return new Schedule(in);
        }

        @Override
        public Schedule[] newArray(int size) {
            return new Schedule[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(title, flags);
        dest.writeParcelable(scheduleSegments, flags);
    }
}
