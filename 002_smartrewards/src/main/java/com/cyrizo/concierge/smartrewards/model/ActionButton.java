package com.cyrizo.concierge.smartrewards.model;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.cyrizo.commons.library.logging.Logger;
import com.cyrizo.concierge.models.LocalizedString;

/**
 * A button of a smart rewards card: its label and colour, and what a tap does, either
 * <code>actionURL</code> or <code>actionType</code> with its <code>action</code>
 * (for example <code>"URL"</code> and the url to open).
 */
public class ActionButton implements Parcelable {

    public LocalizedString label;
    public String actionURL;
    public String actionType;
    public String action;
    /**
     * Hex colour, for example <code>#00796B</code>; read through {@link #getColor()}.
     */
    private String color;

    public ActionButton() {}

    /**
     * Fields are read in exactly the order writeToParcel writes them; a new field must go at the
     * same place in both.
     */
    protected ActionButton(Parcel in) {
        label = in.readParcelable(LocalizedString.class.getClassLoader());
        actionURL = in.readString();
        actionType = in.readString();
        action = in.readString();
        color = in.readString();
    }

    /**
     * @return the button's colour, black when none or no valid hex colour is given.
     */
    public int getColor() {
        // A missing colour gives black without logging; only a malformed one is logged.
        if (color == null)
            return Color.BLACK;
        try {
            // parseColor takes #RRGGBB, #AARRGGBB or a known colour name. "#00796B" parses, while
            // "00796B" without the # throws and falls back to black.
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            Logger.e("ActionButton : Invalid Color, please provide in valid hex format (eg: #000000)");
            return Color.BLACK;
        }
    }

    public static final Parcelable.Creator<ActionButton> CREATOR = new Parcelable.Creator<ActionButton>() {
        @Override
        public ActionButton createFromParcel(Parcel in) {
            return new ActionButton(in);
        }

        @Override
        public ActionButton[] newArray(int size) {
            return new ActionButton[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(label, flags);
        dest.writeString(actionURL);
        dest.writeString(actionType);
        dest.writeString(action);
        dest.writeString(color);
    }
}
