/*
 * BaseStructure subtype with no fields of its own; both constructors, including the Parcel one,
 * defer to the superclass.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import model.ParcelableFactory3;

public class ZHKUPayment extends BaseStructure {

	public static final Parcelable.Creator<ZHKUPayment> CREATOR = new ParcelableFactory3(4);

	public ZHKUPayment() {
	}

	public ZHKUPayment(Parcel in) {
		super(in);
	}

}
