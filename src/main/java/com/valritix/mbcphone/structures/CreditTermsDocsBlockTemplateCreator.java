/*
 * Parcelable.Creator that restores CreditTerms.DocsBlock.Template objects through their Parcel
 * constructor and allocates typed Template arrays of the given size.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

public final class CreditTermsDocsBlockTemplateCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel source) {
		return new CreditTerms.DocsBlock.Template(source);
	}

	@Override
	public Object[] newArray(int size) {
		return new CreditTerms.DocsBlock.Template[size];
	}
}
