/*
 * Parcelable.Creator that passes the Parcel to the ServiceDocsBlock.Template constructor for
 * reading and sizes Template arrays.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcelable;

public final class ServiceDocsBlockTemplateCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(android.os.Parcel source) {
		return new ServiceDocsBlock.Template(source);
	}

	@Override
	public Object[] newArray(int size) {
		return new ServiceDocsBlock.Template[size];
	}
}
