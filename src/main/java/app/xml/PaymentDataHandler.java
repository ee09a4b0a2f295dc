/*
 * Turns the attributes of one kind of SAX XML response into a model object, and exposes that
 * object in the public data field for the caller to read after parsing. The integer type chosen at
 * construction drives both steps. The constructor picks the model class and pre-fills its fields,
 * and startElement picks which element names to read and where each attribute goes. Most types
 * fill one object in place. Types 2, 3 and 6 replace data with a new object for each matching
 * element. Type 8 appends to a list, and type 9 adds one entry to a group per slide element.
 */
package app.xml;

import app.model.BankDetails;
import app.model.ColumnSpec;
import app.model.FormParams;
import app.model.KeyValuePair;
import app.model.MenuItemGroup;
import app.model.Profile;
import app.model.Quantity;
import app.model.Receipt;
import app.model.RateInfo;
import app.model.ResultStatus;
import app.model.ToggleState;
import app.model.Transfer;

import app.parse.FragmentStringUtils;

import app.util.FormUtils;

import com.valritix.mbcphone.structures.SbpOperation;

import java.util.ArrayList;

import app.util.ValueParser;
import org.xml.sax.Attributes;

public final class PaymentDataHandler extends BaseXmlHandler {
    /**
     * Holds the parse result, and its runtime class depends on type: Profile (1), Transfer (4),
     * FormParams (5), ToggleState (7), a list (8), MenuItemGroup (9), ColumnSpec (10), otherwise
     * BankDetails until startElement replaces it. Callers must cast it to the class that matches
     * the type they passed.
     */
    public Object data;
    /**
     * Fixed at construction; the constructor and startElement switch on the same value, so the
     * model object built and the casts in startElement stay paired.
     */
    public final int type;

    /**
     * Pre-fills every string field with "" and flags with false, so attributes missing from the
     * XML read as empty values rather than null. For example, type 4 yields a Transfer whose four
     * status fields are ResultStatus.UNKNOWN until a market element supplies them.
     */
    public PaymentDataHandler(int i) {
        this.type = i;
        switch (i) {
            case 1:
                Profile profile = new Profile();
                profile.name = "";
                profile.address = "";
                profile.phone = "";
                profile.email = "";
                this.data = profile;
                break;
            case 4:
                Transfer transfer = new Transfer();
                transfer.number = "";
                transfer.date = "";
                transfer.currency = "";
                transfer.amount = "";
                transfer.purpose = "";
                // One UNKNOWN value is assigned to all four statuses; each is overwritten on its
                // own when its matching attribute appears.
                ResultStatus resultStatus = ResultStatus.UNKNOWN;
                transfer.primaryStatus = resultStatus;
                transfer.secondaryStatus = resultStatus;
                transfer.tertiaryStatus = resultStatus;
                transfer.finalStatus = resultStatus;
                transfer.comment = "";
                this.data = transfer;
                break;
            case 5:
                FormParams formParams = new FormParams();
                formParams.orgEmail = "";
                formParams.marketName = "";
                formParams.marketMccCode = "";
                formParams.mssCategory = "";
                formParams.tariff = "";
                formParams.nameOfficials = "";
                formParams.dutiesOfficials = "";
                formParams.emailOfficials = "";
                formParams.phoneOfficials = "";
                formParams.informationText = "";
                formParams.termsLink = "";
                formParams.defaultAccountId = "";
                // The list must exist before parsing, because every account element appends to it.
                formParams.accountIds = new ArrayList<>();
                this.data = formParams;
                break;
            case 7:
                ToggleState toggleState = new ToggleState();
                toggleState.enabled = false;
                toggleState.label = "";
                this.data = toggleState;
                break;
            case 8:
                // Receives one operation object per D or DREF element, in document order.
                this.data = new ArrayList();
                break;
            case 9:
                MenuItemGroup menuItemGroup = new MenuItemGroup();
                menuItemGroup.name = "";
                menuItemGroup.selected = false;
                menuItemGroup.value = "";
                // Created here because each slide element adds to it, and there may be none.
                menuItemGroup.items = new ArrayList<>();
                this.data = menuItemGroup;
                break;
            case 10:
                ColumnSpec columnSpec = new ColumnSpec();
                columnSpec.name = "";
                columnSpec.type = "";
                columnSpec.constraint = "";
                this.data = columnSpec;
                break;
            // Covers type 0 and also 2, 3, 6 and any unlisted value. For 2, 3 and 6 this
            // BankDetails is only a placeholder, replaced when the first matching element is seen.
            // If that element never occurs, the caller gets back this empty BankDetails.
            default:
                BankDetails bankDetails = new BankDetails();
                bankDetails.bankName = "";
                bankDetails.bankBic = "";
                bankDetails.bankCity = "";
                bankDetails.bankAccount = "";
                this.data = bankDetails;
                break;
        }
    }

