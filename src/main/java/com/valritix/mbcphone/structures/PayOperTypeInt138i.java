/*
 * Holds one operation-type dictionary row: a code, a main description with three extra
 * descriptions, and five long In* values. A loader fills it by field name through setLongField and
 * setStringField. Names are matched without regard to case, and any name not matched here goes to
 * the base class. toContentValues2 then turns the fields into a column row, adding lower-cased
 * copies of code and description. buildFieldMap picks code and description out for a requested
 * field list.
 */
package com.valritix.mbcphone.structures;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.HashMap;

public class PayOperTypeInt138i extends BaseDictionaryData {
	/** Код типа операции */
	public String code = "";
	
	/** Наименование типа операции */
	public String description = "";	
	
	public long inCB;
	
	public long inCS;
	
	public long inConv;

	public long inMCS;

	public long inPDC;

	/** Дополнительное наименование типа операции */	
    public String description1 = "";  
    
	/** Дополнительное наименование типа операции */	
    public String description2 = ""; 
    
	/** Дополнительное наименование типа операции */	
    public String description3 = ""; 

	/**
	 * The base flags are computed first for every name. For the five In* names that result is
	 * dropped and 1 is returned instead. Every other name gets the base value unchanged.
	 */
	@Override
	public int getFieldFlags(String fieldName) {
		int res = super.getFieldFlags(fieldName);
		if ("InCB".equalsIgnoreCase(fieldName)) return 1;
		if ("InCS".equalsIgnoreCase(fieldName)) return 1;
		if ("InConv".equalsIgnoreCase(fieldName)) return 1;
		if ("InMCS".equalsIgnoreCase(fieldName)) return 1;
		if ("InPDC".equalsIgnoreCase(fieldName)) return 1;
		return res;	
	}
	
	@Override
	public void setLongField(String fieldName, Long value) {
		// The Long is unboxed into a primitive field, so a null value for any of the five In*
		// names throws a NullPointerException. It is never passed on to the base class.
		if ("InCB".equalsIgnoreCase(fieldName)) inCB = value; else
		if ("InCS".equalsIgnoreCase(fieldName)) inCS = value; else
		if ("InConv".equalsIgnoreCase(fieldName)) inConv = value; else
		if ("InMCS".equalsIgnoreCase(fieldName)) inMCS = value; else
		if ("InPDC".equalsIgnoreCase(fieldName)) inPDC = value; else
			super.setLongField(fieldName, value);
	}

	@Override
	public void setStringField(String fieldName, String value) {		
		if ("Code".equalsIgnoreCase(fieldName)) code = value; else
		if ("Description".equalsIgnoreCase(fieldName)) description = value; else
		if ("Description1".equalsIgnoreCase(fieldName)) description1 = value; else
		if ("Description2".equalsIgnoreCase(fieldName)) description2 = value; else
		if ("Description3".equalsIgnoreCase(fieldName)) description3 = value; else
			super.setStringField(fieldName, value);
	}

	/**
	 * The method starts from the base row, removes its ID column and adds every field. The two _SR
	 * columns hold lower-cased copies, so code "AB1" is also stored as "ab1". Lower-casing uses
	 * the default locale, and a code or description set to null through setStringField makes this
	 * method throw.
	 */
	@Override
	public ContentValues toContentValues2() {
		super.toContentValues2();
		contentValues.remove("ID");
		contentValues.put("Code", code);
		contentValues.put("Description", description);
		contentValues.put("InCB", inCB);		
		contentValues.put("InCS", inCS);		
		contentValues.put("InConv", inConv);		
		contentValues.put("InMCS", inMCS);		
		contentValues.put("InPDC", inPDC);
		contentValues.put("Description1", description1);
		contentValues.put("Description2", description2);
		contentValues.put("Description3", description3);

		contentValues.put("Code_SR", code.toLowerCase());
		contentValues.put("Description_SR", description.toLowerCase());

		return contentValues;
	}

	/**
	 * Only Code and Description can enter the map, keyed by their canonical spelling whatever case
	 * the list uses. If no listed field matches, the result is null rather than an empty map, and
	 * callers must expect that.
	 */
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
		return (hm.size() > 0) ? hm : null;
	}
}
