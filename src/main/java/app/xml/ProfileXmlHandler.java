/*
 * Builds customers, bank branches, profiles, customer-branch bindings, contract bindings and
 * confirmation settings from one profile reply, reading them as the parser reports element starts
 * and ends. Entities are created when their element opens. Child data is gathered into per-element
 * lists that are attached when the parent closes: "a" addresses go to the enclosing "c", and "cor"
 * entries go to the enclosing "f". A "v" finds its customer and branch by bank record id among the
 * ones already parsed, so "c" and "f" must come first. Contract entries and confirmation document
 * types read state left by the last "v" or "c".
 */
package app.xml;

import android.text.TextUtils;

import com.valritix.mbcphone.structures.Branch;
import com.valritix.mbcphone.structures.ContractBindingInfo;
import com.valritix.mbcphone.structures.Customer;
import com.valritix.mbcphone.structures.CustomerAddress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.xml.sax.Attributes;

import app.confirm.ConfirmationRegistry;
import app.model.AddressInfo;
import app.model.CustomerBranch;
import app.model.ShortcutType;
import app.model.FeatureScreen;
import app.model.ProfileInfo;
import app.util.FormUtils;

/**
 * Обработчик ответа на запро получения профилей
 */
public final class ProfileXmlHandler extends BaseXmlHandler {

    /**
     * Taken from attribute "m" of "w" and attribute "w" of "i". An empty value is ignored, so the
     * last non-empty value wins.
     */
    public String organizationId, userId;

    public final ArrayList customers = new ArrayList();
    public final ArrayList branches = new ArrayList();
    public final ArrayList profiles = new ArrayList();
    public final ArrayList bindings = new ArrayList();
    /**
     * Keyed by the customer's "i" attribute, or by "" when it is absent. Each value is that
     * customer's ShortcutType-to-Boolean map, and a second customer with the same id replaces the
     * first map.
     */
    public final HashMap serviceFlags = new HashMap();
    /**
     * Filled only from "contract" elements seen inside a "contracts" section.
     */
    public final ArrayList contractBindings = new ArrayList();
    /**
     * The fields from here on are cursors for the element being parsed. Each one is overwritten
     * when its element opens, and the later steps rely on that order.
     */
    public Customer currentCustomer;
    public Branch currentBranch;
    public ProfileInfo currentProfile;
    /**
     * A new list is created when each "c" or "f" opens and is handed to that customer or branch
     * when it closes. An "a" or "cor" outside such a parent has no list of its own.
     */
    public ArrayList addresses, bankAccounts;
    public CustomerAddress currentAddress;
    public HashMap serviceFlagsByCustomer;
    public CustomerBranch currentBinding;
    /**
     * True between the start and end of "contracts", so "contract" elements elsewhere are skipped.
     */
    public boolean inContracts;
    /**
     * True only inside a "confirmation" that follows a parsed customer. It gates the "d" elements.
     */
    public boolean inConfirmation;
    /**
     * Created on the first usable "confirmation" and then shared by every later customer. Entries
     * are keyed by customer bank record id.
     */
    public ConfirmationRegistry confirmations;
    /**
     * Non-null only while a confirmation is open. They are reset when it closes.
     */
    public ArrayList signedTypes, sentTypes;

