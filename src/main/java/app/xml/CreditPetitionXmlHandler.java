/*
 * Builds an IssueCreditPetition from SAX events and creates it lazily on the first f, attachments,
 * attribute or additAttribute element. Plain f elements set document fields, and attribute and
 * additAttribute rows are appended to the Attributes and ExtraAttributes lists. Attachment data
 * arrives as nested attachments, attachment and file elements. startElement records the group type
 * in attachmentType, opens a Block in currentBlock and adds file entries to it; endElement then
 * files the finished block into a list chosen by the type and clears the state. Type 3 groups also
 * collect their blocks in currentCreditDocs, which is added to OtherCreditOrgBlocksList when the
 * group closes.
 */
package app.xml;

import android.text.TextUtils;

import app.request.XmlUtils;
import app.util.FormUtils;

import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.structures.CreditDocs;
import com.valritix.mbcphone.structures.DocumentAttachment;
import com.valritix.mbcphone.structures.IssueCreditPetition;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.xml.sax.Attributes;

public abstract class CreditPetitionXmlHandler extends DocumentHandler {
    /**
     * Credit-organisation record for an open type 3 group; it is null outside such a group and is
     * reset when the attachments element ends.
     */
    public CreditDocs currentCreditDocs;
    /**
     * Block opened by the latest attachment element; files are added to it until its end tag hands
     * it to a list and sets it back to null.
     */
    public CreditDocs.Block currentBlock;
    /**
     * Type of the open attachments group, only ever "1", "2" or "3". It stays null when no group
     * is open or the group's type was missing or unknown, and a null type makes nested attachment
     * elements be ignored.
     */
    public String attachmentType;


    @Override
    public void startElement(String ns, String localName, String eName,
            Attributes attrs) {
        List attachList;
        BaseStructure docAttach;
        super.startElement(ns, localName, eName, attrs);
        if (localName.equals("f")) {
            Object value;
            if (document == null) {
                document = new IssueCreditPetition();
            }

            String fieldName = attrs.getValue("n");
            value = XmlUtils.getAttribute(attrs, "v", fieldName);
            Object fieldValue;
            // DocumentDate and Status are read but never stored. The two placement dates become a
            // Long, or null when unparseable. Amount becomes a double with 0.0 as the fallback, so
            // v="abc" stores 0.0. Every other name is stored as read.
            switch (fieldName) {
                case "DocumentDate":
                case "Status":
                    break;
                case "PlacementPeriodStartDate":
                case "PlacementPeriodEndDate":
                    fieldValue = FormUtils.parseLongOrDefault((String) value, null);
                    document.setFieldValue(fieldValue, fieldName);
                    break;
                case "Amount":
                    double amount = app.util.ValueParser.parseDoubleOrDefault(0.0D, (String) value);
                    document.setFieldValue(Double.valueOf(amount), fieldName);
                    break;
                default:
                    document.setFieldValue(value, fieldName);
            }
            
            
        } else if (!localName.equals("attribute") && !localName.equals(
                "additAttribute")) {
            if (localName.equals("attachments")) {
                if (document == null) {
                    document = new IssueCreditPetition();
                }

                String attachType = attrs.getValue("type");
                if (attachType == null) {
                    return;
                }

                // Types 1 and 2 need no extra record, while type 3 opens a CreditDocs filled from
                // the b, n, ac and cr attributes. Any other type returns before attachmentType is
                // set, so the whole group is skipped.
                switch (attachType) {
                    case "1":
                    case "2":
                        break;
                    case "3":
                        this.currentCreditDocs = new CreditDocs();
                        this.currentCreditDocs
                                .setFieldValue(attachType, "Type");
                        this.currentCreditDocs.setFieldValue(
                                attrs.getValue("b"), "BankBic");
                        this.currentCreditDocs.setFieldValue(
                                attrs.getValue("n"), "BankName");
                        this.currentCreditDocs.setFieldValue(
                                attrs.getValue("ac"), "HasAccountInOtherCreditOrg");
                        this.currentCreditDocs.setFieldValue(
                                attrs.getValue("cr"), "HasCreditInOtherCreditOrg");
                        break;
                    default:
                        return;
                }
                
                this.attachmentType = attachType;
            } else if (localName.equals("attachment")) {
                // Blocks are opened only inside a recognised group; otherwise currentBlock stays
                // null and this attachment's file elements are dropped.
                if (document != null && this.attachmentType != null) {
                    this.currentBlock = new CreditDocs.Block();
                    this.currentBlock.title = attrs.getValue("id");
                    this.currentBlock.description = attrs.getValue("n");
                }
            } else if (localName.equals("file") && this.currentBlock
                    != null) {
                // The block's file list is created on first use, so a block without file elements
                // keeps a null list.
                List docs = this.currentBlock.attachments;
                if (docs == null) {
                    docs = new ArrayList();
                    this.currentBlock.attachments = docs;
                }

                String attachID = attrs.getValue("id");
                String filename = attrs.getValue("name");
                String comment = attrs.getValue("comment");
                String fileSize = attrs.getValue("skb");
                // Each file becomes one DocumentAttachment holding the id, name, comment and skb
                // size strings as given.
                docAttach = new DocumentAttachment();
                docAttach.setFieldValue(attachID, "AttachmentID");
                docAttach.setFieldValue(filename, "FileName");
                docAttach.setFieldValue(comment, "Comment");
                docAttach.setFieldValue(fileSize, "FileSize");
                docs.add(docAttach);
            }
        } else {
            if (document == null) {
                document = new IssueCreditPetition();
            }

            String listName;
            if (localName.equals("attribute")) {
                listName = "Attributes";
            } else {
                listName = "ExtraAttributes";
            }

            // An empty or missing id is replaced with a random UUID, so every stored attribute has
            // an id; rows with duplicate ids are kept as separate entries.
            String attributeId = attrs.getValue("id");
            if (TextUtils.isEmpty(attributeId)) {
                attributeId = UUID.randomUUID().toString();
            }

            String caption = attrs.getValue("f");
            String descr = attrs.getValue("v");
            IssueCreditPetition.Attribute attr = new IssueCreditPetition.Attribute();
            attr.id = attributeId;
            attr.name = caption;
            attr.value = descr;
            // The target list is read from the document, and created and stored on first use, so
            // rows accumulate in document order.
            attachList = (List) document.getMetaField(listName).value;
            if (attachList == null) {
                attachList = new ArrayList();
                document.setFieldValue(attachList, listName);
            }

            attachList.add(attr);
        }

    }


