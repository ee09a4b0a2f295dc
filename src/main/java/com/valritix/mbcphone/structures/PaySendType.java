/*
 * Holds one send-type dictionary row with a code, a description and an integer default marker. It
 * is filled by name through the setters and written back as columns by toContentValues2 and
 * buildFieldMap.
 */
package com.valritix.mbcphone.structures;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.HashMap;

public class PaySendType extends BaseDictionaryData {
	/** Наименование вида отправки */
	public String description;
	/** Код вида отпавки */
	public String code;
	/** Вид отправки по умолчанию*/
	public int isDefault;


	@Override
	public void setIntegerField(String fieldName, Integer value) {
		// A null IsDefault is stored as 0 instead of failing when it is unboxed.
		if ("IsDefault".equalsIgnoreCase(fieldName)) isDefault = value != null ? value : 0; else
			super.setIntegerField(fieldName, value);
	}

	@Override
	public void setStringField(String fieldName, String value) {
		if ("Description".equalsIgnoreCase(fieldName)) description = value; else
		if ("Code".equalsIgnoreCase(fieldName)) code = value; else
				super.setStringField(fieldName, value);
	}

	@Override
	public ContentValues toContentValues2() {
		super.toContentValues2();
		// The base ID column is removed before the three fields are added. A null code or
		// description is put into the row as it is.
		contentValues.remove("ID");
		contentValues.put("Code", code);
		contentValues.put("Description", description);
		contentValues.put("IsDefault", isDefault);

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
			} else if (f.fieldName.equalsIgnoreCase("IsDefault")) {
				// IsDefault enters the map as text, so 1 becomes "1". A list that matches none of
				// the three names yields null.
				hm.put("IsDefault", String.valueOf(isDefault));
			}
		}
		return (hm.size() > 0) ? hm : null;
	}
}
