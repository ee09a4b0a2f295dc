/*
 * Parses one XML response with SAX into the shared items list. The mode fixed at construction
 * decides which element is read and what is stored: Account objects from A elements,
 * ConfirmationMethod values from a elements, DocumentRef objects from D elements, fixed feature
 * strings from btnAccess flags, or OptionItem stories from story elements. Every startElement
 * branch first calls the base handler, which resets the text buffer and collects e error elements,
 * and endElement is inherited unchanged. In confirmation mode endDocument replaces an empty list
 * with null, and firstItem reads the first entry.
 */
package app.xml;

import android.text.TextUtils;

import com.valritix.mbcphone.structures.Account;

import java.util.ArrayList;

import app.util.ValueParser;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import app.model.ConfirmationMethod;
import app.model.DocumentRef;
import app.model.OptionItem;
import app.parse.FragmentStringUtils;
import app.util.FormUtils;

public final class AccountsXmlHandler2 extends BaseXmlHandler {

    /**
     * These values choose the branch taken in startElement and endDocument; any other int falls
     * through to the story branch.
     */
    public static final int MODE_ACCOUNTS = 0;
    public static final int MODE_CONFIRMATIONS = 1;
    public static final int MODE_MORE_ACTIONS = 2;
    public static final int MODE_MOB_SETTINGS = 3;

    /**
     * Fixed for the handler's life, so one instance parses only one kind of response.
     */
    public final int mode;
    /**
     * Holds a different type in each mode, so readers must cast to the type their mode produces;
     * in confirmation mode it can become null after endDocument.
     */
    public ArrayList<Object> items = new ArrayList<>();

    public AccountsXmlHandler2(int mode) {
        super();
        this.mode = mode;
        this.items = new ArrayList<>();
    }

    /**
     * Copies each recognised attribute of an A element into the account. Names match
     * case-sensitively and unknown names are ignored. Amount fields go through parseAmount, count
     * fields through parseCount, and flag fields are true only for the exact text "1".
     */
    public static void fillAccount(Account account, Attributes attrs) {
        for (int i = 0; i < attrs.getLength(); i++) {
            String name = attrs.getLocalName(i);
            String value = attrs.getValue(i);

            // Attributes with an empty local name, which SAX may report when namespace processing
            // is off, are skipped entirely.
            if (!TextUtils.isEmpty(name)) {
                switch (name) {
                    case "w": {
                        account.cardNumber = value;
                        break;
                    }
                    case "b": {
                        account.incomingAmount = parseAmount(value);
                        break;
                    }
                    case "c": {
                        account.outgoingAmount = parseAmount(value);
                        break;
                    }
                    case "d": {
                        account.reservedAmount = parseAmount(value);
                        break;
                    }
                    case "e": {
                        account.branchCode = value;
                        break;
                    }
                    case "f": {
                        account.accountOwner = value;
                        break;
                    }
                    case "h": {
                        account.currencyCode = value;
                        break;
                    }
                    case "ab": {
                        // Unlike the other amounts, this is parsed with null passed as the
                        // default, so availableBalance can stay null instead of holding a number.
                        account.availableBalance = FormUtils.parseDoubleOrDefault(value, null);
                        break;
                    }
                    case "abi": {
                        account.operationCount = parseCount(value);
                        break;
                    }
                    case "sdoc": {
                        account.turnoverCredit = parseAmount(value);
                        break;
                    }
                    case "s": {
                        account.cardCount = parseCount(value);
                        break;
                    }
                    case "t": {
                        account.accountState = parseCount(value);
                        break;
                    }
                    case "u": {
                        // openDate is likewise parsed with null passed as the default.
                        account.openDate = FormUtils.parseLongOrDefault(value, null);
                        break;
                    }
                    case "v": {
                        // Writes into the nested currency object, so the account must already hold
                        // one; otherwise the exception is swallowed by the caller and the whole
                        // account is dropped.
                        account.currency.isoCode = value;
                        break;
                    }
                    case "y": {
                        account.currency.name = value;
                        break;
                    }
                    case "contractID": {
                        account.accountStatus = value;
                        break;
                    }
                    case "a": {
                        account.branchName = value;
                        break;
                    }
                    case "isUnderControl": {
                        // Only "1" gives true; "0", "true" or an empty value all give false.
                        account.isDefault = "1".equals(value);
                        break;
                    }
                    case "swa": {
                        account.priority = parseCount(value);
                        break;
                    }
                    case "id": {
                        account.bankRecordId = value;
                        break;
                    }
                    case "sa": {
                        account.turnoverDebit = parseAmount(value);
                        break;
                    }
                    case "islamBanking": {
                        account.isBlocked = "1".equals(value);
                        break;
                    }
                    case "srubcurr": {
                        account.status = value;
                        break;
                    }
                    case "sdoccurr": {
                        account.docCurrency = value;
                        break;
                    }
                    case "srub": {
                        account.balanceAmount = parseAmount(value);
                        break;
                    }
                    case "clientName": {
                        account.description = value;
                        break;
                    }
                    case "card": {
                        account.sortOrder2 = parseCount(value);
                        break;
                    }
                    case "digitalCard": {
                        account.digitalCardCount = parseCount(value);
                        break;
                    }
                    case "o": {
                        account.accountNumber = value;
                        break;
                    }
                }
            }
        }
        // Runs after the loop for every account, so the last-update time is always reset to 0,
        // both in the field and through setFieldValue under the key "DateTimeLastUpdate".
        account.dateTimeLastUpdate = 0L;
        account.setFieldValue(0L, "DateTimeLastUpdate");
    }

