/*
 * Holds a boxed product payment type with a name, a cost, a code and an advanced flag, moved
 * between setters, a field map and database ContentValues.
 */
package com.valritix.mbcphone.structures;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class BoxedProductPayType extends BaseDictionaryData {
    public boolean advanced;
    public String cost;
    public String name;
    public String code;

    @Override
    public final void setStringField(String fieldName, String value) {
        // Names match ignoring case, and only the typed fields are set; unknown names go to the
        // parent.
        if ("Name".equalsIgnoreCase(fieldName)) {
            this.name = value;
        } else if ("Cost".equalsIgnoreCase(fieldName)) {
            this.cost = value;
        } else if ("Code".equalsIgnoreCase(fieldName)) {
            this.code = value;
        } else {
            super.setStringField(fieldName, value);
        }
    }

    @Override
    public final void setIntegerField(String fieldName, Integer value) {
        // Matched exactly, unlike the string names, so "IsAdvanced" goes to the parent; only 1
        // sets advanced, and any other value clears it.
        if ("isAdvanced".equals(fieldName)) {
            this.advanced = value.intValue() == 1;
        } else {
            super.setIntegerField(fieldName, value);
        }
    }

    @Override
    public final HashMap<String, String> buildFieldMap(ArrayList dicFields) {
        HashMap<String, String> result = new HashMap<>();
        Iterator it = dicFields.iterator();
        while (it.hasNext()) {
            DictionaryField df = (DictionaryField) it.next();
            if (df.fieldName.equalsIgnoreCase("BankRecordID")) {
                result.put("BankRecordID", this.bankRecordId);
            } else if (df.fieldName.equalsIgnoreCase("Name")) {
                result.put("Name", this.name);
            } else if (df.fieldName.equalsIgnoreCase("Cost")) {
                result.put("Cost", this.cost);
            } else if (df.fieldName.equalsIgnoreCase("Code")) {
                result.put("Code", this.code);
            } else if (df.fieldName.equalsIgnoreCase("isAdvanced")) {
                result.put("isAdvanced", this.advanced ? "1" : "0");
            }
        }
        return result.size() > 0 ? result : null;
    }

    @Override
    public final ContentValues toContentValues2() {
        super.toContentValues2();
        // The parent's "ID" column is removed, and the flag is stored as a Boolean rather than the
        // "1"/"0" text used in buildFieldMap.
        this.contentValues.remove("ID");
        this.contentValues.put("Name", this.name);
        this.contentValues.put("Cost", this.cost);
        this.contentValues.put("Code", this.code);
        this.contentValues.put("isAdvanced", Boolean.valueOf(this.advanced));
        return this.contentValues;
    }
}
