/*
 * Describes an account used for currency exchange as a dictionary entry, filled field by field
 * through typed setters and written out as ContentValues or to a parcel. The string setter matches
 * exact, case-sensitive names. AvailableRest has the flag value 2 and is stored through
 * setDoubleField, and the Type text is turned into a PaymentType.
 */
package com.valritix.mbcphone.structures;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.model.ParcelableFactory;
import app.model.PaymentType;

public class ExchangeAccount extends BaseDictionaryData
{
    public String  accountNumber;
    public String  currCodeIso;
    public String  currCode;
    public String  dealTypeId;
    public String  branchBankRecordId;
    public String  bic;
    public Double availableRest;
    public PaymentType accountType;

    public static final Parcelable.Creator<ExchangeAccount> CREATOR = new ParcelableFactory(4);

    public ExchangeAccount()
    {
        accountNumber = "";
        currCodeIso = "";
        currCode = "";
        dealTypeId = "";
        branchBankRecordId = "";
        bic = "";
    }

    @Override
    public final int getFieldFlags(String fieldName)
    {
        // The string switch compares names case-sensitively, and a null fieldName throws
        // NullPointerException.
        switch(fieldName)
        {
            case "AvailableRest":
                return 2;

            default:
                return super.getFieldFlags(fieldName);
        }
    }

    @Override
    public final void setDoubleField(String fieldName, Double value)
    {
        switch(fieldName)
        {
            case "AvailableRest":
                availableRest = value;
                return;
        }
    }

    @Override
    public final void setStringField(String fieldName, String value)
    {
        switch(fieldName)
        {
            case "AccountNumber":
                this.accountNumber = value;
                break;
            case "CurrCodeISO":
                this.currCodeIso = value;
                break;
            case "CurrCode":
                this.currCode = value;
                break;
            case "DealTypeID":
                this.dealTypeId = value;
                break;
            case "Type":
                // Empty or null text gives null. Otherwise the text is upper-cased before the enum
                // lookup, so "abc" is looked up as ABC, and text that matches no constant throws
                // IllegalArgumentException.
                accountType = TextUtils.isEmpty(value) ? null : PaymentType.valueOf(value.toUpperCase());
                break;
            case "BranchBankRecordID":
                this.branchBankRecordId = value;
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
    public final ContentValues toContentValues2()
    {
        // Base columns come first so that ID, Version and both timestamps can be taken out before
        // the account columns are added.
        super.toContentValues2();

        contentValues.remove("ID");
        contentValues.remove("Version");
        contentValues.remove("DateTimeCreate");
        contentValues.remove("DateTimeLastUpdate");

        contentValues.put("AccountNumber", accountNumber);
        contentValues.put("CurrCodeISO", currCodeIso);
        contentValues.put("CurrCode", currCode);
        contentValues.put("AvailableRest", availableRest);
        // Type is stored as the enum's text, or as null when no type was set.
        contentValues.put("Type", (accountType != null) ? accountType.toString(): null);
        contentValues.put("DealTypeID", dealTypeId);
        contentValues.put("BranchBankRecordID", branchBankRecordId);
        contentValues.put("BIC", bic);

        return contentValues;
    }

    public ExchangeAccount(Parcel in)
    {
        super(in);
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeString(accountNumber);
        dest.writeString(currCodeIso);
        dest.writeString(currCode);
        dest.writeString(dealTypeId);
        // writeValue is used because availableRest may be null; this write order must match the
        // order the reader uses.
        dest.writeValue(availableRest);
        dest.writeSerializable(accountType);
        dest.writeString(branchBankRecordId);
        dest.writeString(bic);
    }
}
