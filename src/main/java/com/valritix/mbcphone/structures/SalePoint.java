/*
 * Holds one sale point dictionary record: a registration date plus string attributes for names,
 * MCC, customer, location, phone and bank details. Values arrive by field name through
 * setLongField and setStringField, and any name not handled here falls through to the base class.
 * The record leaves as ContentValues for storage, as a small map of display fields from
 * buildFieldMap, and as Parcel data that writeToParcel appends after the superclass data in a
 * fixed order.
 */
package com.valritix.mbcphone.structures;

import android.content.ContentValues;
import android.os.Parcel;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import app.model.ParcelableFactory2;

/**
 * Точка продажи
 */
public class SalePoint extends BaseDictionaryData {

    public static final Creator<SalePoint> CREATOR = new ParcelableFactory2(10);

    public long registrationDate;

    public String name;

    public String customName;

    public String mccCode;

    public String mccName;

    public String customerId;

    public String sbpCustomerId;

    public String customerName;

    public String country;

    public String postCode;

    public String registrationDivisionCode;

    public String city;

    public String address;

    public String phone;

    public String bankName;

    public String bankPhone;

    public String bankAddress;

    /**
     * Every string starts as "" and the date as 0. Readers such as toContentValues2 and
     * buildFieldMap therefore see empty text rather than null, unless a setter later stores null.
     */
    public SalePoint() {
        registrationDate = 0;
        name = "";
        customName = "";
        mccCode = "";
        mccName = "";
        customerId = "";
        sbpCustomerId = "";
        customerName = "";
        country = "";
        postCode = "";
        registrationDivisionCode = "";
        city = "";
        address = "";
        phone = "";
        bankName = "";
        bankPhone = "";
        bankAddress = "";
    }

    @Override
    public final void setLongField(String name, Long value) {
        // The name match is exact and case-sensitive. A null Long resets the date to 0 instead of
        // keeping the previous value. Any other name, including a differently cased
        // "registrationDate", goes to the base implementation.
        if ("RegistrationDate".equals(name)) {
            this.registrationDate = value != null ? value.longValue() : 0;
            return;
        }
        super.setLongField(name, value);
    }

    @Override
    public final void setStringField(String name, String value) {
        // A switch on a String throws NullPointerException for a null name. The value is stored
        // exactly as given, null included, and each case returns so the base setter never sees
        // these names.
        switch (name) {
            case "CustomerId": {
                this.customerId = value;
                return;
            }
            case "SbpCustomerId": {
                this.sbpCustomerId = value;
                return;
            }
            case "CustomerName": {
                this.customerName = value;
                return;
            }
            case "PostCode": { // Индекс
                this.postCode = value;
                return;
            }
            case "Country": { // страна
                this.country = value;
                return;
            }
            case "RegistrationDivisionCode": { // код подразделения
                this.registrationDivisionCode = value;
                return;
            }
            case "City": { // город
                this.city = value;
                return;
            }
            case "Address": { // адрес
                this.address = value;
                return;
            }
            case "Phone": { // телефон
                this.phone = value;
                return;
            }
            case "BankName": { // наименование банка
                this.bankName = value;
                return;
            }
            case "BankPhone": { // телефон банка
                this.bankPhone = value;
                return;
            }
            case "BankAddress": { // адрес банка
                this.bankAddress = value;
                return;
            }
            case "Name": { // Наименование
                this.name = value;
                return;
            }
            case "MccCode": { // MCC код
                this.mccCode = value;
                return;
            }
            case "MccName": {
                this.mccName = value;
                return;
            }
            case "CustomName": {
                this.customName = value;
                return;
            }
        }

        // Reached only for names not matched above, such as "RegistrationDate" passed as a string.
        super.setStringField(name, value);
    }

    @Override
    public final ContentValues toContentValues2() {
        // The base call fills the shared contentValues field, so it must run before the removals
        // and puts below, which edit that same object.
        super.toContentValues2();
        // Dropping these four keys keeps them out of the returned values. Any base key with the
        // same name as a field put below is overwritten.
        contentValues.remove("ID");
        contentValues.remove("DateTimeCreate");
        contentValues.remove("DateTimeLastUpdate");
        contentValues.remove("Version");
        contentValues.put("RegistrationDate", registrationDate);
        contentValues.put("Name", name);
        contentValues.put("CustomName", customName);
        contentValues.put("MccCode", mccCode);
        contentValues.put("MccName", mccName);
        contentValues.put("CustomerId", customerId);
        contentValues.put("SbpCustomerId", sbpCustomerId);
        contentValues.put("CustomerName", customerName);
        contentValues.put("Country", country);
        contentValues.put("PostCode", postCode);
        contentValues.put("RegistrationDivisionCode", registrationDivisionCode);
        contentValues.put("City", city);
        contentValues.put("Address", address);
        contentValues.put("Phone", phone);
        contentValues.put("BankName", bankName);
        contentValues.put("BankPhone", bankPhone);
        contentValues.put("BankAddress", bankAddress);
        return contentValues;
    }

    @Override
    public final HashMap buildFieldMap(ArrayList fields) {
        HashMap<String, String> dictFields = new HashMap<>();
        for (Iterator iterator = fields.iterator(); iterator.hasNext(); ) {
            DictionaryField field = (DictionaryField) iterator.next();
            if (field.fieldName.equalsIgnoreCase("Name")) {
                // customName wins whenever it is non-empty; null or "" falls back to name.
                dictFields.put("Name", !TextUtils.isEmpty(customName) ? customName : name);
            } else if (field.fieldName.equalsIgnoreCase("BankRecordID")) {
                dictFields.put("BankRecordID", bankRecordId);
            } else {
                if (field.fieldName.equalsIgnoreCase("Address")) {
                    dictFields.put("Address", address);
                }
            }
        }
        // Returns null rather than an empty map when no requested field was recognised.
        return dictFields.size() <= 0 ? null : dictFields;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The superclass data comes first, then these seventeen values in this exact order. Any
        // reader of this Parcel must consume them in the same order.
        super.writeToParcel(dest, flags);
        dest.writeLong(this.registrationDate);
        dest.writeString(this.name);
        dest.writeString(this.customName);
        dest.writeString(this.mccCode);
        dest.writeString(this.mccName);
        dest.writeString(this.customerId);
        dest.writeString(this.sbpCustomerId);
        dest.writeString(this.customerName);
        dest.writeString(this.country);
        dest.writeString(this.postCode);
        dest.writeString(this.registrationDivisionCode);
        dest.writeString(this.city);
        dest.writeString(this.address);
        dest.writeString(this.phone);
        dest.writeString(this.bankName);
        dest.writeString(this.bankPhone);
        dest.writeString(this.bankAddress);
    }

    public SalePoint(Parcel in) {
        super(in);
    }

}
