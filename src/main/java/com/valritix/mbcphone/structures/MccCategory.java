package com.valritix.mbcphone.structures;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Dictionary entry for an MCC category: name, description, group name, activity type and code.
 */
public class MccCategory extends BaseDictionaryData
{
	// Название
	public String name;				// Name

	// Описание
	public String description;		// Description

	// Название группы
	public String groupName;		// GroupName

	// Вид деятельности
	public String activityType;		// ActivityType
	
	// Код
	public String code;				// Code	
    
    /**
     * Установка строкового значения поля
     * @param fieldName - имя поля
     * @param stringValue - значение поля
     */
	@Override
	public final void setStringField(String fieldName, String stringValue) 
	{
        // Field names are matched case-insensitively, and unknown names go to the base class.
        if("Name".equalsIgnoreCase(fieldName)) this.name = stringValue;
        else if("Description".equalsIgnoreCase(fieldName)) this.description = stringValue;
        else if("GroupName".equalsIgnoreCase(fieldName)) this.groupName = stringValue;
        else if("ActivityType".equalsIgnoreCase(fieldName)) this.activityType = stringValue;
        else if("Code".equalsIgnoreCase(fieldName)) this.code = stringValue;
        else super.setStringField(fieldName, stringValue);
	}
	
    /**
     * Возвращает поля данного класса в виде ContentValues
     * @return - объект ContentValues
     */
	@Override
	public final ContentValues toContentValues2()
	{
		// The base call fills the shared contentValues, which is then edited in place and
		// returned.
		super.toContentValues2();

		// удаляем ненужное поле
		contentValues.remove("ID");
		
		contentValues.put("Name", this.name);
		contentValues.put("Description", this.description);
		contentValues.put("GroupName", this.groupName);
		contentValues.put("ActivityType", this.activityType);
		// These fields start out null in this class, so a fresh object puts null values.
		contentValues.put("Code", this.code);

		return contentValues;
	}

	// Значения запрошенных полей словаря; null, если ни одно не найдено
	@Override
	public final HashMap buildFieldMap(ArrayList dfs)
	{
		HashMap retMap = new HashMap();
		
		for(DictionaryField df : (ArrayList<DictionaryField>) dfs)
		{
			// Every requested field that matches is added; a requested name that is unknown is
			// skipped.
			if(df.fieldName.equalsIgnoreCase("BankRecordID")) retMap.put("BankRecordID", this.bankRecordId);
			else if(df.fieldName.equalsIgnoreCase("Name")) retMap.put("Name", this.name);
			else if(df.fieldName.equalsIgnoreCase("Description")) retMap.put("Description", this.description);
			else if(df.fieldName.equalsIgnoreCase("GroupName")) retMap.put("GroupName", this.groupName);
			else if(df.fieldName.equalsIgnoreCase("ActivityType")) retMap.put("ActivityType", this.activityType);
			else if(df.fieldName.equalsIgnoreCase("Code")) retMap.put("Code", this.code);
		}
		// Returns null rather than an empty map when nothing matched.
		return retMap.size() > 0 ? retMap : null;	
	}
}
