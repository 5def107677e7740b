package com.cyrizo.concierge.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A button of an {@link ActionCard} or the link of a {@link SimpleCard}.
 * <p>
 * <code>actionType</code> is the name of a user action handler's <code>ActionType</code>, for example
 * <code>LINK</code> or <code>OPEN_DETAIL</code>.
 */
public class CardAction implements Parcelable {

    public LocalizedString text;
    public String actionType;
    public LocalizedString actionValue;

    public CardAction() {}

    /**
     * The read order text, actionType, actionValue must match writeToParcel. actionType is a plain
     * string, so a name that matches no ActionType still round-trips unchanged.
     */
    protected CardAction(Parcel in) {
        text = in.readParcelable(LocalizedString.class.getClassLoader());
        actionType = in.readString();
        actionValue = in.readParcelable(LocalizedString.class.getClassLoader());
    }

    public static final Parcelable.Creator<CardAction> CREATOR = new Parcelable.Creator<CardAction>() {
        @Override
        public CardAction createFromParcel(Parcel in) {
            return new CardAction(in);
        }

        @Override
        public CardAction[] newArray(int size) {
            return new CardAction[size];
        }
    };

    /**
     * 0 because nothing written here holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(text, flags);
        dest.writeString(actionType);
        dest.writeParcelable(actionValue, flags);
    }
}
