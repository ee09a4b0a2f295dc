/*
 * Holds a MyDealApp application as metadata fields loaded under "MyDealRequest", with defaults
 * seeded by the constructor. appendCommonFields writes the base-class fields, then the
 * organisation, contact and offer-consent fields, as XML elements with namespace "p". String reads
 * all go through getStringOrDefault, so unset or unknown fields serialize as empty text.
 */
package com.valritix.mbcphone.structures;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import app.util.FormUtils;

public class MyDealRequest extends BaseDocument
{

    @Override
    public final String getDocumentType()
    {
        return "MyDealApp";
    }

    @Override
    public final String getTypeName() {
        throw null;
    }

    // если значение установлено базовым классом, возвращается false
    @Override
    public final boolean setFieldValue(Object value, String fieldName)
    {
        // Otherwise returns true only when a metadata field of this name exists and took the
        // value.
        if(super.setFieldValue(value, fieldName)) return false;

        BaseAbstractField f = this.getMetaField(fieldName);
        if(f == null) return false;
        f.value = value;
        return true;
    }

    @Override
    public final void appendCommonFields(String namespace, Document doc, Element root) throws Exception
    {
        // Base fields always come first, with "p".
        super.appendCommonFields("p", doc, root);

        this.appendElement(doc, root, "CustomerBankRecordID");
        this.appendElement(doc, root, "BranchBankRecordID");
        this.appendElement(doc, root, "OrgName");
        this.appendElement(doc, root, "BusinessForm");
        this.appendElement(doc, root, "TaxactionSystem");
        this.appendElement(doc, root, "Employee");
        this.appendElement(doc, root, "ManagerName");
        this.appendElement(doc, root, "PhoneNumber");
        this.appendElement(doc, root, "Email");
        this.appendElement(doc, root, "AgreeWithOffer");
        this.appendElement(doc, root, "ShortOfferText");
    }

    public final void appendElement(Document doc, Element root, String fieldName) throws Exception
    {
        Node e = this.createXmlElement(doc, fieldName, this.getStringOrDefault(fieldName, ""), "p");

        root.appendChild(e);
    }

    @Override
    public final int getIntValue(String fieldName)
    {
        BaseMetaField f = this.getMetaField(fieldName);
        // Metadata fields convert with a default of 0; other names go to the base class.
        if(f != null) return f.getIntegerOrDefault(0);
        else return super.getIntValue(fieldName);
    }

    @Override
    public final String getStringValue(String fieldName)
    {
        return this.getStringOrDefault(fieldName, "");
    }

    /**
     * Returns def when no metadata field has this name, and also when converting the stored value
     * falls back to the default.
     */
    public final String getStringOrDefault(String fieldName, String def)
    {
        BaseAbstractField f = this.getMetaField(fieldName);
        if(f != null) return FormUtils.toStringOrDefault(f.value, def);
        else return def;
    }

    @Override
    public final Long getLongValue(String fieldName)
    {
        BaseAbstractField f = this.getMetaField(fieldName);
        // Unconvertible values give null, so unboxing the result without a check can throw.
        if(f != null) return FormUtils.objectToLongOrDefault(f.value, null);
        else return super.getLongValue(fieldName);
    }

    public MyDealRequest()
    {
        this.loadMetadata("MyDealRequest");

        this.setFieldValue("", "OrgName");
        this.setFieldValue("", "BusinessForm");
        this.setFieldValue("", "TaxactionSystem");
        // Employee and AgreeWithOffer default to the integer 0 and reach the XML through
        // toStringOrDefault; the other fields default to empty strings.
        this.setFieldValue(0, "Employee");
        this.setFieldValue("", "ManagerName");
        this.setFieldValue("", "PhoneNumber");
        this.setFieldValue("", "Email");
        this.setFieldValue(0, "AgreeWithOffer");

        // ShortOfferText is serialized, while ShortTermsLink and FullTermsLink get defaults but
        // are not written by appendCommonFields.
        this.setFieldValue("", "ShortOfferText");
        this.setFieldValue("", "ShortTermsLink");
        this.setFieldValue("", "FullTermsLink");
    }

    public MyDealRequest(int i)
    {
    }
}
