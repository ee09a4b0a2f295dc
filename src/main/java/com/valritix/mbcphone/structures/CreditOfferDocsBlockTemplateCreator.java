/*
 * Parcelable.Creator that gives the Parcel to the CreditOffer.DocsBlock.Template constructor to
 * read itself, and builds empty Template arrays of the requested size.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcelable;

public final class CreditOfferDocsBlockTemplateCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(android.os.Parcel source) {
		return new CreditOffer.DocsBlock.Template(source);
	}

	@Override
	public Object[] newArray(int size) {
		return new CreditOffer.DocsBlock.Template[size];
	}
}
