/*
 * Parcelable.Creator that restores CreditPetitionChangeRequest.Docs.Block objects by handing the
 * Parcel to their constructor, and allocates typed Block arrays of the given size.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

public final class CreditPetitionChangeRequestDocsBlockCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel in) {
		return new CreditPetitionChangeRequest.Docs.Block(in);
	}

	@Override
	public Object[] newArray(int size) {
		return new CreditPetitionChangeRequest.Docs.Block[size];
	}
}
