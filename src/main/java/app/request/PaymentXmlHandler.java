/*
 * A SAX handler that parses one of two XML layouts, chosen by mode at construction. Mode 0 reads
 * payment lists: each "m" opens a group tagged with an account, each "d" starts an SbpPayment or
 * SbpBackPayment filled from "f" fields, and closed groups gather into fileList. Mode 1 reads
 * one-time services: "d" starts an OneTimeService, "f" sets known fields, and nested accounts,
 * attachments and file elements become lists set on it when their elements close. The same fields
 * carry different types in each mode, so every handler step reads them according to mode.
 */
package app.request;

import android.text.TextUtils;

import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.DocumentAttachment;
import com.valritix.mbcphone.structures.OneTimeService;
import com.valritix.mbcphone.structures.SbpBackPayment;
import com.valritix.mbcphone.structures.SbpPayment;
import com.valritix.mbcphone.structures.ServiceDocsBlock;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

import app.model.AmountTotals;
import app.util.FormUtils;
import app.xml.DocumentHandler;

public final class PaymentXmlHandler extends DocumentHandler {
    /**
     * Mode 0: payments of the open "m" group. Mode 1: ServiceDocsBlocks of the open "attachments"
     * element.
     */
    public ArrayList attachments;
    /**
     * Mode 0: finished AmountTotals groups. Mode 1: DocumentAttachments of the open "attachment".
     */
    public ArrayList fileList;
    /**
     * Mode 0: the open AmountTotals group. Mode 1: the account list of the open "accounts"
     * element.
     */
    public Object accounts;
    public final int mode;
    /**
     * Mode 0: the SbpRequestTask passed in. Mode 1: finished services in document order.
     */
    public Object services;
    /**
     * Mode 0: the block name deciding the payment class. Mode 1: the open ServiceDocsBlock.
     */
    public Object block;
    /** Set when the "ds" header says this is the last page of the list ("l" = "1"). */
    public boolean lastPage;

    @Override
    public final BaseDocument getDocument() {
        switch (this.mode) {
            case 0:
                // Mode 0 never clears document after "d", so this is the last payment started.
                return (SbpPayment) this.document;
            default:
                return this.document;
        }
    }

    /**
     * The one-time service read in mode 1: each finished "d" moves into services and clears
     * document, so the first collected service is the answer, else whatever is still open.
     */
    public final OneTimeService getResult() {
        // Meaningful only in mode 1; in mode 0 services holds the task, not a list.
        List list = (List) this.services;
        return list != null && !list.isEmpty() ? (OneTimeService) list.get(0) : (OneTimeService) this.document;
    }

    /**
     * Mode 0 start handler; element names match case-sensitively here, unlike mode 1.
     */
    public final void startPaymentElement(String uri, String localName, String name, Attributes attrs) {
        super.startElement(uri, localName, name, attrs);
        String onlyLocalName = localName;
        int elementType = -1;
        // A one-character string's hashCode is its char code, so 100, 102 and 109 are "d", "f" and
        // "m"; equals still confirms each match.
        switch(onlyLocalName.hashCode()) {
            case 102:
                if (onlyLocalName.equals("f")) {
                    elementType = 1;
                }
                break;
            case 109:
                if (onlyLocalName.equals("m")) {
                    elementType = 2;
                }
                break;
            case 100:
                if (localName.equals("d")) {
                    elementType = 0;
                }
        }

        switch(elementType) {
            // Each "d" replaces document with a fresh payment, the back-payment class when block
            // is "SystemFastPayBack".
            case 0:
                if ("SystemFastPayBack".equals((String) this.block)) {
                    this.document = new SbpBackPayment();
                } else {
                    this.document = new SbpPayment();
                }
                break;
            case 1:
                // A field arriving before any "d" still gets a payment to land on.
                if (this.document == null) {
                    if ("SystemFastPayBack".equals((String) this.block)) {
                        this.document = new SbpBackPayment();
                    } else {
                        this.document = new SbpPayment();
                    }
                }

                // A missing "n" makes getAttribute throw, since the name is its required argument.
                String fieldName = attrs.getValue("n");
                String attributeValue = XmlUtils.getAttribute(attrs, "v", fieldName);
                switch (fieldName) {
                    // Status and DocumentDate are not stored
                    case "Status":
                    case "DocumentDate":
                        break;
                    case "Amount":
                        // Amount is stored as a double, parsed with 0.0 as the fallback; every
                        // other field is stored as text.
                        double amount = app.util.ValueParser.parseDoubleOrDefault(0.0D, attributeValue);
                        this.document.setFieldValue(amount, fieldName);
                        break;
                    default:
                        this.document.setFieldValue(attributeValue, fieldName);
                        break;
                }
                break;
            case 2:
                // Each "m" opens a new group with "n" as its account and a fresh payment list.
                String account = attrs.getValue("n");
                this.accounts = new AmountTotals(null, null, null, null, account);
                this.attachments = new ArrayList();
        }

    }

