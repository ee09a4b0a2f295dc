/*
 * Parcelable.Creator that gives the Parcel to the CreditPetitionChangeRequest.Docs constructor to
 * read itself, and builds typed Docs arrays of the requested size.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

public final class CreditPetitionChangeRequestDocsCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel in) {
		return new CreditPetitionChangeRequest.Docs(in);
	}

	@Override
	public Object[] newArray(int size) {
		return new CreditPetitionChangeRequest.Docs[size];
	}
}
