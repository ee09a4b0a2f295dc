/*
 * Collects the fields of an online cash statement as metadata-backed values and serializes them
 * into an XML request. The no-arg constructor loads the "OnlineCash" metadata and seeds each field
 * with a typed default. The copy constructor rebuilds the same field set by reading another
 * instance through the typed getters. appendCommonFields walks the fields in a fixed order through
 * helpers that format text, doubles and lists, all of which read via getMetaField.
 */
package com.valritix.mbcphone.structures;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import app.util.FormUtils;

public class OnlineCash extends BaseDocument
{
    public OnlineCash()
    {
        // Metadata loads first, because the setFieldValue override below falls back to writing the
        // field that getMetaField finds for each name.
        this.loadMetadata("OnlineCash");
        // Dates are stored as longs: OperationDate and BankAcceptDate start at 0L while
        // DocumentGivenDate and BirthDate start null, which getLongValue returns as null.
        this.setFieldValue(0L, "OperationDate");
        this.setFieldValue(0L, "BankAcceptDate");
        this.setFieldValue("", "SenderOfficials");
        this.setFieldValue("", "PhoneOfficials");
        this.setFieldValue("", "EmailOfficials");
        this.setFieldValue("", "ManagerName");
        this.setFieldValue("", "ManagerDuties");
        this.setFieldValue("", "ManagerPhone");
        this.setFieldValue("", "ManagerEmail");
        this.setFieldValue("", "DocumentSerial");
        this.setFieldValue("", "DocumentNumberDul");
        this.setFieldValue("", "DocumentGivenPlace");
        this.setFieldValue(null, "DocumentGivenDate");
        this.setFieldValue("", "DocumentGivenCode");
        this.setFieldValue("", "BirthPlace");
        this.setFieldValue(null, "BirthDate");
        this.setFieldValue("", "SnilsNumber");
        this.setFieldValue("", "Account");
        this.setFieldValue("", "AccountId");
        this.setFieldValue("", "ChargeAccount");
        this.setFieldValue("", "ChargeAccountId");
        this.setFieldValue("", "TypeCalcCash");
        this.setFieldValue("", "PackageName");
        // Tariff, cash and service costs, turnover and average check are seeded as doubles so
        // getDouble and appendDoubleElement read numbers, whereas MinTurnAcquire, CostAcquire and
        // TariffSbp are kept as strings.
        this.setFieldValue(0.0D, "Tariff");
        this.setFieldValue("", "MinTurnAcquire");
        this.setFieldValue("", "CostAcquire");
        this.setFieldValue(0.0D, "CostCash");
        this.setFieldValue(0.0D, "CostService");
        this.setFieldValue("", "TariffSbp");
        this.setFieldValue("", "MarketId");
        this.setFieldValue("", "MarketName");
        this.setFieldValue("", "MarketAddress");
        this.setFieldValue(0.0D, "AverageMonthlyTurnover");
        this.setFieldValue(0.0D, "AverageCheck");
        this.setFieldValue("", "OperationRegister");
        this.setFieldValue("", "RegisterEmail");
        this.setFieldValue("", "BasicTaxationSystem");
        this.setFieldValue("", "BasicTaxationSystemId");
        this.setFieldValue("", "BasicTaxationSystemName");
        this.setFieldValue("", "PurposeOnlineCash");
        // The three set lists start empty, so appendListElement writes their container elements
        // with no rows.
        this.setFieldValue(new ArrayList<String[]>(), "ProductAttributeSets");
        this.setFieldValue(new ArrayList<String[]>(), "ModeOperationSets");
        this.setFieldValue(new ArrayList<String[]>(), "CashDeskUseSets");
        this.setFieldValue("", "UseCashDesk");
        this.setFieldValue("", "RegistrationNumber");
        this.setFieldValue("", "DeliveryAddress");

        // The agreement flags start at 0 and are read with getIntValue; each has a parallel text
        // field set just below.
        this.setFieldValue(0, "AgreementFlag");
        this.setFieldValue(0, "AgreementPayFlag");
        this.setFieldValue(0, "AgreementAcceptFlag");
        this.setFieldValue(0, "AgreementMarketFlag");
        this.setFieldValue(0, "AgreementPersFlag");

        this.setFieldValue("", "AgreementFlagText");
        this.setFieldValue("", "AgreementPayFlagText");
        this.setFieldValue("", "AgreementAcceptFlagText");
        this.setFieldValue("", "AgreementMarketFlagText");
        this.setFieldValue("", "AgreementPersFlagText");
        this.setFieldValue("", "DefaultAccountId");
        this.setFieldValue(new ArrayList<String>(), "AllowedAccountIds");
    }


