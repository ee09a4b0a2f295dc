/*
 * Rebuilds a MarketAccessControl.User from a Parcel, reading login, display name and blocked state
 * in that order, and sizes User arrays.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcelable;

public final class MarketAccessControlUserCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(android.os.Parcel source) {
		MarketAccessControl.User user = new MarketAccessControl.User();
		user.login = source.readString();
		user.displayName = source.readString();
		// Only the int 1 means blocked; 0 and any other value read as false.
		user.blocked = source.readInt() == 1;
		return user;
	}

	@Override
	public Object[] newArray(int size) {
		return new MarketAccessControl.User[size];
	}
}
