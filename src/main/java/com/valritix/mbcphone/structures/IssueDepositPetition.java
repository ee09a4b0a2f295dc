/*
 * Adds deposit-specific fields to the investment petition. It sets their defaults after the parent
 * constructor runs and writes them after the parent's XML elements.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import app.model.ParcelableFactory;

public class IssueDepositPetition extends IssueInvestmentPetition {
    /**
     * After the parent defaults, the three "another bank" flags start as "0", and the refund,
     * interest and deposit-option fields start empty.
     */
    public IssueDepositPetition() {
        super();
        setFieldValue("0", "SourceBankAnother");
        setFieldValue("0", "RefundBankAnother");
        setFieldValue("", "RefundBankBIC");
        setFieldValue("", "RefundBankName");
        setFieldValue("", "RefundAccount");
        setFieldValue("0", "InterestBankAnother");
        setFieldValue("", "InterestBankBIC");
        setFieldValue("", "InterestBankName");
        setFieldValue("", "InterestAccount");
        setFieldValue("", "Replenishment");
        setFieldValue("", "PartialWithdrawal");
        setFieldValue("", "Capitalization");
    }

    public IssueDepositPetition(Parcel parcel) {
        super(parcel);
    }

    public static final Parcelable.Creator<IssueDepositPetition> CREATOR = new ParcelableFactory(23);

    @Override
    public final String getDocumentType() {
        return "NewDepositPetition";
    }

    @Override
    public final String getTypeName() {
        return "IssueDepositPetition";
    }

    @Override
    public final void appendCommonFields(String a, Document document, Element documentTag)
            throws Exception {
        // The parent elements come first, and the deposit fields are appended after them in this
        // order.
        super.appendCommonFields("p", document, documentTag);
        // The three bank flags are stored as strings but are written through appendIntField, so
        // they come out as the integer that getIntValue makes of them.
        appendIntField(document, documentTag, "SourceBankAnother");
        appendIntField(document, documentTag, "RefundBankAnother");
        appendStringField(document, documentTag, "RefundBankBIC");
        appendStringField(document, documentTag, "RefundBankName");
        appendStringField(document, documentTag, "RefundAccount");
        appendIntField(document, documentTag, "InterestBankAnother");
        appendStringField(document, documentTag, "InterestBankBIC");
        appendStringField(document, documentTag, "InterestBankName");
        appendStringField(document, documentTag, "InterestAccount");
        appendStringField(document, documentTag, "Replenishment");
        appendStringField(document, documentTag, "PartialWithdrawal");
        appendStringField(document, documentTag, "Capitalization");
    }
}
