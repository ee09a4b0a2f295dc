/*
 * Restores a MarketRegistration.Block from a Parcel, reading id, title, order, a required flag and
 * its attachment list, and sizes Block arrays.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcelable;

public final class MarketRegistrationBlockCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(android.os.Parcel source) {
		MarketRegistration.Block obj = new MarketRegistration.Block(0);
		obj.blockId = source.readString();
		obj.title = source.readString();
		obj.order = source.readInt();
		// The required flag is an int where only 1 counts as true; the attachments list must come
		// last in the stream.
		obj.required = source.readInt() == 1;
		obj.attachments = source.createTypedArrayList(DocumentAttachment.CREATOR);
		return obj;

	}

	@Override
	public Object[] newArray(int size) {
		return new MarketRegistration.Block[size];
	}
}
