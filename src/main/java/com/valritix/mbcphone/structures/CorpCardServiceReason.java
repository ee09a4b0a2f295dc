/*
 * Keeps a card service reason as a name plus two boolean flags held in plain fields. The flags
 * arrive as integers through setIntegerField, are read back as 1 or 0 through getIntValue, go into
 * the storage row as booleans and into a parcel as single bytes. Names are matched without regard
 * to case. Any name this class does not handle goes to the base class, and "Version" goes to
 * setVersion.
 */
package com.valritix.mbcphone.structures;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;

import app.model.StructureCreator;

public class CorpCardServiceReason extends BaseDictionaryData {

    public String name;
    public boolean isOtherReason;
    public boolean isChangeHolderNameReason;

    public CorpCardServiceReason() {
        super();
        name = "";
        isOtherReason = false;
        isChangeHolderNameReason = false;
    }

    public CorpCardServiceReason(Parcel in) {
        super(in);
    }

    @Override
    public int getFieldFlags(String fieldName) {
        if ("IsOtherReason".equalsIgnoreCase(fieldName)
                || "IsChangeHolderNameReason".equalsIgnoreCase(fieldName)) {
            // Both flag fields report 1 here; every other field name gets the base flags.
            return 1;
        }
        return super.getFieldFlags(fieldName);
    }

    @Override
    public void setIntegerField(String fieldName, Integer value) {
        if ("IsOtherReason".equalsIgnoreCase(fieldName)) {
            // Only exactly 1 sets the flag; null, 0 or any other number clears it.
            this.isOtherReason = value != null && value == 1;
        } else if ("IsChangeHolderNameReason".equalsIgnoreCase(fieldName)) {
            this.isChangeHolderNameReason = value != null && value == 1;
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
        contentValues.put("Name", name);
        // The flags are stored as Boolean values in the row, while getIntValue presents them as 1
        // or 0.
        contentValues.put("IsOtherReason", isOtherReason);
        contentValues.put("IsChangeHolderNameReason", isChangeHolderNameReason);

        return contentValues;
    }

    @Override
    public HashMap buildFieldMap(ArrayList fields) {
        HashMap values = new HashMap();

        // Only "Name" is exposed; the flags never appear in the field map.
        for (Object obj : fields) {
            DictionaryField field = (DictionaryField) obj;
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
    public String getStringValue(String fieldName) {
        return name;
    }

    @Override
    public int getIntValue(String fieldName) {
        if ("IsOtherReason".equalsIgnoreCase(fieldName)) {
            // This mirrors setIntegerField: true reads back as 1 and false as 0, so a value of 1
            // set earlier comes back as 1.
            return isOtherReason ? 1 : 0;
        }
        if ("IsChangeHolderNameReason".equalsIgnoreCase(fieldName)) {
            return isChangeHolderNameReason ? 1 : 0;
        }
        return super.getIntValue(fieldName);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(name);
        // Each flag is written as one byte, 1 or 0, after the name, in the same order as the
        // fields are declared.
        dest.writeByte((byte) (isOtherReason ? 1 : 0));
        dest.writeByte((byte) (isChangeHolderNameReason ? 1 : 0));
    }

    public static final Parcelable.Creator<CorpCardServiceReason> CREATOR = new StructureCreator(10);

}
