/*
 * Keeps a card type as three strings plus a digital flag. The flag arrives as an integer through
 * setIntegerField, is marked by getFieldFlags, and is stored in the row as a boolean. Strings are
 * matched by name without regard to case. buildFieldMap and getStringValue both expose the type
 * text.
 */
package com.valritix.mbcphone.structures;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.HashMap;

public class CorpCardType extends BaseDictionaryData {

    public String typeId;
    public String type;
    public String issueAvailable;
    public boolean isDigital;

    public CorpCardType() {
        super();
        typeId = "";
        type = "";
        issueAvailable = "";
        isDigital = false;
    }

    @Override
    public int getFieldFlags(String fieldName) {
        if ("IsDigital".equalsIgnoreCase(fieldName)) {
            // Only "IsDigital" reports 1; every other field name takes the base flags.
            return 1;
        }
        return super.getFieldFlags(fieldName);
    }

    @Override
    public void setIntegerField(String fieldName, Integer value) {
        if ("IsDigital".equalsIgnoreCase(fieldName)) {
            // The flag is true only for 1; 0 or any other number gives false.
            this.isDigital = value == 1;
        } else {
            super.setIntegerField(fieldName, value);
        }
    }

    @Override
    public void setStringField(String fieldName, String value) {

        if ("TypeId".equalsIgnoreCase(fieldName)) {
            this.typeId = value;
        } else if ("Type".equalsIgnoreCase(fieldName)) {
            this.type = value;
        } else if ("IssueAvailable".equalsIgnoreCase(fieldName)) {
            this.issueAvailable = value;
        } else {
            super.setStringField(fieldName, value);
        }
    }

    @Override
    public ContentValues toContentValues2() {
        super.toContentValues2();

        contentValues.remove("ID");
        contentValues.put("TypeId", typeId);
        contentValues.put("Type", type);
        contentValues.put("IssueAvailable", issueAvailable);
        // The flag goes into the row as a Boolean, not as the 1 that set it.
        contentValues.put("IsDigital", isDigital);

        return contentValues;
    }

    @Override
    public HashMap buildFieldMap(ArrayList fields) {
        HashMap values = new HashMap();

        for (Object obj : fields) {
            DictionaryField field = (DictionaryField) obj;
            if (field.fieldName.equalsIgnoreCase("Type")) {
                values.put("Type", type);
            }
        }

        // Unlike the other dictionaries here, this returns the map even when it is empty, so a
        // caller gets an empty map rather than null.
        return values;
    }

    @Override
    public String getStringValue(String fieldName) {
        return type;
    }

}
