/*
 * Parcelable structure with no fields of its own; both constructors defer fully to BaseStructure.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import app.model.ParcelableFactory;

public class InvoiceNds extends BaseStructure {
	public static final Parcelable.Creator<InvoiceNds> CREATOR = new ParcelableFactory(19);

	public InvoiceNds() {
		super();
	}

	public InvoiceNds(Parcel in) {
		super(in);
	}
}
