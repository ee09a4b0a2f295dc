/*
 * Describes a delivery type dictionary entry that holds only a name. Name and Version arrive
 * through setStringField. The name is put into ContentValues after the base columns minus ID, and
 * it is written to a parcel after the base class's own data.
 */
package com.valritix.mbcphone.structures;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import app.model.StructureCreator;

public class DeliveryType extends BaseDictionaryData
{
    public String   name;

    public static final Parcelable.Creator<DeliveryType> CREATOR = new StructureCreator(29);

    public DeliveryType()
    {
        name = "";
    }

    @Override
    public final void setStringField(String fieldName, String value)
    {
        // Version is routed to setVersion rather than to the base string setter.
        if( "Name".equalsIgnoreCase(fieldName) )
            name = value;
        else if( "Version".equalsIgnoreCase(fieldName) )
            setVersion(value);
        else
            super.setStringField(fieldName, value);
    }

    @Override
    public final ContentValues toContentValues2()
    {
        // Base columns are filled first so that ID can be taken out of them before Name is added.
        super.toContentValues2();
        contentValues.remove("ID");
        contentValues.put("Name", name);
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
            if( field.fieldName.equalsIgnoreCase("Name") )
                fieldMap.put("Name", name);
        }

        // Returns null when no field in the list is named Name, including for an empty list.
        if( fieldMap.size() > 0 )
            return fieldMap;
        else
            return null;
    }

    @Override
    public final String getStringValue(String fieldName)
    {
        return name;
    }


    public DeliveryType(Parcel in)
    {
        super(in);
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        // Name comes after everything the base class wrote, so a reader must take it last.
        dest.writeString(name);
    }
}
