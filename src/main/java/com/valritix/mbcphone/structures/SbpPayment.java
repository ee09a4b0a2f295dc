/*
 * A fast-payment document whose values live in meta fields loaded from the schema named by
 * getTypeName. appendCommonFields writes the base fields and then a fixed list of named fields as
 * "p"-prefixed XML elements. setFieldValue defers first to the base class and converts Amount to
 * Double. getDocumentType, getTypeName and appendCommonFields are left overridable, and
 * SbpBackPayment builds its refund document on them.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import app.util.FormUtils;
import app.model.ParcelableFactory2;

public class SbpPayment extends BasePayDocument {

    public static final Creator<SbpPayment> CREATOR = new ParcelableFactory2(15);

    @Override
    public void appendCommonFields(final String ns, Document doc, Element parent) throws Exception {
        // The caller's ns is ignored; "p" is always passed to the base class.
        super.appendCommonFields("p", doc, parent);
        // Element order follows these calls, and SbpBackPayment appends its own element after the
        // last one. A field without metadata still produces an empty element.
        appendField(doc, parent, "ReceiverID");
        appendField(doc, parent, "ReceiverPAM");
        appendField(doc, parent, "ReceiverINN");
        appendField(doc, parent, "ReceiverName");
        appendField(doc, parent, "ReceiverMiddleName");
        appendField(doc, parent, "ReceiverSurname");
        appendField(doc, parent, "ReceiverSbpBankName");
        appendField(doc, parent, "ReceiverSbpBankBIC");
        appendField(doc, parent, "ReceiverSbpBankMemberID");
        appendField(doc, parent, "ReceiverAccount");
        appendField(doc, parent, "PayerAccount");
        appendField(doc, parent, "PayerBankBIC");
        appendField(doc, parent, "PayerName");
        appendField(doc, parent, "PayerINN");
        appendField(doc, parent, "Amount");
        appendField(doc, parent, "CurrCode");
        appendField(doc, parent, "Ground");
        appendField(doc, parent, "IncomeCode");
        appendField(doc, parent, "MerchantName");
        appendField(doc, parent, "MerchantRegName");
        appendField(doc, parent, "MerchantId");
    }

    /**
     * Creates one "p"-prefixed element from the field's current string value and appends it to
     * parent.
     */
    public final void appendField(Document doc, Element parent, String fieldName) throws Exception {
        parent.appendChild(
                createXmlElement(
                        doc,
                        fieldName,
                        getStringValue(fieldName),
                        "p"));
    }

    /**
     * Сумма перевода (значение поля Amount); параметр не используется.
     */
    public final double getAmountDouble(String fieldName) {
        // Yields 0.0 when no Amount meta field exists.
        BaseMetaField field = getMetaField("Amount");
        return field != null ? field.getDoubleOrDefault(0.0d) : 0.0d;
    }

    @Override
    public String getDocumentType() {
        return "SystemFastPay";
    }

    @Override
    public String getTypeName() {
        return "SbpPayment";
    }

    @Override
    public final boolean setFieldValue(Object value, String fieldName) {
        // The meta field is consulted only when the base class does not handle the name. False
        // means neither the base class nor the metadata knows the name.
        if (!super.setFieldValue(value, fieldName)) {
            BaseAbstractField field = getMetaField(fieldName);
            if (field == null) return false;
            switch (fieldName) {
                case "Amount": {
                    // Amount becomes a Double, or null when conversion falls back; other fields
                    // are stored as passed.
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
    public final int getIntValue(String name) {
        BaseMetaField field = getMetaField(name);
        // A known field converts with default 0; an unknown name defers to the base class.
        return field != null ? field.getIntegerOrDefault(0) : super.getIntValue(name);
    }

    @Override
    public final Long getLongValue(String fieldName) {
        BaseAbstractField field = getMetaField(fieldName);
        // A null default means a known field may yield null.
        return field != null ? FormUtils.objectToLongOrDefault(field.value, null) : super.getLongValue(fieldName);
    }

    @Override
    public final String getStringValue(String fieldName) {
        BaseAbstractField field = getMetaField(fieldName);
        // An unknown name or a null value yields "", never null, which appendField relies on for
        // element text.
        return field != null ? FormUtils.toStringOrDefault(field.value, "") : "";
    }

    public SbpPayment() {
        super();
        // getTypeName and loadMetadata are virtual, so in an SbpBackPayment this line runs that
        // class's overrides. Those overrides load the SbpPayment schema plus RefOperationID.
        loadMetadata(getTypeName());
    }

    public SbpPayment(final Parcel in) {
        super(in);
    }
}
