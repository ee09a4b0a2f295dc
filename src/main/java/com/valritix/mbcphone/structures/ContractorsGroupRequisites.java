/*
 * Holds the short name, legal address, inn, kpp, ground, remark and traffic-light texts. These
 * values arrive by name through setStringField, are stored by toContentValues2 as a ContentValues
 * row with an extra lower-cased search copy of the name, and are written to a parcel in a fixed
 * order. Every incoming value is also passed to BaseDictionaryData before it is matched here.
 */
package com.valritix.mbcphone.structures;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

import app.model.StructureCreator;

public class ContractorsGroupRequisites extends BaseDictionaryData {

    public String nameShort;

    public String legalAddress;

    public String inn;

    public String kpp;

    public String ground;

    public String remark;

    public String trafficLightColorCode;

    public String trafficLightShortReportText;

    @Override
    public void setStringField(String fieldName, String value) {
        // Every name, matched or not, goes to the base setter first, so the base class sees each
        // value too.
        super.setStringField(fieldName, value);
        // Matching here is exact and case-sensitive, unlike in Contractor, so "Inn" is stored but
        // "INN" or "inn" is not. A null fieldName makes the String switch throw
        // NullPointerException.
        switch (fieldName) {
            case "Remark":
                remark=value;
                break;
            case "NameShort":
                nameShort=value;
                break;
            case "Inn":
                inn=value;
                break;
            case "Kpp":
                kpp=value;
                break;
            case "TrafficLightColorCode":
                trafficLightColorCode=value;
                break;
            case "TrafficLightShortReportText":
                trafficLightShortReportText=value;
                break;
            case "Ground":
                ground=value;
                break;
            case "LegalAddress":
                legalAddress=value;
                break;
            default:break;
        }
    }

    @Override
    public String getBankRecordId() {
        // Returns the inherited bankRecordId field directly.
        return bankRecordId;
    }

    @Override
    public ContentValues toContentValues2() {
        // After the base call, its ID, Version and both timestamp keys are dropped, so the row
        // carries only the columns set below plus any other base keys.
        super.toContentValues2();
        contentValues.remove("ID");
        contentValues.remove("Version");
        contentValues.remove("DateTimeCreate");
        contentValues.remove("DateTimeLastUpdate");
        contentValues.put("NameShort", nameShort);
        // The search copy is lower-cased with Locale.ROOT, so it does not change with the device
        // language. For example, "Alpha LLC" becomes "alpha llc". When nameShort is null, the copy
        // is an empty string, not null.
        contentValues.put("NameShort_SR", nameShort!=null ? nameShort.toLowerCase(Locale.ROOT):"");
        contentValues.put("LegalAddress", legalAddress);
        contentValues.put("Inn", inn);
        contentValues.put("Kpp", kpp);
        contentValues.put("Ground", ground);
        contentValues.put("Remark", remark);
        contentValues.put("TrafficLightColorCode", trafficLightColorCode);
        contentValues.put("TrafficLightShortReportText", trafficLightShortReportText);
        return contentValues;
    }

    public static final Parcelable.Creator<ContractorsGroupRequisites> CREATOR = new StructureCreator(2);

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Fields are written in a fixed order that any reader of this parcel must follow.
        parcel.writeString(nameShort);
        parcel.writeString(legalAddress);
        parcel.writeString(inn);
        parcel.writeString(kpp);
        parcel.writeString(ground);
        parcel.writeString(remark);
        parcel.writeString(trafficLightColorCode);
        parcel.writeString(trafficLightShortReportText);

    }

    public ContractorsGroupRequisites() { }

    public ContractorsGroupRequisites(Parcel in) {
        super(in);
    }

}
