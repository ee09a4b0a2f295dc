/*
 * Keeps the setting for card use abroad as a name and one boolean flag. The flag arrives as an
 * integer, is marked by getFieldFlags, and is stored as a boolean in the row and as a byte in a
 * parcel. Names are matched without regard to case, and "Version" goes to setVersion.
 */
package com.valritix.mbcphone.structures;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;

import app.model.StructureCreator;

public class CorpCardUsingAbroadType extends BaseDictionaryData {

    public String name;
    public boolean isSelectively;

    public CorpCardUsingAbroadType () {
        super();
        name = "";
        isSelectively = false;
    }

    public CorpCardUsingAbroadType(Parcel in) {
        super(in);
    }

    @Override
    public int getFieldFlags(String fieldName) {
        if ("IsSelectively".equalsIgnoreCase(fieldName)) {
            // Only "IsSelectively" reports 1; every other field name takes the base flags.
            return 1;
        }
        return super.getFieldFlags(fieldName);
    }

    @Override
    public void setIntegerField(String fieldName, Integer value) {
        if ("IsSelectively".equalsIgnoreCase(fieldName)) {
            // null, 0 or any number other than 1 leaves the flag false.
            this.isSelectively = (value != null && value == 1);
        } else {
            super.setIntegerField(fieldName, value);
        }
    }

    @Override
    public void setStringField(String fieldName, String value) {

        if ("Name".equalsIgnoreCase(fieldName)) {
            this.name = value;
        } else if ("Version".equalsIgnoreCase(fieldName)) {
            setVersion(value);
        } else {
            super.setStringField(fieldName, value);
        }
    }

    @Override
    public ContentValues toContentValues2() {
        super.toContentValues2();

        contentValues.remove("ID");
        // "BankRecordID" is removed along with "ID", so this row carries neither key from the
        // base.
        contentValues.remove("BankRecordID");
        contentValues.put("Name", name);
        contentValues.put("IsSelectively", isSelectively);

        return contentValues;
    }

    @Override
    public HashMap buildFieldMap(ArrayList fields) {
        HashMap values = new HashMap();

        for (Object obj : fields) {
            DictionaryField field = (DictionaryField) obj;
            // Only the name is exposed; the flag never appears in the field map.
            if (field.fieldName.equalsIgnoreCase("Name")) {
                values.put("Name", name);
            }
        }

        // Returns null when no requested field is "Name".
        if (values.size() > 0) {
            return values;
        }
        return null;
    }

    @Override
    public int getIntValue(String fieldName) {
        return isSelectively ? 1 : 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(name);
        // The flag follows the name as a single byte, 1 or 0.
        dest.writeByte((byte) (isSelectively ? 1 : 0));
    }

    public static final Parcelable.Creator<CorpCardUsingAbroadType> CREATOR = new StructureCreator(11);

}
