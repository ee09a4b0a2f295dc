/*
 * Describes a fast payment system statement as a metadata-backed document. The no-argument
 * constructor loads the "MarketSbpRequest" metadata and seeds defaults, and the typed getters read
 * those fields with fallbacks. appendCommonFields writes the base-class fields, then this
 * document's fields, as XML elements with namespace "p". Values go through getStringValue, so
 * unset fields still produce empty elements.
 */
package com.valritix.mbcphone.structures;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import app.util.FormUtils;

public class MarketSbpRequest extends BaseDocument
{

    @Override
    public final String getDocumentType()
    {
        return "FastPaymentSystemStatement";
    }

    // если значение установлено базовым классом, возвращается false
    @Override
    public final boolean setFieldValue(Object value, String fieldName)
    {
        // Otherwise returns true only when a metadata field with this name exists and now holds
        // the value.
        if(super.setFieldValue(value, fieldName)) return false;

        BaseAbstractField f = this.getMetaField(fieldName);
        if(f == null) return false;
        f.value = value;
        return true;
    }

    @Override
    public final void appendCommonFields(String namespace, Document doc, Element root) throws Exception
    {
        // Base fields are written first with "p", whatever namespace the caller passed; the
        // elements below follow in this fixed order.
        super.appendCommonFields("p", doc, root);

        // CustomerBankRecordID and BranchBankRecordID get no default in the constructor, so they
        // are written as "" unless set.
        this.appendElement(doc, root, "CustomerBankRecordID");
        this.appendElement(doc, root, "BranchBankRecordID");
        this.appendElement(doc, root, "OperationDate");
        this.appendElement(doc, root, "BankAcceptDate");
        this.appendElement(doc, root, "AgreementFlag");
        this.appendElement(doc, root, "MarketId");
        this.appendElement(doc, root, "AccountId");
        this.appendElement(doc, root, "OrgINN");
        this.appendElement(doc, root, "OrgKPP");
        this.appendElement(doc, root, "OrgInternationalName");
        this.appendElement(doc, root, "OrgName");
        this.appendElement(doc, root, "OrgLegalAddress");
        this.appendElement(doc, root, "Account");
        this.appendElement(doc, root, "OrgEmail");
        this.appendElement(doc, root, "MarketName");
        this.appendElement(doc, root, "MssCategory");
        this.appendElement(doc, root, "MarketMCCCode");
        this.appendElement(doc, root, "FastPaymentSystemTariffId");
        this.appendElement(doc, root, "Tariff");
        this.appendElement(doc, root, "SenderOfficials");
        this.appendElement(doc, root, "DutiesOfficials");
        this.appendElement(doc, root, "PhoneOfficials");
        this.appendElement(doc, root, "EmailOfficials");
    }

    public final void appendElement(Document doc, Element root, String fieldName) throws Exception
    {
        // Each element carries namespace "p" and the field's text from getStringValue.
        Node e = this.createXmlElement(doc, fieldName, this.getStringValue(fieldName), "p");
        root.appendChild(e);
    }

    @Override
    public final int getIntValue(String fieldName)
    {
        BaseMetaField f = this.getMetaField(fieldName);
        // Metadata fields convert with a default of 0; names without metadata fall back to the
        // base class.
        if(f != null) return f.getIntegerOrDefault(0);
        else return super.getIntValue(fieldName);
    }

    @Override
    public final Long getLongValue(String fieldName)
    {
        BaseAbstractField f = this.getMetaField(fieldName);
        // A value that cannot be converted yields null, not zero, so callers must check it before
        // unboxing.
        if(f != null) return FormUtils.objectToLongOrDefault(f.value, null);
        else return super.getLongValue(fieldName);
    }

    @Override
    public final String getStringValue(String fieldName)
    {
        // Unlike the numeric getters, there is no base-class fallback here: an unknown name gives
        // "".
        BaseAbstractField f = this.getMetaField(fieldName);
        if(f != null) return FormUtils.toStringOrDefault(f.value, "");
        else return "";
    }

    public MarketSbpRequest()
    {
        // Metadata must load before the defaults are set, or setFieldValue finds no fields and
        // drops the values.
        this.loadMetadata("MarketSbpRequest");

        this.setFieldValue("", "OperationDate");
        this.setFieldValue("", "BankAcceptDate");
        this.setFieldValue("", "AgreementFlag");
        this.setFieldValue("", "MarketId");
        this.setFieldValue("", "AccountId");
        this.setFieldValue("", "OrgINN");
        this.setFieldValue("", "OrgKPP");
        this.setFieldValue("", "OrgInternationalName");
        this.setFieldValue("", "OrgName");
        this.setFieldValue("", "OrgLegalAddress");
        this.setFieldValue("", "Account");
        this.setFieldValue("", "OrgEmail");
        this.setFieldValue("", "MarketName");
        this.setFieldValue("", "MssCategory");
        this.setFieldValue("", "MarketMCCCode");
        this.setFieldValue("", "FastPaymentSystemTariffId");
        this.setFieldValue("", "Tariff");
        this.setFieldValue("", "SenderOfficials");
        this.setFieldValue("", "DutiesOfficials");
        this.setFieldValue("", "PhoneOfficials");
        this.setFieldValue("", "EmailOfficials");

        // InfoText, OfferLink and AllowedAccountIds get defaults here but are not written by
        // appendCommonFields.
        this.setFieldValue("", "InfoText");
        this.setFieldValue("", "OfferLink");

        this.setFieldValue(new ArrayList(), "AllowedAccountIds");
    }

    @Override
    public final String getTypeName()
    {
        throw null;
    }

    /**
     * Skips metadata loading and all defaults.
     */
    public MarketSbpRequest(int i)
    {
    }
}
