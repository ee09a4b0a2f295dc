/*
 * Shared base for the start and end parts of a period. It holds a final value and a changeable
 * displayValue and parcels both. The Parcel constructor must read strings in the same order
 * writeToParcel writes them, value then displayValue, or the two would be swapped on restore.
 */
package com.valritix.mbcphone.widget.fields.model;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class PeriodField$PeriodPartField implements Parcelable {
    public final String value;
    public String displayValue;

    /**
     * displayValue starts null until set by a caller or read back from a Parcel.
     */
    public PeriodField$PeriodPartField(String value) {
        this.value = value;
    }

    public PeriodField$PeriodPartField(Parcel in) {
        this.value = in.readString();
        this.displayValue = in.readString();
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(value);
        dest.writeString(displayValue);
    }
}
