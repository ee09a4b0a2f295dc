package com.valritix.mbcphone.structures;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;

import app.model.ParcelableFactory;

/**
 * Dictionary entry for a legal form, holding a short and a full name on top of the base dictionary
 * fields.
 */
public class LegalForm extends BaseDictionaryData
{
	// Краткое наименование
	public String shortName;			// ShortName

	// Полное наименование
    public String fullName;				// FullName

    /**
     * Установка строкового значения поля
     * @param fieldName - имя поля
     * @param stringValue - значение поля
     */
	@Override
	public final void setStringField(String fieldName, String stringValue) 
	{
        // Field names are matched case-insensitively, and any name not handled here falls through
        // to the base class.
        if("ShortName".equalsIgnoreCase(fieldName)) this.shortName = stringValue;
        else if("FullName".equalsIgnoreCase(fieldName)) this.fullName = stringValue;        
        else super.setStringField(fieldName, stringValue);
	}
	
    /**
     * Возвращает поля данного класса в виде ContentValues
     * @return - объект ContentValues
     */
	@Override
	public final ContentValues toContentValues2()
	{
		// The base call fills the shared contentValues first, so the removal and the puts below
		// edit that same object.
		super.toContentValues2();

		// удаляем ненужное поле
		contentValues.remove("ID");
		
		contentValues.put("ShortName", this.shortName);
		contentValues.put("FullName", this.fullName);
		
		// The returned object is the shared contentValues field, not a fresh copy, so later calls
		// overwrite it.
		return contentValues;
	}

	// Значения запрошенных полей словаря; null, если ни одно не найдено
	@Override
	public final HashMap buildFieldMap(ArrayList dfs)
	{
		HashMap retMap = new HashMap();
		
		for(DictionaryField df : (ArrayList<DictionaryField>) dfs)
		{
			// Only ShortName and BankRecordID are answered here; FullName is never put into the
			// map even when requested.
			if(df.fieldName.equalsIgnoreCase("ShortName")) retMap.put("ShortName", this.shortName);
			else if(df.fieldName.equalsIgnoreCase("BankRecordID")) retMap.put("BankRecordID", this.bankRecordId);

		}
		// An empty map becomes null, so callers must handle null when no requested field matched.
		return retMap.size() > 0 ? retMap : null;	
	}


    public LegalForm()
    {
        // Both names start empty rather than null, so toContentValues2 writes empty strings for a
        // fresh object.
        this.shortName = "";
        this.fullName = "";
    }
    
    /**
     * Включает все данные объекта в объект Parcel
     */
	@Override
	public final void writeToParcel(Parcel out, int flags)
	{
		// The base fields are written first and then ShortName and FullName, and reading must
		// follow the same order.
		super.writeToParcel(out, flags);
		
		out.writeString(this.shortName);
		out.writeString(this.fullName);
	}
	
    /**
     * The creator comes from a shared factory, and the number 25 picks the type it builds.
     */
    public static final Parcelable.Creator<LegalForm> CREATOR = new ParcelableFactory(25);
            
   	/**
   	 * Создает объект
   	 * @param in - Parcel, содержащий данные для заполнения объекта
   	 */
    public LegalForm(Parcel in) 
    {
        // Only the base constructor reads the parcel here; ShortName and FullName are not read
        // back in this constructor.
        super(in);
    }
}
