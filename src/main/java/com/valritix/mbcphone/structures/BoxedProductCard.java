/*
 * Data record for a boxed product holding an id, a name, a full name and a link number.
 * setStringField fills these fields and their metadata entries, buildFieldMap exposes them under
 * requested names, and toContentValues2 adds them as database columns. Names are matched ignoring
 * case, and unknown names go to the parent class.
 */
package com.valritix.mbcphone.structures;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class BoxedProductCard extends BaseDictionaryData {
    public String fullName;
    public String linkNumber;
    public String name;
    public String productId;

    @Override
    public final void setStringField(String fieldName, String value) {
        // Sets both the typed field and its metadata entry, so later reads of either agree.
        if ("ProductId".equalsIgnoreCase(fieldName)) {
            this.productId = value;
            setFieldValue(value, "ProductId");
        } else if ("Name".equalsIgnoreCase(fieldName)) {
            this.name = value;
            setFieldValue(value, "Name");
        } else if ("FullName".equalsIgnoreCase(fieldName)) {
            this.fullName = value;
            setFieldValue(value, "FullName");
        } else if ("LinkNumber".equalsIgnoreCase(fieldName)) {
            this.linkNumber = value;
            setFieldValue(value, "LinkNumber");
        } else {
            super.setStringField(fieldName, value);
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
            } else if (df.fieldName.equalsIgnoreCase("ProductId")) {
                result.put("ProductId", this.productId);
            } else if (df.fieldName.equalsIgnoreCase("Name")) {
                result.put("Name", this.name);
            } else if (df.fieldName.equalsIgnoreCase("FullName")) {
                result.put("FullName", this.fullName);
            } else if (df.fieldName.equalsIgnoreCase("LinkNumber")) {
                result.put("LinkNumber", this.linkNumber);
            }
        }
        return result.size() > 0 ? result : null;
    }

    @Override
    public final ContentValues toContentValues2() {
        super.toContentValues2();
        // The parent's "ID" column is dropped, and the four product columns are added to the same
        // ContentValues.
        this.contentValues.remove("ID");
        this.contentValues.put("ProductId", this.productId);
        this.contentValues.put("Name", this.name);
        this.contentValues.put("FullName", this.fullName);
        this.contentValues.put("LinkNumber", this.linkNumber);
        return this.contentValues;
    }
}
