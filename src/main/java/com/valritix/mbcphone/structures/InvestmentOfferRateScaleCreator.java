/*
 * Parcelable.Creator that gives the Parcel to the InvestmentOffer.RateScale constructor to read
 * itself, and sizes typed RateScale arrays on request.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

public final class InvestmentOfferRateScaleCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel in) {
		return new InvestmentOffer.RateScale(in);
	}

	@Override
	public Object[] newArray(int size) {
		return new InvestmentOffer.RateScale[size];
	}
}