    /**
     * Rebuilds every field from other through the typed getters, so values come across normalized:
     * strings via getStringValue with "" for missing, dates via getLongValue, amounts via
     * getDouble and flags via getIntValue. The list fields are handed over as the objects other
     * holds rather than as new lists.
     */
    public OnlineCash(OnlineCash other)
    {
        // The copy loads its own metadata before any field is set, just as the no-arg constructor
        // does.
        this.loadMetadata("OnlineCash");
        this.setFieldValue(other.getLongValue("OperationDate"), "OperationDate");
        this.setFieldValue(other.getLongValue("BankAcceptDate"), "BankAcceptDate");
        this.setFieldValue(other.getStringValue("SenderOfficials"), "SenderOfficials");
        this.setFieldValue(other.getStringValue("PhoneOfficials"), "PhoneOfficials");
        this.setFieldValue(other.getStringValue("EmailOfficials"), "EmailOfficials");
        this.setFieldValue(other.getStringValue("ManagerName"), "ManagerName");
        this.setFieldValue(other.getStringValue("ManagerDuties"), "ManagerDuties");
        this.setFieldValue(other.getStringValue("ManagerPhone"), "ManagerPhone");
        this.setFieldValue(other.getStringValue("ManagerEmail"), "ManagerEmail");
        this.setFieldValue(other.getStringValue("DocumentSerial"), "DocumentSerial");
        this.setFieldValue(other.getStringValue("DocumentNumberDul"), "DocumentNumberDul");
        this.setFieldValue(other.getStringValue("DocumentGivenPlace"), "DocumentGivenPlace");
        this.setFieldValue(other.getLongValue("DocumentGivenDate"), "DocumentGivenDate");
        this.setFieldValue(other.getStringValue("DocumentGivenCode"), "DocumentGivenCode");
        this.setFieldValue(other.getStringValue("BirthPlace"), "BirthPlace");
        this.setFieldValue(other.getLongValue("BirthDate"), "BirthDate");
        this.setFieldValue(other.getStringValue("SnilsNumber"), "SnilsNumber");
        this.setFieldValue(other.getStringValue("Account"), "Account");
        this.setFieldValue(other.getStringValue("AccountId"), "AccountId");
        this.setFieldValue(other.getStringValue("ChargeAccount"), "ChargeAccount");
        this.setFieldValue(other.getStringValue("ChargeAccountId"), "ChargeAccountId");
        this.setFieldValue(other.getStringValue("TypeCalcCash"), "TypeCalcCash");
        this.setFieldValue(other.getStringValue("PackageName"), "PackageName");
        this.setFieldValue(other.getDouble("Tariff"), "Tariff");
        this.setFieldValue(other.getStringValue("MinTurnAcquire"), "MinTurnAcquire");
        this.setFieldValue(other.getStringValue("CostAcquire"), "CostAcquire");
        this.setFieldValue(other.getDouble("CostCash"), "CostCash");
        this.setFieldValue(other.getDouble("CostService"), "CostService");
        this.setFieldValue(other.getStringValue("TariffSbp"), "TariffSbp");
        this.setFieldValue(other.getStringValue("MarketId"), "MarketId");
        this.setFieldValue(other.getStringValue("MarketName"), "MarketName");
        this.setFieldValue(other.getStringValue("MarketAddress"), "MarketAddress");
        this.setFieldValue(other.getDouble("AverageMonthlyTurnover"), "AverageMonthlyTurnover");
        this.setFieldValue(other.getDouble("AverageCheck"), "AverageCheck");
        this.setFieldValue(other.getStringValue("OperationRegister"), "OperationRegister");
        this.setFieldValue(other.getStringValue("RegisterEmail"), "RegisterEmail");
        this.setFieldValue(other.getStringValue("BasicTaxationSystem"), "BasicTaxationSystem");
        this.setFieldValue(other.getStringValue("BasicTaxationSystemId"), "BasicTaxationSystemId");
        this.setFieldValue(other.getStringValue("BasicTaxationSystemName"), "BasicTaxationSystemName");
        this.setFieldValue(other.getStringValue("PurposeOnlineCash"), "PurposeOnlineCash");
        this.setFieldValue(other.getMetaField("ProductAttributeSets").value, "ProductAttributeSets");
        this.setFieldValue(other.getMetaField("ModeOperationSets").value, "ModeOperationSets");
        this.setFieldValue(other.getMetaField("CashDeskUseSets").value, "CashDeskUseSets");
        this.setFieldValue(other.getStringValue("UseCashDesk"), "UseCashDesk");
        this.setFieldValue(other.getStringValue("RegistrationNumber"), "RegistrationNumber");
        this.setFieldValue(other.getStringValue("DeliveryAddress"), "DeliveryAddress");
        this.setFieldValue(other.getIntValue("AgreementFlag"), "AgreementFlag");
        this.setFieldValue(other.getIntValue("AgreementPayFlag"), "AgreementPayFlag");
        this.setFieldValue(other.getIntValue("AgreementAcceptFlag"), "AgreementAcceptFlag");
        this.setFieldValue(other.getIntValue("AgreementMarketFlag"), "AgreementMarketFlag");
        this.setFieldValue(other.getIntValue("AgreementPersFlag"), "AgreementPersFlag");
        this.setFieldValue(other.getStringValue("AgreementFlagText"), "AgreementFlagText");
        this.setFieldValue(other.getStringValue("AgreementPayFlagText"), "AgreementPayFlagText");
        this.setFieldValue(other.getStringValue("AgreementAcceptFlagText"), "AgreementAcceptFlagText");
        this.setFieldValue(other.getStringValue("AgreementMarketFlagText"), "AgreementMarketFlagText");
        this.setFieldValue(other.getStringValue("AgreementPersFlagText"), "AgreementPersFlagText");
        this.setFieldValue(other.getStringValue("DefaultAccountId"), "DefaultAccountId");
        this.setFieldValue(other.getMetaField("AllowedAccountIds").value, "AllowedAccountIds");
    }


