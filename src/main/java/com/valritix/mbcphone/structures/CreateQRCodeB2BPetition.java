/*
 * Builds a petition to create a B2B QR code as a document whose metadata is loaded under the
 * class's simple name, with "SystemFastPayB2BQR" as its document type. Field values are stored
 * through setFieldValue, which converts "Amount" to a double and stores other values as given. The
 * getters read the metadata fields back, falling back to "" or 0, or to the base class for
 * integers and longs. appendCommonFields writes the base fields and then 28 named fields, each as
 * a "p" element whose text comes from getStringValue.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import app.model.StructureCreator;
import app.util.FormUtils;

public class CreateQRCodeB2BPetition extends BaseDocument {

    public CreateQRCodeB2BPetition() {
        // The metadata name comes from the class's simple name rather than from getTypeName.
        this.loadMetadata(CreateQRCodeB2BPetition.class.getSimpleName());
    }

    public CreateQRCodeB2BPetition(Parcel in) {
        super(in);
    }

    @Override
    public String getStringValue(String fieldName) {

        final BaseAbstractField field = getMetaField(fieldName);
        // A missing field and a null value both come back as "".
        return field != null ? FormUtils.toStringOrDefault(field.value, "") : "";

    }

    @Override
    public int getIntValue(String fieldName) {

        final BaseMetaField field = getMetaField(fieldName);
        // The base class is used only when the field is absent; a present field that cannot be
        // read as an integer gives 0.
        return field != null ? field.getIntegerOrDefault(0) : super.getIntValue(fieldName);

    }

    /** The field as a number; 0 when it is absent. */
    public final double getDouble(String fieldName) {
        final BaseMetaField field = getMetaField(fieldName);
        // A present field that cannot be read as a number gives 0.0, the same as a missing one.
        return field != null ? field.getDoubleOrDefault(0.0) : 0.0;
    }

    @Override
    public Long getLongValue(String fieldName) {

        final BaseAbstractField field = getMetaField(fieldName);
        // A present field whose value cannot be read as a long gives null, not the base value.
        return field != null ? FormUtils.objectToLongOrDefault(field.value, null) : super.getLongValue(fieldName);

    }

    /**
     * Returns document type
     *
     * @return document type
     */
    @Override
    public String getDocumentType() {
        return "SystemFastPayB2BQR";
    }

    @Override
    public String getTypeName() {
        throw null;
    }

    @Override
    public boolean setFieldValue(final Object value, final String fieldName) {
        if (super.setFieldValue(value, fieldName)) return false;

        final BaseAbstractField field = this.getMetaField(fieldName);
        // A name with no metadata field is not stored, and the call returns false.
        if (field == null) {
            return false;
        }

        switch (fieldName) {
            case "Amount":
                // "Amount" is stored as converted by FormUtils.objectToDouble, with null as the
                // fallback argument; every other field keeps the object it was given.
                field.value = FormUtils.objectToDouble(value, null);
                break;
            default:
                field.value = value;
                break;
        }
        return true;
    }

    @Override
    public final void appendCommonFields(String prefix,
                                         Document doc,
                                         Element root) throws Exception {
        // The prefix parameter is ignored, and "p" is always passed to the base.
        super.appendCommonFields("p", doc, root);
        appendXmlField(doc, root, "BranchBankRecordID");
        appendXmlField(doc, root, "CustomerBankRecordID");
        appendXmlField(doc, root, "MemberId");
        appendXmlField(doc, root, "Account");
        appendXmlField(doc, root, "MerchantId");
        appendXmlField(doc, root, "MerchantName");
        appendXmlField(doc, root, "MerchantRegName");
        appendXmlField(doc, root, "AddressTSP");
        appendXmlField(doc, root, "TemplateVersion");
        appendXmlField(doc, root, "QrcType");
        // Amount is written as text through getStringValue, not through AmountFormat as the card
        // limit rows are.
        appendXmlField(doc, root, "Amount");
        appendXmlField(doc, root, "CurrCode");
        appendXmlField(doc, root, "QrcTtl");
        appendXmlField(doc, root, "UnitTime");
        appendXmlField(doc, root, "OrderImage");
        appendXmlField(doc, root, "ImageWidth");
        appendXmlField(doc, root, "ImageHeight");
        appendXmlField(doc, root, "MediaType");
        appendXmlField(doc, root, "QrcName");
        appendXmlField(doc, root, "QrcPose");
        appendXmlField(doc, root, "QrcId");
        appendXmlField(doc, root, "NDS");
        appendXmlField(doc, root, "NDSSum");
        appendXmlField(doc, root, "NDSPercent");
        appendXmlField(doc, root, "NDSCalculationType");
        appendXmlField(doc, root, "NDSSystemName");
        appendXmlField(doc, root, "CallBackUrl");
        // Each field is read through getStringValue, so any of these 28 that is missing still
        // produces an element, just an empty one.
        appendXmlField(doc, root, "UIP");
    }

    public final void appendXmlField(final Document doc,
                                     final Element parentNode,
                                     final String fieldName) throws Exception {
        // The element always gets the "p" label, and a missing or null field yields empty text
        // rather than no element.
        parentNode.appendChild(createXmlElement(doc, fieldName, getStringValue(fieldName), "p"));
    }

    /**
     * Returns double field value
     *
     * @param fieldName field name
     * @return field double value
     */
    public double getDoubleField(final String fieldName) {

        BaseMetaField field = getMetaField(fieldName);
        // This gives the same result as getDouble: 0 for a missing field and 0.0 for a value that
        // cannot be read as a number.
        return field != null ? field.getDoubleOrDefault(0.0) : 0;

    }

    public static final Parcelable.Creator<CreateQRCodeB2BPetition> CREATOR = new StructureCreator(14);
}
