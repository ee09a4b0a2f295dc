/*
 * Maps named dictionary columns onto the five public fields of NDSCalculationType and back out
 * again. Values arrive through setIntegerField and setStringField, keyed by column names matched
 * without regard to case, and any name not handled here falls through to BaseDictionaryData.
 * toContentValues2 writes the same columns for storage. buildFieldMap exposes only Type and
 * Description for the fields a caller requests.
 */
package com.valritix.mbcphone.structures;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class NDSCalculationType extends BaseDictionaryData
{
    public String systemName;

    public String description;

    public String ndsHint;

    public String template;

    public int type;


    /**
     * Only "Type" is flagged here: its flags become 1, replacing whatever the base class reported,
     * and every other name keeps the inherited flags.
     */
    @Override
    public final int getFieldFlags(String fieldName)
    {
        int fieldFlags = super.getFieldFlags(fieldName);
        if ("Type".equalsIgnoreCase(fieldName))
        {
            fieldFlags = 1;
        }

        return fieldFlags;
    }

    @Override
    public final void setIntegerField(String fieldName, Integer value)
    {
        // Name matching ignores case, so "type" and "TYPE" both land here; the Integer is unboxed,
        // so a null value throws NullPointerException instead of being stored.
        if ("Type".equalsIgnoreCase(fieldName))
        {
            this.type = value;
        }
        else
        {
            super.setIntegerField(fieldName, value);
        }
    }

    @Override
    public final void setStringField(String fieldName, String value)
    {
        if ("Description".equalsIgnoreCase(fieldName))
        {
            this.description = value;
        }
        else if ("NDSHint".equalsIgnoreCase(fieldName))
        {
            this.ndsHint = value;
        }
        else if ("Template".equalsIgnoreCase(fieldName))
        {
            this.template = value;
        }
        else if ("SystemName".equalsIgnoreCase(fieldName))
        {
            this.systemName = value;
        }
        else
        {
            super.setStringField(fieldName, value);
        }
    }

    @Override
    public final ContentValues toContentValues2()
    {
        // The base call runs first so the inherited contentValues already holds the shared
        // columns; ID is then removed and the five columns below are added on top.
        super.toContentValues2();

        contentValues.remove("ID");

        contentValues.put("Description", description);
        contentValues.put("NDSHint", ndsHint);
        contentValues.put("Template", template);
        contentValues.put("Type", type);
        contentValues.put("SystemName", systemName);

        return contentValues;
    }


    @Override
    public final HashMap buildFieldMap(ArrayList list)
    {
        HashMap map = new HashMap();
        for (Iterator iter = list.iterator(); iter.hasNext(); )
        {
            DictionaryField field = (DictionaryField) iter.next();
            // Keys are written in canonical case whatever case the request used, a repeated field
            // overwrites the same key, and fields other than Type and Description are skipped.
            if (field.fieldName.equalsIgnoreCase("Type"))
            {
                map.put("Type", Long.toString(this.type));
            }
            else if (field.fieldName.equalsIgnoreCase("Description"))
            {
                map.put("Description", this.description);
            }
        }

        // With no matching field the result is null rather than an empty map, e.g. a request
        // listing only "Name" yields null.
        return map.size() > 0 ? map : null;
    }
}
