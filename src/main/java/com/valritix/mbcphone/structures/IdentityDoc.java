/*
 * An identity-document dictionary entry holding just a name, which setStringField fills from the
 * Name column and which the row, the field map and the string getter all report.
 */
package com.valritix.mbcphone.structures;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.HashMap;

public class IdentityDoc extends BaseDictionaryData {

    public String name;

    public IdentityDoc() {
        super();
        this.name = "";
    }

    @Override
    public final void setStringField(String fieldName, String value) {
        // The column name is matched without regard to case, and every other column goes to the
        // base class.
        if ("Name".equalsIgnoreCase(fieldName)) {
            this.name = value;
        } else {
            super.setStringField(fieldName, value);
        }
    }

    @Override
    public final ContentValues toContentValues2() {
        super.toContentValues2();
        contentValues.remove("ID");
        contentValues.put("Name", name);
        return contentValues;
    }

    @Override
    public final HashMap buildFieldMap(ArrayList arrayList) {
        HashMap map = new HashMap();
        for (DictionaryField field : (ArrayList<DictionaryField>) arrayList) {
            if (field.fieldName.equalsIgnoreCase("Name")) {
                map.put("Name", name);
            }
        }
        return map;
    }

    /**
     * Returns the name whatever field name is asked for.
     */
    @Override
    public final String getStringValue(String fieldName) {
        return name;
    }
}
