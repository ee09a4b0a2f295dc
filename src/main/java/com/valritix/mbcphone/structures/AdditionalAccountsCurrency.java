/*
 * Dictionary entry for an additional-currency-account agreement, filled by name through
 * setStringField and setIntegerField, which handle their own keys and pass every other name to the
 * base class. toContentValues2 turns the entry into ContentValues for storage, dropping four base
 * columns and adding its own. writeToParcel appends these fields after the base data, and
 * buildFieldMap exposes only CurrencyName.
 */
package com.valritix.mbcphone.structures;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;

public class AdditionalAccountsCurrency extends BaseDictionaryData {
    public static final Parcelable.Creator<AdditionalAccountsCurrency> CREATOR = new StructureParcelCreator(11);
    
    // Fields
    public String swiftCode;
    public String content;

    public String agreementTerms;
    public String agreementType;
    public String currencyIsoCode;
    public String currencyName;
    public boolean isAttachmentsAllowed;
    public boolean isCommentAllowed;


    @Override
    public final void setStringField(String param, String value) {
        // The "IdType" key is stored in swiftCode and written back under that same key by
        // toContentValues2.
        if (param.equals("IdType")) {
            swiftCode = value;
        } else if (param.equals("AgreementType")) {
            agreementType = value;
        } else if (param.equals("CurrencyISOCode")) {
            currencyIsoCode = value;
        } else if (param.equals("CurrencyName")) {
            currencyName = value;
        } else if (param.equals("AgreementContent")) {
            content = value;
        } else if (param.equals("AgreementTerms")) {
            agreementTerms = value;
        } else {
            super.setStringField(param, value);
        }
    }


    @Override
    public final void setIntegerField(String param, Integer fieldValue) {
        if (param.equals("IsAttachmentsByClientAllowed")) {
            // Only a value of exactly 1 sets a flag; null, 0 and 2 all give false.
            isAttachmentsAllowed = (fieldValue != null && fieldValue == 1);
        } else if (param.equals("IsCommentByClientAllowed")) {
            isCommentAllowed = (fieldValue != null && fieldValue == 1);
        } else {
            super.setIntegerField(param, fieldValue);
        }
    }

    public AdditionalAccountsCurrency() {
        super();
        swiftCode = "";
        content = "";

        agreementTerms = "";
        agreementType = "";
        currencyIsoCode = "";
        currencyName = "";
    }

    @Override
    public final int getFieldFlags(String paramString) {
        // Both flag columns report 1 here, and every other name falls back to the base flags.
        if (paramString.equals("IsAttachmentsByClientAllowed")
                || paramString.equals("IsCommentByClientAllowed")) {
            return 1;
        }
        return super.getFieldFlags(paramString);
    }

    @Override
    public final ContentValues toContentValues2() {
        // The base call fills the shared contentValues first. ID, Version and the two timestamps
        // are then removed, so they are not stored with this entry, and the flags are put in as
        // Booleans.
        super.toContentValues2();
        contentValues.remove("ID");
        contentValues.remove("Version");
        contentValues.remove("DateTimeCreate");
        contentValues.remove("DateTimeLastUpdate");
        contentValues.put("IdType", swiftCode);
        contentValues.put("AgreementContent", content);
        contentValues.put("AgreementTerms", agreementTerms);
        contentValues.put("AgreementType", agreementType);
        contentValues.put("CurrencyISOCode", currencyIsoCode);
        contentValues.put("CurrencyName", currencyName);
        contentValues.put("IsAttachmentsByClientAllowed", isAttachmentsAllowed);
        contentValues.put("IsCommentByClientAllowed", isCommentAllowed);

        return contentValues;
    }

    @Override
    public final HashMap buildFieldMap(ArrayList fields) {
        // Produces a map of CurrencyName to currencyName when a requested field matches
        // "CurrencyName" ignoring case, such as "currencyname"; with no match the method returns
        // null rather than an empty map.
        HashMap<String, Object> values = new HashMap<String, Object>();

        for (DictionaryField field: (ArrayList<DictionaryField>) fields) {
            if (field.fieldName.equalsIgnoreCase("CurrencyName")) {
                values.put("CurrencyName", currencyName);
            }
        }

        if (values.size() > 0) {
            return values;
        }
        return null;
    }

	public AdditionalAccountsCurrency(Parcel src) {
		super(src);
	}
	
	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
        dest.writeString(swiftCode);
        dest.writeString(content);
        dest.writeString(agreementTerms);
        dest.writeString(agreementType);
        dest.writeString(currencyIsoCode);
        dest.writeString(currencyName);
        // The booleans follow the six strings in fixed order, each written as one byte: 1 for
        // true, 0 for false.
        dest.writeByte((byte) (isAttachmentsAllowed ? 1 : 0));
        dest.writeByte((byte) (isCommentAllowed ? 1 : 0));
	}

}
