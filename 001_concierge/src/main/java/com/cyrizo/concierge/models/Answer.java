/*
 * Survey answers template with no fields of its own, so its parcel form is only BaseTemplate's
 * attached content. The Parcel constructor and writeToParcel just delegate to the base, and
 * CREATOR rebuilds instances from a parcel.
 */
package com.cyrizo.concierge.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Cyrizo survey answers template
 * <p>
 * <em>contentType:</em> <code>SurveyAnswers</code>
 */
public class Answer extends BaseTemplate {

    public Answer() {}

    /**
     * Reads only the base content, which is all that writeToParcel puts in the parcel.
     */
    protected Answer(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<Answer> CREATOR = new Parcelable.Creator<Answer>() {
        @Override
        public Answer createFromParcel(Parcel in) {
            return new Answer(in);
        }

        @Override
        public Answer[] newArray(int size) {
            return new Answer[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }
}
