/*
 * Holds one KPP record for a customer branch as a dictionary entry, filled field by field through
 * the base class's typed setters and written back out as ContentValues. Each setter matches the
 * field name case-insensitively, keeps the fields it knows and passes every other name up to the
 * base class. getFieldFlags gives IsMain the flag value 1, and setIntegerField turns that integer
 * into the isMain boolean.
 */
package com.valritix.mbcphone.structures;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class CustomerKPP extends BaseDictionaryData
{
    public long   branchId;
    public long   customerId;
    public String code;
    public String comment;
    public boolean isMain;

    public CustomerKPP()
    {
        // Both ids stay at -1 until setLongField assigns them.
        branchId = -1;
        customerId = -1;
        code = "";
        comment = "";
        isMain = false;
    }

    @Override
    public final int getFieldFlags(String fieldName)
    {
        int flags = super.getFieldFlags(fieldName);
        // For IsMain the flag becomes exactly 1, whatever the base class returned for it.
        if( "IsMain".equalsIgnoreCase(fieldName) )
            flags = 1;
        return flags;
    }

    @Override
    public final void setIntegerField(String fieldName, Integer value)
    {
        if( "IsMain".equalsIgnoreCase(fieldName) )
        {
            // A null value or any number other than 1 gives false; for example 1 gives true, while
            // 0 or 2 gives false.
            isMain = (value != null && value == 1);
        }
        else
            super.setIntegerField(fieldName, value);
    }


    @Override
    public final void setLongField(String fieldName, Long value)
    {
        if( "Branch_ID".equalsIgnoreCase(fieldName) )
        {
            // The value is unboxed into a long field, so it must not be null here or for
            // Customer_ID.
            branchId = value;
        }
        else if( "Customer_ID".equalsIgnoreCase(fieldName) )
            customerId = value;
        else
            super.setLongField(fieldName, value);
    }

    @Override
    public final void setStringField(String fieldName, String value)
    {
        if( "Code".equalsIgnoreCase(fieldName) )
        {
            code = value;
        }
        else if( "Comment".equalsIgnoreCase(fieldName) )
            comment = value;
        else
            super.setStringField(fieldName, value);
    }

    @Override
    public final ContentValues toContentValues2()
    {
        // The base call fills the shared contentValues first, and ID is then removed from them, so
        // the result carries no ID column, only the base columns plus these five.
        super.toContentValues2();
        contentValues.remove("ID");
        contentValues.put("Branch_ID", branchId);
        contentValues.put("Customer_ID", customerId);
        contentValues.put("Code", code);
        contentValues.put("Comment", comment);
        contentValues.put("IsMain", isMain);
        return contentValues;
    }

    @Override
    public final HashMap buildFieldMap(ArrayList fields)
    {
        HashMap fieldMap = new HashMap();
        Iterator i = fields.iterator();
        while( i.hasNext() )
        {
            DictionaryField field = (DictionaryField)i.next();
            if( field.fieldName.equalsIgnoreCase("Code") )
                fieldMap.put("Code", code);
            else if( field.fieldName.equalsIgnoreCase("Comment") )
                fieldMap.put("Comment", comment);
        }

        // Only Code and Comment are picked up, so a list with neither, or an empty list, gives
        // null rather than an empty map.
        if( fieldMap.size() > 0 )
            return fieldMap;
        else
            return null;
    }

}
