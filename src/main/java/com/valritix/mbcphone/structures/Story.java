package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import app.model.ParcelableFactory2;

/**
 * One story of the stories screen, passed to it from the preview row: its bank record id, its
 * place in the row and whether it was viewed. closed is set while the screen runs and is not
 * parcelled.
 */
public class Story implements Parcelable {
    public String bankRecordId;
    public int position;
    public boolean viewed;
    public boolean closed;

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(bankRecordId);
        parcel.writeInt(position);
        parcel.writeInt(viewed ? 1 : 0);
    }

    public static final Parcelable.Creator<Story> CREATOR = new ParcelableFactory2(23);
}
