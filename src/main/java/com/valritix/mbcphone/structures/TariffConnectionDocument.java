package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import app.model.ParcelableFactory2;

/**
 * A petition to connect a tariff that the bank already holds for one contract: its document id,
 * its status and the contract it is for.
 */
public class TariffConnectionDocument implements Parcelable {
    public String docId;
    public int status;
    public String contractId;

    @Override
    public final int describeContents() {
        return 0;
    }

    /** The creator reads the status first, then the document id and the contract id. */
    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(status);
        parcel.writeString(docId);
        parcel.writeString(contractId);
    }

    public static final Parcelable.Creator<TariffConnectionDocument> CREATOR = new ParcelableFactory2(26);
}
