/*
 * Builds groups of typed bank documents from a SAX event stream of nested M, D and f elements. An
 * M start opens an AmountTotals group held in currentEntry. A document is held in the inherited
 * document field, and each f inside it carries a field name in attribute n and a raw value in v,
 * converted by name and stored on that document. Closing a D adds the document to the group's
 * items, and closing an M appends the group to entries and clears currentEntry. The constructor's
 * mode picks the branch in both callbacks: 0 builds only CurConversion documents, 1 builds every
 * listed type, and other values build five types.
 */
package app.xml;

import app.document.actions.DocumentUtils2;
import app.model.AmountTotals;
import app.model.PayerType;
import app.request.XmlUtils;
import app.util.FormUtils;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.BlockCorpCardPetition;
import com.valritix.mbcphone.structures.BoxedProductRequest;
import com.valritix.mbcphone.structures.CancellationRequest;
import com.valritix.mbcphone.structures.CreateQRCodeB2BPetition;
import com.valritix.mbcphone.structures.CreateQRCodePetition;
import com.valritix.mbcphone.structures.CreditTerms;
import com.valritix.mbcphone.structures.CurConversion;
import com.valritix.mbcphone.structures.CurTransfer;
import com.valritix.mbcphone.structures.DocFromBank;
import com.valritix.mbcphone.structures.EnableServicePetition;
import com.valritix.mbcphone.structures.IssueAdditionalAccountPetition;
import com.valritix.mbcphone.structures.IssueCorpCardPetition;
import com.valritix.mbcphone.structures.IssueCreditPetition;
import com.valritix.mbcphone.structures.IssueDepositPetition;
import com.valritix.mbcphone.structures.IssueNsoPetition;
import com.valritix.mbcphone.structures.MarketSbpRequest;
import com.valritix.mbcphone.structures.MerchantAcquiring;
import com.valritix.mbcphone.structures.MobileAcquiring;
import com.valritix.mbcphone.structures.OneTimeService;
import com.valritix.mbcphone.structures.OnlineCash;
import com.valritix.mbcphone.structures.PaymentOrder;
import com.valritix.mbcphone.structures.ReferencePetition;
import com.valritix.mbcphone.structures.ReissueCorpCardPetition;
import com.valritix.mbcphone.structures.ReissuePCKeyPetition;
import com.valritix.mbcphone.structures.SbpB2BPayment;
import com.valritix.mbcphone.structures.SbpBackPayment;
import com.valritix.mbcphone.structures.SbpPayment;
import com.valritix.mbcphone.structures.UnblockCorpCardPetition;
import com.valritix.mbcphone.structures.UsingAbroadCorpCardPetition;

import java.util.ArrayList;

import org.xml.sax.Attributes;

/**
 * All parse state lives in currentEntry, entries and the inherited document, so one instance
 * follows one stream; feeding it two interleaved streams would mix their groups and documents.
 */
public final class DocumentParseHandler extends DocumentElementHandler {
    /**
     * Set by each M start and cleared when that M ends. Every D must sit inside an M, since
     * closing a D with no open group calls items.add on a null currentEntry and throws
     * NullPointerException.
     */
    public AmountTotals currentEntry;
    /**
     * Raw list of finished groups in the order their M elements close. It is created lazily on the
     * first M end, so it is still null after a stream that closes no M element, and callers must
     * check for that.
     */
    public ArrayList entries;
	// selects which document types and fields this handler recognises
	public final int mode2;

	/**
	 * The superclass always receives the fixed argument 1, whatever mode is passed in.
	 */
	public DocumentParseHandler(int mode) {
		super(1);
		mode2 = mode;
	}

	@Override
	public final void endElement(String uri, String localName, String qName) {
		// Mode 1 and the default branch are identical here; mode 0 differs only by casting the
		// document to CurConversion and adding it without a null check.
		switch(mode2) {
		case 0:
			super.endElement(uri, localName, qName);
	        if (localName.equalsIgnoreCase("D")) {
	            // The cast holds because mode 0 only ever assigns a CurConversion in startElement;
	            // a D that had no f children leaves document null, and null passes through the
	            // cast unchanged.
	            this.currentEntry.items.add((CurConversion)this.document);
	            // Clearing document makes the next f in mode 0 start a fresh CurConversion instead
	            // of writing into the one just added.
	            this.document = null;
	        } else if (localName.equalsIgnoreCase("M")) {
	            // First group of the stream: the list is made here, so it exists only once some M
	            // has closed.
	            if (this.entries == null)
	                this.entries = new ArrayList(); 
	            this.entries.add(this.currentEntry);
	            // Clearing currentEntry ends the group, so any later D needs a new enclosing M.
	            this.currentEntry = null;
	        } 
			break;
		case 1:
			super.endElement(uri, localName, qName);
	        if (localName.equalsIgnoreCase("D")) {
	            // A "D" whose type matched no branch in startElement may leave the document
	            // null, and then nothing is added.
	            if (this.document != null)
	                this.currentEntry.items.add(this.document);
	            // Clearing document makes f elements that follow this D drop out at the null check
	            // in startElement until the next recognised D creates a new document.
	            this.document = null;
	        } else if (localName.equalsIgnoreCase("M")) {
	            if (this.entries == null)
	                this.entries = new ArrayList(); 
	            // Groups are appended even when no document was added to them, so an M with no D
	            // yields an entry with empty items.
	            this.entries.add(this.currentEntry);
	            this.currentEntry = null;
	        } 
			break;
		default:
			super.endElement(uri, localName, qName);
	        if (localName.equalsIgnoreCase("D")) {
	            if (this.document != null)
	                this.currentEntry.items.add(this.document); 
	            this.document = null;
	        } else if (localName.equalsIgnoreCase("M")) {
	            if (this.entries == null)
	                this.entries = new ArrayList(); 
	            this.entries.add(this.currentEntry);
	            this.currentEntry = null;
	        } 
			break;
		}
    }

