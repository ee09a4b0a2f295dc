/*
 * Parcelable.Creator that rebuilds CreditPetitionChangeRequest.Remark objects through their Parcel
 * constructor and allocates typed Remark arrays of the given length.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

public final class CreditPetitionChangeRequestRemarkCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel in) {
		return new CreditPetitionChangeRequest.Remark(in);
	}

	@Override
	public Object[] newArray(int size) {
		return new CreditPetitionChangeRequest.Remark[size];
	}
}
