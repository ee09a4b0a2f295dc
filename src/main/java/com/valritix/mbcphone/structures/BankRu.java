/*
 * Dictionary row describing a bank: identifiers such as the BIC, names, address and contact
 * details, status, place and a few numeric codes. Columns arrive by name through setStringField
 * and setLongField. toContentValues2 writes all of them out, while buildFieldMap exposes only
 * three columns for search sketches. getFieldFlags returns the same flag for every column.
 */
package com.valritix.mbcphone.structures;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.HashMap;

public class BankRu extends BaseDictionaryData {

    public String bic;
    public String address;
    public String bankStatusDescription;
    public String bankStatusMark;
    public String corrAccount;
    public long externalUer;
    public long internalUer;
    public String license;
    public String name;
    public String gluedName;
    public String phone;
    public String place;
    public String placeType;
    public String rkcbik;
    public long region;
    public String bankType;
    public long uer;
    public String zip;

    /**
     * This override does not call the parent or toContentValues first, so no BankRecordID or base
     * columns are added here; only the shared contentValues object is filled. The Type column is
     * fed from bankType.
     */
    @Override
    public final ContentValues toContentValues2() {
        contentValues.put("Address", address);
        contentValues.put("BIC", bic);
        contentValues.put("BankStatusDescription", bankStatusDescription);
        contentValues.put("BankStatusMark", bankStatusMark);
        contentValues.put("CorrAccount", corrAccount);
        contentValues.put("ExternalUER", externalUer);
        contentValues.put("InternalUER", internalUer);
        contentValues.put("License", license);
        contentValues.put("Name", name);
        contentValues.put("GluedName", gluedName);
        contentValues.put("Phone", phone);
        contentValues.put("Place", place);
        contentValues.put("PlaceType", placeType);
        contentValues.put("RKCBIK", rkcbik);
        contentValues.put("Region", region);
        contentValues.put("Type", bankType);
        contentValues.put("UER", uer);
        contentValues.put("ZIP", zip);
        return contentValues;
    }

    /**
     * Only BIC, Name and GluedName are recognised, matched ignoring case. With none of them in
     * cols the result is null rather than an empty map.
     */
    @Override
    public final HashMap buildFieldMap(ArrayList cols) {
        HashMap retValue = new HashMap();
        for (DictionaryField c : (Iterable<DictionaryField>) cols) {
            if (c.fieldName.equalsIgnoreCase("BIC")) {
                retValue.put("BIC", bic);
            } else if (c.fieldName.equalsIgnoreCase("Name")) {
                retValue.put("Name", name);
            } else if (c.fieldName.equalsIgnoreCase("GluedName")) {
                retValue.put("GluedName", gluedName);
            }
        }
        if(retValue.size() > 0)
        {
            return retValue;
        } else {
            return null;
        }
    }

    /**
     * Names are matched exactly, case included. Unknown names are ignored and, unlike
     * AdditionalAccountsType, are not passed to the parent, so BankRecordID cannot be set through
     * this method.
     */
    @Override
    public final void setStringField(String fieldName, String value) {
        switch (fieldName) {
            case "Address":
                address = value;
                break;
            case "BankStatusDescription":
                bankStatusDescription = value;
                break;
            case "BankStatusMark":
                bankStatusMark = value;
                break;
            case "CorrAccount":
                corrAccount = value;
                break;
            case "BIC":
                bic = value;
                break;
            case "License":
                license = value;
                break;
            case "Name":
                name = value;
                break;
            case "GluedName":
                gluedName = value;
                break;
            case "Phone":
                phone = value;
                break;
            case "Place":
                place = value;
                break;
            case "PlaceType":
                placeType = value;
                break;
            case "RKCBIK":
                rkcbik = value;
                break;
            case "Type":
                bankType = value;
                break;
            case "ZIP":
                zip = value;
                break;
            default:
                break;
        }
    }

    @Override
    public final void setLongField(String fieldName, Long value) {
        // A null value becomes 0 before assignment, so these long fields never receive null; for
        // example, Region with null sets region to 0. Names outside the four listed, such as the
        // timestamps, are ignored rather than passed to the parent.
        if (value == null) {
            value = 0L;
        }
        switch (fieldName) {
            case "ExternalUER":
                externalUer = value;
                break;
            case "InternalUER":
                internalUer = value;
                break;
            case "Region":
                region = value;
                break;
            case "UER":
                uer = value;
                break;
            default:
                break;
        }
    }


    /**
     * Returns flag 3 for every name, including ID and the timestamps, which the parent flags as 1
     * and 5.
     */
    @Override
    public final int getFieldFlags(String fieldName) {
        return 3;
    }
}
