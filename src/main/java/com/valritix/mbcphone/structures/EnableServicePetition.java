/*
 * Builds a request to enable a bank service and reports it with the document type
 * ServiceConnection. Its values are kept in metadata fields loaded under the name
 * EnableServicePetition. The constructor seeds the text fields with empty strings and Tariff with
 * 0, and the getters read them back by name with fixed fallbacks. appendCommonFields writes the
 * text fields as p-prefixed children of element, then adds an accounts list, the AddParams custom
 * fields and blocks of attachments. The accounts and attachment blocks go under the document's
 * root element rather than under element.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import views.ViewFinder;
import app.model.ParcelableFactory;
import app.util.FormUtils;

public class EnableServicePetition extends BaseDocument
{
    public static final Parcelable.Creator<EnableServicePetition> CREATOR = new ParcelableFactory(2);

    public EnableServicePetition()
    {
        // Metadata must be loaded before the defaults are set, since those values are stored in
        // the metadata fields it provides.
        loadMetadata("EnableServicePetition");
        setFieldValue("", "ServiceName");
        setFieldValue("", "ServiceId");
        setFieldValue("", "ServiceDesc");
        setFieldValue(0, "Tariff");
        setFieldValue("", "BranchName");
        setFieldValue("", "ContractID");
        setFieldValue("", "ConText");
        setFieldValue("", "ContactPersonName");
        setFieldValue("", "ContactPersonPhone");
        setFieldValue("", "ServiceTypeName");
        setFieldValue("", "ParamName");
    }

    public EnableServicePetition(Parcel in)
    {
        super(in);
    }

    @Override
    public final int getIntValue(String fieldName)
    {
        // A known field gives its integer value or 0, so a null Tariff reads as 0; unknown names
        // go to the base class.
        BaseMetaField field = getMetaField(fieldName);
        if( field != null )
            return field.getIntegerOrDefault(0);
        else
            return super.getIntValue(fieldName);
    }

    @Override
    public final Long getLongValue(String fieldName)
    {
        BaseAbstractField field = getMetaField(fieldName);
        if( field != null )
            return FormUtils.objectToLongOrDefault(field.value, null);
        else
            return super.getLongValue(fieldName);
    }

    @Override
    public final String getStringValue(String fieldName)
    {
        // A name without a metadata field, or a null value, yields empty text without asking the
        // base class.
        String value = "";
        BaseAbstractField field = getMetaField(fieldName);
        if( field != null )
            value = FormUtils.toStringOrDefault(field.value, "");
        return value;
    }

    @Override
    public final String getDocumentType()
    {
        return "ServiceConnection";
    }

    @Override
    public final String getTypeName()
    {
        throw null;
    }

    @Override
    public final void appendCommonFields(String prefix, Document document, Element element)
            throws Exception
    {
        // The base class is always given p as its prefix, whatever was passed in, which is the
        // same prefix used for every child added below.
        super.appendCommonFields("p", document, element);
        appendTextElement(document, element, "CustomerBankRecordID");
        appendTextElement(document, element, "BranchBankRecordID");
        appendTextElement(document, element, "ServiceName");
        appendTextElement(document, element, "ServiceId");
        appendTextElement(document, element, "ServiceDesc");
        appendTextElement(document, element, "ConText");
        element.appendChild(createXmlElement(document, "Tariff", String.valueOf(getIntValue("Tariff")), "p"));
        appendTextElement(document, element, "BranchName");
        appendTextElement(document, element, "ContractID");
        appendTextElement(document, element, "ContactPersonName");
        appendTextElement(document, element, "ContactPersonPhone");
        appendTextElement(document, element, "ServiceTypeName");
        appendTextElement(document, element, "ParamName");

        // Accounts must exist as a metadata field, but its value may be null or empty, in which
        // case no accounts element is written. Otherwise each account becomes an account element
        // with the number in attribute a, so two accounts give one accounts element with two
        // account children.
        List<String> accounts = (List<String>)(List)getMetaField("Accounts").value;
        if( accounts != null && !accounts.isEmpty() )
        {
            Element accountsElement = document.createElement("accounts");
            for( String account : accounts )
            {
                Element accountElement = document.createElement("account");
                accountElement.setAttribute("a", account);
                accountsElement.appendChild(accountElement);
            }
            document.getDocumentElement().appendChild(accountsElement);
        }

        BaseDocument.appendCustomFields((List<CustomField>)(List)getMetaField("AddParams").value, document);

        // Here Attachments holds service document blocks. Each block becomes an attachment element
        // with id taken from blockName and name from blockTitle, a null replaced by empty text,
        // and its own files list inside.
        List<ServiceDocsBlock> serviceDocsBlocks = (List<ServiceDocsBlock>)(List)getMetaField("Attachments").value;
        if( serviceDocsBlocks != null && !serviceDocsBlocks.isEmpty() )
        {
            Element attachmentsElement = document.createElement("attachments");
            for( ServiceDocsBlock serviceDocsBlock : serviceDocsBlocks )
            {
                Element attachmentElement = document.createElement("attachment");
                String blockId = serviceDocsBlock.blockName;
                if( blockId == null )
                    blockId = "";
                attachmentElement.setAttribute("id", blockId);
                String blockName = serviceDocsBlock.blockTitle;
                if( blockName == null )
                    blockName = "";
                attachmentElement.setAttribute("name", blockName);
                appendAttachments(document, attachmentElement, serviceDocsBlock.attachments);
                attachmentsElement.appendChild(attachmentElement);
            }

            document.getDocumentElement().appendChild(attachmentsElement);
        }
    }

    public final void appendTextElement(Document document, Element element, String fieldName)
            throws Exception
    {
        Element child = createXmlElement(document, fieldName, getStringValue(fieldName), "p");
        element.appendChild(child);
    }

    @Override
    public final void appendAttachments(Document document, Element element, List attachments)
    {
        // A null list adds nothing, while an empty list still adds an empty files element.
        if( attachments == null )
        {
            return;
        }
        Element attachmentsElement = document.createElement("files");
        for( Iterator iterator = attachments.iterator(); iterator.hasNext(); )
        {
            DocumentAttachment attachment = (DocumentAttachment)iterator.next();
            Element docFileElement = document.createElement("file");
            // Each attachment must define AttachmentID, AttachmentTempID, FileName, Comment and
            // FilePath in its metadata, and any null value becomes empty attribute text.
            String attachmentId = FormUtils.toStringOrDefault(attachment.getMetaField("AttachmentID").value, "");
            String attachmentTempId = FormUtils.toStringOrDefault(attachment.getMetaField("AttachmentTempID").value, "");
            String attachmentFileName = FormUtils.toStringOrDefault(attachment.getMetaField("FileName").value, "");
            String attachmentComment = FormUtils.toStringOrDefault(attachment.getMetaField("Comment").value, "");
            // The file found at FilePath is read into the element body; when the read gives null,
            // the file element keeps only its attributes.
            String fileBody = ViewFinder.readFileContent(FormUtils.toStringOrDefault(attachment.getMetaField("FilePath").value, ""));
            docFileElement.setAttribute("id", attachmentId);
            docFileElement.setAttribute("tempId", attachmentTempId);
            docFileElement.setAttribute("name", attachmentFileName);
            docFileElement.setAttribute("comment", attachmentComment);
            if( fileBody != null )
                docFileElement.setTextContent(fileBody);
            attachmentsElement.appendChild(docFileElement);
        }

        element.appendChild(attachmentsElement);
    }

}
