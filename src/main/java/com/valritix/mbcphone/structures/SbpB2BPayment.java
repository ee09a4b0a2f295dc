/*
 * A business-to-business fast-payment document whose values live in meta fields loaded from the
 * "SbpB2BPayment" schema when the object is constructed. appendCommonFields writes the base fields
 * and then a fixed list of named fields as XML elements with prefix "p", reading each value
 * through getStringValue. setFieldValue first offers a value to the base class and otherwise
 * stores it in the matching meta field, converting the three money and VAT fields to Double. The
 * getters fall back to defaults when a name has no meta field.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import app.util.FormUtils;
import app.model.ParcelableFactory2;

public class SbpB2BPayment extends BasePayDocument {

    public static final Creator<SbpB2BPayment> CREATOR = new ParcelableFactory2(11);

    @Override
    public final void appendCommonFields(String ns, Document doc, Element parent) throws Exception {
        // The caller's ns is replaced, so the base fields are always written with the "p" prefix.
        ns = "p";
        super.appendCommonFields(ns, doc, parent);
        // Elements appear in the order of these calls. A name that is missing from the metadata
        // still yields an element, with empty text, because getStringValue returns "" for it.
        appendField(doc, parent, "PayerAccount");
        appendField(doc, parent, "ReceiverUIP");
        appendField(doc, parent, "ReceiverOrgName");
        appendField(doc, parent, "ReceiverOrgSbpID");
        appendField(doc, parent, "ReceiverINN");
        appendField(doc, parent, "ReceiverSbpBankBIC");
        appendField(doc, parent, "ReceiverSbpBankMemberID");
        appendField(doc, parent, "ReceiverSbpBankName");
        appendField(doc, parent, "Amount");
        appendField(doc, parent, "CurrCode");
        appendField(doc, parent, "PayerUIP");
        appendField(doc, parent, "PayerBankBIC");
        appendField(doc, parent, "PayerBankName");
        appendField(doc, parent, "PayerSbpBankMemberID");
        appendField(doc, parent, "PayerName");
        appendField(doc, parent, "PayerINN");
        appendField(doc, parent, "PayerOrgSbpID");
        appendField(doc, parent, "MerchantRegName");
        appendField(doc, parent, "MerchantId");
        appendField(doc, parent, "MerchantIdAgent");
        appendField(doc, parent, "MerchantMCC");
        appendField(doc, parent, "MerchantAddress");
        appendField(doc, parent, "Ground");
        appendField(doc, parent, "NDSCalculationType");
        appendField(doc, parent, "NDSSystemName");
        appendField(doc, parent, "NDSPercent");
        appendField(doc, parent, "NDSSum");
        appendField(doc, parent, "NDSsign");
        appendField(doc, parent, "Responsecode");
        appendField(doc, parent, "Responsecodedescription");
        appendField(doc, parent, "Payload");
        appendField(doc, parent, "QRcid");
        appendField(doc, parent, "QRtype");
        appendField(doc, parent, "IsResponseGround");
        appendField(doc, parent, "IsResponseAmount");
        appendField(doc, parent, "IsResponseNDSsum");
        appendField(doc, parent, "CallBackUrl");
        appendField(doc, parent, "ReceiverAccount");
        appendField(doc, parent, "BankMessageAuthor");
        appendField(doc, parent, "OperationDate");
        appendField(doc, parent, "OperationSbpID");
        appendField(doc, parent, "CommissionAmount");
    }

    /**
     * Builds one element named after the field, holding its current string value under prefix "p",
     * and appends it to parent. Exceptions from createXmlElement propagate to the caller.
     */
    public final void appendField(Document doc, Element parent, String fieldName) throws Exception {
        parent.appendChild(
                createXmlElement(
                        doc,
                        fieldName,
                        getStringValue(fieldName),
                        "p"));
    }

    public final double getDoubleValue(String name) {
        BaseMetaField field = getMetaField(name);
        // Yields 0.0 when no meta field exists, and passes 0.0 as the default to the field's own
        // conversion.
        return field != null ? field.getDoubleOrDefault(0.0d) : 0.0d;
    }

    @Override
    public final String getDocumentType() {
        return "SystemFastB2BPay";
    }

    @Override
    public final boolean setFieldValue(Object value, String fieldName) {
        // The base class gets the first chance. If it reports the value as handled, the method
        // returns true without touching the meta fields. Otherwise it returns false only when no
        // meta field has this name.
        if (!super.setFieldValue(value, fieldName)) {
            BaseAbstractField field = getMetaField(fieldName);
            if (field == null) return false;
            switch (fieldName) {
                case "Amount": // Сумма
                case "NDSPercent": // Ставка НДС
                case "NDSSum": { // Сумма НДС
                    // Converted with a null fallback, so these three fields hold a Double or null.
                    // Every other name keeps the value exactly as passed.
                    value = FormUtils.objectToDouble(value, null);
                    break;
                }
            }
            field.value = value;
            return true;
        }
        return true;
    }

    @Override
    public final String getTypeName() {
        throw null;
    }

    @Override
    public final int getIntValue(String name) {
        BaseMetaField field = getMetaField(name);
        // An unknown name defers to the base class; a known field converts with default 0.
        return field != null ? field.getIntegerOrDefault(0) : super.getIntValue(name);
    }

    @Override
    public final Long getLongValue(String fieldName) {
        BaseAbstractField field = getMetaField(fieldName);
        // A known field converts with a null default, so the result may be null. An unknown name
        // defers to the base class.
        return field != null ? FormUtils.objectToLongOrDefault(field.value, null) : super.getLongValue(fieldName);
    }

    @Override
    public final String getStringValue(String fieldName) {
        BaseAbstractField field = getMetaField(fieldName);
        // Unlike the int and long getters, an unknown name gives "" here instead of deferring to
        // the base class. A null value also becomes "".
        return field != null ? FormUtils.toStringOrDefault(field.value, "") : "";
    }

    public SbpB2BPayment() {
        super();
        // Loading the metadata here is what creates the meta fields that every setter and getter
        // above looks up. The Parcel constructor below calls only super(in).
        loadMetadata("SbpB2BPayment");
    }

    public SbpB2BPayment(Parcel in) {
        super(in);
    }
}
