/*
 * End part of a period: a value and display text, written to and read from a Parcel by
 * PeriodField$PeriodPartField. The type index 7 passed to the shared creator identifies this
 * class, as opposed to the start part's 8.
 */
package com.valritix.mbcphone.widget.fields.model;

import android.os.Parcel;
import android.os.Parcelable;

import common.ParcelCreator;

public class PeriodField$EndDateField extends PeriodField$PeriodPartField {

    public PeriodField$EndDateField(String value) {
        super(value);
    }

    /**
     * Rebuilds value and displayValue in the order the parent's writeToParcel wrote them.
     */
    public PeriodField$EndDateField(Parcel in) {
        super(in);
    }

    // shared creator, picked by type index
    public static final Parcelable.Creator<PeriodField$EndDateField> CREATOR = new ParcelCreator(7);
}
