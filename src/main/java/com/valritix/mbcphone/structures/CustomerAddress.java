/*
 * Holds one customer address: its type, the key that Customer.findAddress matches on, and the
 * address text, which are written to a Parcel after the base structure's fields.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import app.model.StructureCreator;

public class CustomerAddress extends BaseStructure {
    public static final Parcelable.Creator<CustomerAddress> CREATOR = new StructureCreator(28);
    public String addressKey;
    public String addressType;
    public String addressValue;

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeString(this.addressType);
        parcel.writeString(this.addressKey);
        parcel.writeString(this.addressValue);
    }

    public CustomerAddress() {
    }

    public CustomerAddress(Parcel parcel) {
        super(parcel);
    }
}
