package com.cyrizo.concierge.smartrewards.model;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Parcel;
import android.os.Parcelable;

import com.cyrizo.concierge.models.BaseTemplate;
import com.cyrizo.concierge.models.LocalizedString;
import com.cyrizo.concierge.smartrewards.utils.ColorHelper;

import java.util.List;

/**
 * Cyrizo reward confirmation card template: the status of a reward and a button to act on it.
 */
public class Confirmation extends BaseTemplate {

    public LocalizedString header;
    public LocalizedString title;
    public LocalizedString explanation;
    public String icon;
    public String backgroundImage;
    public String rewardStatus;
    public ActionButton primaryButton;
    /**
     * Hex colour of the background, for example <code>#FFFFFF</code>; read through {@link #getBackgroundColor()}.
     */
    private String backgroundColor;
    /**
     * Hex colours of the background gradient, left to right; read through {@link #getGradientDrawable()}.
     */
    private List<String> gradient;

    public Confirmation() {}

    /**
     * super(in) comes first, matching writeToParcel. Every read below must follow the order of the
     * writes there, or later fields get the wrong values.
     */
    protected Confirmation(Parcel in) {
        super(in);
        header = in.readParcelable(LocalizedString.class.getClassLoader());
        title = in.readParcelable(LocalizedString.class.getClassLoader());
        explanation = in.readParcelable(LocalizedString.class.getClassLoader());
        icon = in.readString();
        backgroundImage = in.readString();
        rewardStatus = in.readString();
        // A button written as null reads back as null, so a card without a button stays without
        // one after parceling.
        primaryButton = in.readParcelable(ActionButton.class.getClassLoader());
        backgroundColor = in.readString();
        gradient = in.createStringArrayList();
    }

    /**
     * @return the background colour, null when none is given, the default background colour when
     * it is no valid hex colour.
     */
    public Integer getBackgroundColor() {
        // Null and invalid differ here: no colour returns null, while an invalid one such as "#12"
        // returns the default colour.
        if (backgroundColor == null)
            return null;
        try {
            // The return type is a boxed Integer so that null can stand for "no colour", which an
            // int cannot.
            return Color.parseColor(backgroundColor);
        } catch (IllegalArgumentException e) {
            return ColorHelper.INSTANCE.defaultBackgroundColor();
        }
    }

    /**
     * @return the background gradient, null when no colours are given.
     */
    public GradientDrawable getGradientDrawable() {
        // An empty list counts as none, so ColorHelper always gets at least one colour.
        if (gradient == null || gradient.isEmpty())
            return null;
        return ColorHelper.INSTANCE.generateGradientDrawable(gradient);
    }

    public static final Parcelable.Creator<Confirmation> CREATOR = new Parcelable.Creator<Confirmation>() {
        @Override
        public Confirmation createFromParcel(Parcel in) {
            return new Confirmation(in);
        }

        @Override
        public Confirmation[] newArray(int size) {
            return new Confirmation[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields go first, then the rest in the same order the Parcel constructor reads
        // them.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(header, flags);
        dest.writeParcelable(title, flags);
        dest.writeParcelable(explanation, flags);
        dest.writeString(icon);
        dest.writeString(backgroundImage);
        dest.writeString(rewardStatus);
        dest.writeParcelable(primaryButton, flags);
        dest.writeString(backgroundColor);
        dest.writeStringList(gradient);
    }
}
