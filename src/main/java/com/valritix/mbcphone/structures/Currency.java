/*
 * Describes a currency as a dictionary record with an ISO code, a numeric code and a name, and
 * turns it into a display field map, database ContentValues and a Parcel. RUR, built with an empty
 * name, serves as the DEFAULT.
 */
package com.valritix.mbcphone.structures;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import app.model.StructureCreator;

public class Currency extends BaseDictionaryData {
    public static final Currency RUR = new Currency("RUR", "810");
    /** The currency amounts are shown in when a record names none. */
    public static final Currency DEFAULT = RUR;
    public static final Parcelable.Creator<Currency> CREATOR = new StructureCreator(25);
    public String isoCode;
    public String numericCode;
    public String name;

    /**
     * Joins two codes with one space and drops whichever one is empty or null. Examples: ("810",
     * "RUR") gives "810 RUR", ("", "RUR") gives "RUR", ("810", null) gives "810", and two empty
     * codes give "".
     */
    public static String joinNonEmpty(String first, String second) {
        return (TextUtils.isEmpty(first) && TextUtils.isEmpty(second)) ? "" : TextUtils.isEmpty(first) ? second : !TextUtils.isEmpty(second) ? String.format("%s %s", new Object[]{first, second}) : first;
    }

    @Override
    public final HashMap buildFieldMap(ArrayList arrayList) {
        HashMap hashMap = new HashMap();
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            DictionaryField dictionaryField = (DictionaryField) it.next();
            if (dictionaryField.fieldName.equalsIgnoreCase("MergedCode")) {
                hashMap.put("MergedCode", joinNonEmpty(this.numericCode, this.isoCode));
            } else if (dictionaryField.fieldName.equalsIgnoreCase("Name")) {
                hashMap.put("Name", this.name);
            }
        }
        return hashMap;
    }

    @Override
    public final ContentValues toContentValues2() {
        // Starts from the base columns, drops ID, then adds the codes and the name plus lowercase
        // copies in the _SR columns. isoCode and name must be non-null, because toLowerCase is
        // called on them.
        super.toContentValues2();
        this.contentValues.remove("ID");
        this.contentValues.put("IsoCode", this.isoCode);
        this.contentValues.put("IsoCode_SR", this.isoCode.toLowerCase());
        this.contentValues.put("NumericCode", this.numericCode);
        this.contentValues.put("Name", this.name);
        this.contentValues.put("Name_SR", this.name.toLowerCase());
        return this.contentValues;
    }

    public Currency() {
        this.isoCode = "";
        this.numericCode = "";
        this.name = "";
    }

    public Currency(String isoCode, String numericCode) {
        this.isoCode = isoCode;
        this.numericCode = numericCode;
        this.name = "";
    }

    @Override // android.os.Parcelable
    public final int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int i) {
        // The order isoCode, numericCode, name must match the order the reading Creator uses.
        parcel.writeString(this.isoCode);
        parcel.writeString(this.numericCode);
        parcel.writeString(this.name);
    }

    public Currency(int i) {
    }
}
