/*
 * Models a free-form message sent to the bank, kept in metadata fields loaded under
 * "FreeDocToBank". The constructor seeds ten text fields with empty strings. appendCommonFields
 * writes the base fields, then twelve field elements, and finally the attachments through
 * appendAttachments. Parceling adds nothing beyond the base class.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import app.model.ParcelableFactory;
import app.util.FormUtils;

public class FreeDocumentToBank extends BaseDocument {
    /**
     * All ten seeded fields start as empty text, so appendCommonFields writes empty elements for
     * them until values are set.
     */
    public FreeDocumentToBank() {
        super();
        loadMetadata("FreeDocToBank");
        setFieldValue("", "Title");
        setFieldValue("", "Message");
        setFieldValue("", "NoteFromBank");
        setFieldValue("", "BranchName");
        setFieldValue("", "MessageType");
        setFieldValue("", "MessageTypeId");
        setFieldValue("", "ConversationID");
        setFieldValue("", "ReplyForMessageID");
        setFieldValue("", "SenderOfficials");
        setFieldValue("", "PhoneOfficials");
    }

    public FreeDocumentToBank(Parcel in) {
        super(in);
    }

    /**
     * Each value is turned into text with an empty-string default, and the order of elements here
     * becomes their order inside the message node.
     */
    @Override
    public final void appendCommonFields(String p, Document doc, Element msgElement) throws Exception {
        super.appendCommonFields("p", doc, msgElement);

        Element el = createXmlElement(doc, "Title", FormUtils.toStringOrDefault(getMetaField("Title").value, ""), "p");
        msgElement.appendChild(el);

        el = createXmlElement(doc, "Message", FormUtils.toStringOrDefault(getMetaField("Message").value, ""), "p");
        msgElement.appendChild(el);

        el = createXmlElement(doc, "NoteFromBank", FormUtils.toStringOrDefault(getMetaField("NoteFromBank").value, ""), "p");
        msgElement.appendChild(el);

        // CustomerBankRecordID and BranchBankRecordID are written here even though the constructor
        // does not seed them.
        el = createXmlElement(doc, "CustomerBankRecordID", FormUtils.toStringOrDefault(getMetaField("CustomerBankRecordID").value, ""), "p");
        msgElement.appendChild(el);

        el = createXmlElement(doc, "BranchBankRecordID", FormUtils.toStringOrDefault(getMetaField("BranchBankRecordID").value, ""), "p");
        msgElement.appendChild(el);

        el = createXmlElement(doc, "BranchName", FormUtils.toStringOrDefault(getMetaField("BranchName").value, ""), "p");
        msgElement.appendChild(el);

        el = createXmlElement(doc, "MessageType", FormUtils.toStringOrDefault(getMetaField("MessageType").value, ""), "p");
        msgElement.appendChild(el);

        el = createXmlElement(doc, "MessageTypeId", FormUtils.toStringOrDefault(getMetaField("MessageTypeId").value, ""), "p");
        msgElement.appendChild(el);

        el = createXmlElement(doc, "ConversationID", FormUtils.toStringOrDefault(getMetaField("ConversationID").value, ""), "p");
        msgElement.appendChild(el);

        el = createXmlElement(doc, "ReplyForMessageID", FormUtils.toStringOrDefault(getMetaField("ReplyForMessageID").value, ""), "p");
        msgElement.appendChild(el);

        el = createXmlElement(doc, "SenderOfficials", FormUtils.toStringOrDefault(getMetaField("SenderOfficials").value, ""), "p");
        msgElement.appendChild(el);

        el = createXmlElement(doc, "PhoneOfficials", FormUtils.toStringOrDefault(getMetaField("PhoneOfficials").value, ""), "p");
        msgElement.appendChild(el);

        // Attachments are handed to the shared appendAttachments helper as the raw list stored in
        // the Attachments field.
        appendAttachments(doc, msgElement, (List<DocumentAttachment>)getMetaField("Attachments").value);
    }

    @Override
    public final String getDocumentType() {
        return "FreeDocToBank";
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public static final Creator<FreeDocumentToBank> CREATOR = new ParcelableFactory(12);
}
