/*
 * Dictionary row for an additional account type, holding an account type code and a currency ISO
 * code on top of the BankRecordID kept by BaseDictionaryData. Values arrive by column name through
 * setStringField, which passes names it does not own to the parent. They leave through
 * toContentValues2 for storage, through buildFieldMap for search sketches, or through a Parcel
 * after the parent's data.
 */
package com.valritix.mbcphone.structures;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;

public class AdditionalAccountsType extends BaseDictionaryData {

    public String accountType;
    public String currencyIsoCode;

    public AdditionalAccountsType() {
        accountType = "";
        currencyIsoCode = "";
    }

    /**
     * Starts from the parent's values, which include BankRecordID. It then removes ID, Version and
     * both timestamps, so those columns are not written for this type, and adds the two own
     * columns.
     */
    @Override
    public final ContentValues toContentValues2() {
        super.toContentValues2();
        contentValues.remove("ID");
        contentValues.remove("Version");
        contentValues.remove("DateTimeCreate");
        contentValues.remove("DateTimeLastUpdate");
        contentValues.put("AccountType", accountType);
        contentValues.put("CurrencyISOCode", currencyIsoCode);
        return contentValues;
    }

    /**
     * Column names are matched ignoring case but stored under the canonical keys. Null, not an
     * empty map, comes back when no requested column belongs to this type; for example, cols
     * holding only Name gives null.
     */
    @Override
    public final HashMap buildFieldMap(ArrayList cols) {
        HashMap retValue = new HashMap();
        for (DictionaryField c : (Iterable<DictionaryField>) cols) {
            if (c.fieldName.equalsIgnoreCase("AccountType")) {
                retValue.put("AccountType", accountType);
            } else if (c.fieldName.equalsIgnoreCase("CurrencyISOCode")) {
                retValue.put("CurrencyISOCode", currencyIsoCode);
            }
        }
        return retValue.size() > 0 ? retValue : null;
    }

    @Override
    public final void setStringField(String fieldName, String value) {
        switch (fieldName) {
            case "AccountType":
                accountType = value;
                break;
            case "CurrencyISOCode":
                currencyIsoCode = value;
                break;
            default:
                super.setStringField(fieldName, value);
                break;
        }
    }

    /**
     * Both strings follow the parent's data in this order, so any reader must take them in the
     * same order.
     */
    @Override
    public final void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeString(accountType);
        out.writeString(currencyIsoCode);
    }

    public AdditionalAccountsType(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<AdditionalAccountsType> CREATOR = new StructureParcelCreator(12);

}
