/*
 * Keeps a country as a name and three ISO codes, all held as strings. setStringField and
 * getStringValue map field names to these members without regard to case, with "Version" routed to
 * setVersion and the version field. Unknown names go to the base class. toContentValues2 writes a
 * row without the identity, version and timestamp keys, and buildFieldMap offers the name and a
 * combined code label.
 */
package com.valritix.mbcphone.structures;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import app.model.StructureCreator;

public class Country extends BaseDictionaryData {
    public String name;
    public String isoAlpha2Code;
    public String isoAlpha3Code;
    public String isoNumericCode;

    public Country() {
        super();
        name = "";
        isoAlpha2Code = "";
        isoAlpha3Code = "";
        isoNumericCode = "";
    }

    public Country(Parcel in) {
        super(in);
    }

    @Override
    public void setStringField(String fieldName, String value) {
        if ( "Name".equalsIgnoreCase(fieldName) ) {
            this.name = value;
        } else if ( "ISOAlpha2Code".equalsIgnoreCase(fieldName) ) {
            this.isoAlpha2Code = value;
        } else if ( "ISOAlpha3Code".equalsIgnoreCase(fieldName) ) {
            this.isoAlpha3Code = value;
        } else if ( "ISONumericCode".equalsIgnoreCase(fieldName) ) {
            this.isoNumericCode = value;
        } else if ( "Version".equalsIgnoreCase(fieldName) ) {
            // "Version" is set through setVersion, and getStringValue later reads it back from the
            // version field.
            setVersion(value);
        } else {
            super.setStringField(fieldName, value);
        }
    }

    @Override
    public ContentValues toContentValues2() {
        super.toContentValues2();

        // Dropping these four base keys leaves the row with the name, the three codes and any
        // other keys the base added.
        contentValues.remove("ID");
        contentValues.remove("Version");
        contentValues.remove("DateTimeCreate");
        contentValues.remove("DateTimeLastUpdate");
        contentValues.put("Name", name);
        contentValues.put("ISOAlpha2Code", isoAlpha2Code);
        contentValues.put("ISOAlpha3Code", isoAlpha3Code);
        contentValues.put("ISONumericCode", isoNumericCode);

        return contentValues;
    }

    @Override
    public HashMap buildFieldMap(ArrayList fields) {
        HashMap values = new HashMap();
        DictionaryField field;

        Iterator fi = fields.iterator();
        while ( fi.hasNext() ) {
            field = (DictionaryField) fi.next();
            if ( field.fieldName.equalsIgnoreCase("Name") ) {
                values.put("Name", name);
            } else if ( field.fieldName.equalsIgnoreCase("ISONumericCode") ) {
                // The label joins the numeric code and the alpha-2 code with a space; for example,
                // "250" and "FR" give "250 FR".
                values.put("ISONumericCode", isoNumericCode.concat(" ").concat(isoAlpha2Code));
            }
        }

        // Returns null when neither "Name" nor "ISONumericCode" was requested.
        if ( values.size() > 0 ) {
            return values;
        }

        return null;
    }

    @Override
    public String getStringValue(String fieldName) {
        if ( "Name".equalsIgnoreCase(fieldName) ) {
            return this.name;
        } else if ( "ISOAlpha2Code".equalsIgnoreCase(fieldName) ) {
            return this.isoAlpha2Code;
        } else if ( "ISOAlpha3Code".equalsIgnoreCase(fieldName) ) {
            return this.isoAlpha3Code;
        } else if ( "ISONumericCode".equalsIgnoreCase(fieldName) ) {
            return this.isoNumericCode;
        } else if ( "Version".equalsIgnoreCase(fieldName) ) {
            return this.version;
        }

        // Any name not matched above is answered by the base class.
        return super.getStringValue(fieldName);
    }

    @Override
    public void writeToParcel(Parcel dest, int parcelableFlags) {
        super.writeToParcel(dest, parcelableFlags);
        // The strings are written after the base data in the order name, alpha-2, alpha-3,
        // numeric.
        dest.writeString(this.name);
        dest.writeString(this.isoAlpha2Code);
        dest.writeString(this.isoAlpha3Code);
        dest.writeString(this.isoNumericCode);
    }

    public static final Parcelable.Creator<Country> CREATOR = new StructureCreator(13);
}
