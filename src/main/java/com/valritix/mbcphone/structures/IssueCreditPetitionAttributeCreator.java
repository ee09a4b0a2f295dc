/*
 * Restores an IssueCreditPetition.Attribute from a Parcel, reading four strings and then a flag,
 * and sizes Attribute arrays.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcelable;

public final class IssueCreditPetitionAttributeCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(android.os.Parcel source) {
		IssueCreditPetition.Attribute obj = new IssueCreditPetition.Attribute();
		obj.id = source.readString();
		obj.name = source.readString();
		obj.value = source.readString();
		obj.code = source.readString();
		// The flag is stored as a single byte, and any non-zero value, not just 1, reads as true.
		obj.enabled = source.readByte() != 0;
		return obj;
	}

	@Override
	public Object[] newArray(int size) {
		return new IssueCreditPetition.Attribute[size];
	}
}
