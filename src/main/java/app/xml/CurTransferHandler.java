/*
 * Builds CurTransfer documents and their related records from SAX events, matching tag names
 * case-insensitively. An M element opens an AmountTotals block, and each closing D moves the
 * current CurTransfer into that block. An f element either sets a named field on the document,
 * converting six amount fields to doubles and two date fields through objectToLongOrDefault, or
 * names a group (Deal, Operation, GroundDoc, Attach) that lasts until the closing F. Inside a
 * group, field elements fill one record per ROW. Each finished ROW goes into deals or into a map
 * of lists keyed by the record's DealId value.
 */
package app.xml;

import android.os.Parcelable;

import com.valritix.mbcphone.structures.CurDeal;
import com.valritix.mbcphone.structures.CurTransfer;

import app.model.AmountTotals;
import app.parse.FragmentStringUtils;
import app.request.XmlUtils;
import app.util.FormUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xml.sax.Attributes;

public final class CurTransferHandler extends DocumentElementHandler {
    /**
     * Block opened by the latest M element; a closing D adds the finished document to its items,
     * and the closing M moves it into blocks.
     */
    public AmountTotals currentBlock;
    /**
     * Null until the first M element closes.
     */
    public ArrayList blocks;
    /**
     * Set by an f element whose n names a group and cleared by the closing F; while it is set,
     * field elements build group records and no new document is created.
     */
    public String groupName;
    /**
     * Record under construction for the current ROW; its first field element creates it and the
     * closing ROW drops it.
     */
    public Parcelable currentRecord;

    public final ArrayList deals = new ArrayList();
    /**
     * Each map holds one list per DealId value, appended in document order; a record without a
     * DealId field is filed under the null key, which HashMap accepts.
     */
    public final HashMap operationsByDealId = new HashMap();
    public final HashMap groundDocsByDealId = new HashMap();
    public final HashMap attachmentsByDealId = new HashMap();

    public CurTransferHandler() {
        super(1);
    }

    @Override
    public final void endElement(String url, String localName, String name) {
        super.endElement(url, localName, name);
        if (localName.equalsIgnoreCase("D")) {
            // A closing D needs an open M block; clearing document makes the next f element
            // outside a group start a new CurTransfer.
            this.currentBlock.items.add((CurTransfer) this.document);
            this.document = null;
        } else if (localName.equalsIgnoreCase("M")) {
            // Created on the first closing M, so blocks stays null for input without M elements.
            if (this.blocks == null)
                this.blocks = new ArrayList();
            this.blocks.add(this.currentBlock);
            this.currentBlock = null;
        } else if (localName.equalsIgnoreCase("F"))
            this.groupName = null;
        else if (localName.equalsIgnoreCase("ROW")) {
            // a finished row goes to the deal list or to its group, keyed by deal id
            if (this.groupName != null && this.currentRecord != null) {
                switch (this.groupName) {
                    case "Deal":
                        this.deals.add((CurDeal) this.currentRecord);
                        break;
                    case "Operation":
                        CurDeal.Operation tempOperation = (CurDeal.Operation)this.currentRecord;
                        // The key is the Operation's name, which the field branch fills from
                        // DealId.
                        List list = (List)this.operationsByDealId.get(tempOperation.name);
                        if (list == null) {
                            list = new ArrayList();
                            this.operationsByDealId.put(tempOperation.name, list);
                        }
                        list.add(tempOperation);
                        break;
                    case "GroundDoc":
                        CurDeal.GroundDoc tempGroundDoc = (CurDeal.GroundDoc)this.currentRecord;
                        // docName carries the GroundDoc's DealId, so records of one deal share a
                        // list.
                        List groundDocs = (List)this.groundDocsByDealId.get(tempGroundDoc.docName);
                        if (groundDocs == null) {
                            groundDocs = new ArrayList();
                            this.groundDocsByDealId.put(tempGroundDoc.docName, groundDocs);
                        }
                        groundDocs.add(tempGroundDoc);
                        break;
                    case "Attach":
                        CurDeal.Attachment tempAttach = (CurDeal.Attachment)this.currentRecord;
                        // fileType carries the attachment's DealId.
                        List attaches = (List)this.attachmentsByDealId.get(tempAttach.fileType);
                        if (attaches == null) {
                            attaches = new ArrayList();
                            this.attachmentsByDealId.put(tempAttach.fileType, attaches);
                        }
                        attaches.add(tempAttach);
                        break;
                }
            }
            // Always cleared, so a ROW outside any group or without fields adds nothing, and the
            // next field starts a fresh record.
            this.currentRecord = null;
        }
    }

