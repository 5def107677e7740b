/*
 * Holds a list of Benefit items alongside the base template's fields, and flattens both into an
 * Android Parcel and back.
 */
package com.cyrizo.concierge.smartrewards.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyrizo.concierge.models.BaseTemplate;

import java.util.List;

public class Benefits extends BaseTemplate {

    public List<Benefit> benefits;

    public Benefits() {
    }

    public Benefits(Parcel in) {
        super(in);
        // Reads must follow writeToParcel's order (base fields, then the list), and the list's
        // items are rebuilt with Benefit's class loader.
        benefits = in.readArrayList(Benefit.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(benefits);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this static CREATOR field to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<Benefits> CREATOR = new Parcelable.Creator<Benefits>() {
        @Override
        public Benefits createFromParcel(Parcel in) {
            return new Benefits(in);
        }

        @Override
        public Benefits[] newArray(int size) {
            return new Benefits[size];
        }
    };
}