    @Override
    public final String getDocumentType()
    {
        // The reported document type is "OnlineCashStatement", which differs from the "OnlineCash"
        // metadata name loaded by the constructors.
        return "OnlineCashStatement";
    }

    @Override
    public final String getTypeName()
    {
        throw null;
    }

    @Override
    public final int getIntValue(String fieldName)
    {
        // A known field yields its integer or 0; names absent from the metadata fall back to the
        // base lookup.
        BaseMetaField metaField = getMetaField(fieldName);
        return metaField != null ? metaField.getIntegerOrDefault(0) : super.getIntValue(fieldName);
    }


    @Override
    public final Long getLongValue(String fieldName)
    {
        BaseAbstractField metaField = getMetaField(fieldName);
        // A field holding null or a value that cannot be read as a long comes back as null.
        return metaField != null ? FormUtils.objectToLongOrDefault(metaField.value, null) : super.getLongValue(fieldName);
    }


    @Override
    public final String getStringValue(String fieldName)
    {
        BaseAbstractField metaField = getMetaField(fieldName);
        // Missing fields give "" rather than deferring to the base class, so the text elements
        // always receive a non-null value.
        return metaField != null ? FormUtils.toStringOrDefault(metaField.value, "") : "";
    }

    @Override
    public final void appendCommonFields(String prefix, Document document, Element xmlDocumentElement) throws Exception
    {
        // Base fields go out first with prefix "p", whatever prefix was passed, then each field
        // below in exactly this order; reordering these calls changes the element order in the
        // XML.
        super.appendCommonFields("p", document, xmlDocumentElement);

        this.appendTextElement(document, xmlDocumentElement, "CustomerBankRecordID");
        this.appendTextElement(document, xmlDocumentElement, "BranchBankRecordID");
        // Dates are written as text through getStringValue, so an unset DocumentGivenDate or
        // BirthDate, which holds null, produces an empty element.
        this.appendTextElement(document, xmlDocumentElement, "OperationDate");
        this.appendTextElement(document, xmlDocumentElement, "BankAcceptDate");
        this.appendTextElement(document, xmlDocumentElement, "SenderOfficials");
        this.appendTextElement(document, xmlDocumentElement, "PhoneOfficials");
        this.appendTextElement(document, xmlDocumentElement, "EmailOfficials");
        this.appendTextElement(document, xmlDocumentElement, "ManagerName");
        this.appendTextElement(document, xmlDocumentElement, "ManagerDuties");
        this.appendTextElement(document, xmlDocumentElement, "ManagerPhone");
        this.appendTextElement(document, xmlDocumentElement, "ManagerEmail");
        this.appendTextElement(document, xmlDocumentElement, "DocumentSerial");
        this.appendTextElement(document, xmlDocumentElement, "DocumentNumberDul");
        this.appendTextElement(document, xmlDocumentElement, "DocumentGivenPlace");
        this.appendTextElement(document, xmlDocumentElement, "DocumentGivenDate");
        this.appendTextElement(document, xmlDocumentElement, "DocumentGivenCode");
        this.appendTextElement(document, xmlDocumentElement, "BirthPlace");
        this.appendTextElement(document, xmlDocumentElement, "BirthDate");
        this.appendTextElement(document, xmlDocumentElement, "SnilsNumber");
        this.appendTextElement(document, xmlDocumentElement, "Account");
        this.appendTextElement(document, xmlDocumentElement, "AccountId");
        this.appendTextElement(document, xmlDocumentElement, "ChargeAccount");
        this.appendTextElement(document, xmlDocumentElement, "ChargeAccountId");
        this.appendTextElement(document, xmlDocumentElement, "TypeCalcCash");
        this.appendTextElement(document, xmlDocumentElement, "PackageName");
        // Double fields go through appendDoubleElement, so a Tariff of 1500 is written as "1500.0"
        // and the default 0.0 as "0.0".
        this.appendDoubleElement(document, xmlDocumentElement, "Tariff");
        this.appendTextElement(document, xmlDocumentElement, "CostAcquire");
        this.appendTextElement(document, xmlDocumentElement, "MinTurnAcquire");
        this.appendDoubleElement(document, xmlDocumentElement, "CostCash");
        this.appendDoubleElement(document, xmlDocumentElement, "CostService");
        this.appendTextElement(document, xmlDocumentElement, "TariffSbp");
        this.appendTextElement(document, xmlDocumentElement, "MarketId");
        this.appendTextElement(document, xmlDocumentElement, "MarketName");
        this.appendTextElement(document, xmlDocumentElement, "MarketAddress");
        this.appendDoubleElement(document, xmlDocumentElement, "AverageMonthlyTurnover");
        this.appendDoubleElement(document, xmlDocumentElement, "AverageCheck");
        this.appendTextElement(document, xmlDocumentElement, "OperationRegister");
        this.appendTextElement(document, xmlDocumentElement, "RegisterEmail");
        this.appendTextElement(document, xmlDocumentElement, "BasicTaxationSystem");
        this.appendTextElement(document, xmlDocumentElement, "BasicTaxationSystemId");
        this.appendTextElement(document, xmlDocumentElement, "BasicTaxationSystemName");
        this.appendTextElement(document, xmlDocumentElement, "PurposeOnlineCash");
        // Each set list becomes one container element holding a row per entry.
        this.appendListElement(document, xmlDocumentElement, "ProductAttributeSets");
        this.appendListElement(document, xmlDocumentElement, "ModeOperationSets");
        this.appendListElement(document, xmlDocumentElement, "CashDeskUseSets");
        this.appendTextElement(document, xmlDocumentElement, "UseCashDesk");
        this.appendTextElement(document, xmlDocumentElement, "RegistrationNumber");
        this.appendTextElement(document, xmlDocumentElement, "DeliveryAddress");
        // The agreement flags are written through getStringValue, so their int values are emitted
        // as text like the other fields.
        this.appendTextElement(document, xmlDocumentElement, "AgreementFlag");
        this.appendTextElement(document, xmlDocumentElement, "AgreementPayFlag");
        this.appendTextElement(document, xmlDocumentElement, "AgreementAcceptFlag");
        this.appendTextElement(document, xmlDocumentElement, "AgreementMarketFlag");
        this.appendTextElement(document, xmlDocumentElement, "AgreementPersFlag");
    }

