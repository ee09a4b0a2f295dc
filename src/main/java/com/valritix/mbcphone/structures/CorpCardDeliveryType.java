/*
 * Holds one delivery type's name and whether it needs an address. Values are filled by name,
 * stored as a ContentValues row and written to a parcel. The address flag arrives as an integer,
 * and only 1 means true. Both value getters answer without looking at the requested name:
 * getIntValue gives the flag as 1 or 0, and getStringValue gives the name.
 */
package com.valritix.mbcphone.structures;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;

import app.model.StructureCreator;

public class CorpCardDeliveryType extends BaseDictionaryData {
	public String name;
	public boolean isAddressRequired;

	@Override
	public int getFieldFlags(String fieldName) {
		// Returns flag 1 for IsAddressRequired, matched ignoring case; that value arrives through
		// setIntegerField. Other names get the base flag.
		if ("IsAddressRequired".equalsIgnoreCase(fieldName))
			return 1;
		else return super.getFieldFlags(fieldName);
	}

	@Override
	public void setIntegerField(String fieldName, Integer value) {
		if ("IsAddressRequired".equalsIgnoreCase(fieldName)) {
			// Only exactly 1 means true; null or any other number gives false.
			isAddressRequired = value != null && value == 1;
		} else {
			super.setIntegerField(fieldName, value);
		}
	}

	@Override
	public void setStringField(String fieldName, String value) {
		if ("Name".equalsIgnoreCase(fieldName)) {
			name = value;
		} else if ("Version".equalsIgnoreCase(fieldName)) {
			setVersion(value);
		} else {
			super.setStringField(fieldName, value);
		}
	}

	@Override
	public int getIntValue(String fieldName) {
		// Returns the address flag as 1 or 0 for any field name asked for.
		return isAddressRequired ? 1 : 0;
	}

	@Override
	public String getStringValue(String fieldName) {
		// Returns the name whatever field is asked for.
		return name;
	}

	@Override
	public ContentValues toContentValues2() {
		super.toContentValues2();
		contentValues.remove("ID");
		contentValues.put("Name", name);
		// The flag is stored in the row as a Boolean object.
		contentValues.put("IsAddressRequired", isAddressRequired);
		return contentValues;
	}

	@Override
	public HashMap buildFieldMap(ArrayList structureCriterion) {
		HashMap map = new HashMap();
		for (DictionaryField field: (ArrayList<DictionaryField>) structureCriterion) {
			if (field.fieldName.equalsIgnoreCase("Name"))
				map.put("Name", name);
		}
		// Returns null, not an empty map, when no criterion names Name.
		return (map.size() > 0) ? map : null;
	}

	public static final Parcelable.Creator<CorpCardDeliveryType> CREATOR = new StructureCreator(6);

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		super.writeToParcel(parcel, flags);
		parcel.writeString(name);
		// The flag follows the name as one byte, 1 or 0, and a reader must keep this order.
		parcel.writeByte((byte)(isAddressRequired ? 1 : 0));
	}

	public CorpCardDeliveryType(Parcel in) {
		super(in);
	}

	public CorpCardDeliveryType() {
		// A new instance starts with an empty name and no address requirement.
		name = "";
		isAddressRequired = false;
	}

}
