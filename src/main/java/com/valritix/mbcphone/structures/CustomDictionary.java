/*
 * Holds one value-and-description entry of a user-defined dictionary and maps it to display fields
 * and to ContentValues.
 */
package com.valritix.mbcphone.structures;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class CustomDictionary extends BaseDictionaryData {
    public boolean primary = false;
    public String description;
    public String value;

    @Override
    public final HashMap buildFieldMap(ArrayList arrayList) {
        HashMap hashMap = new HashMap();
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            DictionaryField dictionaryField = (DictionaryField) it.next();
            if (dictionaryField.fieldName.equalsIgnoreCase("Value")) {
                hashMap.put("Value", this.value);
            } else if (dictionaryField.fieldName.equalsIgnoreCase("Description")) {
                hashMap.put("Description", this.description);
            }
        }
        if (hashMap.size() <= 0) {
            return null;
        }
        return hashMap;
    }

    @Override
    public final ContentValues toContentValues2() {
        // Replaces contentValues with a new instance that holds only Value and Description; no
        // base class columns are added.
        this.contentValues = new ContentValues();
        this.contentValues.put("Value", this.value);
        this.contentValues.put("Description", this.description);
        return this.contentValues;
    }
}
