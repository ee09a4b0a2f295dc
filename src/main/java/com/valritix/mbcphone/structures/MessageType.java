package com.valritix.mbcphone.structures;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Тип сообщения
 * 
 *
 */
public class MessageType extends BaseDictionaryData
{
	/**
	 * Dictionary entry for a message type, with an AIMEE flag kept as a boolean.
	 */
	public String type 			= "";		// Type
	public String message		= "";		// Сообщение
	public String sign			= "";		// Sign
	public boolean aimeeFlag	= false;	// признак AIMEE

	@Override
	public final int getFieldFlags(String name) 
	{
		// Aimee is flagged 1 so that its value arrives through setIntegerField. A null name throws
		// here.
		if(name.equalsIgnoreCase("Aimee"))
			return 1;
		else 
			return super.getFieldFlags(name);
	}

	@Override
	public final void setIntegerField(String fieldName, Integer intValue) 
	{
		// Only the value 1 sets the flag; any other value clears it, and a null Integer throws.
		if("Aimee".equalsIgnoreCase(fieldName)) this.aimeeFlag= (intValue == 1);
		else super.setIntegerField(fieldName, intValue);
	}
		
	/**
	 * Установка строкового значения поля
	 * @param fieldName - имя поля
	 * @param stringValue - значение поля
	 */
	@Override
	public final void setStringField(String fieldName, String stringValue) 
	{
		if("Type".equalsIgnoreCase(fieldName)) this.type = stringValue;
		else if("Message".equalsIgnoreCase(fieldName)) this.message = stringValue;
		else if("Sign".equalsIgnoreCase(fieldName)) this.sign = stringValue;
		else super.setStringField(fieldName, stringValue);
	}
	
	/**
	 * Возвращает поля данного класса в виде ContentValues
	 * @return - объект ContentValues
	 */
	@Override
	public final ContentValues toContentValues2()
	{
		super.toContentValues2();

		// удаляем ненужное поле
		contentValues.remove("ID");
		
		contentValues.put("Type",  this.type);
		contentValues.put("Message", this.message);
		contentValues.put("Sign", this.sign);
		// The flag is stored as 1 or 0.
		contentValues.put("Aimee", this.aimeeFlag? 1 : 0);

		return contentValues;
	}

	// Значения запрошенных полей словаря; null, если ни одно не найдено
	@Override
	public final HashMap buildFieldMap(ArrayList dfs)
	{
		HashMap retMap = new HashMap();
		
		for (DictionaryField df : (ArrayList<DictionaryField>) dfs) {

			// Only Type is answered.
			if(df.fieldName.equalsIgnoreCase("Type")) retMap.put("Type", this.type);
		}
		return retMap.isEmpty() ? null : retMap;	
	}	
    
    /**
     * Returns the type whatever field name is asked for.
     */
    @Override
    public final String getStringValue(String fieldName)
    {
        return this.type;
    }
}
