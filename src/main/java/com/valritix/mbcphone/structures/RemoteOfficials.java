/*
 * Holds one remote-contact dictionary row: position, name and phone as text, plus branch and
 * customer ids as longs. Values are set by name without regard to case. The row written by
 * toContentValues2 includes the ids, while buildFieldMap offers only the three text fields.
 */
package com.valritix.mbcphone.structures;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.HashMap;

public class RemoteOfficials extends BaseDictionaryData {
	/**Наименование должности*/
	public String duties;
	
	/**Наименование удаленного контакта*/
	public String name;
	
	/**Наименование телефона удаленного контакта*/
	public String phone;
	
	/** Ссылка на бранч */
	public long branchId;
	
	/** Код клиента банка */
	public long customerId;

	@Override
	public int getFieldFlags(String fieldName) {
		// For Branch_ID and Customer_ID the result is 5 and the base is never consulted. Only
		// other names reach the base.
		if ("Branch_ID".equalsIgnoreCase(fieldName)
				|| "Customer_ID".equalsIgnoreCase(fieldName)) {
			return 5;
		}
		return super.getFieldFlags(fieldName);
	}

	@Override
	public void setLongField(String fieldName, Long value) {
		// The id fields are primitive longs, so a null value for either name throws when it is
		// unboxed.
		if ("Branch_ID".equalsIgnoreCase(fieldName)) {
			branchId = value;
		} else if ("Customer_ID".equalsIgnoreCase(fieldName)) {
			customerId = value;
		} else {
			super.setLongField(fieldName, value);
		}
	}

	@Override
	public void setStringField(String fieldName, String value) {
		if ("Duties".equalsIgnoreCase(fieldName)) duties = value; else
				if ("Name".equalsIgnoreCase(fieldName)) name = value; else
						if ("Phone".equalsIgnoreCase(fieldName)) phone = value; else
								super.setStringField(fieldName, value);
	}

	@Override
	public ContentValues toContentValues2() {
		super.toContentValues2();
		// The base ID column is removed before the contact fields and both ids are added.
		contentValues.remove("ID");
		contentValues.put("Duties", duties);
		contentValues.put("Name", name);
		contentValues.put("Phone", phone);
		contentValues.put("Branch_ID", branchId);
		contentValues.put("Customer_ID", customerId);
		return contentValues;
	}

	@Override
	public HashMap buildFieldMap(ArrayList fieldList) {
		HashMap hm = new HashMap();
		for (DictionaryField f : (ArrayList<DictionaryField>) fieldList) {
			if (f.fieldName.equalsIgnoreCase("Duties")) {
				hm.put("Duties", duties);
			} else if (f.fieldName.equalsIgnoreCase("Name")) {
				hm.put("Name", name);
			} else if (f.fieldName.equalsIgnoreCase("Phone")) {
				hm.put("Phone", phone);
			}
		}
		// The result is null when none of Duties, Name or Phone was requested.
		return (hm.size() > 0) ? hm : null;
	}
}