    /**
     * Every branch first calls the base handler, so its own per-element processing runs for every
     * element, including ones this class ignores. Only then are the element name and attributes
     * checked against the current type.
     */
    @Override // org.xml.sax.helpers.DefaultHandler, org.xml.sax.ContentHandler
    public final void startElement(String uri, String elementName, String qName, Attributes attributes) {
        switch (this.type) {
            case 0:
                super.startElement(uri, elementName, qName, attributes);
                // Only tariffInfo is read for type 0. Attribute values land in BankDetails fields
                // whose names differ from the attribute names, e.g. tariffId goes to bankName and
                // fixConcession to bankAccount.
                if (elementName.equals("tariffInfo")) {
                    // Unknown attribute names fall through the switch untouched; if tariffInfo
                    // occurs twice, the later values overwrite the earlier ones.
                    for (int i = 0; i < attributes.getLength(); i++) {
                        String value = attributes.getValue(i);
                        // The attribute name comes from ValueParser.getAttributeName rather than getLocalName here, so
                        // matching depends on what that helper returns for index i.
                        switch (ValueParser.getAttributeName(attributes, i)) {
                            case "ourBankCardsTariff":
                                ((BankDetails) this.data).bankCity = value;
                                break;
                            case "otherBankCardsTariff":
                                ((BankDetails) this.data).bankBic = value;
                                break;
                            case "fixConcession":
                                ((BankDetails) this.data).bankAccount = value;
                                break;
                            case "tariffId":
                                ((BankDetails) this.data).bankName = value;
                                break;
                        }
                    }
                    break;
                }
                break;
            case 1:
                super.startElement(uri, elementName, qName, attributes);
                // For type 1 the chatParams attributes fill Profile fields under different names,
                // e.g. srcUrl goes to name and token to email.
                if (elementName.equals("chatParams")) {
                    for (int i = 0; i < attributes.getLength(); i++) {
                        String value = attributes.getValue(i);
                        switch (ValueParser.getAttributeName(attributes, i)) {
                            case "merchant":
                                ((Profile) this.data).phone = value;
                                break;
                            case "srcUrl":
                                ((Profile) this.data).name = value;
                                break;
                            case "baseUrl":
                                ((Profile) this.data).address = value;
                                break;
                            case "token":
                                ((Profile) this.data).email = value;
                                break;
                        }
                    }
                    break;
                }
                break;
            case 2:
                super.startElement(uri, elementName, qName, attributes);
                if (elementName.equals("r")) {
                    // Locals start at 0.0f or null so that an attribute missing from the element
                    // reaches the RateInfo constructor as that default.
                    float calculatedRate = 0.0f;
                    String overpaymentText = null;
                    Double overpayment = null;
                    Double monthlyPayment = null;
                    String scaleInDaysText = null;
                    Double lastPayment = null;
                    String calculatedRateText = null;
                    String monthlyPaymentText = null;
                    for (int i = 0; i < attributes.getLength(); i++) {
                        String attrName = attributes.getLocalName(i);
                        String value = attributes.getValue(i);
                        switch (attrName) {
                            // The text cases use continue while the numeric ones use break; both
                            // just move to the next attribute, since nothing follows the switch
                            // inside the loop.
                            case "monthlyPaymentText":
                                monthlyPaymentText = value;
                                continue;
                            case "lastPayment":
                                // Called with null as the fallback argument; lastPayment starts as
                                // null and stays null if the attribute is absent.
                                lastPayment = FormUtils.parseDoubleOrDefault(value, null);
                                break;
                            case "scaleInDaysText":
                                scaleInDaysText = value;
                                continue;
                            case "overpaymentText":
                                overpaymentText = value;
                                continue;
                            case "calculatedRate":
                                calculatedRate = FormUtils.parseFloatOrDefault(value, 0.0f);
                                break;
                            case "overpayment":
                                overpayment = FormUtils.parseDoubleOrDefault(value, null);
                                break;
                            case "monthlyPayment":
                                monthlyPayment = FormUtils.parseDoubleOrDefault(value, null);
                                break;
                            case "calculatedRateText":
                                calculatedRateText = value;
                                continue;
                        }
                    }
                    // Each r element builds a fresh RateInfo and replaces data, so with several r
                    // elements only the last one's values survive.
                    this.data = new RateInfo(calculatedRate, calculatedRateText, monthlyPayment, lastPayment, monthlyPaymentText, overpayment, overpaymentText, scaleInDaysText);
                    break;
                }
                break;
            case 3:
                super.startElement(uri, elementName, qName, attributes);
                if (elementName.equals("r")) {
                    // Defaults of 0 and null apply to attributes the element does not carry.
                    float calculatedRate = 0.0f;
                    double calculatedProfit = 0.0d;
                    String calculatedRateScaleId = null;
                    for (int i = 0; i < attributes.getLength(); i++) {
                        String attrName = attributes.getLocalName(i);
                        String value = attributes.getValue(i);
                        switch (attrName) {
                            case "calculatedRateScaleId":
                                calculatedRateScaleId = value;
                                break;
                            case "calculatedRate":
                                calculatedRate = FormUtils.parseFloatOrDefault(value, 0.0f);
                                break;
                            case "calculatedProfit":
                                calculatedProfit = FormUtils.parseDoubleOrDefault(value, 0.0d);
                                break;
                        }
                    }
                    // As with type 2, each r element replaces the previous result.
                    this.data = new Quantity(calculatedRateScaleId, calculatedRate, calculatedProfit);
                    break;
                }
                break;
            case 4:
                super.startElement(uri, elementName, qName, attributes);
                // For type 4 a market element fills the Transfer in place. The four status
                // attributes go through Integer.parseInt, so non-numeric text raises
                // NumberFormatException out of startElement, because this method has no catch.
                if (elementName.equals("market")) {
                    for (int i = 0; i < attributes.getLength(); i++) {
                        String value = attributes.getValue(i);
                        switch (ValueParser.getAttributeName(attributes, i)) {
                            case "address":
                                ((Transfer) this.data).date = value;
                                break;
                            case "phoneAcquireStatus":
                                ((Transfer) this.data).tertiaryStatus = ResultStatus.valueOf(Integer.parseInt(value));
                                break;
                            case "registrationDate":
                                ((Transfer) this.data).comment = value;
                                break;
                            case "name":
                                ((Transfer) this.data).number = value;
                                break;
                            case "sbpStatus":
                                ((Transfer) this.data).primaryStatus = ResultStatus.valueOf(Integer.parseInt(value));
                                break;
                            case "onlineCashStatus":
                                ((Transfer) this.data).finalStatus = ResultStatus.valueOf(Integer.parseInt(value));
                                break;
                            case "tradeAcquireStatus":
                                ((Transfer) this.data).secondaryStatus = ResultStatus.valueOf(Integer.parseInt(value));
                                break;
                            case "mccCode":
                                ((Transfer) this.data).purpose = value;
                                break;
                            case "mccCategory":
                                ((Transfer) this.data).amount = value;
                                break;
                            case "activityType":
                                ((Transfer) this.data).currency = value;
                                break;
                        }
                    }
                    break;
                }
                break;
            case 5:
                super.startElement(uri, elementName, qName, attributes);
                // Type 5 collects one FormParams from up to five different elements, each filling
                // its own group of fields. Elements may appear in any order, and repeats overwrite
                // earlier scalar values.
                switch (elementName) {
                    case "marketData":
                        for (int i = 0; i < attributes.getLength(); i++) {
                            String value = attributes.getValue(i);
                            switch (ValueParser.getAttributeName(attributes, i)) {
                                case "mssCategory":
                                    ((FormParams) this.data).mssCategory = value;
                                    break;
                                case "marketMCCCode":
                                    ((FormParams) this.data).marketMccCode = value;
                                    break;
                                case "tariff":
                                    ((FormParams) this.data).tariff = value;
                                    break;
                                case "marketName":
                                    ((FormParams) this.data).marketName = value;
                                    break;
                            }
                        }
                        break;
                    case "userData":
                        for (int i = 0; i < attributes.getLength(); i++) {
                            String value = attributes.getValue(i);
                            switch (ValueParser.getAttributeName(attributes, i)) {
                                case "nameOfficials":
                                    ((FormParams) this.data).nameOfficials = value;
                                    break;
                                case "dutiesOfficials":
                                    ((FormParams) this.data).dutiesOfficials = value;
                                    break;
                                case "emailOfficials":
                                    ((FormParams) this.data).emailOfficials = value;
                                    break;
                                case "phoneOfficials":
                                    ((FormParams) this.data).phoneOfficials = value;
                                    break;
                            }
                        }
                        break;
                    // The id and the default flag are gathered first and applied after the loop,
                    // so the order of the two attributes does not matter. Example: accountId="A"
                    // default="1" appends A and makes it the default; default="0" or no flag only
                    // appends.
                    case "account":
                        String accountId = null;
                        boolean isDefault = false;
                        for (int i = 0; i < attributes.getLength(); i++) {
                            String value = attributes.getValue(i);
                            // These three element kinds match on getLocalName directly instead of
                            // the ValueParser helper used for marketData and userData.
                            String attrName = attributes.getLocalName(i);
                            switch (attrName) {
                                case "accountId":
                                    accountId = value;
                                    break;
                                case "default":
                                    // Only the exact string "1" counts as default; "true" or " 1"
                                    // do not.
                                    isDefault = "1".equals(value);
                                    break;
                            }
                        }
                        // An account without accountId is dropped. A repeated id is appended
                        // again, and a later default element overrides an earlier one.
                        if (accountId != null) {
                            ((FormParams) this.data).accountIds.add(accountId);
                            if (isDefault) {
                                ((FormParams) this.data).defaultAccountId = accountId;
                            }
                        }
                        break;
                    case "commonData":
                        for (int i = 0; i < attributes.getLength(); i++) {
                            String value = attributes.getValue(i);
                            String attrName = attributes.getLocalName(i);
                            switch (attrName) {
                                case "informationText":
                                    ((FormParams) this.data).informationText = value;
                                    break;
                                case "termsLink":
                                    ((FormParams) this.data).termsLink = value;
                                    break;
                            }
                        }
                        break;
                    case "orgData":
                        for (int i = 0; i < attributes.getLength(); i++) {
                            String value = attributes.getValue(i);
                            String attrName = attributes.getLocalName(i);
                            // Only orgEmail is read from orgData; other attributes are skipped.
                            if (attrName.equals("orgEmail")) {
                                ((FormParams) this.data).orgEmail = value;
                            }
                        }
                        break;
                }
                break;
            case 6:
                super.startElement(uri, elementName, qName, attributes);
                // Each a element starts a new KeyValuePair with empty strings, discarding anything
                // read from an earlier a element.
                if ("a".equals(elementName)) {
                    KeyValuePair keyValuePair = new KeyValuePair();
                    keyValuePair.key = "";
                    keyValuePair.value = "";
                    this.data = keyValuePair;
                    for (int i = 0; i < attributes.getLength(); i++) {
                        String value = attributes.getValue(i);
                        String attrName = attributes.getLocalName(i);
                        switch (attrName) {
                            case "tariffLink":
                                ((KeyValuePair) this.data).value = value;
                                break;
                            case "message":
                                ((KeyValuePair) this.data).key = value;
                                break;
                        }
                    }
                    break;
                }
                break;
            case 7:
                super.startElement(uri, elementName, qName, attributes);
                // Seeing sbpConnect at all marks the state enabled, whatever its attributes say.
                if ("sbpConnect".equals(elementName)) {
                    ((ToggleState) this.data).enabled = true;
                    for (int i = 0; i < attributes.getLength(); i++) {
                        String value = attributes.getValue(i);
                        String attrName = attributes.getLocalName(i);
                        switch (attrName) {
                            case "successText":
                                ((ToggleState) this.data).label = value;
                                break;
                            case "sbpConnection":
                                ToggleState toggleState = (ToggleState) this.data;
                                "1".equals(value);
                                toggleState.getClass();
                                break;
                        }
                    }
                    break;
                }
                break;
            case 8:
                super.startElement(uri, elementName, qName, attributes);
                // Element names match case-insensitively, and each D or DREF element becomes a
                // separate operation appended to the list.
                if (elementName.equalsIgnoreCase("D") || elementName.equalsIgnoreCase("DREF")) {
                    SbpOperation sbpOperation = new SbpOperation();
                    for (int i = 0; i < attributes.getLength(); i++) {
                        // Attribute names are lowercased before matching, so every case label
                        // below is lowercase and "NAME" or "Name" map like "name".
                        String attrName = attributes.getLocalName(i).toLowerCase();
                        String value = attributes.getValue(i);
                        switch (attrName) {
                            case "pbms":
                                // The three money fields and createdDate are parsed; all other
                                // values are stored as raw strings. Amounts fall back to 0.0 while
                                // createdDate falls back to null.
                                sbpOperation.commissionAmount = FormUtils.parseDoubleOrDefault(value, 0.0d);
                                break;
                            case "namqr":
                                sbpOperation.qrCid = value;
                                break;
                            case "ab":
                                sbpOperation.ndsCalculationType = value;
                                break;
                            case "adtsp":
                                sbpOperation.ndsSign = value;
                                break;
                            case "amtsp":
                                sbpOperation.commissionText = value;
                                break;
                            case "e":
                                sbpOperation.payerBankBic = value;
                                break;
                            case "p":
                                sbpOperation.amount = FormUtils.parseDoubleOrDefault(value, 0.0d);
                                break;
                            case "aid":
                                sbpOperation.merchantMcc = value;
                                break;
                            case "s":
                                sbpOperation.operationId = value;
                                break;
                            case "name":
                                sbpOperation.merchantName = value;
                                break;
                            case "idqr":
                                sbpOperation.responseDescription = value;
                                break;
                            case "nam":
                                sbpOperation.receiverOrgName = value;
                                break;
                            case "itc":
                                sbpOperation.comment = value;
                                break;
                            case "c":
                                sbpOperation.ndsPercent = value;
                                break;
                            case "vatcalculationrule":
                                sbpOperation.receiverSbpBankName = value;
                                break;
                            case "st":
                                sbpOperation.ndsSum = value;
                                break;
                            case "receiversbporgid":
                                sbpOperation.payerBankName = value;
                                break;
                            case "regn":
                                sbpOperation.merchantId = value;
                                break;
                            case "tb":
                                sbpOperation.callbackUrl = value;
                                break;
                            case "pam":
                                sbpOperation.merchantAddress = value;
                                break;
                            case "t":
                                sbpOperation.createdDate = FormUtils.parseLongOrDefault(value, null);
                                break;
                            case "payeruip":
                                sbpOperation.payerOrgSbpId = value;
                                break;
                            case "receiverorgname":
                                sbpOperation.payerUip = value;
                                break;
                            case "surname":
                                sbpOperation.bankMessageAuthor = value;
                                break;
                            case "payerorgname":
                                sbpOperation.receiverUip = value;
                                break;
                            case "payersbporgid":
                                sbpOperation.payerSbpBankMemberId = value;
                                break;
                            case "cs":
                                sbpOperation.payerName = value;
                                break;
                            case "d":
                                sbpOperation.paymentGround = value;
                                break;
                            case "f":
                                sbpOperation.receiverName = value;
                                break;
                            case "i":
                                sbpOperation.receiverAccount = value;
                                break;
                            case "k":
                                sbpOperation.receiverInn = value;
                                break;
                            case "m":
                                sbpOperation.operationType = value;
                                break;
                            case "n":
                                sbpOperation.receiverBankName = value;
                                break;
                            case "nds":
                                sbpOperation.merchantIdAgent = value;
                                break;
                            case "nbp":
                                sbpOperation.qrType = value;
                                break;
                            case "qrtype":
                                sbpOperation.receiverSbpBankMemberId = value;
                                break;
                            case "mcctsp":
                                sbpOperation.receiverSbpBankBic = value;
                                break;
                            case "operid":
                                sbpOperation.sbpOperationId = value;
                                break;
                            case "merid":
                                sbpOperation.ground = value;
                                break;
                            case "isresponseamount":
                                sbpOperation.receiverPam = value;
                                break;
                            case "isresponsendssum":
                                sbpOperation.receiverMiddleName = value;
                                break;
                            case "vatsum":
                                sbpOperation.refundAmount = FormUtils.parseDoubleOrDefault(value, 0.0d);
                                break;
                            case "midname":
                                sbpOperation.operationDate = value;
                                break;
                            case "nb":
                                sbpOperation.ndsSystemName = value;
                                break;
                            case "idbr":
                                sbpOperation.responseCode = value;
                                break;
                            case "voperid":
                                sbpOperation.voidOperationId = value;
                                break;
                            case "a":
                                sbpOperation.payerAccount = value;
                                break;
                            case "commissionamount":
                                sbpOperation.receiverSurname = value;
                                break;
                            case "pinn":
                                sbpOperation.payerInn = value;
                                break;
                            case "id":
                                sbpOperation.receiverBankBic = value;
                                break;
                            case "vatrate":
                                sbpOperation.refOperationId = value;
                                break;
                            case "iso":
                                sbpOperation.currency = value;
                                break;
                            case "bp":
                                sbpOperation.payload = value;
                                break;
                            case "isresponseground":
                                sbpOperation.receiverAccountNumber = value;
                                break;
                            case "receiveruip":
                                sbpOperation.merchantRegName = value;
                                break;
                            // Attributes not listed are ignored, leaving those operation fields at
                            // whatever SbpOperation initialises them to.
                            default:
                                break;
                        }
                    }
                    ((ArrayList) this.data).add(sbpOperation);
                    break;
                }
                break;
            case 9:
                super.startElement(uri, elementName, qName, attributes);
                // The condition is inverted: the else branch handles slide, and this branch
                // handles welcomeSlides. Any other element is ignored.
                if (!elementName.equals("slide")) {
                    if (elementName.equals("welcomeSlides")) {
                        for (int i = 0; i < attributes.getLength(); i++) {
                            String value = attributes.getValue(i);
                            switch (ValueParser.getAttributeName(attributes, i)) {
                                case "groupId":
                                    ((MenuItemGroup) this.data).name = value;
                                    break;
                                case "btnColor":
                                    ((MenuItemGroup) this.data).value = value;
                                    break;
                                case "stretch":
                                    ((MenuItemGroup) this.data).selected = "1".equals(value);
                                    break;
                            }
                        }
                        break;
                    }
                } else {
                    // Each slide becomes its own Receipt, pre-filled with "" and state 999, so
                    // slides missing attributes still produce complete entries.
                    Receipt receipt = new Receipt();
                    receipt.number = "";
                    receipt.date = "";
                    receipt.sum = "";
                    receipt.currency = "";
                    receipt.description = "";
                    receipt.state = 999;
                    for (int i = 0; i < attributes.getLength(); i++) {
                        String value = attributes.getValue(i);
                        switch (ValueParser.getAttributeName(attributes, i)) {
                            case "htmlText":
                                receipt.date = value;
                                break;
                            case "priority":
                                // Called with 999, the same value state starts with, alongside the
                                // raw priority text.
                                receipt.state = FragmentStringUtils.getIntSetting(999, value);
                                break;
                            case "textColor":
                                receipt.sum = value;
                                break;
                            case "title":
                                receipt.number = value;
                                break;
                            case "imageBase64":
                                receipt.description = value;
                                break;
                            case "bgColor":
                                receipt.currency = value;
                                break;
                        }
                    }
                    ((MenuItemGroup) this.data).items.add(receipt);
                    break;
                }
                break;
            default:
                super.startElement(uri, elementName, qName, attributes);
                // Reached for type 10 and any value not listed above. In tspInfo, sbpTspId goes to
                // name, tspName to type and regTspName to constraint.
                if (elementName.equals("tspInfo")) {
                    for (int i = 0; i < attributes.getLength(); i++) {
                        String value = attributes.getValue(i);
                        switch (ValueParser.getAttributeName(attributes, i)) {
                            case "orgId":
                                ((ColumnSpec) this.data).getClass();
                                break;
                            case "tspName":
                                ((ColumnSpec) this.data).type = value;
                                break;
                            case "regDate":
                                ((ColumnSpec) this.data).getClass();
                                break;
                            case "sbpTspId":
                                ((ColumnSpec) this.data).name = value;
                                break;
                            case "mcc":
                                ((ColumnSpec) this.data).getClass();
                                break;
                            case "bankAddr":
                                ((ColumnSpec) this.data).getClass();
                                break;
                            case "bankName":
                                ((ColumnSpec) this.data).getClass();
                                break;
                            case "bankPhone":
                                ((ColumnSpec) this.data).getClass();
                                break;
                            case "tspPhone":
                                ((ColumnSpec) this.data).getClass();
                                break;
                            case "tspAddr":
                                ((ColumnSpec) this.data).getClass();
                                break;
                            case "regTspName":
                                ((ColumnSpec) this.data).constraint = value;
                                break;
                            case "id":
                                ((ColumnSpec) this.data).getClass();
                                break;
                            case "tspCity":
                                ((ColumnSpec) this.data).getClass();
                                break;
                        }
                    }
                    break;
                }
                break;
        }
    }

    // Leaves the result data unset; the second argument is not used.
    public PaymentDataHandler(int type, int i2) {
        // Only type is set, so the cast branches of startElement that need a pre-built object have
        // none to fill.
        this.type = type;
    }
}
