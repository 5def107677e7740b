/*
 * Survey template: a localized title and a PagedArray of questions, each question a bare
 * LocalizedString, all on top of BaseTemplate's content. writeToParcel writes content, title and
 * questions in that order, and the Parcel constructor reads them back in that same order.
 */
package com.cyrizo.concierge.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyrizo.android.kernel.models.PagedArray;

/**
 * Cyrizo survey template
 * <p>
 * <em>contentType:</em> <code>SurveyQuestions</code>
 */
public class Survey extends BaseTemplate {

    public LocalizedString title;
    public PagedArray<LocalizedString> questions;

    public Survey() {}

    protected Survey(Parcel in) {
        // The base content is first in the parcel, so it is read before title and questions.
        super(in);
        title = in.readParcelable(LocalizedString.class.getClassLoader());
        // The questions are LocalizedString values, so the array holds only texts and no
        // per-question fields.
        questions = in.readParcelable(PagedArray.class.getClassLoader());
    }

    public static final Parcelable.Creator<Survey> CREATOR = new Parcelable.Creator<Survey>() {
        @Override
        public Survey createFromParcel(Parcel in) {
            return new Survey(in);
        }

        @Override
        public Survey[] newArray(int size) {
            return new Survey[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(title, flags);
        dest.writeParcelable(questions, flags);
    }
}
