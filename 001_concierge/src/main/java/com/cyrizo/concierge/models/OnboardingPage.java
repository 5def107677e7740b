/*
 * Holds one onboarding page: a localized title and description and an image URL. The
 * LocalizedString fields are nested as parcelables, and the Parcel constructor and writeToParcel
 * both handle title, description and imageUrl in that order.
 */
package com.cyrizo.concierge.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One page of an {@link Onboarding} template.
 */
public class OnboardingPage implements Parcelable {

    public LocalizedString title;
    public LocalizedString description;
    public String imageUrl;

    public OnboardingPage() {}

    /**
     * Reads title, description and imageUrl in writeToParcel's order; changing one side alone
     * corrupts the later fields.
     */
    protected OnboardingPage(Parcel in) {
        title = in.readParcelable(LocalizedString.class.getClassLoader());
        description = in.readParcelable(LocalizedString.class.getClassLoader());
        // The image URL is a plain string, unlike the localized title and description.
        imageUrl = in.readString();
    }

    public static final Parcelable.Creator<OnboardingPage> CREATOR = new Parcelable.Creator<OnboardingPage>() {
        @Override
        public OnboardingPage createFromParcel(Parcel in) {
            return new OnboardingPage(in);
        }

        @Override
        public OnboardingPage[] newArray(int size) {
            return new OnboardingPage[size];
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
        dest.writeString(imageUrl);
    }
}
