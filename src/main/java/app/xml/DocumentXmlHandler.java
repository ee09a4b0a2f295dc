/*
 * Builds banking document objects from a SAX event stream and sorts them into named groups.
 * startElement dispatches on the lowercased element name: m opens a group, d creates a document
 * from its type and attributes, f adds a field to a template, a adds an account to a
 * correspondent, and ds reads the lock flag. endElement closes these. A finished d is appended to
 * the current item list. The end of an m, or of ds when nothing has been stored yet, files that
 * list under its group in itemsByGroup. The public fields carry this state from one callback to
 * the next.
 */
package app.xml;

import android.os.Parcelable;

import app.model.Option;
import app.util.FormUtils;

import com.valritix.mbcphone.structures.ActOfAcceptance;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.Bill;
import com.valritix.mbcphone.structures.CancellationRequest;
import com.valritix.mbcphone.structures.Contractor;
import com.valritix.mbcphone.structures.ContractorsGroup;
import com.valritix.mbcphone.structures.CurConversion;
import com.valritix.mbcphone.structures.CurTransfer;
import com.valritix.mbcphone.structures.EnableServicePetition;
import com.valritix.mbcphone.structures.FreeDocumentFromBank;
import com.valritix.mbcphone.structures.FreeDocumentToBank;
import com.valritix.mbcphone.structures.Goods;
import com.valritix.mbcphone.structures.Invoice;
import com.valritix.mbcphone.structures.OneTimeService;
import com.valritix.mbcphone.structures.PaymentOrder;
import com.valritix.mbcphone.structures.Template;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;

/**
 * Holds all parse state in public fields that the callbacks below read and replace. startDocument
 * and startContractor are called only from startElement, and they work on whatever group, list and
 * document are currently open.
 */
public final class DocumentXmlHandler extends BaseXmlHandler {

    /**
     * Type used for a d element that has no type attribute and sits outside any open group. When
     * this is null as well, such an element is skipped.
     */
    public String defaultType;
    /**
     * Group being filled. It is made from an m element's name, or from the document type when a d
     * arrives with no group open. Its selected flag is true only when that m element's l attribute
     * is "0".
     */
    public Option currentGroup;
    /**
     * Documents collected for currentGroup. It is null after a group has been stored, and
     * startDocument creates it lazily when no m element did.
     */
    public List currentItems;
    /**
     * Document built by the open d element. It is null outside one, or when the type is unknown,
     * and in that case endElement adds nothing.
     */
    public Parcelable currentDocument;
    /**
     * Set from the ds element's l or L attribute: true for "1", false for any other value, and
     * left unchanged when both are absent.
     */
    public boolean isLocked;
    /**
     * Result of the parse: each group option mapped to its documents, in the order the groups were
     * closed. It is not created here, so it must be assigned before parsing, because endElement
     * calls isEmpty and put on it directly.
     */
    public LinkedHashMap itemsByGroup;
    /**
     * Position of the account within the current correspondent. startDocument sets it to -1 for a
     * Correspondent, so the first a element yields 0.
     */
    public int contractorCounter;

    /**
     * Applies the attributes shared by most document types. Callers pass the lowercased attribute
     * name, so "D" and "d" both reach the date case. The date goes through
     * FormUtils.parseLongOrDefault with null as the fallback. Any other name is ignored, which
     * lets callers forward every attribute they do not handle themselves.
     */
    public static void setCommonField(BaseDocument baseDocument, String name, String value) {
        switch (name) {
            case "d":
                baseDocument.setDocumentDate(FormUtils.parseLongOrDefault(value, null));
                break;
            case "id":
                baseDocument.setBankRecordId(value);
                break;
            case "dn":
                baseDocument.setDocumentNumber(value);
                break;
            default:
                break;
        }
    }

