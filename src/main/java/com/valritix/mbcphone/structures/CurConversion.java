/*
 * Models a currency conversion document that is sent as XML under the type "OnlineCurConv", while
 * its field metadata is loaded under "CurConversion". Values live in meta fields looked up by
 * name: getStringValue, getLongValue, getAmount and getNullableDouble each call getMetaField.
 * appendCommonFields turns these values into child elements, formatting sums to two decimals and
 * rates to four through formatAmount. A newly built conversion clears its amount, rate and deal
 * fields right after its metadata is loaded, so those elements are written as empty strings until
 * the fields are set.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import app.document.actions.AmountFormat;
import app.model.StructureCreator;
import app.util.FormUtils;

public class CurConversion extends BasePayDocument {
    public static final Parcelable.Creator<CurConversion> CREATOR = new StructureCreator(22);

    /**
     * Sets each listed field to null through setFieldValue. After that, getAmount returns null for
     * the sum and rate fields, so formatAmount emits "" for them instead of a formatted zero.
     */
    public final void clearRoundedFields() {
        setFieldValue(null, "AmountDebet");
        setFieldValue(null, "DocSum");
        setFieldValue(null, "ActualAmountDebet");
        setFieldValue(null, "ActualDocSum");
        setFieldValue(null, "RateDebit");
        setFieldValue(null, "RateCredit");
        setFieldValue(null, "ActualRateDebit");
        setFieldValue(null, "ActualRateCredit");
        setFieldValue(null, "RateSource");
        setFieldValue(null, "ExchangeType");
        setFieldValue(null, "CreatedInMobileApp");
        setFieldValue(null, "Instrument");
        setFieldValue(null, "Tenor");
        setFieldValue(null, "CurrFirst");
        setFieldValue(null, "CurrSecond");
    }

    /**
     * z selects the precision: true for rates, with four decimals, and false for sums, with two.
     * Example: a stored 1234.5 becomes "1234.50" or "1234.5000", using the separator of
     * AmountFormat.FORMAT_LOCALE. An absent or null field gives "".
     */
    public final String formatAmount(String str, boolean z) {
        Double amount = getAmount(str);
        if (amount != null) {
            return String.format(AmountFormat.FORMAT_LOCALE, z ? "%.4f" : "%.2f", new Object[]{amount});
        }
        return "";
    }

    /**
     * Returns null for a missing field or a null value, so callers can tell "not set" from zero;
     * otherwise it passes 0.0 as the default to getDoubleOrDefault.
     */
    public final Double getAmount(String str) {
        BaseAbstractField metaField = getMetaField(str);
        if (metaField == null || metaField.value == null) {
            return null;
        }
        return metaField.getDoubleOrDefault(Double.valueOf(0.0d));
    }

    @Override
    public final void appendCommonFields(String str, Document document, Element element) throws Exception {
        // The str argument is ignored and "p" is used throughout. Children follow the base fields
        // in a fixed order: plain strings, then the formatted sums and rates, then more strings,
        // then the two dates.
        super.appendCommonFields("p", document, element);
        element.appendChild(createXmlElement(document, "CurrCodeISODebet", getStringValue("CurrCodeISODebet"), "p"));
        element.appendChild(createXmlElement(document, "CurrCodeDebet", getStringValue("CurrCodeDebet"), "p"));
        element.appendChild(createXmlElement(document, "AccountDebet", getStringValue("AccountDebet"), "p"));
        element.appendChild(createXmlElement(document, "DebetBankBIC", getStringValue("DebetBankBIC"), "p"));
        element.appendChild(createXmlElement(document, "AccountCredit", getStringValue("AccountCredit"), "p"));
        element.appendChild(createXmlElement(document, "CreditBankBIC", getStringValue("CreditBankBIC"), "p"));
        element.appendChild(createXmlElement(document, "CurrCodeISO", getStringValue("CurrCodeISO"), "p"));
        element.appendChild(createXmlElement(document, "DocSumCurrency", getStringValue("DocSumCurrency"), "p"));
        element.appendChild(createXmlElement(document, "AmountDebet", formatAmount("AmountDebet", false), "p"));
        element.appendChild(createXmlElement(document, "DocSum", formatAmount("DocSum", false), "p"));
        element.appendChild(createXmlElement(document, "ActualAmountDebet", formatAmount("ActualAmountDebet", false), "p"));
        element.appendChild(createXmlElement(document, "ActualDocSum", formatAmount("ActualDocSum", false), "p"));
        element.appendChild(createXmlElement(document, "RateDebit", formatAmount("RateDebit", true), "p"));
        element.appendChild(createXmlElement(document, "RateCredit", formatAmount("RateCredit", true), "p"));
        element.appendChild(createXmlElement(document, "ActualRateDebit", formatAmount("ActualRateDebit", true), "p"));
        element.appendChild(createXmlElement(document, "ActualRateCredit", formatAmount("ActualRateCredit", true), "p"));
        element.appendChild(createXmlElement(document, "DebetBankName", getStringValue("DebetBankName"), "p"));
        element.appendChild(createXmlElement(document, "CreditBankName", getStringValue("CreditBankName"), "p"));
        element.appendChild(createXmlElement(document, "PhoneOfficials", getStringValue("PhoneOfficials"), "p"));
        element.appendChild(createXmlElement(document, "DealTypeId", getStringValue("DealTypeId"), "p"));
        element.appendChild(createXmlElement(document, "DealTypeName", getStringValue("DealTypeName"), "p"));
        element.appendChild(createXmlElement(document, "TransferType", getStringValue("TransferType"), "p"));
        element.appendChild(createXmlElement(document, "AddInfo", getStringValue("AddInfo"), "p"));
        element.appendChild(createXmlElement(document, "BankMessage", getStringValue("BankMessage"), "p"));
        element.appendChild(createXmlElement(document, "BankMessageAuthor", getStringValue("BankMessageAuthor"), "p"));
        element.appendChild(createXmlElement(document, "FromDebit", getStringValue("FromDebit"), "p"));
        element.appendChild(createXmlElement(document, "CheckDataErrorCode", getStringValue("CheckDataErrorCode"), "p"));
        element.appendChild(createXmlElement(document, "RateSource", getStringValue("RateSource"), "p"));
        element.appendChild(createXmlElement(document, "Instrument", getStringValue("Instrument"), "p"));
        element.appendChild(createXmlElement(document, "Tenor", getStringValue("Tenor"), "p"));
        element.appendChild(createXmlElement(document, "CurrFirst", getStringValue("CurrFirst"), "p"));
        element.appendChild(createXmlElement(document, "CurrSecond", getStringValue("CurrSecond"), "p"));
        element.appendChild(createXmlElement(document, "ExchangeType", getStringValue("ExchangeType"), "p"));
        element.appendChild(createXmlElement(document, "CreatedInMobileApp", getStringValue("CreatedInMobileApp"), "p"));
        // Dates are written as the raw Long in decimal, so 1700000000000 becomes the text
        // "1700000000000"; when no value converts, the text is "".
        Long operationDate = getLongValue("OperationDate");
        element.appendChild(createXmlElement(document, "OperationDate", operationDate == null ? "" : Long.toString(operationDate.longValue()), "p"));
        Long bankAcceptDate = getLongValue("BankAcceptDate");
        element.appendChild(createXmlElement(document, "BankAcceptDate", bankAcceptDate != null ? Long.toString(bankAcceptDate.longValue()) : "", "p"));
    }

    @Override
    public final String getDocumentType() {
        return "OnlineCurConv";
    }

    /** The field as a number; null when the field is absent or not a number. */
    public final Double getNullableDouble(String str) {
        BaseAbstractField metaField = getMetaField(str);
        return metaField != null ? FormUtils.objectToDouble(metaField.value, null) : null;
    }

    @Override
    public final Long getLongValue(String str) {
        // A known field is converted to Long with null as the fallback, which is why the two dates
        // above can come back null; unknown names go to the base class.
        BaseAbstractField metaField = getMetaField(str);
        return metaField != null ? FormUtils.objectToLongOrDefault(metaField.value, null) : super.getLongValue(str);
    }

    @Override
    public final String getStringValue(String str) {
        // Unknown names give "" without consulting the base class.
        BaseAbstractField metaField = getMetaField(str);
        return metaField != null ? FormUtils.toStringOrDefault(metaField.value, "") : "";
    }

    @Override
    public final String getTypeName() {
        throw null;
    }

    public CurConversion() {
        // clearRoundedFields runs after loadMetadata, so the names it clears are those of the
        // "CurConversion" metadata that was just loaded.
        loadMetadata("CurConversion");
        clearRoundedFields();
    }

    public CurConversion(BasePayDocument basePayDocument) {
        // Copies from another pay document through the base class; loadMetadata and
        // clearRoundedFields are not called on this path.
        super(basePayDocument);
    }

    public CurConversion(Parcel parcel) {
        super(parcel);
    }
}
