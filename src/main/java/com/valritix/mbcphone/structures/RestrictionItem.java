/*
 * One account restriction held in metadata fields loaded under "RestrictionItem". The constructor
 * seeds every field: empty strings for text, 0L for dates and 0.0 for amounts. Typed getters read
 * values back, each with its own default for a missing field.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import app.model.ParcelableFactory2;
import app.util.FormUtils;

public class RestrictionItem extends BaseStructure {

	public static final Parcelable.Creator<RestrictionItem> CREATOR = new ParcelableFactory2(8);

	public double getDoubleField(String fieldName)
	{
		BaseMetaField field = getMetaField(fieldName);
		// Both an absent field and a value that is not a double return 0.0.
		return field != null ? field.getDoubleOrDefault(0.0) : 0.0;
	}


	public RestrictionItem() {
		super();
		loadMetadata("RestrictionItem");

		setFieldValue("", "BankRecordID");
		setFieldValue("", "RestrictionActionStatus");
		setFieldValue("", "RestrictionAccount");
		// The date fields start at 0L rather than null, so getLongField returns 0 for them until
		// they are set.
		setFieldValue(0L, "RestrictionDate");
		setFieldValue("", "RestrictionNumber");
		setFieldValue("", "OrganizationID");
		setFieldValue("", "RestrictionOrganizationName");
		setFieldValue(0.0, "RestrictionAmount");
		setFieldValue(0.0, "RestrictionAmountAccCurrency");
		setFieldValue("", "RestrictionAccCurrCode");
		setFieldValue("", "RestrictionLimitAmountAllFunds");
		setFieldValue(0L, "RestrictionDateReceiptToBank");
		setFieldValue(0L, "RestrictionDateInstall");
		setFieldValue("", "RestrictionCancellationDecisionNumber");
		setFieldValue(0L, "RestrictionReleaseDate");
		setFieldValue("", "RestrictionGround");
		setFieldValue("", "RestrictionCreditorName");
		setFieldValue("", "RestrictionType");
	}

	public String getStringField(String fieldName) {
		final BaseAbstractField f = getMetaField(fieldName);
		// An absent field and a null value both return "".
		return f != null ? FormUtils.toStringOrDefault(f.value, "") : "";
	}

	public Long getLongField(String fieldName) {
		final BaseAbstractField f = getMetaField(fieldName);
		// Unlike getDoubleField, this getter has no numeric default: an absent or unconvertible
		// value gives null, so callers must check for it.
		return f != null ? FormUtils.objectToLongOrDefault(f.value, null) : null;
	}

	public RestrictionItem(Parcel in) {
		super(in);
	}
}
