/*
 * Document of type "InvestmentDeal" whose typed getters read metadata fields looked up by name and
 * convert them through FormUtils. The int and long getters fall back to the base class when no
 * field has that name, while the string getter returns "" instead.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;


import app.model.ParcelableFactory;
import app.util.FormUtils;

public class InvestmentDeal extends BaseDocument {
	public static final Parcelable.Creator<InvestmentDeal> CREATOR = new ParcelableFactory(15);

	@Override
	public final String getDocumentType() {
		return "InvestmentDeal";
	}

	@Override
	public final int getIntValue(String fieldName) {
		BaseMetaField f = getMetaField(fieldName);
		return f != null ? f.getIntegerOrDefault(0) : super.getIntValue(fieldName);
	}

	@Override
	public final Long getLongValue(String fieldName) {
		BaseAbstractField f = getMetaField(fieldName);
		// The default passed for a value that does not convert is null, not zero.
		return f != null ?
			FormUtils.objectToLongOrDefault(f.value, null) :
			super.getLongValue(fieldName);
	}

	@Override
	public final String getStringValue(String fieldName) {
		BaseAbstractField f = getMetaField(fieldName);
		return f != null ? FormUtils.toStringOrDefault(f.value, "") : "";
	}

	@Override
	public final String getTypeName() {
		throw null;
	}

	public InvestmentDeal() {}

	public InvestmentDeal(Parcel parcel) {
		super(parcel);
	}
}