	/**
	 * In every mode the local names M, D and f are matched case-insensitively, while the field
	 * names in attribute n are matched exactly and case-sensitively.
	 */
	@Override
	public final void startElement(String uri, String localName, String qName, Attributes attributes) {
		switch (mode2) {
		case 0:
	        // Mode 0 never reads amount attributes, and unlike the other modes it does not pass M
	        // to the superclass.
	        if (localName.equalsIgnoreCase("M")) {
	            String name = attributes.getValue("n");
	            // Groups in mode 0 carry only the name from attribute n; all four totals are null.
	            this.currentEntry = new AmountTotals((Double)null, (Double)null, (Double)null, (Double)null, name);
	        } else if (localName.equalsIgnoreCase("f")) {
	            // Mode 0 has no D branch: the first f after a D end creates the CurConversion, and
	            // every following f writes into that same object until the D closes.
	            if (this.document == null)
	                this.document = new CurConversion(); 
	            // The superclass is called only after the document exists, so it always sees the
	            // CurConversion being filled.
	            super.startElement(uri, localName, qName, attributes);
	            String name = attributes.getValue("n");
	            String value = attributes.getValue("v");
	            // A switch on a null String throws NullPointerException, so every f needs an n
	            // attribute; this holds for every field switch in this class.
	            switch (name) {
	                case "OperationDate":
	                case "BankAcceptDate":
	                    // Both dates become Long with a null default, so a missing value is stored
	                    // as null rather than a number.
	                    this.document.setFieldValue(FormUtils.objectToLongOrDefault(value, null), name);
	                    break;
	                case "TransferType":
	                    PayerType transferType = DocumentUtils2.parsePayerType(value);
	                    // TransferType is stored as the lowercased toString of the parsed
	                    // PayerType, or as an empty string when parsePayerType returns null, so
	                    // the field is never null.
	                    this.document.setFieldValue((transferType == null) ? "" : transferType.toString().toLowerCase(), name);
	                    break;
	                case "RateDebit":
	                case "ActualRateDebit":
	                case "RateCredit":
	                case "ActualRateCredit":
	                case "AmountDebet":
	                case "ActualDocSum":
	                case "ActualAmountDebet":
	                case "DocSum":
	                    // All rates and sums in mode 0 become Double with a null default,
	                    // including DocSum; mode 1 uses 0.0 for most of these same names.
	                    this.document.setFieldValue(FormUtils.objectToDouble(value, null), name);
	                    break;
	                default:
	                    // Every other field keeps the raw attribute string.
	                    this.document.setFieldValue(value, name);
	                    break;
	            } 
	        } else {
	            // D and any other element go only to the superclass in mode 0.
	            super.startElement(uri, localName, qName, attributes);
	        } 
			break;
		case 1:
	        // Mode 1 passes every element to the superclass before its own handling, so for D the
	        // superclass runs before the new document is assigned.
	        super.startElement(uri, localName, qName, attributes);
	        if (localName.equalsIgnoreCase("M")) {
	            // The four totals come from attributes c, cNC, d and dNC, each null when absent,
	            // and are passed to AmountTotals in that order followed by the name n.
	            Double crAm = FormUtils.objectToDouble(attributes.getValue("c"), null);
	            Double crAmNac = FormUtils.objectToDouble(attributes.getValue("cNC"), null);
	            Double debAm = FormUtils.objectToDouble(attributes.getValue("d"), null);
	            Double debAmNac = FormUtils.objectToDouble(attributes.getValue("dNC"), null);
	            String name = attributes.getValue("n");
	            this.currentEntry = new AmountTotals(crAm, crAmNac, debAm, debAmNac, name);
	        } else if (localName.equalsIgnoreCase("D")) {
	            // The type attribute is compared case-insensitively; a null or unlisted type
	            // matches no branch and leaves document as the last D end left it, normally null,
	            // so that D's fields are dropped.
	            String docType = attributes.getValue("type");
	            // Several XML type names differ from the class built for them, for example
	            // OnlineCurConv builds CurConversion, MinBalance builds IssueNsoPetition and
	            // ChangePURequest builds BoxedProductRequest.
	            if ("CancellationRequest".equalsIgnoreCase(docType)) {
	                this.document = new CancellationRequest();
	            } else if ("CurTransfer".equalsIgnoreCase(docType)) {
	                this.document = new CurTransfer();
	            } else if ("PaymentOrder".equalsIgnoreCase(docType)) {
	                this.document =  new PaymentOrder();
	            } else if ("OnlineCurConv".equalsIgnoreCase(docType)) {
	                this.document = new CurConversion();
	            } else if ("CorpCardNew".equalsIgnoreCase(docType)) {
	                this.document =  new IssueCorpCardPetition();
	            } else if ("CorpCardBlock".equalsIgnoreCase(docType)) {
	                this.document = new BlockCorpCardPetition();
	            } else if ("CorpCardUnblock".equalsIgnoreCase(docType)) {
	                this.document = new UnblockCorpCardPetition();
	            } else if ("CorpCardReissue".equalsIgnoreCase(docType)) {
	                this.document =  new ReissueCorpCardPetition();
	            } else if ("CorpCardAbroadOperReq".equalsIgnoreCase(docType)) {
	                this.document = new UsingAbroadCorpCardPetition();
	            } else if ("NewDepositPetition".equalsIgnoreCase(docType)) {
	                this.document =  new IssueDepositPetition();
	            } else if ("MinBalance".equalsIgnoreCase(docType)) {
	                this.document =  new IssueNsoPetition();
	            } else if ("CreditApplication".equalsIgnoreCase(docType)) {
	                this.document = new IssueCreditPetition();
	            } else if ("CreditTerms".equalsIgnoreCase(docType)) {
	                this.document =  new CreditTerms();
	            } else if ("AdditionalAcc".equalsIgnoreCase(docType)) {
	                this.document = new IssueAdditionalAccountPetition();
	            } else if ("DocFromBank".equalsIgnoreCase(docType)) {
	                this.document = new DocFromBank();
	            } else if ("ServiceConnection".equalsIgnoreCase(docType)) {
	                this.document = new EnableServicePetition();
	            } else if ("SystemFastPayQR".equalsIgnoreCase(docType)) {
	                this.document = new CreateQRCodePetition();
	            } else if ("SystemFastPay".equalsIgnoreCase(docType)) {
	                this.document = new SbpPayment();
	            } else if ("SystemFastPayBack".equalsIgnoreCase(docType)) {
	                this.document = new SbpBackPayment();
	            } else if ("ReferenceRequest".equalsIgnoreCase(docType)) {
	                this.document = new ReferencePetition();
	            } else if ("OneTimeService".equalsIgnoreCase(docType)) {
	                this.document = new OneTimeService();
	            } else if ("RegenReqPcKey".equalsIgnoreCase(docType)) {
	                this.document = new ReissuePCKeyPetition();
	            } else if ("SystemFastPayB2BQR".equalsIgnoreCase(docType)) {
	                this.document = new CreateQRCodeB2BPetition();
	            } else if ("SystemFastB2BPay".equalsIgnoreCase(docType)) {
	                this.document = new SbpB2BPayment();
	            } else if ("ChangePURequest".equalsIgnoreCase(docType)) {
	                this.document = new BoxedProductRequest();
	            } else if ("FastPaymentSystemStatement".equalsIgnoreCase(docType)) {
	                this.document = new MarketSbpRequest();
	            } else if ("TradeAcquireStatement".equalsIgnoreCase(docType)) {
	                this.document = new MerchantAcquiring();
	            } else if ("PhoneAcquireStatement".equalsIgnoreCase(docType)) {
	                this.document = new MobileAcquiring();
	            } else if ("OnlineCashStatement".equalsIgnoreCase(docType)) {
	                this.document = new OnlineCash();
	            } 
	        } else if (localName.equalsIgnoreCase("f")) {
	            // Fields are dispatched on the document's own getDocumentType value, matched
	            // exactly against the cases below; an f with no current document, or on a document
	            // reporting an unlisted type, is dropped without error.
	            if (this.document != null && this.document.getDocumentType() != null) {
	                Object objectValue;
	                String fValue, name;
	                String docType = this.document.getDocumentType();
	                switch (docType) {
	                    // For the CancellationRequest type, both typed fields fall back to zero
	                    // rather than null.
	                    case "CancellationRequest":
	                        name = attributes.getValue("n");
	                        fValue = attributes.getValue("v");
	                        switch (name) {
	                            case "CancelDocAmount":
	                                // CancelDocAmount defaults to 0.0 and CancelDocDate to 0L; any
	                                // other name keeps the raw string.
	                                this.document.setFieldValue(FormUtils.parseDoubleOrDefault(fValue, 0.0D), name);
	                                break;
	                            case "CancelDocDate":
	                                this.document.setFieldValue(FormUtils.parseLongOrDefault(fValue, Long.valueOf(0L)), name);
	                                break;
	                            default:
	                                this.document.setFieldValue(fValue, name);
	                                break;
	                        } 
	                        break;
	                    case "CurTransfer":
	                        name = attributes.getValue("n");
	                        // Here and in several types below the value is read through
	                        // XmlUtils.getAttribute with the field name added, instead of plain
	                        // attributes.getValue.
	                        objectValue = XmlUtils.getAttribute(attributes, "v", name);
	                        switch (name) {
	                            case "ChargesAmount":
	                            case "AmountTrans":
	                            case "ActualAmount":
	                            case "ConvChargesAmount":
	                            case "ActualAmountTransfer":
	                            case "DocSum":
	                                // The six money fields become Double with a 0.0 default; for
	                                // example n="ActualAmount" takes this branch and
	                                // n="PayUntilDate" takes the Long branch below.
	                                this.document.setFieldValue(FormUtils.objectToDouble(objectValue, 0.0D), name);
	                                break;
	                            case "PayUntilDate":
	                            case "CurrDealInquiryDate":
	                                // Both dates become Long with a 0L default, unlike most other
	                                // types where dates default to null.
	                                this.document.setFieldValue(FormUtils.objectToLongOrDefault(objectValue, Long.valueOf(0L)), name);
	                                break;
	                            default:
	                                this.document.setFieldValue(objectValue, name);
	                                break;
	                        } 
	                        break;
	                    case "PaymentOrder":
	                        // The cast is valid because this case is reached only when
	                        // getDocumentType reports PaymentOrder, which the D branch pairs with
	                        // the PaymentOrder class.
	                        PaymentOrder paymentOrder = (PaymentOrder)this.document;
	                        name = attributes.getValue("n");
	                        fValue = attributes.getValue("v");
	                        // This switch has no default, so field names not listed are discarded
	                        // for payment orders instead of being stored raw.
	                        switch (name) {
	                            case "PayerAccount":
	                                paymentOrder.payerAccount = fValue;
	                                // PayerAccount, like Ground below, is written both to the
	                                // public field and through setFieldValue; every other listed
	                                // field uses only its own setter.
	                                paymentOrder.setFieldValue(fValue, name);
	                                break;
	                            case "ReceiverAccount":
	                                paymentOrder.setReceiverAccount(fValue);
	                                break;
	                            case "DocumentNumber":
	                                paymentOrder.setDocumentNumber(fValue);
	                                break;
	                            case "Amount":
	                                // Amount falls back to 0.0, while DocumentDate below falls
	                                // back to null.
	                                paymentOrder.setAmount(FormUtils.parseDoubleOrDefault(fValue, 0.0D));
	                                break;
	                            case "Receiver":
	                                paymentOrder.setReceiver(fValue);
	                                break;
	                            case "DocumentDate":
	                                paymentOrder.setDocumentDate(FormUtils.parseLongOrDefault(fValue, null));
	                                break;
	                            case "Ground":
	                                paymentOrder.ground = fValue;
	                                paymentOrder.setFieldValue(fValue, name);
	                                break;
	                            case "PaymentType":
	                                // A missing or unparsable PaymentType falls back to 2, and
	                                // Status below falls back to Integer.MIN_VALUE, the status
	                                // default shared by most types here.
	                                paymentOrder.setPaymentType(FormUtils.parseIntOrDefault(fValue, 2));
	                                break;
	                            case "Status":
	                                paymentOrder.setStatus(FormUtils.parseIntOrDefault(fValue, Integer.MIN_VALUE));
	                                break;
	                            case "CustomerBankRecordID":
	                                paymentOrder.setCustomerBankRecordId(fValue);
	                                break;
	                            case "BranchBankRecordID":
	                                paymentOrder.setBranchBankRecordId(fValue);
	                                break;
	                            case "BankRecordID":
	                                paymentOrder.setBankRecordId(fValue);
	                                break;
	                        } 
	                        break;
	                    case "OnlineCurConv":
	                        name = attributes.getValue("n");
	                        fValue = attributes.getValue("v");
	                        // objectValue holds the same string as fValue and only feeds the
	                        // generic setFieldValue calls.
	                        objectValue = fValue;
	                        // The cast relies on the D branch pairing OnlineCurConv with
	                        // CurConversion.
	                        CurConversion conversion = (CurConversion)this.document;
	                        switch (name) {
	                            case "Status":
	                                conversion.setStatus(FormUtils.parseIntOrDefault(fValue, Integer.MIN_VALUE));
	                                break;
	                            case "RateDebit":
	                            case "ActualRateDebit":
	                            case "RateCredit":
	                            case "ActualRateCredit":
	                            case "AmountDebet":
	                            case "ActualDocSum":
	                            case "ActualAmountDebet":
	                                // These seven rate and amount fields default to 0.0, whereas
	                                // DocSum below defaults to null.
	                                this.document.setFieldValue(FormUtils.objectToDouble(objectValue, 0.0D), name);
	                                break;
	                            case "DocSum":
	                                this.document.setFieldValue(FormUtils.objectToDouble(objectValue, null), name);
	                                break;
	                            case "DocumentDate":
	                                // Status, DocumentDate and the three record IDs go through
	                                // dedicated setters, matching the PaymentOrder case.
	                                conversion.setDocumentDate(FormUtils.parseLongOrDefault(fValue, null));
	                                break;
	                            case "CustomerBankRecordID":
	                                conversion.setCustomerBankRecordId(fValue);
	                                break;
	                            case "BranchBankRecordID":
	                                conversion.setBranchBankRecordId(fValue);
	                                break;
	                            case "BankRecordID":
	                                conversion.setBankRecordId(fValue);
	                                break;
	                            case "DocumentNumber":
	                                conversion.setDocumentNumber(fValue);
	                                break;
	                            default:
	                                this.document.setFieldValue(objectValue, name);
	                                break;
	                        } 
	                        break;
	                    // The five card petition types share one field mapping.
	                    case "CorpCardNew":
	                    case "CorpCardBlock":
	                    case "CorpCardUnblock":
	                    case "CorpCardReissue":
	                    case "CorpCardAbroadOperReq":
	                        name = attributes.getValue("n");
	                        fValue = attributes.getValue("v");
	                        objectValue = fValue;
	                        switch (name) {
	                            case "Status":
	                                // Card petitions use -1 as the Status default instead of the
	                                // Integer.MIN_VALUE used by most other types.
	                                this.document.setFieldValue(FormUtils.objectToIntOrDefault(fValue, -1), name);
	                                break;
	                            case "DocumentDate":
	                                // DocumentDate becomes Long with a null default; every other
	                                // card field stays a raw string.
	                                this.document.setFieldValue(FormUtils.objectToLongOrDefault(fValue, null), name);
	                                break;
	                            default:
	                                this.document.setFieldValue(objectValue, name);
	                                break;
	                        } 
	                        break;
	                    case "DocFromBank":
	                        name = attributes.getValue("n");
	                        objectValue = XmlUtils.getAttribute(attributes, "v", name);
	                        switch (name) {
	                            case "Status":
	                                // Status defaults to Integer.MIN_VALUE for documents of the
	                                // DocFromBank type.
	                                this.document.setFieldValue(FormUtils.objectToIntOrDefault(objectValue, Integer.MIN_VALUE), name);
	                                break;
	                            case "DocumentDate":
	                            case "RelevantTo":
	                                // DocumentDate and RelevantTo both become Long with a null
	                                // default.
	                                this.document.setFieldValue(FormUtils.objectToLongOrDefault(objectValue, null), name);
	                                break;
	                            default:
	                                this.document.setFieldValue(objectValue, name);
	                                break;
	                        } 
	                        break;
	                    case "NewDepositPetition":
	                    case "MinBalance":
	                        name = attributes.getValue("n");
	                        fValue = attributes.getValue("v");
	                        switch (name) {
	                            // Status and DocumentDate are skipped for these two types and
	                            // never stored; all other fields stay raw strings.
	                            case "Status":
	                            case "DocumentDate":
	                                break;
	                            default:
	                                this.document.setFieldValue(fValue, name);
	                                break;
	                        } 
	                        break;
	                    case "CreditTerms":
	                    case "CreditApplication":
	                        name = attributes.getValue("n");
	                        fValue = XmlUtils.getAttribute(attributes, "v", name);
	                        objectValue = fValue;
	                        // Status and DocumentDate are skipped here as well, while three fields
	                        // are converted.
	                        switch (name) {
	                            case "Status":
	                            case "DocumentDate":
	                                break;
	                            case "ApplicationDate":
	                                this.document.setFieldValue(FormUtils.parseLongOrDefault(fValue, null), name);
	                                break;
	                            case "Rate":
	                                // Rate is the only field in this class parsed as a Float, with
	                                // a null default.
	                                this.document.setFieldValue(FormUtils.parseFloatOrDefault(fValue, null), name);
	                                break;
	                            case "Amount":
	                                // ValueParser.parseDoubleOrDefault takes the default first and
	                                // the text second, the reverse argument order of
	                                // FormUtils.parseDoubleOrDefault.
	                                this.document.setFieldValue(app.util.ValueParser.parseDoubleOrDefault(0.0D, fValue), name);
	                                break;
	                            default:
	                                this.document.setFieldValue(objectValue, name);
	                                break;
	                        } 
	                        break;
	                    case "AdditionalAcc":
	                        name = attributes.getValue("n");
	                        objectValue = attributes.getValue("v");
	                        switch (name) {
	                            case "Status":
	                                // Status defaults to Integer.MIN_VALUE and DocumentDate to
	                                // null; other fields stay raw.
	                                this.document.setFieldValue(FormUtils.objectToIntOrDefault(objectValue, Integer.MIN_VALUE), name);
	                                break;
	                            case "DocumentDate":
	                                this.document.setFieldValue(FormUtils.objectToLongOrDefault(objectValue, null), name);
	                                break;
	                            default:
	                                this.document.setFieldValue(objectValue, name);
	                                break;
	                        } 
	                        break;
	                    case "ServiceConnection":
	                        name = attributes.getValue("n");
	                        fValue = XmlUtils.getAttribute(attributes, "v", name);
	                        objectValue = fValue;
	                        switch (name) {
	                            case "Status":
	                                this.document.setFieldValue(FormUtils.parseIntOrDefault(fValue, Integer.MIN_VALUE), name);
	                                break;
	                            case "Tariff":
	                                // Tariff is an int defaulting to 0, while Status defaults to
	                                // Integer.MIN_VALUE.
	                                this.document.setFieldValue(FormUtils.parseIntOrDefault(fValue, 0), name);
	                                break;
	                            case "DocumentDate":
	                                this.document.setFieldValue(FormUtils.parseLongOrDefault(fValue, null), name);
	                                break;
	                            default:
	                                this.document.setFieldValue(objectValue, name);
	                                break;
	                        } 
	                        break;
	                    case "SystemFastPayQR":
	                        name = attributes.getValue("n");
	                        fValue = XmlUtils.getAttribute(attributes, "v", name);
	                        objectValue = fValue;
	                        switch (name) {
	                            // Status and DocumentDate are skipped for QR petitions.
	                            case "Status":
	                            case "DocumentDate":
	                                break;
	                            case "Amount":
	                                this.document.setFieldValue(app.util.ValueParser.parseDoubleOrDefault(0.0D, fValue), name);
	                                break;
	                            case "DateTimeQRCreate":
	                            // The three timestamps replace objectValue with the parsed Long,
	                            // or null, and fall through into default with no break, so for
	                            // example n="QrcExpireDate" stores a Long while any unlisted name
	                            // stores the raw string.
	                            case "QrcExpireDate":
	                            case "DateTimeQRAccept":
	                                objectValue = FormUtils.parseLongOrDefault(fValue, null);
	                            // default has no break, but as the last label control simply
	                            // leaves the switch.
	                            default:
	                                this.document.setFieldValue(objectValue, name);
	                        } 
	                        break;
	                    case "SystemFastPay":
	                    case "SystemFastPayBack":
	                        name = attributes.getValue("n");
	                        fValue = XmlUtils.getAttribute(attributes, "v", name);
	                        switch (name) {
	                            // Both payment types skip Status and DocumentDate and convert only
	                            // Amount, defaulting to 0.0.
	                            case "Status":
	                            case "DocumentDate":
	                                break;
	                            case "Amount":
	                                this.document.setFieldValue(app.util.ValueParser.parseDoubleOrDefault(0.0D, fValue), name);
	                                break;
	                            default:
	                                this.document.setFieldValue(fValue, name);
	                                break;
	                        } 
	                        break;
	                    // Same mapping as the SystemFastPayQR case, including the fall-through for
	                    // the three timestamps.
	                    case "SystemFastPayB2BQR":
	                        name = attributes.getValue("n");
	                        fValue = XmlUtils.getAttribute(attributes, "v", name);
	                        objectValue = fValue;
	                        switch (name) {
	                            case "Status":
	                            case "DocumentDate":
	                                break;
	                            case "Amount":
	                                this.document.setFieldValue(app.util.ValueParser.parseDoubleOrDefault(0.0D, fValue), name);
	                                break;
	                            case "DateTimeQRCreate":
	                            case "QrcExpireDate":
	                            case "DateTimeQRAccept":
	                                objectValue = FormUtils.parseLongOrDefault(fValue, null);
	                            default:
	                                this.document.setFieldValue(objectValue, name);
	                        } 
	                        break;
	                    // Same mapping as the SystemFastPay case, kept as a separate case in this
	                    // mode.
	                    case "SystemFastB2BPay":
	                        name = attributes.getValue("n");
	                        fValue = XmlUtils.getAttribute(attributes, "v", name);
	                        switch (name) {
	                            case "Status":
	                            case "DocumentDate":
	                                break;
	                            case "Amount":
	                                this.document.setFieldValue(app.util.ValueParser.parseDoubleOrDefault(0.0D, fValue), name);
	                                break;
	                            default:
	                                this.document.setFieldValue(fValue, name);
	                                break;
	                        } 
	                        break;
	                    case "ReferenceRequest":
	                        name = attributes.getValue("n");
	                        fValue = XmlUtils.getAttribute(attributes, "v", name);
	                        objectValue = fValue;
	                        switch (name) {
	                            // The four date fields become Long with a null default.
	                            case "PeriodFrom":
	                            case "DocumentDate":
	                            case "PeriodTo":
	                            case "OperationDate":
	                                this.document.setFieldValue(FormUtils.objectToLongOrDefault(objectValue, null), name);
	                                break;
	                            case "Status":
	                                this.document.setFieldValue(FormUtils.parseIntOrDefault(fValue, Integer.MIN_VALUE), name);
	                                break;
	                            case "InArchive":
	                                // InArchive is an int defaulting to 0, while Status defaults
	                                // to Integer.MIN_VALUE.
	                                this.document.setFieldValue(FormUtils.parseIntOrDefault(fValue, 0), name);
	                                break;
	                            default:
	                                this.document.setFieldValue(objectValue, name);
	                                break;
	                        } 
	                        break;
	                    case "OneTimeService":
	                        name = attributes.getValue("n");
	                        fValue = XmlUtils.getAttribute(attributes, "v", name);
	                        objectValue = fValue;
	                        switch (name) {
	                            case "Status":
	                                this.document.setFieldValue(FormUtils.parseIntOrDefault(fValue, Integer.MIN_VALUE), name);
	                                break;
	                            case "DocumentDate":
	                                this.document.setFieldValue(FormUtils.parseLongOrDefault(fValue, null), name);
	                                break;
	                            case "InArchive":
	                                // The same InArchive default of 0 applies for OneTimeService.
	                                this.document.setFieldValue(FormUtils.parseIntOrDefault(fValue, 0), name);
	                                break;
	                            default:
	                                this.document.setFieldValue(objectValue, name);
	                                break;
	                        } 
	                        break;
	                    case "RegenReqPcKey":
	                        name = attributes.getValue("n");
	                        fValue = XmlUtils.getAttribute(attributes, "v", name);
	                        objectValue = fValue;
	                        switch (name) {
	                            case "Status":
	                                // Status goes through setStatus for this type instead of
	                                // setFieldValue.
	                                this.document.setStatus(FormUtils.parseIntOrDefault(fValue, Integer.MIN_VALUE));
	                                break;
	                            case "PCKeyType":
	                                // PCKeyType defaults to -1 and IsWithFingerPrint to 0.
	                                this.document.setFieldValue(FormUtils.objectToIntOrDefault(objectValue, -1), name);
	                                break;
	                            case "IsWithFingerPrint":
	                                this.document.setFieldValue(FormUtils.objectToIntOrDefault(objectValue, 0), name);
	                                break;
	                            case "DocumentDate":
	                            case "PCKeyExpirationDate":
	                                // Both dates become Long with a null default.
	                                this.document.setFieldValue(FormUtils.objectToLongOrDefault(objectValue, null), name);
	                                break;
	                            default:
	                                this.document.setFieldValue(objectValue, name);
	                                break;
	                        } 
	                        break;
	                    case "ChangePURequest":
	                        name = attributes.getValue("n");
	                        fValue = XmlUtils.getAttribute(attributes, "v", name);
	                        objectValue = fValue;
	                        switch (name) {
	                            case "Status":
	                                this.document.setFieldValue(FormUtils.objectToIntOrDefault(objectValue, Integer.MIN_VALUE), name);
	                                break;
	                            case "AgreeFlag":
	                                // AgreeFlag is an int defaulting to 0, and PackCost below a
	                                // Double defaulting to 0.0.
	                                this.document.setFieldValue(FormUtils.objectToIntOrDefault(objectValue, 0), name);
	                                break;
	                            case "PackCost":
	                                this.document.setFieldValue(FormUtils.objectToDouble(objectValue, 0.0D), name);
	                                break;
	                            default:
	                                this.document.setFieldValue(objectValue, name);
	                                break;
	                        } 
	                        break;
	                    case "FastPaymentSystemStatement":
	                        name = attributes.getValue("n");
	                        fValue = attributes.getValue("v");
	                        // Only Status is converted for this type; every other field is stored
	                        // as the raw attribute string.
	                        switch (name) {
	                            case "Status":
	                                this.document.setFieldValue(FormUtils.objectToIntOrDefault(fValue, Integer.MIN_VALUE), name);
	                                break;
	                            default:
	                                this.document.setFieldValue(fValue, name);
	                                break;
	                        } 
	                        break;
	                    case "TradeAcquireStatement":
	                    case "PhoneAcquireStatement":
	                        name = attributes.getValue("n");
	                        objectValue = XmlUtils.getAttribute(attributes, "v", name);
	                        // Both acquiring types share Status as an int and two Double averages
	                        // defaulting to 0.0.
	                        switch (name) {
	                            case "Status":
	                                this.document.setFieldValue(FormUtils.objectToIntOrDefault(objectValue, Integer.MIN_VALUE), name);
	                                break;
	                            case "AverageCheck":
	                            case "AverageMonthlyTurnover":
	                                this.document.setFieldValue(FormUtils.objectToDouble(objectValue, 0.0D), name);
	                                break;
	                            default:
	                                this.document.setFieldValue(objectValue, name);
	                                break;
	                        } 
	                        break;
	                    case "OnlineCashStatement":
	                        name = attributes.getValue("n");
	                        objectValue = XmlUtils.getAttribute(attributes, "v", name);
	                        switch (name) {
	                            case "Status":
	                                this.document.setFieldValue(FormUtils.objectToIntOrDefault(objectValue, Integer.MIN_VALUE), name);
	                                break;
	                            case "AgreementFlag":
	                            case "AgreementAcceptFlag":
	                            case "AgreementPayFlag":
	                            case "AgreementPersFlagText":
	                            case "AgreementMarketFlagText":
	                                // All five agreement fields, including the two whose names end
	                                // in Text, are parsed as ints defaulting to 0.
	                                this.document.setFieldValue(FormUtils.objectToIntOrDefault(objectValue, 0), name);
	                                break;
	                            case "BirthDate":
	                            case "OperationDate":
	                            case "DocumentGivenDate":
	                            case "BankAcceptDate":
	                                // These four dates default to 0L rather than null, so each
	                                // always stores a Long.
	                                this.document.setFieldValue(FormUtils.objectToLongOrDefault(objectValue, Long.valueOf(0L)), name);
	                                break;
	                            case "Tariff":
	                            case "CostCash":
	                            case "AverageCheck":
	                            case "CostService":
	                            case "AverageMonthlyTurnover":
	                                // The five money fields become Double with a 0.0 default.
	                                this.document.setFieldValue(FormUtils.objectToDouble(objectValue, 0.0D), name);
	                                break;
	                            default:
	                                this.document.setFieldValue(objectValue, name);
	                                break;
	                        } 
	                        break;
	                }
	            }
	        }
			break;
		default:
	        // The default mode, like mode 1, passes every element to the superclass before its own
	        // handling.
	        super.startElement(uri, localName, qName, attributes);
	        if (localName.equalsIgnoreCase("M")) {
	            String name = attributes.getValue("n");
	            // As in mode 0, groups here ignore amount attributes and carry only the name n.
	            this.currentEntry = new AmountTotals((Double)null, (Double)null, (Double)null, (Double)null, name);
	        } else if (localName.equalsIgnoreCase("D")) {
	            // Only five type names are recognised in this mode; any other D leaves document
	            // null and its fields are discarded by the check below.
	            String docType = attributes.getValue("type");
	            if ("SystemFastPayQR".equalsIgnoreCase(docType)) {
	                this.document = new CreateQRCodePetition();
	            } else if ("SystemFastPay".equalsIgnoreCase(docType)) {
	                this.document = new SbpPayment();
	            } else if ("SystemFastPayBack".equalsIgnoreCase(docType)) {
	                this.document = new SbpBackPayment();
	            } else if ("SystemFastPayB2BQR".equalsIgnoreCase(docType)) {
	                this.document = new CreateQRCodeB2BPetition();
	            } else if ("SystemFastB2BPay".equalsIgnoreCase(docType)) {
	                this.document = new SbpB2BPayment();
	            } 
	        } else if (localName.equalsIgnoreCase("f")) {
	            // This mode exits early instead of nesting, and every case below returns directly
	            // rather than breaking.
	            if (this.document == null || this.document.getDocumentType() == null)
	                return; 
	            String name, fValue, docType = this.document.getDocumentType();
	            Object objectValue;
	            // A document type outside the three cases below falls out of the switch and the
	            // field is dropped.
	            switch (docType) {
	                case "SystemFastPayQR":
	                    name = attributes.getValue("n");
	                    fValue = XmlUtils.getAttribute(attributes, "v", name);
	                    objectValue = fValue;
	                    switch (name) {
	                        case "Status":
	                        case "DocumentDate":
	                            // Status and DocumentDate are dropped, as in mode 1.
	                            return;
	                        case "Amount":
	                            // Amount here uses FormUtils.parseDoubleOrDefault with the text
	                            // first, where mode 1 uses ValueParser with the default first;
	                            // both fall back to 0.0.
	                            this.document.setFieldValue(FormUtils.parseDoubleOrDefault(fValue, 0.0D), name);
	                            return;
	                        case "DateTimeQRCreate":
	                        case "QrcExpireDate":
	                        case "DateTimeQRAccept":
	                            // The timestamps break out of the inner switch holding the parsed
	                            // Long, then reach the shared setFieldValue along with every
	                            // unlisted field.
	                            objectValue = FormUtils.parseLongOrDefault(fValue, null);
	                            break;
	                    } 
	                    this.document.setFieldValue(objectValue, name);
	                    return;
	                // SystemFastB2BPay shares this case with SystemFastPay and SystemFastPayBack
	                // in this mode, while mode 1 gives it a separate case with the same mapping.
	                case "SystemFastB2BPay":
	                case "SystemFastPay":
	                case "SystemFastPayBack":
	                    name = attributes.getValue("n");
	                    fValue = XmlUtils.getAttribute(attributes, "v", name);
	                    objectValue = fValue;
	                    switch (name) {
	                        case "Status":
	                        case "DocumentDate":
	                            return;
	                        case "Amount":
	                            this.document.setFieldValue(FormUtils.parseDoubleOrDefault(fValue, 0.0D), name);
	                            return;
	                    } 
	                    // Any field other than Status, DocumentDate and Amount is stored as the
	                    // value read by XmlUtils.getAttribute.
	                    this.document.setFieldValue(objectValue, name);
	                    return;
	                case "SystemFastPayB2BQR":
	                    name = attributes.getValue("n");
	                    fValue = XmlUtils.getAttribute(attributes, "v", name);
	                    objectValue = fValue;
	                    switch (name) {
	                        case "Status":
	                        case "DocumentDate":
	                            return;
	                        case "Amount":
	                            this.document.setFieldValue(FormUtils.parseDoubleOrDefault(fValue, 0.0D), name);
	                            return;
	                        case "DateTimeQRCreate":
	                        case "QrcExpireDate":
	                        case "DateTimeQRAccept":
	                            // As in the single-payer QR case, the three timestamps are stored
	                            // as Long or null and every other unlisted field as the read
	                            // value.
	                            objectValue = FormUtils.parseLongOrDefault(fValue, null);
	                            break;
	                    } 
	                    this.document.setFieldValue(objectValue, name);
	                    return;
	            } 
	        } 
			break;
		}
    }
}