    @Override
    public final void endElement(String uri, String localName, String qName) {
        super.endElement(uri, localName, qName);
        String lowerCase = localName.toLowerCase();
        // Element names are matched by hash code before equals. 100 is "d", 109 is "m", and 3215
        // is "ds" ('d'*31 + 's' = 100*31 + 115 = 3215). So i becomes 0, 1 or 2 for those names and
        // -1 for anything else, and -1 passes through every branch below untouched.
        int hashCode = lowerCase.hashCode();
        int i = -1;
        if (hashCode != 100) {
            if (hashCode != 109) {
                if (hashCode == 3215 && lowerCase.equals("ds")) {
                    i = 2;
                }
            } else if (lowerCase.equals("m")) {
                i = 1;
            }
        } else if (lowerCase.equals("d")) {
            i = 0;
        }
        Map itemsByGroup = this.itemsByGroup;
        // End of a document: it is appended to the current list, then cleared, so that later f or
        // a elements can no longer change it. A null document, from an unknown or missing type, is
        // not listed.
        if (i == 0) {
            Parcelable document = this.currentDocument;
            if (document != null) {
                this.currentItems.add(document);
            }
            this.currentDocument = null;
        } else if (i != 1) {
            if (i == 2 && itemsByGroup.isEmpty() && this.currentItems != null && this.currentItems.size() > 0) {
                itemsByGroup.put(this.currentGroup, this.currentItems);
                this.currentGroup = null;
                this.currentItems = null;
            }
        } else if (this.currentItems.size() > 0) {
            itemsByGroup.put(this.currentGroup, this.currentItems);
            this.currentGroup = null;
            this.currentItems = null;
        }
    }

    @Override
    public final void startElement(String uri, String localName, String qName, Attributes attributes) {
        super.startElement(uri, localName, qName, attributes);
        String lowerCase = localName.toLowerCase();
        // Element names are compared in lowercase, so "M" and "m" open a group alike.
        switch (lowerCase) {
            case "a":
                startContractor(attributes);
                break;
            case "d":
                startDocument(attributes);
                break;
            case "f":
                // Field elements only matter inside a Template. For any other document, or when no
                // document is open, they are ignored. The template gets name n and value v.
                if (this.currentDocument instanceof Template) {
                    String name = attributes.getValue("n");
                    String value = attributes.getValue("v");
                    ((Template) this.currentDocument).setField(name, value);
                }
                break;
            case "m": {
                // The group name is read from n, or from N when no lowercase n exists. An m with
                // neither name leaves the previous group and list in place.
                String value = attributes.getIndex("n") != -1 ? attributes.getValue("n") : attributes.getValue("N");
                // A group is unlocked only when l is present and exactly "0". A missing l, or the
                // value "1", gives false. Only the lowercase l is checked here.
                boolean unlocked = attributes.getIndex("l") != -1 && "0".equals(attributes.getValue("l"));
                if (value != null) {
                    this.currentGroup = new Option(value);
                    this.currentGroup.selected = unlocked;
                    // Each named group starts with a fresh list, which replaces any list left over
                    // from an earlier group that was not stored.
                    this.currentItems = new ArrayList<>();
                }
                break;
            }
            case "ds": {
                // Same lookup as for groups: the lowercase l is preferred, then uppercase L.
                String value = attributes.getIndex("l") != -1 ? attributes.getValue("l") : attributes.getValue("L");
                if (value != null) {
                    this.isLocked = "1".equals(value);
                }
                break;
            }
            default:
                break;
        }
    }