    /**
     * Delegates to getDoubleSetting with 0 as the first argument; fillAccount uses it for the b,
     * c, d, sdoc, sa and srub attributes.
     */
    public static double parseAmount(String s) {
        return FragmentStringUtils.getDoubleSetting(0, s);
    }

    /**
     * Counterpart of parseAmount for int fields, used for the abi, s, t, swa, card and digitalCard
     * attributes.
     */
    public static int parseCount(String s) {
        return FragmentStringUtils.getIntSetting(0, s);
    }

    /**
     * Meant for confirmation mode. Returns null when items is null, as endDocument leaves an empty
     * confirmation list, or when items is empty. Otherwise it casts the first entry, which throws
     * ClassCastException if items holds another mode's type.
     */
    public final ConfirmationMethod firstItem() {
        return items != null && !items.isEmpty() ? (ConfirmationMethod) items.get(0) : null;
    }

    @Override
    public final void startElement(String uri, String localName, String qName, Attributes attrs) {
        switch (mode) {
            case MODE_ACCOUNTS: {
                super.startElement(uri, localName, qName, attrs);
                // Matches "A" or "a", but only with more than one attribute, so a bare or
                // single-attribute element adds nothing.
                if (localName.equalsIgnoreCase("A") && attrs.getLength() > 1) {
                    // The account is added only after fillAccount finishes; any exception during
                    // filling drops that account and parsing goes on.
                    try {
                        final Account account = new Account();
                        fillAccount(account, attrs);
                        items.add(account);
                    } catch (Exception ignored) {
                    }
                }
                break;
            }
            case MODE_CONFIRMATIONS: {
                super.startElement(uri, localName, qName, attrs);
                // No attribute count is checked here, so an a element without v still reaches the
                // code switch.
                if (localName.equalsIgnoreCase("a")) {
                    final ConfirmationMethod method;
                    String v = FormUtils.toStringOrDefault(attrs.getValue("v"), "");
                    // Maps the v code to a method: for example, v="3" gives E_TOKEN and v="11"
                    // gives PAY_CONTROL, while any other code such as "2" adds nothing. Repeated
                    // codes add the same method again.
                    switch (v) {
                        case "1":
                            method = ConfirmationMethod.SMS;
                            break;
                        case "3":
                            method = ConfirmationMethod.E_TOKEN;
                            break;
                        case "10":
                            method = ConfirmationMethod.CHOOSE_PROFILE;
                            break;
                        case "11":
                            method = ConfirmationMethod.PAY_CONTROL;
                            break;
                        default:
                            method = null;
                            break;
                    }
                    if (method != null) {
                        items.add(method);
                    }
                }
                break;
            }
            case MODE_MORE_ACTIONS: {
                super.startElement(uri, localName, qName, attrs);
                // Every D element adds a DocumentRef, even one without hi or hd, whose fields then
                // stay unset.
                if (localName.equalsIgnoreCase("D")) {
                    final DocumentRef r = new DocumentRef();
                    for (int i = 0; i < attrs.getLength(); i++) {
                        // Lower-casing lets spellings such as HI or Hd match.
                        String name = attrs.getLocalName(i).toLowerCase();
                        String value = attrs.getValue(i);
                        switch (name) {
                            case "hi": {
                                r.hi = value;
                                break;
                            }
                            case "hd": {
                                r.hd = value;
                                break;
                            }
                        }
                    }
                    items.add(r);
                }
                break;
            }
            case MODE_MOB_SETTINGS: {
                super.startElement(uri, localName, qName, attrs);
                // Unlike the other modes, this element name is matched case-sensitively.
                if (localName.equals("btnAccess")) {
                    for (int i = 0; i < attrs.getLength(); i++) {
                        // Only attributes whose value is exactly "1" count. For instance,
                        // fastPaySysAvail="1" with qrRequestAvail="0" adds just
                        // "FastPaymentSystemStatement". Entries follow attribute order, and
                        // unknown names add nothing.
                        if ("1".equals(attrs.getValue(i))) {
                            final String name = ValueParser.getAttributeName(attrs, i);
                            switch (name) {
                                case "qrRequestAvail":
                                    items.add("SystemFastPayQR");
                                    break;
                                case "fastPaySysAvail":
                                    items.add("FastPaymentSystemStatement");
                                    break;
                                case "phoneAcquireAvail":
                                    items.add("PhoneAcquireStatement");
                                    break;
                                case "onlineCashAvail":
                                    items.add("OnlineCashStatement");
                                    break;
                                case "tradeAcquireAvail":
                                    items.add("TradeAcquireStatement");
                                    break;
                            }
                        }
                    }
                }
                break;
            }
            default: {
                // Any other mode parses stories.
                super.startElement(uri, localName, qName, attrs);
                if ("story".equals(localName)) {
                    // These defaults of empty strings, position 999 and not viewed remain for any
                    // attribute the story lacks.
                    final OptionItem item = new OptionItem();
                    item.key = "";
                    item.text = "";
                    item.extra = "";
                    item.hint = "";
                    item.detail = "";
                    item.position = 999;
                    item.checkedState = false;

                    for (int i = 0; i < attrs.getLength(); i++) {
                        String value = attrs.getValue(i);
                        switch (ValueParser.getAttributeName(attrs, i)) {
                            case "id":
                                item.key = value;
                                break;
                            case "storiesName":
                                item.text = value;
                                break;
                            case "text":
                                item.extra = value;
                                break;
                            case "textColor":
                                item.hint = value;
                                break;
                            case "imageBase64":
                                item.detail = value;
                                break;
                            case "priority":
                                // Passes 999 as the first argument to getIntSetting, matching the
                                // starting position.
                                item.position = FragmentStringUtils.getIntSetting(999, value);
                                break;
                            case "viewed":
                                // Viewed is true only for the exact value "1".
                                item.checkedState = "1".equals(value);
                                break;
                        }
                    }
                    items.add(item);
                }
                break;
            }
        }
    }

    @Override
    public final void endDocument() throws SAXException {
        switch (mode) {
            case MODE_CONFIRMATIONS: {
                super.endDocument();
                // An empty confirmation list becomes null, so callers reading items must check for
                // null; firstItem already does.
                if (items != null && items.size() == 0) {
                    items = null;
                }
                break;
            }
            default: {
                super.endDocument();
                break;
            }
        }
    }
}
