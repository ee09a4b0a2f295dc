/*
 * Holds one urgency-type dictionary row, a code and a description, set by name and written out as
 * columns or as a requested field map.
 */
package com.valritix.mbcphone.structures;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.HashMap;

public class PayUrgentType extends BaseDictionaryData {		
	
	/** Код типа срочности */
	public String code;
	
	/** Наименование типа срочности */
	public String description;	
	

	@Override
	public void setStringField(String fieldName, String value) {		
		// Matching ignores case. Unmatched names fall through to the base setter.
		if ("Code".equalsIgnoreCase(fieldName)) code = value; else
		if ("Description".equalsIgnoreCase(fieldName)) description = value; else
			super.setStringField(fieldName, value);
	}

	@Override
	public ContentValues toContentValues2() {
		super.toContentValues2();
		// ID is removed from the base row before code and description are added.
		contentValues.remove("ID");
		contentValues.put("Code", code);
		contentValues.put("Description", description);
		return contentValues;
	}

	@Override
	public HashMap buildFieldMap(ArrayList fieldList) {
		HashMap hm = new HashMap();
		for (DictionaryField f : (ArrayList<DictionaryField>) fieldList) {
			if (f.fieldName.equalsIgnoreCase("Code")) {
				hm.put("Code", code);
			} else if (f.fieldName.equalsIgnoreCase("Description")) {
				hm.put("Description", description);
			}
        }		
		// Null is returned when neither Code nor Description was requested.
		return (hm.size() > 0) ? hm : null;
	}
}