    // Adds a contractor (account) to the current group; the first one reuses the contractor created with the group.
    private void startContractor(Attributes attributes) {
        Parcelable document = this.currentDocument;
        // Account elements outside a correspondent are ignored. This includes those after its d
        // has ended, because currentDocument is null by then.
        if (!(document instanceof ContractorsGroup)) {
            return;
        }
        // The counter runs across the whole group. Correspondent sets it to -1, so three a
        // elements give 0, 1 and 2. Index 0 fills the contractor that startDocument already placed
        // in the list, and each later index builds a new contractor.
        int counter = ++contractorCounter;
        ContractorsGroup contractorsGroup = (ContractorsGroup) document;
        Contractor contractor;
        if (counter == 0) {
            contractor = (Contractor) contractorsGroup.contractors.get(0);
        } else {
            contractor = new Contractor();
        }
        // Attribute names are lowercased, and unknown ones are skipped. The bu flag is true only
        // for the value "1".
        for (int i = 0; i < attributes.getLength(); i++) {
            String localName = attributes.getLocalName(i).toLowerCase();
            String value = attributes.getValue(i);
            switch (localName) {
                case "a":
                    contractor.account = value;
                    break;
                case "b":
                    contractor.bic = value;
                    break;
                case "e":
                    contractor.email = value;
                    break;
                case "p":
                    contractor.phone = value;
                    break;
                case "bn":
                    contractor.bankName = value;
                    break;
                case "bu":
                    contractor.isBudget = "1".equals(value);
                    break;
                case "id":
                    contractor.setBankRecordId(value);
                    break;
                case "svc":
                    contractor.trafficLightColorCode = value;
                    break;
                case "svm":
                    contractor.trafficLightShortReportText = value;
                    break;
                default:
                    break;
            }
        }
        // Organisation details are copied from the group's getters after the account attributes
        // have been read, so no account attribute can override them.
        contractor.nameShort = contractorsGroup.getNameShort();
        contractor.inn = contractorsGroup.getInn();
        contractor.fiscalReasonCode = contractorsGroup.getFiscalReasonCode();
        contractor.legalAddress = contractorsGroup.getLegalAddress();
        // The contractor at index 0 is already in the list, so only later contractors are
        // appended, which avoids listing it twice.
        if (contractorCounter > 0) {
            contractorsGroup.contractors.add(contractor);
        }
    }