    public final void appendTextElement(Document document, Element parentElement, String elementName) throws Exception
    {
        // getStringValue never returns null, so a missing field becomes an empty element with
        // prefix "p".
        String value = this.getStringValue(elementName);
        Node elementNode = createXmlElement(document, elementName, value, "p");
        parentElement.appendChild(elementNode);
    }

    public final void appendDoubleElement(Document document, Element parentElement, String elementName) throws Exception
    {
        // Double.toString always includes a decimal point or an exponent, e.g. 2.5 gives "2.5" and
        // ten million gives "1.0E7".
        double value = this.getDouble(elementName);
        Node elementNode = createXmlElement(document, elementName, Double.toString(value), "p");
        parentElement.appendChild(elementNode);
    }

    public final void appendListElement(Document document, Element parentElement, String elementName) throws Exception
    {
        // The container starts empty and is attached to the parent only after all its rows have
        // been added.
        Node child = createXmlElement(document, elementName, "", "p");

        // The named field must exist and hold a non-null list, since its value is iterated
        // directly with each entry read as a String.
        List<String> list = (List<String>)this.getMetaField(elementName).value;
        for (String row : list)
        {
            Node row_node = document.createElement("row");

            // Each row wraps one Name element built with the "field" prefix, e.g. the list ["A",
            // "B"] yields two row elements holding Name "A" and Name "B".
            Node item = createXmlElement(document, "Name", row, "field");
            row_node.appendChild(item);

            child.appendChild(row_node);
        }
        parentElement.appendChild(child);
    }

    public final double getDouble(String fieldName)
    {
        BaseMetaField metaField = getMetaField(fieldName);
        // A field missing from the metadata reads as 0.0; otherwise the field's own
        // getDoubleOrDefault supplies the value, with 0.0 as its fallback.
        return metaField != null ? metaField.getDoubleOrDefault(0.0D) : 0.0D;
    }

    @Override
    public final boolean setFieldValue(Object value, String fieldName)
    {
        // When the base setter accepts the value this method reports false. Only when the base
        // declines does it write the value straight into the metadata field and report true. It
        // reports false when no such field exists, so true means the direct write happened here.
        if (!super.setFieldValue(value, fieldName))
        {
            BaseAbstractField field = this.getMetaField(fieldName);
            if (field == null)
            {
                return false;
            }
            else
            {
                field.value = value;
                return true;
            }
        }
        else
        {
            return false;
        }
    }
}