    @Override
    public final void startElement(String url, String localName, String name, Attributes att) {
        // M elements are handled here alone and never reach the superclass; attributes c, cNC, d
        // and dNC go through FormUtils.objectToDouble with null as the second argument, and n is
        // passed on unchanged.
        if (localName.equalsIgnoreCase("M")) {
            Double incomeAmount = FormUtils.objectToDouble(att.getValue("c"), null);
            Double expenseAmount = FormUtils.objectToDouble(att.getValue("cNC"), null);
            Double balanceAmount = FormUtils.objectToDouble(att.getValue("d"), null);
            Double feeAmount = FormUtils.objectToDouble(att.getValue("dNC"), null);
            String currency = att.getValue("n");
            this.currentBlock = new AmountTotals(incomeAmount, expenseAmount, balanceAmount, feeAmount, currency);
        } else if (localName.equalsIgnoreCase("f"))
        {
            // A document is created only outside a group and only when none is open, so
            // consecutive f elements before a D all write to the same CurTransfer.
            if (this.document == null && this.groupName == null)
                this.document = new CurTransfer();
            super.startElement(url, localName, name, att);

            String n = att.getValue("n");
            Object value = XmlUtils.getAttribute(att, "v", n);

            // n must be present, since a switch on a null String throws NullPointerException.
            switch (n) {
                case "ChargesAmount":
                case "AmountTrans":
                case "ConvChargesAmount":
                case "ActualAmountTransfer":
                case "ActualAmount":
                case "DocSum":
                    // Amount fields are converted with 0.0 as the second argument, unlike the M
                    // attributes, which pass null.
                    this.document.setFieldValue(FormUtils.objectToDouble(value, 0.0), n);
                    break;

                case "CurrDealInquiryDate":
                case "PayUntilDate":
                    // The two date fields go through objectToLongOrDefault with null as the second
                    // argument.
                    this.document.setFieldValue(FormUtils.objectToLongOrDefault(value, null), n);
                    break;

                case "Deal":
                case "Operation":
                case "GroundDoc":
                case "Attach":
                    // Group names only switch the mode; they set nothing on the document.
                    this.groupName = n;
                    break;
                default:
                    // Every other name is stored on the document unconverted.
                    this.document.setFieldValue(value, n);
                    break;
            }
        } else if (localName.equalsIgnoreCase("field"))
        {
            // field elements outside a group are ignored and never reach the superclass.
            if (this.groupName != null) {
                switch (this.groupName) {
                    case "Operation":
                        // The first field of a ROW creates a record of the group's type; later
                        // fields of the same ROW fill it.
                        if (this.currentRecord == null)
                            this.currentRecord = new CurDeal.Operation();
                        CurDeal.Operation tempOperation = (CurDeal.Operation)this.currentRecord;

                        String n = att.getValue("n");
                        String value = XmlUtils.getAttribute(att, "v", n);

                        // Names not listed leave the record unchanged; DealId goes into name,
                        // which becomes the map key at the closing ROW.
                        switch (n) {
                            case "Id":
                                tempOperation.code = value;
                                break;
                            case "OperCode":
                                tempOperation.date = value;
                                break;
                            case "OperCodeName":
                                tempOperation.account = value;
                                break;
                            case "EnrollSum":
                                // FragmentStringUtils takes the default first and the text second,
                                // the reverse of the FormUtils calls.
                                tempOperation.sum = FragmentStringUtils.getDoubleSetting(0.0, value);
                                break;
                            case "CurrIsoCode":
                                tempOperation.note = value;
                                break;
                            case "DealId":
                                tempOperation.name = value;
                                break;
                        }
                        break;

                    case "Deal":
                        if (this.currentRecord == null)
                            this.currentRecord = new CurDeal();
                        CurDeal tempDeal = (CurDeal)this.currentRecord;

                        String dealField = att.getValue("n");
                        String dealValue = XmlUtils.getAttribute(att, "v", dealField);

                        switch (dealField) {
                            case "Id":
                                tempDeal.dealId = dealValue;
                                break;
                            case "GrndDocType":
                                tempDeal.currencySecond = dealValue;
                                break;
                            case "GrndDocNumber":
                                tempDeal.dealType = dealValue;
                                break;
                            case "GrndDocDate":
                                tempDeal.startDate = FormUtils.objectToLongOrDefault(dealValue, null);
                                break;
                            case "GrndDateOfRefund":
                                tempDeal.endDate = FormUtils.objectToLongOrDefault(dealValue, null);
                                break;
                            case "TotalAmount":
                                tempDeal.rate = FragmentStringUtils.getDoubleSetting(0.0, dealValue);
                                break;
                            case "DealName":
                                tempDeal.currencyFirst = dealValue;
                                break;
                            case "Description":
                                tempDeal.comment = dealValue;
                                break;
                            case "IsDealInBank":
                                // Only the exact text 1 sets isExecuted; null, 0 or any other text
                                // leaves it false.
                                tempDeal.isExecuted = "1".equals(dealValue);
                                break;
                        }
                        break;

                    case "GroundDoc":
                        if (this.currentRecord == null)
                            this.currentRecord = new CurDeal.GroundDoc();
                        CurDeal.GroundDoc tempGroundDoc = (CurDeal.GroundDoc)this.currentRecord;

                        String groundDocField = att.getValue("n");
                        String groundDocValue = XmlUtils.getAttribute(att, "v", groundDocField);

                        switch (groundDocField) {
                            case "DealId":
                                // DealId goes into docName, the key used for groundDocsByDealId.
                                tempGroundDoc.docName = groundDocValue;
                                break;
                            case "Id":
                                tempGroundDoc.docType = groundDocValue;
                                break;
                            case "GrndDocType":
                                tempGroundDoc.docIssuer = groundDocValue;
                                break;
                            case "GrndDocNumber":
                                tempGroundDoc.docNumber = groundDocValue;
                                break;
                            case "GrndDocDate":
                                tempGroundDoc.docDate = FormUtils.objectToLongOrDefault(groundDocValue, null);
                                break;
                            case "Description":
                                tempGroundDoc.docComment = groundDocValue;
                                break;
                        }
                        break;

                    case "Attach":
                        if (this.currentRecord == null)
                            this.currentRecord = new CurDeal.Attachment();
                        CurDeal.Attachment tempAttach = (CurDeal.Attachment)this.currentRecord;

                        String attachField = att.getValue("n");
                        String attachValue = XmlUtils.getAttribute(att, "v", attachField);

                        switch (attachField) {
                            case "DealId":
                                // DealId goes into fileType, the key used for attachmentsByDealId.
                                tempAttach.fileType = attachValue;
                                break;
                            case "Id":
                                tempAttach.fileName = attachValue;
                                break;
                            case "FileType":
                                tempAttach.description = attachValue;
                                break;
                            case "FileSize":
                                // FileSize is read as an int with 0 passed as the default.
                                tempAttach.size = FragmentStringUtils.getIntSetting(0, attachValue);
                                break;
                            case "FileName":
                                tempAttach.filePath = attachValue;
                                break;
                        }
                        break;
                }
            }
        } else
            super.startElement(url, localName, name, att);
    }
}