    /**
     * Picks the document type from the type attribute, then from the open group's key, then from
     * defaultType. When all three are null it returns and leaves currentDocument unchanged. The
     * type attribute is looked up only in lowercase.
     */
    private void startDocument(Attributes attributes) {
        String value = attributes.getValue("type");
        if (value == null) {
            value = this.currentGroup != null ? this.currentGroup.key : this.defaultType;
        }
        if (value == null) {
            return;
        }
        // A typed d outside any m opens an implicit group keyed by its type. The list is also
        // created if missing, so endElement always has somewhere to append.
        if (this.currentGroup == null) {
            this.currentGroup = new Option(value);
        }
        if (this.currentItems == null) {
            this.currentItems = new ArrayList<>();
        }
        Parcelable parcelable;
        // A template is created empty, and its fields arrive later through f child elements.
        if ("Template".equals(value)) {
            parcelable = new Template();
        } else {
            switch (value) {
                // The four cancellation-specific attributes go into the generic field map under
                // their keys. Every other attribute is tried as a shared field, and continue skips
                // the setFieldValue call after the switch.
                case "CancellationRequest": {
                    CancellationRequest cancellationRequest = new CancellationRequest();
                    for (int i = 0; i < attributes.getLength(); i++) {
                        String localName = attributes.getLocalName(i).toLowerCase();
                        String attributeValue = attributes.getValue(i);
                        String key;
                        switch (localName) {
                            case "r":
                                key = "CancelDocNotification";
                                break;
                            case "di":
                                key = "CancelDocMandatoryFields";
                                break;
                            case "dt":
                                key = "CancelDocType";
                                break;
                            case "dtn":
                                key = "CancelDocNumber";
                                break;
                            default:
                                setCommonField(cancellationRequest, localName, attributeValue);
                                continue;
                        }
                        cancellationRequest.setFieldValue(attributeValue, key);
                    }
                    parcelable = cancellationRequest;
                    break;
                }
                // Both free message types read the same attributes, and only the created class
                // differs.
                case "FreeDocFromBank":
                case "FreeDocToBank": {
                    BaseDocument document;
                    if ("FreeDocFromBank".equals(value)) {
                        document = new FreeDocumentFromBank();
                    } else {
                        document = new FreeDocumentToBank();
                    }
                    for (int i = 0; i < attributes.getLength(); i++) {
                        String localName = attributes.getLocalName(i).toLowerCase();
                        String attributeValue = attributes.getValue(i);
                        String key;
                        switch (localName) {
                            case "bn":
                                key = "BranchName";
                                break;
                            case "mte":
                                key = "Message";
                                break;
                            case "mti":
                                key = "Title";
                                break;
                            case "mty":
                                key = "MessageType";
                                break;
                            default:
                                setCommonField(document, localName, attributeValue);
                                continue;
                        }
                        document.setFieldValue(attributeValue, key);
                    }
                    parcelable = document;
                    break;
                }
                // Resets the account counter and seeds the group with one contractor, which takes
                // the i, j, k and n organisation attributes. The first a element then fills that
                // same contractor. Other attributes on this element are ignored.
                case "Correspondent": {
                    contractorCounter = -1;
                    Contractor contractor = new Contractor();
                    ContractorsGroup contractorsGroup = new ContractorsGroup();
                    contractorsGroup.contractors.add(contractor);
                    for (int i = 0; i < attributes.getLength(); i++) {
                        String localName = attributes.getLocalName(i).toLowerCase();
                        String attributeValue = attributes.getValue(i);
                        switch (localName) {
                            case "i":
                                contractor.inn = attributeValue;
                                break;
                            case "j":
                                contractor.legalAddress = attributeValue;
                                break;
                            case "k":
                                contractor.fiscalReasonCode = attributeValue;
                                break;
                            case "n":
                                contractor.nameShort = attributeValue;
                                break;
                            default:
                                break;
                        }
                    }
                    parcelable = contractorsGroup;
                    break;
                }
                // The amount is parsed with 0.0 as the FormUtils fallback. Payer account, ground,
                // receiver BIC and INN are stored both in a typed field and in the generic field
                // map. Receiver account and name go through setters, and everything else is tried
                // as a shared field.
                case "PaymentOrder": {
                    PaymentOrder paymentOrder = new PaymentOrder();
                    for (int i = 0; i < attributes.getLength(); i++) {
                        String localName = attributes.getLocalName(i).toLowerCase();
                        String attributeValue = attributes.getValue(i);
                        switch (localName) {
                            case "s":
                                paymentOrder.setAmount(FormUtils.parseDoubleOrDefault(attributeValue, 0.0d));
                                break;
                            case "pa":
                                paymentOrder.payerAccount = attributeValue;
                                paymentOrder.setFieldValue(attributeValue, "PayerAccount");
                                break;
                            case "pp":
                                paymentOrder.ground = attributeValue;
                                paymentOrder.setFieldValue(attributeValue, "Ground");
                                break;
                            case "ra":
                                paymentOrder.setReceiverAccount(attributeValue);
                                break;
                            case "rb":
                                paymentOrder.receiverBic = attributeValue;
                                paymentOrder.setFieldValue(attributeValue, "ReceiverBIC");
                                break;
                            case "ri":
                                paymentOrder.receiverInn = attributeValue;
                                paymentOrder.setFieldValue(attributeValue, "ReceiverINN");
                                break;
                            case "rn":
                                paymentOrder.setReceiver(attributeValue);
                                break;
                            default:
                                setCommonField(paymentOrder, localName, attributeValue);
                                break;
                        }
                    }
                    parcelable = paymentOrder;
                    break;
                }
                // Unlike most types, this one does not call setCommonField. Date, number and
                // record id go into the generic map under their own keys, and unmatched attributes
                // are dropped. attributeValue is an Object so that the parsed Long date, with a
                // null fallback, can replace the string.
                case "CurTransfer": {
                    CurTransfer curTransfer = new CurTransfer();
                    for (int i = 0; i < attributes.getLength(); i++) {
                        String localName = attributes.getLocalName(i).toLowerCase();
                        Object attributeValue = attributes.getValue(i);
                        String key;
                        switch (localName) {
                            case "d":
                                attributeValue = FormUtils.objectToLongOrDefault(attributeValue, null);
                                key = "DocumentDate";
                                break;
                            case "s":
                                // The amount is converted to a primitive double with a 0.0
                                // fallback and stored directly, so it skips the shared
                                // setFieldValue call below.
                                curTransfer.setFieldValue(FormUtils.objectToDouble(attributeValue, 0.0d).doubleValue(), "AmountTrans");
                                continue;
                            case "ba":
                                key = "BenefAccount";
                                break;
                            case "bn":
                                key = "BenefName";
                                break;
                            case "cc":
                                key = "CurrCode";
                                break;
                            case "dn":
                                key = "DocumentNumber";
                                break;
                            case "id":
                                key = "BankRecordID";
                                break;
                            case "pa":
                                key = "PayerAccount";
                                break;
                            case "pd":
                                key = "PaymentDetails";
                                break;
                            case "bbn":
                                key = "BenefBankName";
                                break;
                            case "bbs":
                                key = "BenefBankSWIFT";
                                break;
                            default:
                                continue;
                        }
                        curTransfer.setFieldValue(attributeValue, key);
                    }
                    parcelable = curTransfer;
                    break;
                }
                // Goods only take the record id from the shared set, through its own case, and
                // attributes outside the listed cases are dropped.
                case "Goods": {
                    Goods goods = new Goods();
                    for (int i = 0; i < attributes.getLength(); i++) {
                        String localName = attributes.getLocalName(i).toLowerCase();
                        String attributeValue = attributes.getValue(i);
                        switch (localName) {
                            case "n":
                                goods.setFieldValue(attributeValue, "Name");
                                break;
                            case "s":
                                goods.setFieldValue(FormUtils.objectToDouble(attributeValue, 0.0d), "Price");
                                break;
                            case "u":
                                goods.setFieldValue(attributeValue, "Units");
                                break;
                            case "id":
                                goods.setBankRecordId(attributeValue);
                                break;
                            case "ndssize": {
                                // The ndssize value is converted once, with a 0.0 fallback.
                                // NdsType is derived from that same Double through
                                // Goods.getNdsCode, so both fields come from one source value.
                                Double nds = FormUtils.objectToDouble(attributeValue, 0.0d);
                                goods.setFieldValue(nds, "Nds");
                                goods.setFieldValue(Goods.getNdsCode(nds), "NdsType");
                                break;
                            }
                            default:
                                break;
                        }
                    }
                    parcelable = goods;
                    break;
                }
                // Acceptance acts and outgoing invoices share the payer attributes. The s
                // attribute is converted with a 0.0 fallback and stored as DocSum directly, and
                // unlisted attributes are tried as shared fields.
                case "ActWorkComplete":
                case "OutgoingInvoice": {
                    Invoice invoice;
                    if ("ActWorkComplete".equals(value)) {
                        invoice = new ActOfAcceptance();
                    } else {
                        invoice = new Bill();
                    }
                    for (int i = 0; i < attributes.getLength(); i++) {
                        String localName = attributes.getLocalName(i).toLowerCase();
                        String attributeValue = attributes.getValue(i);
                        String key;
                        switch (localName) {
                            case "s":
                                invoice.setFieldValue(FormUtils.objectToDouble(attributeValue, 0.0d), "DocSum");
                                continue;
                            case "pi":
                                key = "PayerINN";
                                break;
                            case "pk":
                                key = "PayerKPP";
                                break;
                            case "pn":
                                key = "PayerName";
                                break;
                            case "ra":
                                // Only outgoing invoices carry the receiver account
                                if ("OutgoingInvoice".equals(value)) {
                                    key = "ReceiverAccount";
                                    break;
                                }
                                continue;
                            default:
                                setCommonField(invoice, localName, attributeValue);
                                continue;
                        }
                        invoice.setFieldValue(attributeValue, key);
                    }
                    parcelable = invoice;
                    break;
                }
                case "ServiceConnection":
                case "TariffConnection": {
                    // tariff is 1 for TariffConnection and 0 for ServiceConnection. It is stored
                    // before the attributes are read, and it also decides which key sn is filed
                    // under.
                    int tariff = "TariffConnection".equals(value) ? 1 : 0;
                    EnableServicePetition enableServicePetition = new EnableServicePetition();
                    enableServicePetition.setFieldValue(tariff, "Tariff");
                    for (int i = 0; i < attributes.getLength(); i++) {
                        String localName = attributes.getLocalName(i).toLowerCase();
                        String attributeValue = attributes.getValue(i);
                        if (!localName.equals("sn")) {
                            setCommonField(enableServicePetition, localName, attributeValue);
                        } else {
                            enableServicePetition.setFieldValue(attributeValue, tariff != 0 ? "ServiceTypeName" : "ServiceName");
                        }
                    }
                    parcelable = enableServicePetition;
                    break;
                }
                // sn becomes ServiceDescription, and every other attribute is tried as a shared
                // field.
                case "OneTimeService": {
                    OneTimeService oneTimeService = new OneTimeService();
                    for (int i = 0; i < attributes.getLength(); i++) {
                        String localName = attributes.getLocalName(i).toLowerCase();
                        String attributeValue = attributes.getValue(i);
                        if (!localName.equals("sn")) {
                            setCommonField(oneTimeService, localName, attributeValue);
                        } else {
                            oneTimeService.setFieldValue(attributeValue, "ServiceDescription");
                        }
                    }
                    parcelable = oneTimeService;
                    break;
                }
                // Both amounts here use null rather than 0.0 as the fallback, so an unreadable
                // amount is stored as null. amc goes straight to DocSum, while amd is converted
                // and then stored under AmountDebet by the call after the switch.
                case "OnlineCurConv": {
                    CurConversion curConversion = new CurConversion();
                    for (int i = 0; i < attributes.getLength(); i++) {
                        String localName = attributes.getLocalName(i).toLowerCase();
                        String attributeValue = attributes.getValue(i);
                        Object fieldValue = attributeValue;
                        String key;
                        switch (localName) {
                            case "ac":
                                key = "AccountCredit";
                                break;
                            case "ad":
                                key = "AccountDebet";
                                break;
                            case "amc":
                                curConversion.setFieldValue(FormUtils.objectToDouble(fieldValue, null), "DocSum");
                                continue;
                            case "amd":
                                key = "AmountDebet";
                                fieldValue = FormUtils.objectToDouble(fieldValue, null);
                                break;
                            case "acid":
                                key = "CreditAccountId";
                                break;
                            case "adid":
                                key = "DebitAccountId";
                                break;
                            case "isoc":
                                key = "CurrCodeISO";
                                break;
                            case "isod":
                                key = "CurrCodeISODebet";
                                break;
                            default:
                                setCommonField(curConversion, localName, attributeValue);
                                continue;
                        }
                        curConversion.setFieldValue(fieldValue, key);
                    }
                    parcelable = curConversion;
                    break;
                }
                // Statement operations are built from the same attributes by StatementXmlHandler.
                case "StatementOper":
                    parcelable = StatementXmlHandler.parseStatementDoc(attributes);
                    break;
                // For an unknown type no document is built, so endElement adds nothing and later f
                // or a elements are ignored. The group and list created above remain open.
                default:
                    parcelable = null;
                    break;
            }
        }
        // Replaces whatever document was open. A document is listed only when endElement sees the
        // closing d element.
        this.currentDocument = parcelable;
    }
}
