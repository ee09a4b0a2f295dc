/*
 * Keeps a CorpCard's data in meta fields loaded from the CorpCard metadata rather than in Java
 * fields. Values are written through setFieldValue and read back through getMetaField. The typed
 * setters route each incoming value by name: Balance and BlockedFunds as doubles, IsDigital and
 * IsIslamBanking as integers, ExpiryDate as a long, and every string except BankRecordID into a
 * meta field. The constructor seeds each column with a typed default, so the getters, and
 * toContentValues2, which is built entirely from them, find a value of the expected kind.
 */
package com.valritix.mbcphone.structures;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;

import app.model.StructureCreator;
import app.util.FormUtils;

public class CorpCard extends BaseDictionaryData {

	@Override
	public int getFieldFlags(String fieldName) {
		// Names are compared case-sensitively here, unlike in Contractor. The two money columns
		// get flag 2, the two integer columns get 1, ExpiryDate gets 5, and any other name gets
		// the base flag.
		if ("Balance".equals(fieldName) || "BlockedFunds".equals(fieldName))
			return 2;
		else if ("IsDigital".equals(fieldName) || "IsIslamBanking".equals(fieldName))
			return 1;
		else if ("ExpiryDate".equals(fieldName))
			return 5;
		else return(super.getFieldFlags(fieldName));
	}

	@Override
	public void setDoubleField(String fieldName, Double value) {
		// Only Balance and BlockedFunds are stored; a double arriving for any other field is
		// dropped.
		if ("Balance".equals(fieldName) || "BlockedFunds".equals(fieldName))
			setFieldValue(value, fieldName);
	}

    @Override
    public void setIntegerField(String fieldName, Integer value) {
		// IsDigital and IsIslamBanking are kept as raw integers in meta fields; other integer
		// names go to the base setter.
		if ("IsDigital".equals(fieldName) || "IsIslamBanking".equals(fieldName))
			setFieldValue(value, fieldName);
		else
			super.setIntegerField(fieldName, value);
    }

	@Override
	public void setLongField(String fieldName, Long value) {
		// ExpiryDate is kept as a raw long in its meta field; other long names go to the base
		// setter.
		if ("ExpiryDate".equals(fieldName))
			setFieldValue(value, fieldName);
		else
			super.setLongField(fieldName, value);
	}

	@Override
	public void setStringField(String fieldName, String value) {
		// Only BankRecordID goes to the base setter. Every other string name is stored through
		// setFieldValue.
		if ("BankRecordID".equals(fieldName))
			super.setStringField(fieldName, value);
		else setFieldValue(value, fieldName);
	}

	//region Get values

	@Override
	public String getStringValue(String fieldName) {
		BaseAbstractField field = getMetaField(fieldName);
		// A missing meta field gives an empty string. Otherwise FormUtils converts the stored
		// value, with "" as its default.
		return field != null ? FormUtils.toStringOrDefault(field.value, "") : "";
	}

	// Always reads the expiry date, whatever field is requested
	@Override
	public Long getLongValue(String fieldName) {
		BaseAbstractField field = getMetaField("ExpiryDate");
		return field != null ? FormUtils.objectToLongOrDefault(field.value, null) : null;
	}

	@Override
	public int getIntValue(String fieldName) {
		BaseMetaField field = getMetaField(fieldName);
		// A missing field reads as 0, and the same 0 default is passed on to the conversion.
		return field != null ? field.getIntegerOrDefault(0) : 0;
	}

	public double getDoubleValue(String fieldName) {
		BaseMetaField field = getMetaField(fieldName);
		// A missing field reads as 0.0, and the same default is passed on to the conversion.
		return field != null ? field.getDoubleOrDefault(0.0) : 0.;
	}

	//endregion

