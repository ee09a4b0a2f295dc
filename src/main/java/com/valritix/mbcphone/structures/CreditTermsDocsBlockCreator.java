/*
 * Parcelable.Creator that passes each Parcel to the CreditTerms.DocsBlock constructor, which reads
 * its own fields, and sizes DocsBlock arrays.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

public final class CreditTermsDocsBlockCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel in) {
		return new CreditTerms.DocsBlock(in);
	}

	@Override
	public Object[] newArray(int size) {
		return new CreditTerms.DocsBlock[size];
	}
}
