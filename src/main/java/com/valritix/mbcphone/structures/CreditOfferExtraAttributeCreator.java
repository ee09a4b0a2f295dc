/*
 * Parcelable.Creator that rebuilds CreditOffer.ExtraAttribute objects through their Parcel
 * constructor and allocates typed ExtraAttribute arrays of the given size.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

public final class CreditOfferExtraAttributeCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel in) {
		return new CreditOffer.ExtraAttribute(in);
	}

	@Override
	public Object[] newArray(int size) {
		return new CreditOffer.ExtraAttribute[size];
	}
}
