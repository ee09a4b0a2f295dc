/*
 * Parses two kinds of list reply, depending on mode. In mode 0 each headerMarket element adds a
 * ContractInfo header to petitionList, and each market element adds a PaymentForm to accountList.
 * In other modes a d element starts a ReferencePetition that f, s and accounts elements fill. In
 * mode 1 the finished petition is appended to petitionList at the d end tag, and the collected
 * accounts are stored into it. The ds header tells whether this is the last page, and the current
 * document and account list are shared between start and end events.
 */
package app.xml;

import android.text.TextUtils;

import app.model.ContractInfo;
import app.model.PaymentForm;
import app.model.ResultStatus;
import app.request.XmlUtils;
import app.util.FormUtils;

import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.structures.DocumentAttachment;
import com.valritix.mbcphone.structures.ReferencePetition;

import java.util.ArrayList;
import java.util.List;

import app.util.ValueParser;
import org.xml.sax.Attributes;

public final class ReferencePetitionHandler extends DocumentHandler {
    // 0 parses market lists, any other mode parses reference petitions
    public final int mode;
    public ArrayList accountList;
    public ArrayList petitionList;
    /** Set when the "ds" header says this is the last page of the list ("l" = "1"). */
    public boolean lastPage;

    /**
     * Any mode other than 1 starts with both lists; mode 1 creates them on demand at accounts and
     * at the end of d.
     */
    public ReferencePetitionHandler(int i) {
        mode = i;
        if (i != 1) {
            accountList = new ArrayList();
            petitionList = new ArrayList();
        }
    }

    /**
     * Starts in mode 1 with the given petition as the current document and no lists yet.
     */
    public ReferencePetitionHandler(ReferencePetition referencePetition) {
        super(referencePetition);
        mode = 1;
    }

