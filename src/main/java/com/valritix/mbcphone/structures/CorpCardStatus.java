/*
 * Keeps a card status as two strings, a display name and a system status. setStringField fills
 * them, matching names without regard to case. toContentValues2 writes both into a row with no
 * "ID", and buildFieldMap exposes only the status name.
 */
package com.valritix.mbcphone.structures;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.HashMap;

public class CorpCardStatus extends BaseDictionaryData {

    public String statusName;
    public String systemStatus;

    public CorpCardStatus() {
        super();
        statusName = "";
        systemStatus = "";
    }

    @Override
    public String getStringValue(String fieldName) {
        // The status name is returned whatever field name is passed.
        return statusName;
    }

    @Override
    public void setStringField(String fieldName, String value) {
        if ("StatusName".equalsIgnoreCase(fieldName)){
            this.statusName = value;
        } else if ("SystemStatus".equalsIgnoreCase(fieldName)) {
            this.systemStatus = value;
        } else {
            super.setStringField(fieldName, value);
        }
    }

    @Override
    public ContentValues toContentValues2() {
        super.toContentValues2();

        // "ID" is dropped, so the row holds the base keys plus the two status columns.
        contentValues.remove("ID");
        contentValues.put("StatusName", statusName);
        contentValues.put("SystemStatus", systemStatus);

        return contentValues;
    }

    @Override
    public HashMap buildFieldMap(ArrayList fields) {
        HashMap values = new HashMap();

        for (Object obj : fields) {
            DictionaryField field = (DictionaryField) obj;
            if (field.fieldName.equalsIgnoreCase("StatusName")) {
                values.put("StatusName", statusName);
            }
        }

        // Returns null when no requested field is "StatusName".
        if (!values.isEmpty()) {
            return values;
        }
        return null;
    }

}
