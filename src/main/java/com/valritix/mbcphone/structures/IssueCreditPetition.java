/*
 * Holds a credit application whose values live in named meta fields, and writes it out as XML. The
 * no-argument constructor loads the metadata and puts empty lists into the five list fields. The
 * copy constructor starts from that state, then copies each source field, rebuilding the
 * attribute, block and other-organisation lists element by element so the copy does not share them
 * with the source. appendCommonFields writes the base fields, then the scalar fields, then two
 * attribute groups. Last come attachment groups: one per other credit organisation, then common
 * documents (type "2"), then financial statements (type "1"). Those groups are built by
 * appendAttachmentBlocks and appendAttachments.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import app.model.ParcelableFactory;
import app.util.FormUtils;
import views.ViewFinder;

public class IssueCreditPetition extends BaseDocument {
    /**
     * this() runs first, so every field exists and every list field already holds an empty list
     * before the source values are copied in.
     */
    public IssueCreditPetition(BaseDocument baseDocument) {
        this();
        // Fields without a case below are copied by reference. The listed keys get a fresh list,
        // so editing the copy's lists leaves the source's lists unchanged.
        for (Map.Entry<String, BaseMetaField> entry : baseDocument.metaFields.entrySet()) {
            String key = entry.getKey();
            BaseMetaField value = entry.getValue();
            Object fieldValue = value.value;

            switch (key) {
                case "ExtraAttributes":
                case "Attributes": {
                    // A null source list becomes an empty list in the copy. Each Attribute is
                    // rebuilt field by field, so all five public fields are duplicated and later
                    // edits to one object do not show in the other.
                    List<Attribute> src = (List<Attribute>) fieldValue;
                    List<Attribute> attributesClone = new ArrayList<>(
                            (src != null) ? src.size() : 0
                    );
                    if (src != null) {
                        for (Attribute attribute : src) {
                            Attribute attributeClone = new Attribute();
                            attributeClone.id = attribute.id;
                            attributeClone.name = attribute.name;
                            attributeClone.value = attribute.value;
                            attributeClone.code = attribute.code;
                            attributeClone.enabled = attribute.enabled;
                            attributesClone.add(attributeClone);
                        }
                    }
                    fieldValue = attributesClone;
                }
                break;
                case "CommonDocumentsBlocksList":
                case "FinancialDocumentsBlocksList": {
                    // Both document block lists are copied through the CreditDocs.Block copy
                    // constructor, one new block per source block, keeping the order.
                    final List<CreditDocs.Block> blocks = (List<CreditDocs.Block>) fieldValue;
                    List<CreditDocs.Block> blocksClone = new ArrayList<>(
                            (blocks != null) ? blocks.size() : 0
                    );
                    if (blocks != null) {
                        for (CreditDocs.Block block : blocks) {
                            blocksClone.add(new CreditDocs.Block(block));
                        }
                    }
                    fieldValue = blocksClone;
                }
                break;
                case "OtherCreditOrgBlocksList": {
                    // Each other-organisation entry is rebuilt as a new CreditDocs. The five
                    // scalar fields are copied by value reference, and BlocksList is rebuilt block
                    // by block, as with the lists above.
                    List<CreditDocs> src = (List<CreditDocs>) fieldValue;
                    List<CreditDocs> otherCreditOrgBlocksCopy = new ArrayList<CreditDocs>(
                            (src != null) ? src.size() : 0
                    );
                    if (src != null) {
                        for (CreditDocs structure : src) {
                            CreditDocs structureCopy = new CreditDocs();
                            structureCopy.setFieldValue(structure.getMetaField("Type").value, "Type");
                            structureCopy.setFieldValue(structure.getMetaField("BankBic").value, "BankBic");
                            structureCopy.setFieldValue(structure.getMetaField("BankName").value, "BankName");
                            structureCopy.setFieldValue(structure.getMetaField("HasAccountInOtherCreditOrg").value, "HasAccountInOtherCreditOrg");
                            structureCopy.setFieldValue(structure.getMetaField("HasCreditInOtherCreditOrg").value, "HasCreditInOtherCreditOrg");

                            List<CreditDocs.Block> srcBlocks = (List<CreditDocs.Block>) structure.getMetaField("BlocksList").value;
                            List<CreditDocs.Block> blocksListCopy = new ArrayList<CreditDocs.Block>(srcBlocks.size());
                            for (CreditDocs.Block srcBlock : srcBlocks) {
                                CreditDocs.Block srcBlockClone = new CreditDocs.Block(srcBlock);
                                blocksListCopy.add(srcBlockClone);
                            }
                            structureCopy.setFieldValue(blocksListCopy, "BlocksList");
                            otherCreditOrgBlocksCopy.add(structureCopy);
                        }
                    }
                    fieldValue = otherCreditOrgBlocksCopy;
                }
                break;
            }

            // Every key, copied or not, goes through the overridden setFieldValue, so the direct
            // meta-field assignment there applies when the base setter reports false.
            setFieldValue(fieldValue, key);
        }
    }

    public IssueCreditPetition() {
        // Metadata is loaded by the literal type name, not through getTypeName. The list fields
        // are set after loading so they exist before any append or copy step casts them.
        loadMetadata("IssueCreditPetition");

        setFieldValue(new ArrayList<CreditDocs>(), "OtherCreditOrgBlocksList");
        setFieldValue(new ArrayList<IssueCreditPetition.Attribute>(), "Attributes");
        setFieldValue(new ArrayList<IssueCreditPetition.Attribute>(), "ExtraAttributes");
        setFieldValue(new ArrayList<CreditDocs.Block>(), "FinancialDocumentsBlocksList");
        setFieldValue(new ArrayList<CreditDocs.Block>(), "CommonDocumentsBlocksList");
    }

    public IssueCreditPetition(Parcel parcel) {
        super(parcel);
    }

    public static final Parcelable.Creator<IssueCreditPetition> CREATOR = new ParcelableFactory(22);

    @Override
    public final String getDocumentType() {
        return "CreditApplication";
    }

    @Override
    public final String getTypeName() {
        throw null;
    }

    /**
     * Tries the base setter first. When that returns false and a meta field with this name exists,
     * it stores the value straight into that meta field and returns true. It returns false when
     * the name has no meta field.
     */
    @Override
    public final boolean setFieldValue(Object value, String name) {
        if (super.setFieldValue(value, name)) {
            return false;
        }
        final BaseMetaField baseMetaField = getMetaField(name);
        if (baseMetaField == null) {
            return false;
        }
        baseMetaField.value = value;
        return true;
    }

    @Override
    public final String getStringValue(String fieldName) {
        BaseMetaField metaField = getMetaField(fieldName);
        return (metaField != null) ? FormUtils.toStringOrDefault(metaField.value, "") : "";
    }

    @Override
    public final int getIntValue(String fieldName) {
        // A known field is read as an integer with 0 as the fallback. Only an unknown name is
        // passed on to the parent getter.
        BaseMetaField metaField = getMetaField(fieldName);
        return (metaField != null)
                ? metaField.getIntegerOrDefault(0) : super.getIntValue(fieldName);
    }

    @Override
    public final Long getLongValue(String fieldName) {
        // A known field is converted to Long with null as the fallback, so callers must check for
        // null. An unknown name is passed on to the parent getter.
        BaseMetaField metaField = getMetaField(fieldName);
        return (metaField != null)
                ? FormUtils.objectToLongOrDefault(metaField.value, null) : super.getLongValue(fieldName);
    }

    public final double getDouble(String fieldName) {
        final BaseMetaField metaField = getMetaField("Amount");
        return (metaField != null) ? metaField.getDoubleOrDefault(0.0) : 0.0;
    }

    /**
     * Calls the parent version first, with the "p" prefix, so the base elements come before the
     * credit fields. The rest of the output order follows the call order below.
     */
    @Override
    public final void appendCommonFields(String a, Document document, Element documentTag)
            throws Exception {
        ////////////////////////////////////////////////////////////////////////////////
        // BASE INFORMATION
        ////////////////////////////////////////////////////////////////////////////////
        super.appendCommonFields("p", document, documentTag);
        appendStringField(document, documentTag, "BranchBankRecordID");
        appendStringField(document, documentTag, "CustomerBankRecordID");
        appendStringField(document, documentTag, "BranchName");

        appendStringField(document, documentTag, "BIC");
        appendStringField(document, documentTag, "ProductId");
        appendStringField(document, documentTag, "ProductName");
        appendStringField(document, documentTag, "ProductType");
        appendStringField(document, documentTag, "Amount");
        appendStringField(document, documentTag, "CurrencyIsoCode");
        appendStringField(document, documentTag, "Account");
        appendStringField(document, documentTag, "Rate");
        appendStringField(document, documentTag, "RateText");
        appendStringField(document, documentTag, "IndRate");
        appendStringField(document, documentTag, "Period");
        appendStringField(document, documentTag, "PeriodUnit");
        appendStringField(document, documentTag, "RepaymentId");
        appendStringField(document, documentTag, "RepaymentName");
        appendStringField(document, documentTag, "GoalId");
        appendStringField(document, documentTag, "GoalName");
        appendStringField(document, documentTag, "GoalDesc");
        appendStringField(document, documentTag, "OpfId");
        appendStringField(document, documentTag, "OpfName");
        appendStringField(document, documentTag, "ProceedId");
        appendStringField(document, documentTag, "ProceedFrom");
        appendStringField(document, documentTag, "ProceedTo");
        appendStringField(document, documentTag, "ProceedUnit");
        appendStringField(document, documentTag, "ProvisionId");
        appendStringField(document, documentTag, "ProvisionName");
        appendStringField(document, documentTag, "PaymentDate");
        appendStringField(document, documentTag, "ContactPersonName");
        appendStringField(document, documentTag, "ContactPersonPhone");
        appendStringField(document, documentTag, "HasAgree");
        appendStringField(document, documentTag, "BankInquiryId");
        appendStringField(document, documentTag, "BankComment");
        appendStringField(document, documentTag, "ReviewTerm");

        ////////////////////////////////////////////////////////////////////////////////
        // Application Attributes
        ////////////////////////////////////////////////////////////////////////////////
        final List<Attribute> newAttributes = (List<Attribute>) getMetaField("Attributes").value;
        // The attributes element is written only when the list is present. An empty list still
        // produces an empty "attributes" element. Each entry carries only the name as "f" and the
        // value as "v".
        if (newAttributes != null) {
            final Element newAttributesTag = document.createElement("attributes");
            for (Attribute attribute : newAttributes) {
                Element field = document.createElement("attribute");
                field.setAttribute("f", attribute.name);
                field.setAttribute("v", attribute.value);
                newAttributesTag.appendChild(field);
            }
            documentTag.appendChild(newAttributesTag);
        }

        ////////////////////////////////////////////////////////////////////////////////
        // Additional Application Attributes
        ////////////////////////////////////////////////////////////////////////////////
        final List<Attribute> newAdditAttributes = (List<Attribute>) getMetaField("ExtraAttributes").value;
        // Extra attributes use their own element names and also carry the id. The same rule
        // applies: a null list writes nothing, and an empty list writes an empty container.
        if (newAdditAttributes != null) {
            final Element newAddAttributesTag = document.createElement("additAttributes");
            for (Attribute attribute : newAdditAttributes) {
                Element field = document.createElement("additAttribute");
                field.setAttribute("id", attribute.id);
                field.setAttribute("f", attribute.name);
                field.setAttribute("v", attribute.value);
                newAddAttributesTag.appendChild(field);
            }
            documentTag.appendChild(newAddAttributesTag);
        }

        ////////////////////////////////////////////////////////////////////////////////
        // Other Credit Organization Documents
        ////////////////////////////////////////////////////////////////////////////////
        final List<CreditDocs> otherCreditOrgBlocksList = (List<CreditDocs>) getMetaField("OtherCreditOrgBlocksList").value;
        // Each other-organisation entry becomes its own "attachments" group. Its type comes from
        // the entry's Type field, or "3" when Type cannot be read as a string.
        if (otherCreditOrgBlocksList != null) {
            for (CreditDocs creditDocs : otherCreditOrgBlocksList) {
                // Passing the CreditDocs entry makes appendAttachmentBlocks add the bank
                // attributes to the group's element.
                appendAttachmentBlocks(
                        document,
                        documentTag,
                        FormUtils.toStringOrDefault(creditDocs.getMetaField("Type").value, "3"),
                        creditDocs, (List<CreditDocs.Block>) creditDocs.getMetaField("BlocksList").value);
            }
        }

        ////////////////////////////////////////////////////////////////////////////////
        // "Common Documents"
        ////////////////////////////////////////////////////////////////////////////////
        appendAttachmentBlocks(
                document,
                documentTag,
                "2",
                null,
                (List<CreditDocs.Block>) getMetaField("CommonDocumentsBlocksList").value);

        ////////////////////////////////////////////////////////////////////////////////
        // Financial statements
        ////////////////////////////////////////////////////////////////////////////////
        appendAttachmentBlocks(
                document,
                documentTag,
                "1",
                null,
                (List<CreditDocs.Block>) getMetaField("FinancialDocumentsBlocksList").value);
    }

    /**
     * Builds one "attachments" element and appends it to rootTag. It returns without adding
     * anything only when both creditDocs and the block list are null. A null attachmentType
     * becomes an empty type attribute. The bank attributes b, n, ac and cr appear only when
     * creditDocs is given, so the common and financial groups carry just the type.
     */
    public final void appendAttachmentBlocks(Document document, Element rootTag, String attachmentType, CreditDocs creditDocs, List<CreditDocs.Block> finDocBlocks) {
        if (creditDocs == null && finDocBlocks == null) {
            return;
        }
        final Element financialStatementsTag = document.createElement("attachments");
        financialStatementsTag.setAttribute("type", (attachmentType == null) ? "" : attachmentType);
        if (creditDocs != null) {
            final String b = FormUtils.toStringOrDefault(creditDocs.getMetaField("BankBic").value, "");
            final String name = FormUtils.toStringOrDefault(creditDocs.getMetaField("BankName").value, "");
            final String ac = FormUtils.toStringOrDefault(creditDocs.getMetaField("HasAccountInOtherCreditOrg").value, "");
            final String cr = FormUtils.toStringOrDefault(creditDocs.getMetaField("HasCreditInOtherCreditOrg").value, "");
            financialStatementsTag.setAttribute("b", b);
            financialStatementsTag.setAttribute("n", name);
            financialStatementsTag.setAttribute("ac", ac);
            financialStatementsTag.setAttribute("cr", cr);
        }
        // Each block becomes an "attachment" element whose id is the block title and whose name is
        // its description. Its files are nested inside it.
        if (finDocBlocks != null) {
            for (CreditDocs.Block finDocBlock : finDocBlocks) {
                final Element finDocBlockTag = document.createElement("attachment");
                finDocBlockTag.setAttribute("id", finDocBlock.title);
                finDocBlockTag.setAttribute("name", finDocBlock.description);
                appendAttachments(document, finDocBlockTag, finDocBlock.attachments);
                financialStatementsTag.appendChild(finDocBlockTag);
            }
        }
        // The group is attached to the root only after all its blocks are filled in.
        rootTag.appendChild(financialStatementsTag);
    }

    /**
     * Writes getStringValue's result, which is "" for unknown fields, so the element is always
     * present.
     */
    public final void appendStringField(Document document, Element documentTag, String fieldName)
            throws Exception {
        documentTag.appendChild(createXmlElement(document, fieldName,
                getStringValue(fieldName), "p"));
    }

    /**
     * Writes one "files" element under rootTag, with one "file" child per attachment. Each field
     * missing as a string becomes an empty attribute. A null list adds nothing, while an empty
     * list adds an empty "files" element.
     */
    @Override
    public final void appendAttachments(Document document, Element rootTag, List attachments) {
        if (attachments == null) {
            return;
        }
        final Element filesTag = document.createElement("files");
        for (Object aattachment : attachments) {
            final DocumentAttachment attachment = (DocumentAttachment) aattachment;
            final Element fileTag = document.createElement("file");
            final String id = FormUtils.toStringOrDefault(attachment.getMetaField("AttachmentID").value, "");
            final String tempid = FormUtils.toStringOrDefault(attachment.getMetaField("AttachmentTempID").value, "");
            final String name = FormUtils.toStringOrDefault(attachment.getMetaField("FileName").value, "");
            final String comment = FormUtils.toStringOrDefault(attachment.getMetaField("Comment").value, "");
            // The file text is read from the stored path through ViewFinder.readFileContent.
            final String content = ViewFinder.readFileContent(FormUtils.toStringOrDefault(attachment.getMetaField("FilePath").value, ""));

            fileTag.setAttribute("id", id);
            fileTag.setAttribute("tempId", tempid);
            fileTag.setAttribute("name", name);
            fileTag.setAttribute("comment", comment);
            // When the read returns null, the file element keeps its attributes but has no text.
            if (content != null) {
                fileTag.setTextContent(content);
            }
            filesTag.appendChild(fileTag);
        }
        rootTag.appendChild(filesTag);
    }

    /**
     * A single application attribute. It is copied field by field by the copy constructor and
     * written to a Parcel in a fixed order.
     */
    public static class Attribute implements Parcelable {
        public String id;
        public String name;
        public String value;
        public String code;
        public boolean enabled;

        @Override
        public final int describeContents() {
            return 0;
        }

        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            // The Parcel holds the four strings in the order id, name, value, code, then enabled
            // as a byte (1 for true, 0 for false). Reading must follow this same order.
            dest.writeString(id);
            dest.writeString(name);
            dest.writeString(value);
            dest.writeString(code);
            dest.writeByte((byte) (enabled ? 1 : 0));
        }

        public static final Parcelable.Creator<Attribute> CREATOR = new IssueCreditPetitionAttributeCreator();
    }

}
