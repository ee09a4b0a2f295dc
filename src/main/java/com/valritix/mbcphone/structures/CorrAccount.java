/*
 * Keeps a correspondent account as an account number, a BIC and an integer default marker.
 * setStringField and setIntegerField match field names exactly, with case counting, and pass any
 * other name to the base class. toContentValues2 strips the identity, version and timestamp keys
 * from the base row before adding the three columns. buildFieldMap exposes all three values as
 * strings, and writeToParcel appends them after the base data.
 */
package com.valritix.mbcphone.structures;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import app.model.StructureCreator;

public class CorrAccount extends BaseDictionaryData {

    public String accountNumber;
    public String bic;
    public int isDefault;

    public CorrAccount() {
        super();
        accountNumber = "";
        bic = "";
        // Starts at -1 and keeps that value until setIntegerField receives "IsDefault".
        isDefault = -1;
    }

    public CorrAccount(Parcel in) {
        super(in);
    }

    @Override
    public void setIntegerField(String fieldName, Integer value) {
        // A switch on a String is case-sensitive, so "isdefault" goes to the base class; a null
        // fieldName throws NullPointerException.
        switch (fieldName) {
            case "IsDefault":
                this.isDefault = value;
                break;
            default:
                super.setIntegerField(fieldName, value);
                break;
        }
    }

    @Override
    public void setStringField(String fieldName, String value) {
        // As above, only the exact spellings "AccountNumber" and "BIC" are kept here.
        switch (fieldName) {
            case "AccountNumber":
                this.accountNumber = value;
                break;
            case "BIC":
                this.bic = value;
                break;
            default:
                super.setStringField(fieldName, value);
                break;
        }
    }

    @Override
    public ContentValues toContentValues2() {
        super.toContentValues2();

        // Removing these four base keys leaves the row with the three account columns plus any
        // other keys the base added.
        contentValues.remove("ID");
        contentValues.remove("Version");
        contentValues.remove("DateTimeCreate");
        contentValues.remove("DateTimeLastUpdate");
        contentValues.put("BIC", bic);
        contentValues.put("AccountNumber", accountNumber);
        contentValues.put("IsDefault", isDefault);

        return contentValues;
    }

    @Override
    public HashMap buildFieldMap(ArrayList fields) {
        HashMap values = new HashMap();
        DictionaryField field;

        Iterator fi = fields.iterator();
        while ( fi.hasNext() ) {
            field = (DictionaryField) fi.next();
            // Here names are matched without regard to case, unlike in the setters above.
            if ( field.fieldName.equalsIgnoreCase("AccountNumber") ) {
                values.put("AccountNumber", accountNumber);
            } else if ( field.fieldName.equalsIgnoreCase("BIC") ) {
                values.put("BIC", bic);
            } else if ( field.fieldName.equalsIgnoreCase("IsDefault") ) {
                // The integer is stored as text, so the -1 starting value appears as "-1".
                values.put("IsDefault", String.valueOf(isDefault));
            }
        }

        // Returns null when none of the three fields was requested.
        if ( values.size() > 0 ) {
            return values;
        }

        return null;
    }

    @Override
    public void writeToParcel(Parcel dest, int parcelableFlags) {
        super.writeToParcel(dest, parcelableFlags);
        // The parcel order is bic, accountNumber, isDefault, which differs from the declaration
        // order; a reader must follow this write order.
        dest.writeString(this.bic);
        dest.writeString(this.accountNumber);
        dest.writeInt(this.isDefault);
    }

    public static final Parcelable.Creator<CorrAccount> CREATOR = new StructureCreator(12);

}
