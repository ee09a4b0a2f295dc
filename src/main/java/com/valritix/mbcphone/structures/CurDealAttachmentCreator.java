/*
 * Restores a CurDeal.Attachment from a Parcel one field at a time, and sizes Attachment arrays.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcelable;

public final class CurDealAttachmentCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(android.os.Parcel source) {
		CurDeal.Attachment obj = new CurDeal.Attachment();
		obj.fileName = source.readString();
		obj.fileType = source.readString();
		obj.filePath = source.readString();
		obj.description = source.readString();
		// The size int comes after the four strings, so the writer must emit fileName, fileType,
		// filePath and description first, or every value shifts.
		obj.size = source.readInt();
		return obj;
	}

	@Override
	public Object[] newArray(int size) {
		return new CurDeal.Attachment[size];
	}
}
