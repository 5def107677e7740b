/*
 * Text template: a localized header and body on top of BaseTemplate's content. writeToParcel
 * writes the base content, then the header, then the body, and the Parcel constructor reads them
 * back in that same order.
 */
package com.cyrizo.concierge.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Cyrizo text template
 * <p>
 * <em>contentType:</em> <code>ctn-cyrizo-concierge-text</code>
 */
public class Text extends BaseTemplate {

    public LocalizedString header;
    public LocalizedString body;

    public Text() {}

    protected Text(Parcel in) {
        // super(in) reads the base content first; the header and body reads that follow must keep
        // writeToParcel's order.
        super(in);
        header = in.readParcelable(LocalizedString.class.getClassLoader());
        body = in.readParcelable(LocalizedString.class.getClassLoader());
    }

    public static final Parcelable.Creator<Text> CREATOR = new Parcelable.Creator<Text>() {
        @Override
        public Text createFromParcel(Parcel in) {
            return new Text(in);
        }

        @Override
        public Text[] newArray(int size) {
            return new Text[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(header, flags);
        dest.writeParcelable(body, flags);
    }
}
