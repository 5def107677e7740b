/*
 * Onboarding template: BaseTemplate's content followed by a PagedArray of OnboardingPage entries,
 * one per page. writeToParcel writes the base content and then the pages, and the Parcel
 * constructor reads them back in the same order.
 */
package com.cyrizo.concierge.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyrizo.android.kernel.models.PagedArray;

/**
 * Cyrizo onboarding template
 * <p>
 * <em>contentType:</em> <code>ctn-cyrizo-concierge-onboarding</code>
 */
public class Onboarding extends BaseTemplate {

    public PagedArray<OnboardingPage> onboardingPages;

    public Onboarding() {}

    protected Onboarding(Parcel in) {
        // The base content is read first because writeToParcel writes it first.
        super(in);
        onboardingPages = in.readParcelable(PagedArray.class.getClassLoader());
    }

    public static final Parcelable.Creator<Onboarding> CREATOR = new Parcelable.Creator<Onboarding>() {
        @Override
        public Onboarding createFromParcel(Parcel in) {
            return new Onboarding(in);
        }

        @Override
        public Onboarding[] newArray(int size) {
            return new Onboarding[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(onboardingPages, flags);
    }
}
