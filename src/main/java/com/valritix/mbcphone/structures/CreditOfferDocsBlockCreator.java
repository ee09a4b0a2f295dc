/*
 * Parcelable.Creator that passes each Parcel to the CreditOffer.DocsBlock constructor, which sets
 * the read order, and sizes DocsBlock arrays.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

public final class CreditOfferDocsBlockCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel in) {
		return new CreditOffer.DocsBlock(in);
	}

	@Override
	public Object[] newArray(int size) {
		return new CreditOffer.DocsBlock[size];
	}
}
