/*
 * Models a free-form message received from the bank, stored as metadata fields loaded under
 * "FreeDocFromBank". The constructor seeds every field. appendCommonFields adds each field as a
 * child element of the message node after the base fields, followed by one "s" element per
 * attachment. isRead reports the WasRead value, and parceling is left to the base class.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import app.model.ParcelableFactory;
import app.util.FormUtils;

public class FreeDocumentFromBank extends BaseDocument {

    /**
     * Text fields start empty, Favorite starts as false, and the integer fields MustRead, WasRead
     * and CanReply start as 0, so a new message reads as unread.
     */
    public FreeDocumentFromBank() {
        super();
        loadMetadata("FreeDocFromBank");
        setFieldValue("", "Title");
        setFieldValue("", "Message");
        setFieldValue(false, "Favorite");
        setFieldValue("", "MessageType");
        setFieldValue(0, "MustRead");
        setFieldValue(0, "WasRead");
        setFieldValue("", "ConversationID");
        setFieldValue("", "MessageTypeId");
        setFieldValue(0, "CanReply");
        setFieldValue("", "BranchID");
        setFieldValue("", "BranchName");
    }

    public FreeDocumentFromBank(Parcel in) {
        super(in);
    }

    /**
     * Base fields come first. The field elements then follow in the order written here, each
     * holding its value's text or empty text.
     */
    @Override
    public final void appendCommonFields(String p, Document doc, Element msgElement) throws Exception {
        super.appendCommonFields("p", doc, msgElement);

        Element el = createXmlElement(doc, "Title", FormUtils.toStringOrDefault(getMetaField("Title").value, ""), "p");
        msgElement.appendChild(el);

        el = createXmlElement(doc, "Message", FormUtils.toStringOrDefault(getMetaField("Message").value, ""), "p");
        msgElement.appendChild(el);

        el = createXmlElement(doc, "Favorite", FormUtils.toStringOrDefault(getMetaField("Favorite").value, ""), "p");
        msgElement.appendChild(el);

        el = createXmlElement(doc, "MessageType", FormUtils.toStringOrDefault(getMetaField("MessageType").value, ""), "p");
        msgElement.appendChild(el);

        el = createXmlElement(doc, "MustRead", FormUtils.toStringOrDefault(getMetaField("MustRead").value, ""), "p");
        msgElement.appendChild(el);

        el = createXmlElement(doc, "WasRead", FormUtils.toStringOrDefault(getMetaField("WasRead").value, ""), "p");
        msgElement.appendChild(el);

        el = createXmlElement(doc, "ConversationID", FormUtils.toStringOrDefault(getMetaField("ConversationID").value, ""), "p");
        msgElement.appendChild(el);

        el = createXmlElement(doc, "MessageTypeId", FormUtils.toStringOrDefault(getMetaField("MessageTypeId").value, ""), "p");
        msgElement.appendChild(el);

        el = createXmlElement(doc, "CanReply", FormUtils.toStringOrDefault(getMetaField("CanReply").value, ""), "p");
        msgElement.appendChild(el);

        el = createXmlElement(doc, "BranchID", FormUtils.toStringOrDefault(getMetaField("BranchID").value, ""), "p");
        msgElement.appendChild(el);

        el = createXmlElement(doc, "BranchName", FormUtils.toStringOrDefault(getMetaField("BranchName").value, ""), "p");
        msgElement.appendChild(el);

        // A null attachment list adds nothing. Otherwise each attachment becomes one "s" element,
        // with its AttachmentID in the "j" attribute and its FileName in "i", each empty when
        // missing.
        List<DocumentAttachment> attachments = (List<DocumentAttachment>) getMetaField("Attachments").value;
        if (attachments != null) {
            for (int i = 0; i < attachments.size(); i++) {
                DocumentAttachment da = attachments.get(i);
                Element atEl = doc.createElement("s");
                atEl.setAttribute("j", FormUtils.toStringOrDefault(da.getMetaField("AttachmentID").value, ""));
                atEl.setAttribute("i", FormUtils.toStringOrDefault(da.getMetaField("FileName").value, ""));
                msgElement.appendChild(atEl);
            }
        }
    }

    /**
     * True only when WasRead is exactly 1. A missing value counts as 0, and a value of 2 also
     * reports unread.
     */
    public final boolean isRead() {
        return getMetaField("WasRead").getIntegerOrDefault(0) == 1;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final String getDocumentType() {
        return "FreeDocFromBank";
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public static final Creator<FreeDocumentFromBank> CREATOR = new ParcelableFactory(11);
}
