/*
 * Parcelable model of an action card. It adds an image, header, title, description and a paged
 * list of buttons to BaseTemplate's fields. CREATOR and the protected constructor rebuild exactly
 * what writeToParcel writes.
 */
package com.cyrizo.concierge.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyrizo.android.kernel.models.PagedArray;

/**
 * Cyrizo action card template
 * <p>
 * <em>contentType:</em> <code>concierge-card-buttons</code>
 */
public class ActionCard extends BaseTemplate {

    public LocalizedString image;
    public LocalizedString header;
    public LocalizedString title;
    public LocalizedString description;
    public PagedArray<CardAction> buttons;

    public ActionCard() {}

    protected ActionCard(Parcel in) {
        // The base fields come first, and the five fields follow in the exact order writeToParcel
        // writes them; any change must be made on both sides.
        super(in);
        image = in.readParcelable(LocalizedString.class.getClassLoader());
        header = in.readParcelable(LocalizedString.class.getClassLoader());
        title = in.readParcelable(LocalizedString.class.getClassLoader());
        description = in.readParcelable(LocalizedString.class.getClassLoader());
        buttons = in.readParcelable(PagedArray.class.getClassLoader());
    }

    /**
     * Android looks up this public static field by name to create ActionCard instances from a
     * Parcel.
     */
    public static final Parcelable.Creator<ActionCard> CREATOR = new Parcelable.Creator<ActionCard>() {
        @Override
        public ActionCard createFromParcel(Parcel in) {
            return new ActionCard(in);
        }

        @Override
        public ActionCard[] newArray(int size) {
            return new ActionCard[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(image, flags);
        dest.writeParcelable(header, flags);
        dest.writeParcelable(title, flags);
        dest.writeParcelable(description, flags);
        dest.writeParcelable(buttons, flags);
    }
}
