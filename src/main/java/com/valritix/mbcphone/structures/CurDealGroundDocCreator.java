/*
 * Restores a CurDeal.GroundDoc from a Parcel field by field, turns the stored date into a nullable
 * value, and sizes GroundDoc arrays.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcelable;

public final class CurDealGroundDocCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(android.os.Parcel source) {
		CurDeal.GroundDoc obj = new CurDeal.GroundDoc();
		obj.docType = source.readString();
		obj.docName = source.readString();
		obj.docIssuer = source.readString();
		obj.docComment = source.readString();
		// The date is read as a long between the comment and number strings, so the writing side
		// must put it in that same slot, using -1 when no date is set.
		obj.docDate = source.readLong();
		obj.docNumber = source.readString();
		// -1 marks an absent date
		if (obj.docDate == -1)
			obj.docDate = null;
		return obj;
	}

	@Override
	public Object[] newArray(int size) {
		return new CurDeal.GroundDoc[size];
	}
}