    @Override
    public void endElement(String ns, String localName, String eName) {
        super.endElement(ns, localName, eName);
        // When an attachment closes, its block is filed by group type. Type 2 blocks go to
        // CommonDocumentsBlocksList, type 1 blocks to FinancialDocumentsBlocksList, and type 3
        // blocks to the BlocksList of the current CreditDocs.
        if (localName.equals("attachment")) {
            if (attachmentType != null) {
                switch (attachmentType) {
                    case "1":
                    case "2":
                        if (currentBlock == null) {
                            return;
                        } else {
                            String listName;
                            if ("2".equals(attachmentType)) {
                                listName = "CommonDocumentsBlocksList";
                            } else {
                                listName = "FinancialDocumentsBlocksList";
                            }

                            List blocksList = (List) document.getMetaField(listName).value;
                            if (blocksList == null) {
                                blocksList = new ArrayList();
                                document.setFieldValue(blocksList, listName);
                            }

                            blocksList.add(currentBlock);
                        }
                        break;
                    case "3":
                        if (currentCreditDocs != null && currentBlock != null) {
                            List docs = (List) currentCreditDocs.getMetaField("BlocksList").value;
                            if (docs == null) {
                                docs = new ArrayList();
                                currentCreditDocs
                                        .setFieldValue(docs, "BlocksList");
                            }

                            docs.add(currentBlock);
                        }
                }

                // Clearing the block stops later file elements outside an attachment from being
                // added to it.
                currentBlock = null;
            }
        } else if (localName.equals("attachments")) {
            // When a group closes, a type 3 group appends its CreditDocs, with all its blocks, to
            // OtherCreditOrgBlocksList. The group state is then cleared so the next attachments
            // element starts fresh.
            if (attachmentType != null) {
                if ("3".equals(attachmentType)) {
                    if (currentCreditDocs == null) {
                        return;
                    }

                    List creditOrgBlocks = (List) document.getMetaField("OtherCreditOrgBlocksList").value;
                    if (creditOrgBlocks == null) {
                        creditOrgBlocks = new ArrayList();
                        document.setFieldValue(creditOrgBlocks,
                                "OtherCreditOrgBlocksList");
                    }

                    creditOrgBlocks.add(currentCreditDocs);
                }

                attachmentType = null;
                currentCreditDocs = null;
            }
        }
    }
}
