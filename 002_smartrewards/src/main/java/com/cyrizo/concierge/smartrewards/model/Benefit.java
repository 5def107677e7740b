/*
 * Holds one benefit entry (its texts, a button, a source and gradient colours) so it can travel
 * between Android components in a Parcel. getGradientDrawable turns the stored colour list into a
 * drawable through ColorHelper. The Parcel constructor reads the fields in exactly the order
 * writeToParcel writes them, after the BaseTemplate part, so the two must always change together.
 */
package com.cyrizo.concierge.smartrewards.model;

import android.graphics.drawable.GradientDrawable;
import android.os.Parcel;
import android.os.Parcelable;

import com.cyrizo.concierge.models.BaseTemplate;
import com.cyrizo.concierge.models.LocalizedString;
import com.cyrizo.concierge.smartrewards.utils.ColorHelper;

import java.util.List;

/**
 * One benefit of a {@link Benefits} card. Its content is the card's, set when the card is bound.
 */
public class Benefit extends BaseTemplate {

    public String header;
    public LocalizedString title;
    public LocalizedString explanation;
    public ActionButton primaryButton;
    public String source;
    public String sourceImage;
    /**
     * Hex colours of the background gradient, left to right; read through {@link #getGradientDrawable()}.
     */
    private List<String> gradient;

    public Benefit() {}

    /**
     * Reads the BaseTemplate part first through super(in), then this class's fields. A change in
     * order or type here would shift every field read after it.
     */
    protected Benefit(Parcel in) {
        super(in);
        header = in.readString();
        title = in.readParcelable(LocalizedString.class.getClassLoader());
        explanation = in.readParcelable(LocalizedString.class.getClassLoader());
        primaryButton = in.readParcelable(ActionButton.class.getClassLoader());
        source = in.readString();
        sourceImage = in.readString();
        // createStringArrayList returns null when a null list was written, so a missing gradient
        // comes back as null rather than as an empty list.
        gradient = in.createStringArrayList();
    }

    /**
     * @return the background gradient, null when no colours are given.
     */
    public GradientDrawable getGradientDrawable() {
        // A null list and an empty list both give null, so callers must handle having no drawable.
        // Any non-empty list, even a single colour, goes to ColorHelper.
        if (gradient == null || gradient.isEmpty())
            return null;
        return ColorHelper.INSTANCE.generateGradientDrawable(gradient);
    }

    /**
     * Android looks up this field by name to rebuild a Benefit, including when one is nested
     * inside another Parcelable.
     */
    public static final Parcelable.Creator<Benefit> CREATOR = new Parcelable.Creator<Benefit>() {
        @Override
        public Benefit createFromParcel(Parcel in) {
            return new Benefit(in);
        }

        @Override
        public Benefit[] newArray(int size) {
            return new Benefit[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writing the parent part first mirrors the constructor's super(in).
        super.writeToParcel(dest, flags);
        dest.writeString(header);
        dest.writeParcelable(title, flags);
        dest.writeParcelable(explanation, flags);
        dest.writeParcelable(primaryButton, flags);
        dest.writeString(source);
        dest.writeString(sourceImage);
        dest.writeStringList(gradient);
    }
}
