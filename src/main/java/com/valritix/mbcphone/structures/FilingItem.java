/*
 * Represents one filing record whose values live in metadata fields loaded under "FilingItem",
 * with typed read helpers that never return null.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;

import app.model.ParcelableFactory;
import app.util.FormUtils;

public class FilingItem extends BaseStructure {

    /**
     * Returns 0 when no field of that name exists, and otherwise the field's own double conversion
     * with 0 as its default.
     */
    public final double getDoubleValue(String fieldName) {
        BaseMetaField f = getMetaField(fieldName);
        return f != null ? f.getDoubleOrDefault(0d) : 0d;
    }

    /**
     * Gives an empty string when the field is unknown, and otherwise leaves the default case to
     * toStringOrDefault with empty text.
     */
    public final String getStringValue(String fieldName) {
        BaseMetaField f = getMetaField(fieldName);
        return f != null ? FormUtils.toStringOrDefault(f.value, "") : "";
    }

    /**
     * Loads the field set first, then seeds every field. Text fields start empty, the two date
     * fields start as 0L and the two amount fields as 0d, so on a new item the typed getters
     * return zero or empty text.
     */
    public FilingItem() {
        super();
        loadMetadata("FilingItem");
        setFieldValue("", "FilingAccount");
        setFieldValue("", "FilingDocumentAccept");
        setFieldValue(0L, "FilingDateFrom");
        setFieldValue("", "FilingDocumentNumber");
        setFieldValue(0d, "FilingDocumentAmount");
        setFieldValue("", "FilingDocumentCurrency");
        setFieldValue("", "FilingDocumentType");
        setFieldValue("", "FilingDocumentTypeSystemName");
        setFieldValue("", "BankRecordID");
        setFieldValue("", "FilingOrganizationID");
        setFieldValue("", "FilingOrganizationName");
        setFieldValue(0d, "FilingRemainingAmount");
        setFieldValue("", "FilingType");
        setFieldValue("", "FilingReceiver");
        setFieldValue(0L, "FilingDocumentDate");
        setFieldValue("", "FilingDebetAccount");
        setFieldValue("", "FilingPaymentPurpose");
        setFieldValue("", "FilingReceiverAccount");
        setFieldValue("", "FilingBIC");
        setFieldValue("", "FilingCorrAccount");
        setFieldValue("", "FilingBankName");
        setFieldValue("", "FilingINN");
        setFieldValue("", "FilingIncomeTypeCode");
    }

    public FilingItem(Parcel in) {
        super(in);
    }

    public static final Creator<FilingItem> CREATOR = new ParcelableFactory(9);
}
