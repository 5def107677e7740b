/*
 * Holds one offer (a banner, three localized texts and up to two ActionButtons) so it can travel
 * in a Parcel. The fields are written after the BaseTemplate part and read back in the same order
 * by the Parcel constructor.
 */
package com.cyrizo.concierge.smartrewards.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyrizo.concierge.models.BaseTemplate;
import com.cyrizo.concierge.models.LocalizedString;

/**
 * One offer of an {@link Offers} card. Its content is the card's, set when the card is bound.
 */
public class Offer extends BaseTemplate {

    public String banner;
    public LocalizedString header;
    public LocalizedString title;
    public LocalizedString subtitle;
    public ActionButton primaryButton;
    public ActionButton secondaryButton;

    public Offer() {}

    /**
     * Reads the fields in the same order writeToParcel writes them. Inserting a field in one
     * method but not the other shifts every later read.
     */
    protected Offer(Parcel in) {
        super(in);
        banner = in.readString();
        header = in.readParcelable(LocalizedString.class.getClassLoader());
        title = in.readParcelable(LocalizedString.class.getClassLoader());
        subtitle = in.readParcelable(LocalizedString.class.getClassLoader());
        // readParcelable returns null for a button that was written as null, so either button may
        // be absent after the round trip.
        primaryButton = in.readParcelable(ActionButton.class.getClassLoader());
        secondaryButton = in.readParcelable(ActionButton.class.getClassLoader());
    }

    /**
     * Offers also uses this creator, through createTypedArrayList, to rebuild its list.
     */
    public static final Parcelable.Creator<Offer> CREATOR = new Parcelable.Creator<Offer>() {
        @Override
        public Offer createFromParcel(Parcel in) {
            return new Offer(in);
        }

        @Override
        public Offer[] newArray(int size) {
            return new Offer[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the parent part first, matching super(in) in the constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(banner);
        dest.writeParcelable(header, flags);
        dest.writeParcelable(title, flags);
        dest.writeParcelable(subtitle, flags);
        dest.writeParcelable(primaryButton, flags);
        dest.writeParcelable(secondaryButton, flags);
    }
}
