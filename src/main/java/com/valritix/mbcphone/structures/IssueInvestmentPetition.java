/*
 * Shared base for the investment petitions. It loads metadata chosen by the subclass's
 * getTypeName, sets empty or zero defaults for the common fields, and reads typed values from the
 * meta fields with fallbacks. appendCommonFields writes the parent elements, then the common
 * fields in a fixed order. Subclasses may extend it, calling this version first. Two helpers write
 * each field as a "p"-prefixed element holding a string or an integer.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import app.util.FormUtils;

public abstract class IssueInvestmentPetition extends BaseDocument {
    public IssueInvestmentPetition() {
        // getTypeName is an overridden method called from the constructor, so it runs before the
        // subclass's own fields exist. The overrides shown return constant strings, which keeps
        // this safe.
        loadMetadata(getTypeName());
        setFieldValue("", "BranchName");
        setFieldValue("", "BIC");
        setFieldValue("", "Account");
        setFieldValue("", "ProductId");
        setFieldValue("", "ProductName");
        setFieldValue("", "ProductDesc");
        // Amount starts as the double 0.0 while the other text fields start as "". The two
        // placement dates start as null, which appendCommonFields writes as empty elements.
        setFieldValue(0.0, "Amount");
        setFieldValue("", "CurrCodeISO");
        setFieldValue("", "ExpectedIncome");
        setFieldValue("", "InterestRate");
        setFieldValue("", "PlacementPeriodEditable");
        setFieldValue(null, "PlacementPeriodStartDate");
        setFieldValue(null, "PlacementPeriodEndDate");
        setFieldValue("", "ContactPersonName");
        setFieldValue("", "ContactPersonPhone");
        setFieldValue("", "CommentAllowed");
        setFieldValue("", "Comment");
        setFieldValue("", "BankAgreementId");
        setFieldValue("", "BankAgreementTerms");
    }

    public IssueInvestmentPetition(Parcel parcel) {
        super(parcel);
    }

    /**
     * Returns "" both when the field is unknown and when its value has no string form.
     */
    @Override
    public final String getStringValue(String fieldName) {
        BaseMetaField metaField = getMetaField(fieldName);
        return (metaField != null) ? FormUtils.toStringOrDefault(metaField.value, "") : "";
    }

    /**
     * A known field gives its integer value with 0 as the fallback. Only an unknown name goes to
     * the parent getter.
     */
    @Override
    public final int getIntValue(String fieldName) {
        BaseMetaField metaField = getMetaField(fieldName);
        return (metaField != null)
                ? metaField.getIntegerOrDefault(0) : super.getIntValue(fieldName);
    }

    /**
     * A known field is converted to Long with null as the fallback, so a never-set date stays
     * null.
     */
    @Override
    public final Long getLongValue(String fieldName) {
        BaseMetaField metaField = getMetaField(fieldName);
        return (metaField != null)
                ? FormUtils.objectToLongOrDefault(metaField.value, null) : super.getLongValue(fieldName);
    }

    /**
     * Returns 0 when the field is missing or unset. Otherwise it parses the value's text, e.g.
     * "7.5" gives 7.5f, and unparsable text gives 0.
     */
    public final float getInterestRate() {
        final BaseMetaField metaField = getMetaField("InterestRate");
        if (metaField == null || metaField.value == null) {
            return 0;
        }
        return FormUtils.parseFloatOrDefault(metaField.value.toString(), 0.f);
    }

    /**
     * Reads the named field as a double, with 0.0 when the field is unknown or has no usable
     * value.
     */
    public final double getDouble(String fieldName) {
        final BaseMetaField metaField = getMetaField(fieldName);
        return (metaField != null) ? metaField.getDoubleOrDefault(0.0) : 0.0;
    }

    /**
     * Not final, so subclasses can append more fields. They call this method first, so these
     * elements always come before theirs.
     */
    @Override
    public void appendCommonFields(String a, Document document, Element documentTag)
            throws Exception {
        ////////////////////////////////////////////////////////////////////////////////
        // BASE INFORMATION
        ////////////////////////////////////////////////////////////////////////////////
        super.appendCommonFields("p", document, documentTag);
        appendStringField(document, documentTag, "CustomerBankRecordID");
        appendStringField(document, documentTag, "BranchName");
        appendStringField(document, documentTag, "BranchBankRecordID");
        appendStringField(document, documentTag, "BIC");
        appendStringField(document, documentTag, "Account");
        appendStringField(document, documentTag, "ProductId");
        appendStringField(document, documentTag, "ProductName");
        appendStringField(document, documentTag, "ProductDesc");
        appendStringField(document, documentTag, "Amount");
        appendStringField(document, documentTag, "CurrCodeISO");
        appendStringField(document, documentTag, "InterestRate");
        // PlacementPeriod has no constructor default and is written through getIntValue, so it
        // falls back to that getter's default.
        appendIntField(document, documentTag, "PlacementPeriod");

        // The placement dates are written as decimal Long strings, e.g. 86400000 gives "86400000".
        // A null value writes the element with empty text.
        final Long startDate = getLongValue("PlacementPeriodStartDate");
        documentTag.appendChild(createXmlElement(document, "PlacementPeriodStartDate",
                (startDate != null) ? startDate.toString() : "", "p"));

        final Long endDate = getLongValue("PlacementPeriodEndDate");
        documentTag.appendChild(createXmlElement(document, "PlacementPeriodEndDate",
                (endDate != null) ? endDate.toString() : "", "p"));

        appendStringField(document, documentTag, "ContactPersonName");
        appendStringField(document, documentTag, "ContactPersonPhone");

        appendStringField(document, documentTag, "Comment");

        appendStringField(document, documentTag, "PaymentPeriodicity");
        appendStringField(document, documentTag, "PaymentPeriodicityId");
        appendStringField(document, documentTag, "EarlyTermination");
        appendStringField(document, documentTag, "Autoprolongation");
        appendStringField(document, documentTag, "Prolongation");
    }

    /**
     * Always adds the element, with getStringValue's result as its text, under the "p" prefix.
     */
    public final void appendStringField(Document document, Element docInfoCorporate, String fieldName)
            throws Exception {
        docInfoCorporate.appendChild(createXmlElement(document, fieldName,
                getStringValue(fieldName), "p"));
    }

    /**
     * Writes getIntValue's result as decimal text, e.g. 3 gives "3".
     */
    public final void appendIntField(Document document, Element docInfoCorporate, String fieldName)
            throws Exception {
        docInfoCorporate.appendChild(createXmlElement(document, fieldName,
                String.valueOf(getIntValue(fieldName)), "p"));
    }
}