    @Override
    public void startElement(String namespaceURI, String localName, String elementName, Attributes attrs) {
        super.startElement(namespaceURI, localName, elementName, attrs);
        switch (localName) {
            case "w":
                // элемент организаци
                for (int j = 0; j < attrs.getLength(); j++) {
                    String aname = attrs.getLocalName(j);
                    String avalue = attrs.getValue(j);
                    if (aname.equals("m") && avalue != null && !avalue.isEmpty()) {
                        organizationId = avalue;
                    }
                }
                break;
            case "c":
                // разбираем строку Клиента

                currentCustomer = new Customer(customers.size(), "1");

                addresses = new ArrayList();

                // Stays "" if the element has no "i". The flags map is then stored under "".
                String customerId = "";

                // A fresh map per customer, so flags from one customer never carry over to the
                // next.
                serviceFlagsByCustomer = new HashMap();

                for (int i = 0; i < attrs.getLength(); i++) {
                    String strValue = attrs.getValue(i);
                    switch (attrs.getLocalName(i)) {
                        case "a":
                            currentCustomer.inn = strValue;
                            break;
                        case "k":
                            currentCustomer.code = strValue;
                            break;
                        case "n":
                            currentCustomer.shortName = strValue;
                            break;
                        case "i":
                            currentCustomer.bankRecordId = strValue;
                            customerId = strValue;
                            break;
                        case "m":
                            currentCustomer.shortNameInt = strValue;
                            break;
                        case "q":
                            currentCustomer.fullName = strValue;
                            break;
                        case "t":
                            currentCustomer.locality = strValue;
                            break;
                        case "u":
                            currentCustomer.country = strValue;
                            break;
                        case "y":
                            currentCustomer.stateProvince = strValue;
                            break;
                        case "w":
                            currentCustomer.kpp = strValue;
                            break;
                        case "r":
                            currentCustomer.ogrn = strValue;
                            break;
                        case "e":
                            currentCustomer.propertyType = strValue;
                            break;
                        case "okpo":
                            currentCustomer.okpo = strValue;
                            break;
                        case "idsbp":
                            currentCustomer.sbpId = strValue;
                            break;

                        case "sv":
                            // Only the exact string "1" stores true. "0", "true" or "yes" store
                            // false, and an absent attribute leaves no entry, which is different
                            // from false.
                            serviceFlagsByCustomer.put(ShortcutType.TRAFFIC_LIGHT, "1".equals(strValue));
                            break;
                        case "zku":
                            serviceFlagsByCustomer.put(ShortcutType.ZHKU_PAYMENT, "1".equals(strValue));
                            break;
                        case "ou":
                            serviceFlagsByCustomer.put(ShortcutType.ONLINE_UPDATE, "1".equals(strValue));
                            break;
                        case "erdt":
                            serviceFlagsByCustomer.put(ShortcutType.CUR_CONVERSION_DEALS, "1".equals(strValue));
                            break;
                    }
                }
                // создаем клиента и добавлем в список
                customers.add(currentCustomer);

                // привязываем привилигии к клиенту
                serviceFlags.put(customerId, serviceFlagsByCustomer);

                break;
            case "a":
                // разбираем строку Адреса
                currentAddress = new CustomerAddress();
                // Defaults to "" so a missing attribute gives an empty string instead of null. The
                // address is not stored yet; that happens when "a" closes.
                currentAddress.addressType = "";
                currentAddress.addressKey = "";
                currentAddress.addressValue = "";

                // разбираем аттрибуты
                for (int i = 0; i < attrs.getLength(); i++) {
                    String strValue = attrs.getValue(i);
                    switch (attrs.getLocalName(i)) {
                        case "a":
                            currentAddress.addressType = strValue;
                            break;
                        case "t":
                            currentAddress.addressKey = strValue;
                            break;
                        case "tr":
                            currentAddress.addressValue = strValue;
                            break;
                    }
                }
                break;
            case "i":
                // пользователь
                for (int i = 0; i < attrs.getLength(); i++) {
                    String aname = attrs.getLocalName(i), strValue = attrs.getValue(i);
                    if (aname.equals("w") && strValue != null && !strValue.isEmpty()) {
                        userId = strValue;
                    }
                }
                break;
            case "f":
                // разбираем строку Подразделения банка
                currentBranch = new Branch(branches.size(), "1");

                // Collects the "cor" entries nested in this branch, and the list is attached when
                // "f" closes.
                bankAccounts = new ArrayList();

                for (int i = 0; i < attrs.getLength(); i++) {
                    String strValue = attrs.getValue(i);
                    switch (attrs.getLocalName(i)) {
                        case "a":
                            currentBranch.corrAccount = strValue;
                            break;
                        case "e":
                            currentBranch.type = strValue;
                            break;
                        case "i":
                            this.currentBranch.bankRecordId = strValue;
                            break;
                        case "s":
                            this.currentBranch.swiftCode = strValue;
                            break;
                        case "b":
                            this.currentBranch.bic = strValue;
                            break;
                        case "c":
                            this.currentBranch.paymentNameInt = strValue;
                            break;
                        case "m":
                            this.currentBranch.nameShortInt = strValue;
                            break;
                        case "n":
                            this.currentBranch.nameShort = strValue;
                            break;
                        case "p":
                            this.currentBranch.paymentName = strValue;
                            break;
                        case "q":
                            this.currentBranch.placeInt = strValue;
                            break;
                        case "w":
                            this.currentBranch.address = strValue;
                            break;
                        case "x":
                            // "x" and "gbn" both write paymentGluedName, so when both are present
                            // the one later in the attribute list wins.
                            this.currentBranch.paymentGluedName = strValue;
                            break;
                        case "u":
                            this.currentBranch.addressInt = strValue;
                            break;
                        case "z":
                            this.currentBranch.numericalCodeCountry = strValue;
                            break;
                        case "g":
                            this.currentBranch.place = strValue;
                            break;
                        case "r":
                            this.currentBranch.placeType = strValue;
                            break;
                        case "gbn":
                            this.currentBranch.paymentGluedName = strValue;
                            break;
                        case "dt":
                            // An unreadable "dt" is passed to objectToIntOrDefault with the
                            // fallback 0.
                            this.currentBranch.timeZone = FormUtils.objectToIntOrDefault(strValue, 0);
                            break;
                    }
                }
                // The branch is added right away, so a later "v" can find it by bankRecordId.
                branches.add(currentBranch);
                break;
            case "cor":
                // разбираем строку Доп. счета клиента
                AddressInfo addressInfo = new AddressInfo();

                for (int i = 0; i < attrs.getLength(); i++) {
                    String strValue = attrs.getLocalName(i);
                    String avalue = attrs.getValue(i);
                    switch (strValue) {
                        case "ac":
                            addressInfo.region = avalue;
                            break;
                        case "sc":
                            addressInfo.city = avalue;
                            break;
                        case "accountc":
                            addressInfo.postalCode = avalue;
                            break;
                        case "nc":
                            addressInfo.addressLine = avalue;
                            break;
                        case "curr":
                            addressInfo.country = avalue;
                            break;
                    }
                }

                // This needs an earlier "f" to have created bankAccounts. Entries keep document
                // order.
                bankAccounts.add(addressInfo);
                break;
            case "v":
                // разбираем строку со статусами клиента
                currentBinding = new CustomerBranch();

                // The placeholders stay only when "c" or "f" is absent. If the attribute is
                // present but matches no parsed customer or branch, the field becomes null
                // instead.
                currentBinding.count = -1;
                currentBinding.customer = new Customer(0, "");
                currentBinding.branch = new Branch(0, "");

                // The raw id strings go to ProfileInfo whether or not a match was found, so a
                // profile can name ids that have no parsed entity.
                String branchId = "";
                customerId = "";

                // Values are kept as the raw attribute strings, and only attributes listed below
                // get an entry. The initial capacity is the attribute count.
                HashMap permits = new HashMap(attrs.getLength());

                for (int i = 0; i < attrs.getLength(); i++) {
                    String strValue = attrs.getValue(i);
                    switch (attrs.getLocalName(i)) {
                        case "c":
                            customerId = strValue;

                            Customer customer = null;

                            // This is a linear search in parse order and the first equal
                            // bankRecordId wins. Only customers whose "c" came before this "v" can
                            // match.
                            for (Customer aCustomer : (ArrayList<Customer>) customers) {
                                if (strValue.equals(aCustomer.bankRecordId)) {
                                    customer = aCustomer;
                                    break;
                                }
                            }

                            currentBinding.customer = customer;
                            break;
                        case "f":
                            branchId = strValue;

                            Branch branch = null;

                            // The same first-match search over branches parsed so far.
                            for (Branch aBranch : (ArrayList<Branch>) branches) {
                                if (strValue.equals(aBranch.bankRecordId)) {
                                    branch = aBranch;
                                    break;
                                }
                            }

                            currentBinding.branch = branch;
                            break;
                        case "bn":
                            permits.put(FeatureScreen.BANNERS, strValue);
                            break;
                        case "ctr":
                            permits.put(FeatureScreen.CUR_TRANSFER, strValue);
                            break;
                        case "ph":
                            permits.put(FeatureScreen.PHOTO_PAY, strValue);
                            break;
                        case "ots":
                            permits.put(FeatureScreen.ONE_TIME_SERVICE, strValue);
                            break;
                        case "exch":
                            permits.put(FeatureScreen.CUR_CONVERSION, strValue);
                            break;
                        case "adv":
                            permits.put(FeatureScreen.ADVANCED, strValue);
                            break;
                        case "offer":
                            permits.put(FeatureScreen.OFFER, strValue);
                            break;
                        case "warn":
                            permits.put(FeatureScreen.RESTRICTIONS, strValue);
                            break;
                        case "sm":
                            permits.put(FeatureScreen.SERVICE_MANAGEMENT, strValue);
                            break;
                        case "chatAimee":
                            permits.put(FeatureScreen.AIMEE_CHAT, strValue);
                            break;
                        case "sv":
                            permits.put(FeatureScreen.TRAFFIC_LIGHT, strValue);
                            break;
                        case "dfb":
                            permits.put(FeatureScreen.FREE_DOC_FROM_BANK, strValue);
                            break;
                        case "dtb":
                            permits.put(FeatureScreen.FREE_DOC_TO_BANK, strValue);
                            break;
                        case "qrB2B":
                            permits.put(FeatureScreen.SBP_QR_B2B, strValue);
                            break;
                        case "dcc":
                            permits.put(FeatureScreen.DIGITAL_CARDS, strValue);
                            break;
                        case "paybc":
                            permits.put(FeatureScreen.SBP_PAYMENT, strValue);
                            break;
                        case "market":
                            permits.put(FeatureScreen.MARKETS, strValue);
                            break;
                        case "refReq":
                            permits.put(FeatureScreen.REFERENCES, strValue);
                            break;
                        case "myDealApp":
                            permits.put(FeatureScreen.MY_DEAL, strValue);
                            break;
                        case "createCorpCard":
                            permits.put(FeatureScreen.CORP_CARDS_CREATE, strValue);
                            break;
                        case "cc":
                            permits.put(FeatureScreen.CORP_CARDS, strValue);
                            break;
                        case "req":
                            permits.put(FeatureScreen.CANCELLATION_REQUEST, strValue);
                            break;
                        case "dep":
                            permits.put(FeatureScreen.DEPOSIT, strValue);
                            break;
                        case "pc":
                            permits.put(FeatureScreen.PAY_CONTROL, strValue);
                            break;
                        case "cr":
                            permits.put(FeatureScreen.CREDITS, strValue);
                            break;
                        case "releaseKeyPC":
                            permits.put(FeatureScreen.PC_ISSUE_KEY, strValue);
                            break;
                        case "regenKeyPC":
                            permits.put(FeatureScreen.PC_REISSUE_KEY, strValue);
                            break;
                        case "actKeyPC":
                            permits.put(FeatureScreen.PC_ISSUE_KEY_ACT, strValue);
                            break;
                        case "push":
                            permits.put(FeatureScreen.PUSH, strValue);
                            break;
                        case "minBalance":
                            permits.put(FeatureScreen.NSO, strValue);
                            break;
                        case "info":
                            permits.put(FeatureScreen.INFO, strValue);
                            break;
                        case "stories":
                            permits.put(FeatureScreen.STORIES, strValue);
                            break;
                        case "payB2B":
                            permits.put(FeatureScreen.SBP_PAYMENT_B2B, strValue);
                            break;
                        case "newqr":
                            permits.put(FeatureScreen.SBP_QR, strValue);
                            break;
                        case "backpay":
                            permits.put(FeatureScreen.SBP_BACK_PAYMENT, strValue);
                            break;
                        case "payQR":
                            permits.put(FeatureScreen.PAY_QR, strValue);
                            break;
                        case "fastPaymentStmt":
                            permits.put(FeatureScreen.MARKET_SBP_REQUEST, strValue);
                            break;
                        case "curracc":
                            permits.put(FeatureScreen.CURRENCY_ACCOUNTS, strValue);
                            break;
                        case "phoneAcquireStatement":
                            permits.put(FeatureScreen.MOBILE_ACQUIRING, strValue);
                            break;
                        case "tradeAcquireStatement":
                            permits.put(FeatureScreen.MERCHANT_ACQUIRING, strValue);
                            break;
                        case "onlineCashStatement":
                            permits.put(FeatureScreen.ONLINE_CASH, strValue);
                            break;
                        case "product":
                            permits.put(FeatureScreen.BOXED_PRODUCTS, strValue);
                            break;
                        case "docflow":
                            permits.put(FeatureScreen.DOC_FLOW, strValue);
                            break;
                        case "addAcc":
                            permits.put(FeatureScreen.ADDITIONAL_ACCOUNTS, strValue);
                            break;
                    }
                }

                // currentProfile always points at the profile of the last "v". The "contracts"
                // close handler reads it.
                this.currentProfile = new ProfileInfo(customerId, branchId, permits);

                // Profiles and bindings are appended together, so a profile and its binding share
                // the same index in their lists.
                this.profiles.add(currentProfile);
                this.bindings.add(currentBinding);
                break;
            case "contract":
                if (inContracts) {
                    // Created only while inside "contracts", and appended even when no known
                    // attribute is present.
                    ContractBindingInfo contractBindingInfo = new ContractBindingInfo();
                    for (int i = 0; i < attrs.getLength(); i++) {
                        String aname = attrs.getLocalName(i);
                        String avalue = attrs.getValue(i);
                        switch (aname) {
                            case "contractId":
                                contractBindingInfo.setBankRecordId(avalue);
                                break;
                            case "num":
                                contractBindingInfo.setStringField("ContractNumber", avalue);
                                break;
                            case "tar":
                                // An unreadable "tar" becomes 0, while an unreadable "date" passes
                                // null as its fallback.
                                contractBindingInfo.setIntegerField("IsTariffEnabled", FormUtils.parseIntOrDefault(avalue, 0));
                                break;
                            case "date":
                                contractBindingInfo.setLongField("ContractDate", FormUtils.parseLongOrDefault(avalue, null));
                                break;
                            case "tariff":
                                contractBindingInfo.setStringField("TariffID", avalue);
                                break;
                        }
                    }
                    // Contracts are tied to the last parsed "v"; a binding whose customer or
                    // branch lookup found no match leaves that id unset on the contract.
                    if (currentBinding != null) {
                        if (currentBinding.customer != null) {
                            contractBindingInfo.setStringField("CustomerBankRecordID", currentBinding.customer.bankRecordId);
                        }
                        if (currentBinding.branch != null) {
                            contractBindingInfo.setStringField("BranchBankRecordID", currentBinding.branch.bankRecordId);
                        }
                    }
                    contractBindings.add(contractBindingInfo);
                }
                break;
            case "contracts":
                // This must open before any "contract" for those entries to be kept.
                inContracts = true;
                break;
            case "confirmation":
                // A confirmation that comes before any customer is ignored. Otherwise it belongs
                // to the most recently opened customer.
                if (currentCustomer != null) {
                    inConfirmation = true;
                    if (confirmations == null) {
                        confirmations = new ConfirmationRegistry(1);
                    }
                    // New lists per confirmation, so types from an earlier customer are not
                    // reused.
                    signedTypes = new ArrayList<>();
                    sentTypes = new ArrayList<>();
                }
                break;
            case "d":
                if (inConfirmation) {
                    // Entries with a missing or empty type are skipped. One type can land in both
                    // lists: for example type="X" sign="1" send="1" adds X to both, and sign="0"
                    // send="1" adds it only to sentTypes.
                    String type = attrs.getValue("type");
                    if (!TextUtils.isEmpty(type)) {
                        if ("1".equals(attrs.getValue("sign"))) {
                            signedTypes.add(type);
                        }
                        if ("1".equals(attrs.getValue("send"))) {
                            sentTypes.add(type);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName) {
        super.endElement(namespaceURI, localName, qName);
        switch (localName) {
            case "a":
                // сохраняем заполненный адрес в аккумулированный список
                addresses.add(currentAddress);
                break;
            case "c":
                // передаем заполненнный список адреса в карточку клиента
                currentCustomer.addresses = addresses;
                break;
            case "f":
                // передаем заполненный список дополнительных счетов в карточку
                currentBranch.extraList = bankAccounts;
                break;
            case "contracts":
                // Once the section closes, every contract collected so far, including any from
                // earlier sections, is checked against the last parsed profile only. A "v" must
                // have come before, or currentProfile is null.
                inContracts = false;

                for (ContractBindingInfo bindingInfo : (ArrayList<ContractBindingInfo>) contractBindings) {
                    // A contract matches when its branch and customer ids equal the profile's
                    // tenantId and userId and its tariff flag is set. The profile is then swapped,
                    // at the same index, for a new ProfileInfo built from it.
                    if (currentProfile.tenantId.equals(bindingInfo.branchBankRecordId) && currentProfile.userId
                            .equals(bindingInfo.customerBankRecordId) && bindingInfo.tariffEnabled) {
                        int profileIdx = this.profiles.indexOf(currentProfile);
                        // Replacement happens only when indexOf still finds currentProfile in the
                        // list. Keeping the index keeps profiles and bindings aligned.
                        if (profileIdx != -1) {
                            this.profiles.remove(profileIdx);

                            ProfileInfo info = new ProfileInfo(currentProfile);
                            this.profiles.add(profileIdx, info);
                        }
                    }
                }
                break;
            case "confirmation":
                if (inConfirmation) {
                    if (signedTypes != null) {
                        // A HashSet drops repeated types. A later confirmation for the same
                        // customer id replaces the earlier sets instead of merging with them.
                        confirmations.signTypesByCustomer.put(currentCustomer.bankRecordId, new HashSet<>(signedTypes));
                    }
                    if (sentTypes != null) {
                        confirmations.sendTypesByCustomer.put(currentCustomer.bankRecordId, new HashSet<>(sentTypes));
                    }
                }
                // This reset runs even for an ignored confirmation, so a later "d" outside a
                // confirmation is dropped.
                inConfirmation = false;
                signedTypes = null;
                sentTypes = null;
                break;
        }
    }
}
