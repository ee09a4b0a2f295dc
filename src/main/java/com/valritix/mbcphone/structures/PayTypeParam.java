/*
 * Holds one dictionary row that pairs a field-type designation with its comment. Both values are
 * set by name through setStringField and written out as columns or as a requested field map.
 */
package com.valritix.mbcphone.structures;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.HashMap;

public class PayTypeParam extends BaseDictionaryData {
	/** Обозначение типа поля  */
	public String payTypeParam;
	/** Комментарий к типу поля */
	public String payTypeComment;


	@Override
	public void setStringField(String fieldName, String value) {
		// Names are compared without regard to case. Any other name is handed to the base setter.
		if ("PayTypeComment".equalsIgnoreCase(fieldName)) payTypeComment = value; else
		if ("PayTypeParam".equalsIgnoreCase(fieldName)) payTypeParam = value; else
			super.setStringField(fieldName, value);
	}

	@Override
	public ContentValues toContentValues2() {
		super.toContentValues2();
		// The base ID column is dropped, and only the two text fields are added to the row.
		contentValues.remove("ID");
		contentValues.put("PayTypeComment", payTypeComment);
		contentValues.put("PayTypeParam", payTypeParam);
		return contentValues;
	}

	@Override
	public HashMap buildFieldMap(ArrayList fieldList) {
		HashMap hm = new HashMap();
		for (DictionaryField f : (ArrayList<DictionaryField>) fieldList) {
			if (f.fieldName.equalsIgnoreCase("PayTypeParam")) {
				hm.put("PayTypeParam", payTypeParam);
			} else if (f.fieldName.equalsIgnoreCase("PayTypeComment")) {
				hm.put("PayTypeComment", payTypeComment);
			}
		}
		// The result is null, not an empty map, when neither PayTypeParam nor PayTypeComment
		// appears in the list.
		return (hm.size() > 0) ? hm : null;
	}
}
