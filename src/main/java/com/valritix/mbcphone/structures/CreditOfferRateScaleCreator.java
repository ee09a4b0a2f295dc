/*
 * Parcelable.Creator that passes the Parcel to the CreditOffer.RateScale constructor for reading
 * and sizes RateScale arrays on request.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

public final class CreditOfferRateScaleCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel in) {
		return new CreditOffer.RateScale(in);
	}

	@Override
	public Object[] newArray(int size) {
		return new CreditOffer.RateScale[size];
	}
}
