/*
 * Base for card petitions. Its constructor loads the metadata named by the subclass's getTypeName
 * and seeds the card fields with empty strings. appendCommonFields writes the document header, the
 * signature nodes and the card fields as "p" elements under the XML root, and appendLimitRows adds
 * one "row" per limit with four "field" children. The number getters fall back to the base class
 * when a field is absent, but getStringValue falls back to "".
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import app.document.actions.AmountFormat;
import app.util.FormUtils;

public abstract class CorpCardPetition extends BaseDocument {

    public CorpCardPetition() {
        // getTypeName is a virtual call made from inside the constructor, so the subclass override
        // runs before that subclass's own field initialisers have run.
        loadMetadata(this.getTypeName());

        setFieldValue("", "CardID");
        setFieldValue("", "CardTypeId");
        setFieldValue("", "CardTypeName");
        setFieldValue("", "Account");
        setFieldValue("", "CardNumber");
        setFieldValue("", "CardEmbossedName");
    }

    public CorpCardPetition(Parcel in){ super(in); }

    public final void appendLimitRows(final Document doc,
                                      final Node nodeLimits,
                                      final List<CorpCardLimit> limits) throws Exception {
        // A null list adds nothing, and so does an empty one; the limits node is then left without
        // rows.
        if (limits == null)
            return;

        for (final CorpCardLimit i : limits) {
            // appendChild returns the node it appended, so nodeRow is the new "row" element that
            // the four fields go into.
            final Node nodeRow = nodeLimits.appendChild(doc.createElement("row"));
            nodeRow.appendChild(createXmlElement(doc, "TableRecordID", i.bankRecordId, "field"));
            // The amount is formatted through AmountFormat.formatDouble; a limit with no Amount
            // field is written as formatted 0.
            nodeRow.appendChild(createXmlElement(doc, "LimitSum", AmountFormat.formatDouble(i.getDoubleField("Amount")), "field"));
            nodeRow.appendChild(createXmlElement(doc, "LimitTypeId", i.getStringValue("TypeId"), "field"));
            nodeRow.appendChild(createXmlElement(doc, "LimitTypeName", i.getStringValue("Name"), "field"));
        }
    }

    @Override
    public void appendCommonFields(String prefix, Document doc, Element root) throws Exception {

        root.appendChild(createXmlElement(doc, "BankRecordID", bankRecordId, "p"));
        root.appendChild(createXmlElement(doc, "Status", Integer.toString(getIntValue("Status")), "p"));
        root.appendChild(createXmlElement(doc, "CustomerBankRecordID", customerBankRecordId, "p"));
        root.appendChild(createXmlElement(doc, "DocumentNumber", getStringValue("DocumentNumber"), "p"));

        Long date = getLongValue("DocumentDate");
        // A missing or unparseable date still produces a "DocumentDate" element, but an empty one.
        root.appendChild(createXmlElement(doc, "DocumentDate", date != null ? String.valueOf(date) : "", "p"));

        // The signature nodes come after the document date and before the card fields, so the XML
        // keeps that element order.
        appendSignatureNodes(doc, root);

        root.appendChild(createXmlElement(doc, "CardID", getStringValue("CardID"), "p"));
        root.appendChild(createXmlElement(doc, "CardTypeId", getStringValue("CardTypeId"), "p"));
        root.appendChild(createXmlElement(doc, "CardTypeName", getStringValue("CardTypeName"), "p"));
        root.appendChild(createXmlElement(doc, "CardNumber", getStringValue("CardNumber"), "p"));
        root.appendChild(createXmlElement(doc, "CardEmbossedName", getStringValue("CardEmbossedName"), "p"));
        root.appendChild(createXmlElement(doc, "Account", getStringValue("Account"), "p"));
        // DigitalCard is not seeded by the constructor, so it is written as "" unless the loaded
        // metadata defines it.
        root.appendChild(createXmlElement(doc, "DigitalCard", getStringValue("DigitalCard"), "p"));

    }

    @Override
    public int getIntValue(String fieldName) {
        BaseMetaField field = getMetaField(fieldName);
        // The base class is used only when the field is absent; a present field that cannot be
        // read as an integer gives 0.
        return field != null ? field.getIntegerOrDefault(0) : super.getIntValue(fieldName);
    }

    @Override
    public Long getLongValue(String fieldName) {
        BaseAbstractField field = getMetaField(fieldName);
        return field != null ? FormUtils.objectToLongOrDefault(field.value, null) : super.getLongValue(fieldName);
    }

    @Override
    public String getStringValue(String fieldName) {
        BaseAbstractField field = getMetaField(fieldName);
        return field != null ? FormUtils.toStringOrDefault(field.value, "") : "";
    }
}