    public final void endPaymentElement(String uri, String localName, String name) {
        super.endElement(uri, localName, name);
        if (localName.equals("d")) {
            // A payment is collected only inside an open group; outside one it stays only as
            // document.
            if (this.document != null && this.attachments != null) {
                this.attachments.add((SbpPayment) this.document);
            }
        } else if (localName.equals("m")) {
            ((AmountTotals)this.accounts).items = this.attachments;
            // The group list is created on the first closed "m".
            if (this.fileList == null) {
                this.fileList = new ArrayList();
            }

            this.fileList.add((AmountTotals) this.accounts);
            // Cleared so payments after this group are not added to it.
            this.attachments = null;
        }

    }

    @Override
    public final void startElement(String uri, String localName, String name, Attributes attrs) {
        // Mode 0 uses its own element handlers; every other mode uses this branch.
        switch(this.mode) {
            case 0:
                this.startPaymentElement(uri, localName, name, attrs);
                break;
            default:
                super.startElement(uri, localName, name, attrs);
                int index;
                if (localName.equalsIgnoreCase("ds")) {
                    // Rewritten on every "ds": l="1" gives true, while "0" or no attribute gives
                    // false.
                    lastPage = "1".equals(attrs.getValue("l"));
                } else if (localName.equalsIgnoreCase("d")) {
                    this.document = new OneTimeService();
                } else if (localName.equalsIgnoreCase("f")) {
                    String fieldName = attrs.getValue("n");
                    String attributeValue = XmlUtils.getAttribute(attrs, "v", fieldName);
                    Object value = attributeValue;
                    // Listed fields are stored as raw text; OperationDate falls through after
                    // being parsed to a long, null when unparsable.
                    switch (fieldName) {
                        case "OperationDate":
                            value = FormUtils.parseLongOrDefault(attributeValue, null);
                            // fall through
                        case "ContractID":
                        case "ContactPersonPhone":
                        case "OneTimeServiceTypeName":
                        case "BranchName":
                        case "CustomerBankRecordID":
                        case "BranchBankRecordID":
                        case "BranchBIC":
                        case "ContactPersonName":
                        case "ServiceDescription":
                        case "OneTimeServiceTypeID":
                            break;
                        case "InArchive":
                            // InArchive is stored as an int, 0 as the fallback.
                            value = app.util.ValueParser.parseIntOrDefault(0, attributeValue);
                            break;
                        default:
                            // Unknown fields are ignored
                            return;
                    }

                    this.document.setFieldValue(value, fieldName);
                } else if (localName.equalsIgnoreCase("accounts")) {
                    this.accounts = new ArrayList();
                } else if (localName.equalsIgnoreCase("account")) {
                    String account = attrs.getValue("a");
                    // Accounts count only inside an "accounts" element and only with a non-empty
                    // "a".
                    if ((List) this.accounts != null && !TextUtils.isEmpty(account)) {
                        ((List)this.accounts).add(account);
                    }
                } else if (localName.equalsIgnoreCase("attachments")) {
                    this.attachments = new ArrayList();
                } else if (localName.equalsIgnoreCase("attachment")) {
                    // An attachment outside "attachments" is skipped, leaving block null so its
                    // files are skipped too.
                    if (this.attachments != null) {
                        this.fileList = new ArrayList();
                        String attachmentId = attrs.getValue("id");
                        String attachmentName = attrs.getValue("name");
                        this.block = new ServiceDocsBlock(attachmentId, attachmentName);
                    }
                } else if (localName.equalsIgnoreCase("file") && (ServiceDocsBlock) this.block != null) {
                    DocumentAttachment attachment = new DocumentAttachment();

                    for(index = 0; index < attrs.getLength(); ++index) {
                        // Attribute names are lower-cased, so "ID" and "Id" both map to
                        // AttachmentID; e.g. id="7" skb="12.5" x="y" gives AttachmentID "7" and
                        // FileSize 12.5, and x is dropped.
                        String localAttr = attrs.getLocalName(index).toLowerCase();
                        String attrValue = attrs.getValue(index);
                        String attrField;
                        switch (localAttr) {
                            case "id":
                                attrField = "AttachmentID";
                                break;
                            case "skb":
                                attachment.setFieldValue(FormUtils.parseDoubleOrDefault(attrValue, 0.0D), "FileSize");
                                continue;
                            case "name":
                                attrField = "FileName";
                                break;
                            case "comment":
                                attrField = "Comment";
                                break;
                            default:
                                continue;
                        }

                        attachment.setFieldValue(attrValue, attrField);
                    }

                    this.fileList.add(attachment);
                }
        }

    }

