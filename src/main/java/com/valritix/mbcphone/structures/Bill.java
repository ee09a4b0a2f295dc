/*
 * Extends the invoice with receiver bank details and a pay-by date, adds them to the XML after the
 * invoice's own fields, and reports "OutgoingInvoice" as its document type and "Bill" as its type
 * name.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.FormUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Bill extends Invoice {

    @Override
    public final void appendCommonFields(String nsPre, Document doc, Element obj) throws Exception {
        super.appendCommonFields("p", doc, obj);

        obj.appendChild(createXmlElement(doc, "BranchBankRecordID", this.branchBankRecordId, "p"));
        // Receiver fields come from their metadata entries, with a null value written as "" so
        // that createXmlElement does not throw.
        obj.appendChild(createXmlElement(doc, "ReceiverBankCorrAccount", FormUtils.toStringOrDefault(this.getMetaField("ReceiverBankCorrAccount").value, ""), "p"));
        obj.appendChild(createXmlElement(doc, "ReceiverBankBic", FormUtils.toStringOrDefault(this.getMetaField("ReceiverBankBic").value, ""), "p"));
        obj.appendChild(createXmlElement(doc, "ReceiverBankName", FormUtils.toStringOrDefault(this.getMetaField("ReceiverBankName").value, ""), "p"));
        obj.appendChild(createXmlElement(doc, "ReceiverAccount", FormUtils.toStringOrDefault(this.getMetaField("ReceiverAccount").value, ""), "p"));
        Long payUpToDate = this.getLongValue("PayUpToDate");
        // A missing date is still written, as v="", rather than left out.
        obj.appendChild(createXmlElement(doc, "PayUpToDate", payUpToDate != null ? Long.toString(payUpToDate) : "", "p"));
    }

    @Override
    public final String getDocumentType() {
        return "OutgoingInvoice";
    }

    @Override
    public final String getTypeName() {
        return "Bill";
    }

    public Bill() {
        // These defaults are stored only in metadata entries; Bill has no typed fields for them.
        setFieldValue("", "ReceiverBankCorrAccount");
        setFieldValue("", "ReceiverBankBic");
        setFieldValue("", "ReceiverBankName");
        setFieldValue("", "ReceiverAccount");
        setFieldValue(null, "PayUpToDate");
    }

    public Bill(Parcel in) {
        super(in);
    }

    public Bill(Invoice other) {
        super(other);
    }

    public static final Parcelable.Creator<Bill> CREATOR = new StructureParcelCreator(22);
}
