/*
 * Holds a card made of a list of Offer items. The list is written with writeTypedList and rebuilt
 * with Offer.CREATOR.
 */
package com.cyrizo.concierge.smartrewards.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyrizo.concierge.models.BaseTemplate;

import java.util.List;

/**
 * Cyrizo offers card template
 */
public class Offers extends BaseTemplate {

    public List<Offer> offers;

    public Offers() {}

    protected Offers(Parcel in) {
        super(in);
        // createTypedArrayList returns null when a null list was written, so offers can be null
        // here.
        offers = in.createTypedArrayList(Offer.CREATOR);
    }

    public static final Parcelable.Creator<Offers> CREATOR = new Parcelable.Creator<Offers>() {
        @Override
        public Offers createFromParcel(Parcel in) {
            return new Offers(in);
        }

        @Override
        public Offers[] newArray(int size) {
            return new Offers[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(offers);
    }
}
