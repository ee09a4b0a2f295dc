package com.valritix.mbcphone.structures;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Группа MCC
 *
 */
public class MccGroup extends BaseDictionaryData 
{	
	/**
	 * Наименование
	 */
	public String name;		// Name
	
	/**
	 * Установка строкового значения поля
	 * 
	 * @param fieldName - имя поля
	 * @param stringValue - значение поля
	 */
	@Override
	public final void setStringField(String fieldName, String stringValue) 
	{
		// Field names are matched case-insensitively, and anything else goes to the base class.
		if("Name".equalsIgnoreCase(fieldName)) this.name = stringValue;
		else super.setStringField(fieldName, stringValue);
	}

	/**
	 * Возвращает поля данного класса в виде ContentValues
	 * @return - объект ContentValues
	 */
	@Override
	public final ContentValues toContentValues2() 
	{
		// The base call fills the shared contentValues before ID is removed from it.
		super.toContentValues2();
		
		// удаляем ненужное поле
		contentValues.remove("ID");
		
		//заполняем конкретные поля
		contentValues.put("Name", this.name);
		// Returns the shared contentValues object, which the next call overwrites.
		return contentValues;
	}

	// Значения запрошенных полей словаря; null, если ни одно не найдено
	@Override
	public final HashMap buildFieldMap(ArrayList dfs)
	{
		HashMap retMap = new HashMap();
		
		for(DictionaryField df : (ArrayList<DictionaryField>) dfs)
		{
			// Only BankRecordID and Name are answered.
			if(df.fieldName.equalsIgnoreCase("BankRecordID")) retMap.put("BankRecordID", this.bankRecordId);
			else if(df.fieldName.equalsIgnoreCase("Name")) retMap.put("Name", this.name);
			
		}
		// Returns null when none of the requested fields matched.
		return retMap.size() > 0 ? retMap : null;	
	}
}
