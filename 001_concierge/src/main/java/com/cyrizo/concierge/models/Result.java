/*
 * Survey results template with no fields of its own, so its parcel form is only BaseTemplate's
 * content. Both parcel methods delegate to the base, and CREATOR rebuilds instances from a parcel.
 */
package com.cyrizo.concierge.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Cyrizo survey results template
 * <p>
 * <em>contentType:</em> <code>SurveyResults</code>
 */
public class Result extends BaseTemplate {

    public Result() {}

    /**
     * Reads only the base content, which is all that writeToParcel writes.
     */
    protected Result(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<Result> CREATOR = new Parcelable.Creator<Result>() {
        @Override
        public Result createFromParcel(Parcel in) {
            return new Result(in);
        }

        @Override
        public Result[] newArray(int size) {
            return new Result[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }
}
