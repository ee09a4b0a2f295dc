/*
 * Rebuilds a CreditDocs.Block from a Parcel by reading title, description and the
 * DocumentAttachment list in that fixed order, and sizes Block arrays.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcelable;

public final class CreditDocsBlockCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(android.os.Parcel source) {
		CreditDocs.Block obj = new CreditDocs.Block(0);
		obj.title = source.readString();
		obj.description = source.readString();
		obj.attachments = source.createTypedArrayList(DocumentAttachment.CREATOR);
		return obj;
	}

	@Override
	public Object[] newArray(int size) {
		return new CreditDocs.Block[size];
	}
}
