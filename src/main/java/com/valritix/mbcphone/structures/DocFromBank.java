/*
 * Models a document sent from the bank whose values live in metadata fields loaded under the name
 * DocFromBank. The constructor seeds those fields with defaults, and the typed getters read them
 * back by name with fixed fallbacks. appendCommonFields turns the values into XML child elements
 * with the prefix p. It then writes the Attachments list and the Attributes custom fields, which
 * are stored as lists in metadata fields.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import app.model.FieldMatcher;
import app.model.ParcelableFactory;
import app.util.FormUtils;

public class DocFromBank extends BaseDocument
{
    public static final Parcelable.Creator<DocFromBank> CREATOR = new ParcelableFactory(0);

    public DocFromBank()
    {
        // Metadata must be loaded before any default is set, because setFieldValue falls back to
        // writing into the metadata fields this call provides.
        loadMetadata("DocFromBank");
        // Attachments and Attributes start as empty lists, so findIdKeyField and
        // appendCommonFields see lists rather than null in a freshly built document.
        setFieldValue(new ArrayList<DocumentAttachment>(), "Attachments");
        setFieldValue(new ArrayList<CustomField>(), "Attributes");

        setFieldValue("", "AgreementTerms");
        setFieldValue("", "BankAcceptDate");
        setFieldValue("", "BankAcceptOfficialName");
        setFieldValue("", "BankMessage");
        setFieldValue("", "BankMessageAuthor");
        setFieldValue("", "BranchName");
        setFieldValue("", "BIC");
        setFieldValue("", "ContactPersonEmail");
        setFieldValue("", "ContactPersonName");
        setFieldValue("", "ContactPersonPhone");
        // The flag defaults to -1, while OperationDate and RelevantTo below start as null, which
        // getStringValue later turns into empty text.
        setFieldValue(-1, "DeclineCommentIsMandatory");
        setFieldValue("", "Description");
        setFieldValue("", "DocumentName");
        setFieldValue("", "DocumentType");
        setFieldValue(null, "OperationDate");
        setFieldValue(null, "RelevantTo");
        setFieldValue("", "ReqComment");
        setFieldValue("", "ReqText");
        setFieldValue("", "ShortDescription");
        setFieldValue("", "URL");
        setFieldValue("", "CodeType");
    }

    public DocFromBank(Parcel in)
    {
        super(in);
    }

    @Override
    public final boolean setFieldValue(Object fieldValue, String fieldName)
    {
        // When the base class does not take the value, it is stored directly on the metadata field
        // of that name; a name with no metadata field is dropped.
        boolean b = super.setFieldValue(fieldValue, fieldName);
        if( !b )
        {
            BaseAbstractField field = getMetaField(fieldName);
            if( field != null )
            {
                field.value = fieldValue;
                return true;
            }
        }
        return false;
    }

    @Override
    public final int getIntValue(String fieldName)
    {
        // A known metadata field gives its integer value, or 0 when the value is null; only a name
        // without a metadata field goes to the base class.
        int value = 0;
        BaseMetaField field = getMetaField(fieldName);
        if( field != null )
            value = field.getIntegerOrDefault(0);
        else
            value = super.getIntValue(fieldName);
        return value;
    }

    @Override
    public final Long getLongValue(String fieldName)
    {
        Long value;
        BaseAbstractField field = getMetaField(fieldName);
        if( field != null )
            value = FormUtils.objectToLongOrDefault(field.value, null);
        else
            value = super.getLongValue(fieldName);
        return value;
    }


    @Override
    public final String getStringValue(String fieldName)
    {
        // Unlike the int and long getters, a name without a metadata field is not passed to the
        // base class and yields empty text, as does a null value.
        String value = "";
        BaseAbstractField field = getMetaField(fieldName);
        if( field != null )
            value = FormUtils.toStringOrDefault(field.value, "");
        return value;
    }

    public final CustomField findIdKeyField()
    {
        CustomField fieldIdKey = null;
        // The Attributes metadata field must exist, since its value is read straight from the
        // lookup result.
        List<CustomField> customFields = (List<CustomField>)(List)getMetaField("Attributes").value;
        List<CustomField> list = null;
        if( customFields != null )
        {
            // Keeps the attributes that FieldMatcher accepts for IDKEY; the result is the first of
            // them, or null when none match or the list is null.
            list = (List<CustomField>)customFields.stream().filter(new FieldMatcher("IDKEY", 0)).collect(Collectors.toList());
        }
        if( list != null && !list.isEmpty() )
            fieldIdKey = (CustomField)list.get(0);
        return fieldIdKey;
    }

    @Override
    public final String getDocumentType()
    {
        return "DocFromBank";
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
        // The base class is always given p as its prefix, whatever prefix was passed in, so its
        // elements match the ones added below.
        super.appendCommonFields("p", document, element);
        appendTextElement(document, element, "BankAcceptDate");
        appendTextElement(document, element, "BankAcceptOfficialName");
        appendTextElement(document, element, "BankMessage");
        appendTextElement(document, element, "BankMessageAuthor");
        appendTextElement(document, element, "BIC");
        appendTextElement(document, element, "BranchName");
        appendTextElement(document, element, "BranchBankRecordID");
        appendTextElement(document, element, "ContactPersonEmail");
        appendTextElement(document, element, "ContactPersonName");
        appendTextElement(document, element, "ContactPersonPhone");
        appendTextElement(document, element, "CustomerBankRecordID");
        // Built from getIntValue rather than from text, so the default of -1 is written as "-1".
        element.appendChild(createXmlElement(document, "DeclineCommentIsMandatory", Integer.toString(getIntValue("DeclineCommentIsMandatory")), "p"));
        appendTextElement(document, element, "Description");
        appendTextElement(document, element, "DocumentName");
        appendTextElement(document, element, "DocumentType");
        appendTextElement(document, element, "OperationDate");
        appendTextElement(document, element, "RelevantTo");
        appendTextElement(document, element, "ReqComment");
        appendTextElement(document, element, "ReqText");
        appendTextElement(document, element, "ShortDescription");
        appendTextElement(document, element, "URL");
        appendTextElement(document, element, "CodeType");
        List<DocumentAttachment> attachments = (List<DocumentAttachment>)(List)getMetaField("Attachments").value;
        appendAttachments(document, element, attachments);
        // Custom fields are handed the whole document rather than element, so appendCustomFields
        // decides where they are placed.
        BaseDocument.appendCustomFields((List<CustomField>)(List)getMetaField("Attributes").value, document);
    }

    public final void appendTextElement(Document document, Element element, String fieldName)
            throws Exception
    {
        // Goes through getStringValue, so a missing field or null value becomes an empty element
        // rather than an error.
        Element child = createXmlElement(document, fieldName, getStringValue(fieldName), "p");
        element.appendChild(child);
    }

}
