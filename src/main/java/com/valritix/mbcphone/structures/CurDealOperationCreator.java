/*
 * Rebuilds a CurDeal.Operation from a Parcel by reading five strings around one double, and sizes
 * Operation arrays.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

public final class CurDealOperationCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel in) {
		CurDeal.Operation obj = new CurDeal.Operation();
		obj.code = in.readString();
		obj.name = in.readString();
		obj.date = in.readString();
		obj.account = in.readString();
		// The sum is the only non-string value and sits fifth, between account and note; the date
		// stays a string.
		obj.sum = in.readDouble();
		obj.note = in.readString();
		return obj;
	}

	@Override
	public Object[] newArray(int size) {
		return new CurDeal.Operation[size];
	}
}
