/*
 * Describes one card operation as metadata fields loaded under "CorpCardOperation". Text fields
 * start as "", amounts start as 0.0, and the operation and change-off dates start as long 0.
 * getStringField and getDoubleField read values back and give "" or 0 when a field is missing.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;


import app.model.StructureCreator;
import app.util.FormUtils;

public class CorpCardOperation extends BaseStructure {

    public CorpCardOperation(){
        super();
        this.loadMetadata("CorpCardOperation");

        setFieldValue("", "BankRecordID");
        setFieldValue(0d, "AmountInOperationCurrency");
        setFieldValue(0d, "AmountInCardCurrency");
        setFieldValue("", "OperationCurrCode");
        setFieldValue("", "CardCurrCode");
        setFieldValue("", "Description");

        // Both dates are seeded as long 0 rather than as text, so they start out as numbers.
        setFieldValue(0L, "OperationDate");
        setFieldValue("", "OutletName");
        setFieldValue(0L, "ChangeOffDate");
        setFieldValue("", "OperationType");
        setFieldValue("", "Reserv");
        setFieldValue("", "AuthCode");

        setFieldValue( 0d, "FeeAmount");
    }

    public CorpCardOperation(Parcel in) {
        super(in);
    }

    public String getStringField(String fieldName){
        BaseAbstractField field = getMetaField(fieldName);
        // A missing field and a null value both come back as "".
        return field != null ? FormUtils.toStringOrDefault(field.value, "") : "";
    }

    public double getDoubleField(String fieldName){
        BaseMetaField field = getMetaField(fieldName);
        return field != null ? field.getDoubleOrDefault(0.0) : 0;
    }

    public static final Parcelable.Creator<CorpCardOperation> CREATOR = new StructureCreator(9);
}
