/*
 * Holds a one-time service request as metadata-backed fields and serializes it into an XML request
 * document. The no-arg constructor loads the "OneTimeService" metadata and seeds defaults, while
 * the Parcel and copy constructors defer to BaseDocument. The typed getters read through
 * getMetaField. appendCommonFields uses those getters, through appendTextElement and
 * appendAttachments, to emit the fields in a fixed order, then adds account, custom-field and
 * attachment sections.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import app.model.ParcelableFactory;
import app.util.FormUtils;
import views.ViewFinder;

public class OneTimeService extends BaseDocument
{
    public static final Parcelable.Creator<OneTimeService> CREATOR = new ParcelableFactory(29);

    public OneTimeService()
    {
        // Metadata must be loaded before any setFieldValue call, because the defaults below are
        // written into the fields it defines.
        loadMetadata("OneTimeService");
        this.setFieldValue("", "BranchName");
        this.setFieldValue("", "BranchBIC");
        this.setFieldValue("", "OneTimeServiceTypeName");
        this.setFieldValue("", "OneTimeServiceTypeID");
        this.setFieldValue(0, "InArchive");
        this.setFieldValue("", "ServiceDescription");
        this.setFieldValue("", "ContractID");
        // OperationDate starts null, which appendCommonFields later writes as an empty element
        // rather than a number.
        this.setFieldValue(null, "OperationDate");
        this.setFieldValue("", "ContactPersonName");
        this.setFieldValue("", "ContactPersonPhone");
        this.setFieldValue(new ArrayList<String>(), "Attachments");
        this.setFieldValue("", "ConText");
    }

    public OneTimeService(Parcel parcel)
    {
        super(parcel);
    }

    public OneTimeService(BaseDocument baseDocument)
    {
        super(baseDocument);
    }


    @Override
    public final int getIntValue(String fieldName)
    {
        // A field known to the metadata yields its integer or 0; only names with no metadata field
        // fall back to the base lookup.
        BaseMetaField metaField = getMetaField(fieldName);
        return metaField != null ? metaField.getIntegerOrDefault(0) : super.getIntValue(fieldName);
    }


    @Override
    public final Long getLongValue(String fieldName)
    {
        BaseAbstractField metaField = getMetaField(fieldName);
        // A present field whose value cannot be read as a long comes back as null, not 0, which
        // appendCommonFields relies on to write an empty date.
        return metaField != null ? FormUtils.objectToLongOrDefault(metaField.value, null) : super.getLongValue(fieldName);
    }


    @Override
    public final String getStringValue(String fieldName)
    {
        BaseAbstractField metaField = getMetaField(fieldName);
        // Unlike the numeric getters, an unknown field name gives "" instead of deferring to the
        // base class, so appendTextElement always has a non-null value to write.
        return metaField != null ? FormUtils.toStringOrDefault(metaField.value, "") : "";
    }


    @Override
    public final String getDocumentType()
    {
        return "OneTimeService";
    }

    @Override
    public final String getTypeName()
    {
        throw null;
    }

    @Override
    public final void appendCommonFields(String prefix, Document document, Element xmlDocumentElement) throws Exception
    {
        // Base fields are written first, with the "p" prefix regardless of the prefix argument, so
        // they precede everything below in the output.
        super.appendCommonFields("p", document, xmlDocumentElement);
        String prefix2 = "p";

        appendTextElement(document, xmlDocumentElement, "CustomerBankRecordID");
        appendTextElement(document, xmlDocumentElement, "BranchBankRecordID");
        appendTextElement(document, xmlDocumentElement, "BranchName");
        appendTextElement(document, xmlDocumentElement, "BranchBIC");
        appendTextElement(document, xmlDocumentElement, "OneTimeServiceTypeName");
        appendTextElement(document, xmlDocumentElement, "OneTimeServiceTypeID");

        // InArchive goes through getIntValue so the element holds a decimal number, e.g. the
        // default 0 is written as "0".
        Node child = createXmlElement(document, "InArchive", String.valueOf(this.getIntValue("InArchive")), prefix2);
        xmlDocumentElement.appendChild(child);

        appendTextElement(document, xmlDocumentElement, "ServiceDescription");
        appendTextElement(document, xmlDocumentElement, "ContractID");

        Long operationDate = getLongValue("OperationDate");
        // A missing date is written as an empty element, e.g. null gives "", while a stored value
        // of 1700 gives "1700".
        child = createXmlElement(document, "OperationDate", operationDate != null ? String.valueOf(operationDate) : "", prefix2);
        xmlDocumentElement.appendChild(child);

        appendTextElement(document, xmlDocumentElement, "ContactPersonName");
        appendTextElement(document, xmlDocumentElement, "ContactPersonPhone");
        appendTextElement(document, xmlDocumentElement, "ConText");

        // Accounts and attachments are attached to the document's root element, not to
        // xmlDocumentElement; a null or empty list adds no section at all.
        List<String> accounts = (List<String>) getMetaField("Accounts").value;
        if (accounts != null && !accounts.isEmpty())
        {
            Node accountsNode = document.createElement("accounts");
            for (String accountId : accounts)
            {
                Element accountElement = document.createElement("account");
                // Each account id becomes the "a" attribute of its own account element, in list
                // order.
                accountElement.setAttribute("a", accountId);
                accountsNode.appendChild(accountElement);
            }
            document.getDocumentElement().appendChild(accountsNode);
        }

        // Custom parameters are appended after the accounts section and before the attachments
        // section.
        BaseDocument.appendCustomFields((List) this.getMetaField("AddParams").value, document);

        List<ServiceDocsBlock> attachmentBlocks = (List<ServiceDocsBlock>) this.getMetaField("Attachments").value;
        if (attachmentBlocks != null && !attachmentBlocks.isEmpty())
        {
            Node attachmentsNode = document.createElement("attachments");

            for (ServiceDocsBlock attachmentBlock : attachmentBlocks)
            {
                Element attachmentElement = document.createElement("attachment");
                String blockId = attachmentBlock.blockName;
                // Null block names and titles become empty strings, so every attachment element
                // carries both an id and a name attribute.
                if (blockId == null)
                {
                    blockId = "";
                }

                attachmentElement.setAttribute("id", blockId);
                String blockName = attachmentBlock.blockTitle;
                if (blockName == null)
                {
                    blockName = "";
                }

                attachmentElement.setAttribute("name", blockName);
                // The files list is filled into the attachment element before that element joins
                // the attachments node, keeping blocks in list order.
                this.appendAttachments(document, attachmentElement, attachmentBlock.attachments);
                attachmentsNode.appendChild(attachmentElement);
            }

            document.getDocumentElement().appendChild(attachmentsNode);
        }
    }

    @Override
    public final void appendAttachments(Document document, Element attachmentElement, List attachments)
    {
        // A null list adds nothing, while an empty list still adds an empty files element.
        if (attachments == null) return;

        Node filesNode = document.createElement("files");

        for (Iterator iterator = attachments.iterator(); iterator.hasNext();)
        {
            DocumentAttachment documentAttachment = (DocumentAttachment)iterator.next();
            Element fileElement = document.createElement("file");
            String id = FormUtils.toStringOrDefault(documentAttachment.getMetaField("AttachmentID").value, "");
            String tempId = FormUtils.toStringOrDefault(documentAttachment.getMetaField("AttachmentTempID").value, "");
            String fileName = FormUtils.toStringOrDefault(documentAttachment.getMetaField("FileName").value, "");
            String comment = FormUtils.toStringOrDefault(documentAttachment.getMetaField("Comment").value, "");
            // The stored path is passed through ViewFinder.encodeFile and becomes the file's text
            // content only when that result is non-null; the four attributes are set on every
            // file, with "" for missing values.
            String filePath = ViewFinder.encodeFile(FormUtils.toStringOrDefault(documentAttachment.getMetaField("FilePath").value, ""));
            fileElement.setAttribute("id", id);
            fileElement.setAttribute("tempId", tempId);
            fileElement.setAttribute("name", fileName);
            fileElement.setAttribute("comment", comment);
            if (filePath != null)
            {
                fileElement.setTextContent(filePath);
            }

            filesNode.appendChild(fileElement);
        }

        attachmentElement.appendChild(filesNode);
    }

    public final void appendTextElement(Document document, Element xmlDocumentElement, String fieldName) throws Exception
    {
        // Every field written this way uses the "p" prefix, and getStringValue turns a missing
        // field into an empty element.
        Node fileNode = createXmlElement(document, fieldName, this.getStringValue(fieldName), "p");
        xmlDocumentElement.appendChild(fileNode);
    }
}
