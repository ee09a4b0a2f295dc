/*
 * Holds one dictionary record for a fast-payment member bank with four string attributes. Values
 * are set by field name, exported as ContentValues without the ID, version and timestamp keys, and
 * exposed as a Name and Bic map through buildFieldMap. Parcel handling is inherited.
 */
package com.valritix.mbcphone.structures;

import android.content.ContentValues;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import app.model.ParcelableFactory2;

/**
 * Банк-участник системы быстрых платежей
 */
public class SbpMemberBank extends BaseDictionaryData {

    public static final Creator<SbpMemberBank> CREATOR = new ParcelableFactory2(13);

    public String memberId;

    public String bic;

    public String name;

    public String nameInt;

    /**
     * Unlike SalePoint, the fields stay null here, so the exported values and the field map can
     * carry null until the setter fills them.
     */
    public SbpMemberBank() {
    }

    @Override
    public final void setStringField(String fieldName, String value) {
        // Names are matched case-sensitively. Every other name, and a null value, is handled as
        // the base setter decides.
        switch (fieldName) {
            case "MemberId": {
                memberId = value;
                break;
            }
            case "Bic": {
                bic = value;
                break;
            }
            case "Name": {
                name = value;
                break;
            }
            case "NameInt": {
                nameInt = value;
                break;
            }
            default: {
                super.setStringField(fieldName, value);
            }
        }
    }
    
    @Override
    public final ContentValues toContentValues2() {
        // The base call fills the shared contentValues field first, and the lines below edit that
        // object before returning it.
        super.toContentValues2();
        contentValues.remove("ID");
        contentValues.remove("Version");
        contentValues.remove("DateTimeCreate");
        contentValues.remove("DateTimeLastUpdate");
        contentValues.put("MemberId", memberId);
        contentValues.put("Bic", bic);
        contentValues.put("Name", name);
        contentValues.put("NameInt", nameInt);
        return contentValues;
    }

    @Override
    public final HashMap buildFieldMap(final ArrayList fields) {
        HashMap<String, String> dictFields = new HashMap<>();

        Iterator it = fields.iterator();

        while (it.hasNext()) {
            DictionaryField f = (DictionaryField) it.next();
            if (f.fieldName.equalsIgnoreCase("Name")) {
                dictFields.put("Name", this.name);
            } else if (f.fieldName.equalsIgnoreCase("Bic")) {
                dictFields.put("Bic", this.bic);
            }
        }
        return dictFields.size() <= 0 ? null : dictFields;
    }

    public SbpMemberBank(Parcel in) {
        super(in);
    }
}