    @Override
    public final void endElement(String uri, String localName, String name) {
        switch(this.mode) {
            case 0:
                this.endPaymentElement(uri, localName, name);
                break;
            default:
                super.endElement(uri, localName, name);
                // Closing an attachment stores its files on the block, adds the block to the list,
                // then resets both so the next attachment starts empty.
                if (localName.equalsIgnoreCase("attachment")) {
                    ServiceDocsBlock docsBlock = (ServiceDocsBlock) this.block;
                    if (docsBlock != null) {
                        docsBlock.attachments = this.fileList;
                        this.attachments.add(docsBlock);
                    }

                    this.block = null;
                    this.fileList = null;
                } else if (localName.equalsIgnoreCase("attachments")) {
                    // Requires an open "d", as the list is set on the current document.
                    this.document.setFieldValue(this.attachments, "Attachments");
                    this.attachments = null;
                } else if (localName.equalsIgnoreCase("accounts")) {
                    this.document.setFieldValue((List) this.accounts, "Accounts");
                    this.accounts = null;
                } else if (localName.equalsIgnoreCase("addparams")) {
                    // Stores the base handler's addParams on the current document.
                    this.document.setFieldValue(this.addParams, "AddParams");
                } else if (localName.equalsIgnoreCase("d")) {
                    // The list is created on the first finished service.
                    if ((List) this.services == null) {
                        this.services = new ArrayList();
                    }

                    ((List)this.services).add((OneTimeService)this.document);
                    // Cleared so getResult prefers the collected list and later fields need a new
                    // "d".
                    this.document = null;
                }
        }

    }

    /**
     * Mode 1 with a document already open, so fields before any "d" land on it and getResult
     * returns it when no "d" finishes.
     */
    public PaymentXmlHandler(OneTimeService document) {
        super(document);
        this.mode = 1;
    }

    public PaymentXmlHandler() {
        super();
        this.mode = 1;
    }

    /**
     * Mode 0: services keeps the task and block the name that picks the payment class.
     */
    public PaymentXmlHandler(SbpRequestTask task, String block) {
        super();
        this.mode = 0;
        this.services = task;
        this.block = block;
    }
}
