/*
 * Holds a customer's names, registration codes and location, together with its address list, and
 * stores them both as database ContentValues and in a Parcel. Metadata loaded under "Customers" at
 * construction backs the base structure. The accounts and addresses lists are kept in memory only:
 * neither buildContentValues nor writeToParcel includes them.
 */
package com.valritix.mbcphone.structures;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import app.model.StructureCreator;

public class Customer extends BaseStructure {
    public static final Parcelable.Creator<Customer> CREATOR = new StructureCreator(27);
    public ArrayList<Branch> accounts;
    public List addresses;
    public String bankRecordId;
    public String code;
    public String country;
    public String fullName;
    public String inn;
    public String kpp;
    public String locality;
    public String ogrn;
    public String okpo;
    public String propertyType;
    public String sbpId;
    public String shortName;
    public String shortNameInt;
    public String stateProvince;

    /**
     * Builds on the base toContentValues, removes ID, DateTimeCreate and DateTimeLastUpdate so
     * these columns are not written from here, and adds one column for each customer string.
     */
    public final ContentValues buildContentValues() {
        toContentValues();
        this.contentValues.remove("ID");
        this.contentValues.put("PropertyType", this.propertyType);
        this.contentValues.put("NameFull", this.fullName);
        this.contentValues.put("NameShort", this.shortName);
        this.contentValues.put("NameShortInt", this.shortNameInt);
        this.contentValues.put("INN", this.inn);
        this.contentValues.put("KPP", this.kpp);
        this.contentValues.put("BankRecordId", this.bankRecordId);
        this.contentValues.put("OGRN", this.ogrn);
        this.contentValues.put("Country", this.country);
        this.contentValues.put("StateProvince", this.stateProvince);
        this.contentValues.put("Locality", this.locality);
        this.contentValues.put("Code", this.code);
        this.contentValues.put("OKPO", this.okpo);
        this.contentValues.put("SBPId", this.sbpId);
        this.contentValues.remove("DateTimeCreate");
        this.contentValues.remove("DateTimeLastUpdate");
        return this.contentValues;
    }

    /**
     * Scans the list in order and returns the first address whose addressKey equals str; returns
     * null when the list is null or empty or has no match. str must be non-null, because equals is
     * called on it.
     */
    public final CustomerAddress findAddress(String str) {
        List list = this.addresses;
        if (list != null && !list.isEmpty()) {
            for (CustomerAddress customerAddress : (List<CustomerAddress>) this.addresses) {
                if (str.equals(customerAddress.addressKey)) {
                    return customerAddress;
                }
            }
        }
        return null;
    }

    @Override // android.os.Parcelable
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // The base fields go first and the customer strings follow in this order, which the
        // reading side must mirror.
        super.writeToParcel(parcel, i);
        parcel.writeString(this.propertyType);
        parcel.writeString(this.fullName);
        parcel.writeString(this.shortName);
        parcel.writeString(this.shortNameInt);
        parcel.writeString(this.inn);
        parcel.writeString(this.kpp);
        parcel.writeString(this.bankRecordId);
        parcel.writeString(this.ogrn);
        parcel.writeString(this.country);
        parcel.writeString(this.stateProvince);
        parcel.writeString(this.locality);
        parcel.writeString(this.code);
        parcel.writeString(this.okpo);
        parcel.writeString(this.sbpId);
    }

    /**
     * Every string except fullName and kpp starts as ""; those two stay null, and
     * buildContentValues writes them as null until they are set.
     */
    public Customer(int i, String str) {
        super(str, 0L, 0L, i);
        this.shortName = "";
        this.shortNameInt = "";
        this.inn = "";
        this.bankRecordId = "";
        this.propertyType = "";
        this.ogrn = "";
        this.country = "";
        this.stateProvince = "";
        this.locality = "";
        this.code = "";
        this.okpo = "";
        this.sbpId = "";
        this.accounts = new ArrayList();
        this.addresses = new ArrayList();
        loadMetadata("Customers");
    }

    public Customer(Parcel parcel) {
        super(parcel);
    }

    @Override // java.lang.Object
    public final String toString() {
        String str = this.shortName;
        return str == null ? "" : str;
    }
}
