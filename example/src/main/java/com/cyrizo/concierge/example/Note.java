/*
 * Holds the example's own card content: the BaseTemplate part followed by a single text string, so
 * it can travel in a Parcel.
 */
package com.cyrizo.concierge.example;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyrizo.concierge.models.BaseTemplate;

/** The example's own content type, "example-note": a short text. */
public class Note extends BaseTemplate {

    public String text;

    public Note() {}

    protected Note(Parcel in) {
        super(in);
        // Must come after super(in), matching the order in which writeToParcel writes the parent
        // part and then the text.
        text = in.readString();
    }

    public static final Parcelable.Creator<Note> CREATOR = new Parcelable.Creator<Note>() {
        @Override
        public Note createFromParcel(Parcel in) {
            return new Note(in);
        }

        @Override
        public Note[] newArray(int size) {
            return new Note[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the parent part first, then the text.
        super.writeToParcel(dest, flags);
        dest.writeString(text);
    }
}
