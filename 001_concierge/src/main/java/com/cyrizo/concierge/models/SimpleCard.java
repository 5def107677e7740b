/*
 * Simple card template: localized image, header, title and description texts, a CardAction link
 * and a SimpleCardDetails part for the detail screen, all on top of BaseTemplate's content.
 * writeToParcel writes the base content and then the six fields in declaration order, and the
 * Parcel constructor reads them back in the same order. Each nested value may be null.
 */
package com.cyrizo.concierge.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Cyrizo simple card template
 * <p>
 * <em>contentType:</em> <code>concierge-card-link</code>
 */
public class SimpleCard extends BaseTemplate {

    /**
     * The image is carried as a localized string rather than a plain URL field.
     */
    public LocalizedString image;
    public LocalizedString header;
    public LocalizedString title;
    public LocalizedString description;
    public CardAction link;
    public SimpleCardDetails details;

    public SimpleCard() {}

    /**
     * Base content first, then image, header, title, description, link and details, exactly as
     * writeToParcel writes them.
     */
    protected SimpleCard(Parcel in) {
        super(in);
        image = in.readParcelable(LocalizedString.class.getClassLoader());
        header = in.readParcelable(LocalizedString.class.getClassLoader());
        title = in.readParcelable(LocalizedString.class.getClassLoader());
        description = in.readParcelable(LocalizedString.class.getClassLoader());
        // Each nested type needs its own class loader so readParcelable can find the right
        // CREATOR.
        link = in.readParcelable(CardAction.class.getClassLoader());
        details = in.readParcelable(SimpleCardDetails.class.getClassLoader());
    }

    public static final Parcelable.Creator<SimpleCard> CREATOR = new Parcelable.Creator<SimpleCard>() {
        @Override
        public SimpleCard createFromParcel(Parcel in) {
            return new SimpleCard(in);
        }

        @Override
        public SimpleCard[] newArray(int size) {
            return new SimpleCard[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(image, flags);
        dest.writeParcelable(header, flags);
        dest.writeParcelable(title, flags);
        dest.writeParcelable(description, flags);
        dest.writeParcelable(link, flags);
        dest.writeParcelable(details, flags);
    }
}