    @Override
    public final void startElement(String uri, String localName, String qName, Attributes attributes) {
        // i is the attribute index for the s loop below.
        int i = 0;
        switch (mode) {
            default:
                super.startElement(uri, localName, qName, attributes);
                if (localName.equalsIgnoreCase("ds")) {
                    lastPage = "1".equals(attributes.getValue("l"));
                    return;
                } else if (localName.equalsIgnoreCase("d")) {
                    // Each d starts a fresh petition and replaces the current document, including
                    // one passed to the constructor.
                    document = new ReferencePetition();
                    return;
                } else if (localName.equalsIgnoreCase("f")) {
                    String field = attributes.getValue("n");
                    String value = XmlUtils.getAttribute(attributes, "v", field);
                    Object typedValue = value;
                    // Listed text fields are stored as strings, the three dates as a Long or null,
                    // InArchive as an int (0 when unreadable), NoteFromBank through its own
                    // setter, and any other field name is ignored.
                    switch (field) {
                        case "ReferenceTypeID":
                        case "ReferenceTypeName":
                        case "ReferenceDesc":
                        case "AdditionalInfo":
                        case "BranchName":
                        case "BranchBIC":
                        case "BranchBankRecordID":
                        case "DeliveryId":
                        case "DeliveryName":
                        case "DeliveryBranchName":
                        case "DeliveryTime":
                        case "DeliveryAddress":
                        case "Price":
                        case "Executor":
                        case "CustomerBankRecordID":
                            break;
                        case "PeriodFrom":
                        case "PeriodTo":
                        case "OperationDate":
                            typedValue = FormUtils.parseLongOrDefault(value, null);
                            break;
                        case "InArchive":
                            typedValue = ValueParser.parseIntOrDefault(0, value);
                            break;
                        case "NoteFromBank":
                            document.setNoteFromBank(value);
                            return;
                        default:
                            return;
                    }
                    document.setFieldValue(typedValue, field);
                    return;
                } else if (localName.equalsIgnoreCase("accounts")) {
                    accountList = new ArrayList();
                    return;
                } else if (localName.equalsIgnoreCase("account")) {
                    String account = attributes.getValue("a");
                    // Accounts are collected only after an accounts element has opened the list,
                    // and empty values are skipped.
                    if (accountList != null && !TextUtils.isEmpty(account)) {
                        accountList.add(account);
                    }
                    return;
                } else if (localName.equalsIgnoreCase("s")) {
                    // Each s element becomes an attachment: i, c and j map to file name, CRC and
                    // attachment id, skb to a double size defaulting to 0.0, and the result is
                    // appended to the list held in the document's Attachments field.
                    BaseStructure attachment = new DocumentAttachment();
                    for (; i < attributes.getLength(); i++) {
                        String key = attributes.getLocalName(i);
                        String item = attributes.getValue(i);
                        String fieldName = null;
                        switch (key) {
                            case "i":
                                fieldName = "FileName";
                                break;
                            case "c":
                                fieldName = "CRC";
                                break;
                            case "j":
                                fieldName = "AttachmentID";
                                break;
                            case "skb":
                                attachment.setFieldValue(FormUtils.parseDoubleOrDefault(item, 0.0), "FileSize");
                                break;
                        }
                        if (fieldName != null) {
                            attachment.setFieldValue(item, fieldName);
                        }
                    }
                    ((List) document.getMetaField("Attachments").value).add(attachment);
                }
                return;
            case 0:
                super.startElement(uri, localName, qName, attributes);
                if (localName.equalsIgnoreCase("headerMarket")) {
                    ContractInfo header = new ContractInfo();
                    // Header fields start as empty strings, so an absent attribute leaves ""
                    // rather than null.
                    header.code = "";
                    header.name = "";
                    header.bic = "";
                    for (int j = 0; j < attributes.getLength(); j++) {
                        String value = attributes.getValue(j);
                        // Attribute names come through ValueParser.getAttributeName here, unlike
                        // the market loop below, which uses getLocalName.
                        switch (ValueParser.getAttributeName(attributes, j)) {
                            case "value":
                                header.name = value;
                                break;
                            case "idOccupationH":
                                header.code = value;
                                break;
                            case "imageBase64":
                                header.bic = value;
                                break;
                        }
                    }
                    petitionList.add(header);
                } else if (localName.equals("market")) {
                    PaymentForm marketForm = new PaymentForm();
                    for (int k = 0; k < attributes.getLength(); k++) {
                        String value = attributes.getValue(k);
                        String attrName = attributes.getLocalName(k);
                        // Market attributes are packed into PaymentForm fields by this mapping,
                        // e.g. id to lastName and tspId to firstName; the four service groups each
                        // get a tariff and status and all but sbp a sub, and flags are true only
                        // for "1".
                        switch (attrName) {
                            case "id":
                                marketForm.lastName = value;
                                break;
                            case "tspId":
                                marketForm.firstName = value;
                                break;
                            case "sbpTspId":
                                marketForm.patronymic = value;
                                break;
                            case "idOccupationH":
                                marketForm.phone = value;
                                break;
                            case "marketClientName":
                                marketForm.email = value;
                                break;
                            case "isFavourite":
                                marketForm.isValid = "1".equals(value);
                                break;
                            case "isAccessControl":
                                marketForm.isSaved = "1".equals(value);
                                break;
                            case "tradeAcqSub":
                                marketForm.optionalFields.sub = value;
                                break;
                            case "tradeAcquireTariff":
                                marketForm.optionalFields.tariff = value;
                                break;
                            case "tradeAcquireStatus":
                                // Status values go through Integer.parseInt, so a missing or
                                // non-numeric status throws NumberFormatException out of this
                                // method.
                                marketForm.optionalFields.status = ResultStatus.valueOf(Integer.parseInt(value));
                                break;
                            case "onlineCashSub":
                                marketForm.readonlyFields.sub = value;
                                break;
                            case "onlineCashTariff":
                                marketForm.readonlyFields.tariff = value;
                                break;
                            case "onlineCashStatus":
                                marketForm.readonlyFields.status = ResultStatus.valueOf(Integer.parseInt(value));
                                break;
                            case "sbpStatus":
                                marketForm.requiredFields.status = ResultStatus.valueOf(Integer.parseInt(value));
                                break;
                            case "sbpTariff":
                                marketForm.requiredFields.tariff = value;
                                break;
                            case "phoneAcquireSub":
                                marketForm.hiddenFields.sub = value;
                                break;
                            case "phoneAcquireTariff":
                                marketForm.hiddenFields.tariff = value;
                                break;
                            case "phoneAcquireStatus":
                                marketForm.hiddenFields.status = ResultStatus.valueOf(Integer.parseInt(value));
                                break;
                        }
                    }
                    // In mode 0 accountList holds market forms rather than account strings.
                    accountList.add(marketForm);
                }
                return;
        }
    }

    @Override
    public final void endElement(String uri, String localName, String qName) {
        // Only mode 1 acts on end tags; every other mode only forwards them to the base class.
        switch (mode) {
            case 1:
                super.endElement(uri, localName, qName);
                if (localName.equalsIgnoreCase("accounts")) {
                    // Hands the collected list to the document and drops the reference, so account
                    // elements after this are ignored until the next accounts element.
                    document.setFieldValue(accountList, "Accounts");
                    accountList = null;
                    return;
                } else if (localName.equalsIgnoreCase("addparams")) {
                    // addParams is an inherited field, stored as it is into AddParams.
                    document.setFieldValue(addParams, "AddParams");
                    return;
                } else if (localName.equalsIgnoreCase("d")) {
                    if (petitionList == null) {
                        petitionList = new ArrayList();
                    }
                    // The finished petition is appended and the current document cleared until the
                    // next d starts one.
                    petitionList.add((ReferencePetition) document);
                    document = null;
                    return;
                } else {
                    return;
                }
            default:
                super.endElement(uri, localName, qName);
                return;
        }
    }
}