	public CorpCard() {
		super();
		loadMetadata("CorpCard");
		// Each column is seeded with a default of the type its setter stores: empty strings for
		// text, 0.0 for the two amounts, 0L for ExpiryDate and 0 for the two integer columns.
		setFieldValue("", "BankRecordID");
		setFieldValue("", "CustomerBankRecordID");
		setFieldValue("", "AccountNumber");
		setFieldValue("", "BranchBankRecordID");
		setFieldValue(0., "Balance");
		setFieldValue(0., "BlockedFunds");
		setFieldValue("", "CurrCode");
		setFieldValue("", "CurrISOCode");
		setFieldValue("", "CardNumberMasked");
		setFieldValue("", "CardNumberEncoded");
		setFieldValue("", "OwnerName");
		setFieldValue("", "OwnerNameEmbossed");
		setFieldValue("", "Type");
		setFieldValue("", "TypeId");
		setFieldValue("", "Status");
		setFieldValue("", "StatusName");
		setFieldValue(0L, "ExpiryDate");
		setFieldValue(0, "IsDigital");
		setFieldValue("", "OwnerId");
		setFieldValue("", "TypeLogo");
		setFieldValue(0, "IsIslamBanking");
	}

	@Override
	public ContentValues toContentValues2() {
		super.toContentValues2();
		// The base ID, Version and both timestamp keys are removed. Every column put below is read
		// through the getters, so a field that was never set still lands with its default.
		contentValues.remove("ID");
		contentValues.remove("Version");
		contentValues.remove("DateTimeCreate");
		contentValues.remove("DateTimeLastUpdate");
		contentValues.put("CustomerBankRecordID", getStringValue("CustomerBankRecordID"));
		contentValues.put("AccountNumber", getStringValue("AccountNumber"));
		contentValues.put("BranchBankRecordID" ,getStringValue("BranchBankRecordID"));
		contentValues.put("Balance", getDoubleValue("Balance"));
		contentValues.put("BlockedFunds", getDoubleValue("BlockedFunds"));
		contentValues.put("CurrCode", getStringValue("CurrCode"));
		contentValues.put("CurrISOCode", getStringValue("CurrISOCode"));
		contentValues.put("CardNumberMasked", getStringValue("CardNumberMasked"));
		contentValues.put("CardNumberEncoded", getStringValue("CardNumberEncoded"));
		contentValues.put("OwnerName", getStringValue("OwnerName"));
		contentValues.put("OwnerNameEmbossed", getStringValue("OwnerNameEmbossed"));
		contentValues.put("Type", getStringValue("Type"));
		contentValues.put("TypeId", getStringValue("TypeId"));
		contentValues.put("Status", getStringValue("Status"));
		contentValues.put("StatusName", getStringValue("StatusName"));
		contentValues.put("ExpiryDate", getLongValue("ExpiryDate"));
		contentValues.put("IsDigital", getIntValue("IsDigital"));
		contentValues.put("OwnerId", getStringValue("OwnerId"));
		contentValues.put("TypeLogo", getStringValue("TypeLogo"));
		contentValues.put("IsIslamBanking", getIntValue("IsIslamBanking"));
		return contentValues;
	}

	@Override
	public HashMap buildFieldMap(ArrayList structureCriterion) {
		HashMap map = new HashMap();
		for (DictionaryField field: (ArrayList<DictionaryField>) structureCriterion) {
			// Matching is exact-case, and the result is an empty map, never null, when nothing
			// matches. Example: criteria "Type" and "type" give a map holding only Type.
			if ("Type".equals(field.fieldName))
				map.put("Type", getStringValue("Type"));
			else if ("CardNumberMasked".equals(field.fieldName))
				map.put("CardNumberMasked", getStringValue("CardNumberMasked"));
		}
		return (map);
	}

	@Override
	public String getTypeName() {
		throw new NullPointerException();
	}

	public CorpCard(Parcel parcel) {
		// Reading is left to the base constructor. This class has no writeToParcel of its own, so
		// the base method writes the parcel.
		super(parcel);
	}

	public static final Parcelable.Creator<CorpCard> CREATOR = new StructureCreator(5);
}
