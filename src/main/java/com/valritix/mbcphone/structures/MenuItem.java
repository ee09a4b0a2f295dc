package com.valritix.mbcphone.structures;

import android.content.ContentValues;

/**
 * Menu entry with a visibility flag and an order for the main menu and for the bottom menu.
 */
public class MenuItem extends BaseDictionaryData
{
	public String title2;					// Name
	/**
	 * The visibility flags are kept as strings, exactly as they were stored.
	 */
	public String visibleInMainMenu;		// Признак наличия пункта на главном
	public String visibleInBottomMenu;  	// Признак наличия пункта на нижней
	public int    orderInMainMenu;			// Порядок отображения на главном
	public int	  orderInBottomMenu;		// Порядок отображения на нижней

	// флаги для полей OrderInMainMenu и OrderInBottomMenu
    @Override
    public final int getFieldFlags(String name)
    {
        // The two order fields are flagged 1, which sends their values through setIntegerField
        // instead of setStringField.
        if("OrderInMainMenu".equalsIgnoreCase(name) || "OrderInBottomMenu".equalsIgnoreCase(name))
            return 1;
        else return super.getFieldFlags(name);
    }

    @Override
    public final void setIntegerField(String fieldName, Integer intValue)
    {
        // The Integer is unboxed, so a null value throws here.
        if("OrderInMainMenu".equalsIgnoreCase(fieldName)) this.orderInMainMenu= intValue;
        else if("OrderInBottomMenu".equalsIgnoreCase(fieldName)) this.orderInBottomMenu = intValue;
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
        // The stored column Name maps to title2.
        if("Name".equalsIgnoreCase(fieldName)) this.title2 = stringValue;
        else if("VisibleInBottomMenu".equalsIgnoreCase(fieldName)) this.visibleInBottomMenu= stringValue;
        else if("VisibleInMainMenu".equalsIgnoreCase(fieldName)) this.visibleInMainMenu= stringValue;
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

		// удаляем ненужные поля
		contentValues.remove("ID");
		// The version and timestamp columns are removed as well, so only the menu columns and the
		// base leftovers stay.
		contentValues.remove("BankRecordID");
		contentValues.remove("Version");
		contentValues.remove("DateTimeCreate");
		contentValues.remove("DateTimeLastUpdate");
		
		contentValues.put("Name", this.title2);
		contentValues.put("VisibleInMainMenu", this.visibleInMainMenu);
		contentValues.put("VisibleInBottomMenu", this.visibleInBottomMenu);
		// The orders are written as ints, matching the integer flag in getFieldFlags.
		contentValues.put("OrderInMainMenu", this.orderInMainMenu);
		contentValues.put("OrderInBottomMenu", this.orderInBottomMenu);
		
		return contentValues;		
	}
}
