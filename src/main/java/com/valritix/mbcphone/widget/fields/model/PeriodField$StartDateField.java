package com.valritix.mbcphone.widget.fields.model;

import android.os.Parcel;
import android.os.Parcelable;

import common.ParcelCreator;

/**
 * Start part of a period, parcelled by the base class. It is created by PeriodField.copy from the
 * source's start value alone, so displayValue does not carry over.
 */
public class PeriodField$StartDateField extends PeriodField$PeriodPartField {

    public PeriodField$StartDateField(String value) {
        super(value);
    }

    /**
     * Restores value and then displayValue from the Parcel.
     */
    public PeriodField$StartDateField(Parcel in) {
        super(in);
    }

    // shared creator, picked by type index
    public static final Parcelable.Creator<PeriodField$StartDateField> CREATOR = new ParcelCreator(8);
}
