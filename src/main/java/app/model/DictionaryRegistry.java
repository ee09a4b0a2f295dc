/*
 * Maps dictionary names to XML handlers and to empty row objects, puts names into size categories,
 * and holds one dictionary's field metadata. The static side works from string names alone:
 * createAdapter and createDictionaryData are two separate switches over overlapping name sets, and
 * getDictionaryCategory depends on the static block having sorted the name arrays before any
 * lookup. The instance side treats the fields map as its single source, from which
 * sortSelectedFields and collectListFields derive sortedFields and listFields. getSortedFields and
 * getListFields build those lists on first use, so fields must be set before either getter runs,
 * and isServerDictionary combines the enabled flag with the category lookup.
 */
package app.model;

import ordering.FieldOrderComparator;
import app.xml.AccountsCurrencyParser;
import app.xml.BaseListHandler;
import app.xml.CbcCodesXmlHandler;
import app.xml.DictionaryHandler;
import app.xml.DictionaryXmlHandler;
import app.xml.ReferenceDataHandler;

import com.valritix.mbcphone.structures.BaseDictionaryData;
import com.valritix.mbcphone.structures.DictionaryField;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * Справочник
 */
public final class DictionaryRegistry {
    /**
     * One comparator instance is shared by every registry through sortSelectedFields.
     */
    public static final FieldOrderComparator orderComparator = new FieldOrderComparator(7);
    /**
     * "DocumentsTypes" appears twice; membership lookups are unaffected. "Branches", "Categories",
     * "Statuses" and "DocumentsTypes" are also in plainDictionaries, and that list plays no part
     * in getDictionaryCategory.
     */
    public static final String[] largeDictionaries = {"Companies", "Account", "TaxPayType", "OperationType", "Branches",
            "ActOfAcceptanceNDS", "DistributionPeriod", "DistributionFormat", "BillNDS", "RestrictionActionSign", "FilingDocumentType", "YesNo",
            "PaymentNDS", "Months", "Years", "Quarters", "HalfYears", "ZHKUConsumerType", "TaxPeriodParam", "Categories", "Statuses",
            "PCKeyProtectionType", "PushHistoryType", "DocumentsTypes", "CancellableDocumentTypes", "OccDealType", "ExchangeAccounts",
            "FilingsTypes", "CorpCardKind", "Gender", "LocalCurrency", "PaymentPeriodicity", "AccountForInvestment", "TimeTermUnit",
            "CreditGoals", "LegalFormsLocal", "Proceeds", "ProvisionsTypes", "Repayments", "DaysOfMonths", "DocumentsTypes",
            "IndicationOfAmount", "QrCodeStatuses", "QrCodeTypes", "QrCodeC2BTypes", "QrCodeB2BTypes", "QrCodeMultiSingle", "FileFormat",
            "SbpOperationStatuses", "SbpTypeOper", "SbpDocTypes", "BusinessForm", "TaxSystem", "MarketPayments", "CashCalcType",
            "OperationRegister", "UseCashDesk", "OnlineCashPurpose", "ProductAttributes", "OperationModes", "CashDeskUse"};
    /**
     * "Conversation" appears twice here; a duplicate does not change what binarySearch reports for
     * membership.
     */
    public static final String[] mediumDictionaries = {"BankRu", "CBCCodes", "GoodsService", "Country", "Conversation", "CorpCard",
            "Currency", "Conversation", "TSP", "BanksSbp", "Contractors", "ContractorsGroupRequisites"};
    public static final String[] plainDictionaries = {"BankRu", "CBCCodes", "Country", "Branches", "Categories", "Statuses",
            "DocumentsTypes", "CorrAccounts", "ContractBindingInfo", "AddAccountsCurrencies", "AddAccountsTypes", "groupMCC",
            "subtypePackage", "BoxedProductCard", "taxSystemType"};

    static {
        // The arrays are sorted once at class load because getDictionaryCategory uses
        // Arrays.binarySearch, which gives undefined results on unsorted input. Sorting works in
        // place on the public arrays, so entries written into them later are not re-sorted.
        Arrays.sort(largeDictionaries);
        // After sorting, the two "Conversation" entries sit next to each other; binarySearch may
        // land on either, and both give a non-negative index, so the category is still 2.
        Arrays.sort(mediumDictionaries);
        Arrays.sort(plainDictionaries);
    }

    /**
     * Keyed by string with DictionaryField values; this map is the only input to both derived
     * lists, and every derived-list method dereferences it without a null check.
     */
    public Map<String, DictionaryField> fields;
    /**
     * Looked up in the sorted name arrays by isServerDictionary, so it must match an entry
     * exactly, including case.
     */
    public String dictionaryName;
    /**
     * Cache of the fields whose required flag is set, filled by collectListFields and read through
     * getListFields.
     */
    public ArrayList<DictionaryField> listFields;
    public String caption;
    public String description;
    public String placeholder;
    public String tag;
    public boolean hidden;
    public boolean locked;
    /**
     * No method shown here reads or updates it, so it is not kept in step with the size of fields.
     */
    public int count;
    //включен/отключен
    public boolean enabled;
    /**
     * Cache of the visible fields in comparator order; sortSelectedFields replaces the whole list
     * rather than clearing it.
     */
    public ArrayList<DictionaryField> sortedFields;
    public boolean checked;

    /**
     * Picks the XML handler for a dictionary by exact, case-sensitive name. The int passed to each
     * handler selects its parsing variant, so two names can share a handler class with different
     * numbers. Unknown names give null, and callers must check for it. A null name throws
     * NullPointerException, as a switch on String does.
     */
    public static BaseListHandler createAdapter(final BankData bankData, final String dictionaryName) {
        // Case labels are distinct string constants, so each name reaches exactly one branch. For
        // example, "MCC" returns a DictionaryXmlHandler with 16, while "Currency", which is a
        // medium dictionary, matches no case and returns null.
        switch (dictionaryName) {

            // Every DictionaryXmlHandler case here gets its own number, and together they cover 0
            // through 29 with none repeated, so a new case of this class needs a number that is
            // still free.
            case "subtypePackage":
                return new DictionaryXmlHandler(0, bankData);

            // ReferenceDataHandler is shared by "Unit" with 1 and "taxSystemType" with 0; only the
            // number separates their parsing.
            case "Unit":
                return new ReferenceDataHandler(1, bankData);

            // This handler takes no variant number, so CBCCodes is the only name mapped to its
            // class.
            case "CBCCodes":
                return new CbcCodesXmlHandler(bankData);

            case "taxSystemType":
                return new ReferenceDataHandler(0, bankData);

            // The currency parser gets a fresh row list here before it is returned, so every call
            // starts with an empty list.
            case "AddAccountsCurrencies":
                final AccountsCurrencyParser parser = new AccountsCurrencyParser(bankData);
                parser.rows = new ArrayList();
                return parser;


            case "groupMCC":
                return new DictionaryXmlHandler(17, bankData);

            // DictionaryHandler takes bankData first and the number second, the reverse of the
            // other two handler classes. Its cases use 3, 5, 7, 8 and 9.
            case "Country":
                return new DictionaryHandler(bankData, 5);

            case "Stat1256":
                return new DictionaryXmlHandler(29, bankData);

            case "SalaryAccount":
                return new DictionaryXmlHandler(28, bankData);

            case "MCC":
                return new DictionaryXmlHandler(16, bankData);

            case "DeliveryType":
                return new DictionaryXmlHandler(11, bankData);

            case "Conversation":
                return new DictionaryHandler(bankData, 3);

            case "TSP":
                return new DictionaryHandler(bankData, 8);

            case "RemoteOfficials":
                return new DictionaryXmlHandler(27, bankData);

            case "GoodsService":
                return new DictionaryHandler(bankData, 7);

            case "ForgotPassword":
                return new DictionaryXmlHandler(2, bankData);

            case "BanksSbp":
                return new DictionaryHandler(bankData, 9);

            case "CCReason":
                return new DictionaryXmlHandler(6, bankData);

            case "CCLimit":
                return new DictionaryXmlHandler(4, bankData);

            case "CCCardLimitType":
                return new DictionaryXmlHandler(5, bankData);

            case "CCDeliveryType":
                return new DictionaryXmlHandler(3, bankData);

            case "PayUrgentType":
                return new DictionaryXmlHandler(25, bankData);

            case "CCUsingAbroadType":
                return new DictionaryXmlHandler(9, bankData);

            case "DocIdentityProof":
                return new DictionaryXmlHandler(12, bankData);

            case "DocResidenceProof":
                return new DictionaryXmlHandler(13, bankData);

            case "IncomeType":
                return new DictionaryXmlHandler(14, bankData);

            case "Opf":
                return new DictionaryXmlHandler(15, bankData);

            case "PayGrndParam":
                return new DictionaryXmlHandler(21, bankData);

            case "listprop":
                return new DictionaryXmlHandler(26, bankData);

            case "PayTypeParam":
                return new DictionaryXmlHandler(24, bankData);

            case "PaySendType":
                return new DictionaryXmlHandler(23, bankData);

            case "ContractSign":
                return new DictionaryXmlHandler(1, bankData);

            case "CCCardStatus":
                return new DictionaryXmlHandler(7, bankData);

            case "CCCardType":
                return new DictionaryXmlHandler(8, bankData);

            case "CustomerKPP":
                return new DictionaryXmlHandler(10, bankData);

            case "PayOperTypeInt138i":
                return new DictionaryXmlHandler(22, bankData);

            case "MenuItem":
                return new DictionaryXmlHandler(18, bankData);

            case "MessageType":
                return new DictionaryXmlHandler(19, bankData);

            case "NDSCalculationType":
                return new DictionaryXmlHandler(20, bankData);

            // Any other name gives null, and nothing is logged or thrown, so a misspelled name
            // only shows up when the caller uses the result.
            default:
                return null;
        }
    }

    /**
     * Creates an empty item object for one row of the named dictionary. Unknown names, including
     * several that createAdapter accepts, give null. A null name throws NullPointerException.
     */
    public static BaseDictionaryData createDictionaryData(final String name) {

        // Every name that createAdapter accepts also has a case here, but not the reverse:
        // "Tooltip", "Currency", "BankRu", "Contractors" and several more have a row type here and
        // no handler there.
        BaseDictionaryData arrayItem;
        switch (name) {
            // Item classes often differ from the dictionary name, for example "TSP" gives
            // SalePoint, "ForgotPassword" gives ControlQuestions and "listprop" gives
            // SpinnerParam, so the class cannot be derived from the name and each new dictionary
            // needs its own case.
            case "Unit":
                arrayItem = new com.valritix.mbcphone.structures.Unit();
                break;
            case "taxSystemType":
                arrayItem = new com.valritix.mbcphone.structures.TaxSystem();
                break;
            case "groupMCC":
                arrayItem = new com.valritix.mbcphone.structures.MccGroup();
                break;
            case "Tooltip":
                arrayItem = new com.valritix.mbcphone.structures.Tooltip();
                break;
            case "CBCCodes":
                arrayItem = new com.valritix.mbcphone.structures.CBCCodes();
                break;
            case "Stat1256":
                arrayItem = new com.valritix.mbcphone.structures.Stat1256();
                break;
            case "ExchangeAccounts":
                arrayItem = new com.valritix.mbcphone.structures.ExchangeAccount();
                break;
            case "CCLimit":
                arrayItem = new com.valritix.mbcphone.structures.CorpCardLimit();
                break;
            case "CCUsingAbroadType":
                arrayItem = new com.valritix.mbcphone.structures.CorpCardUsingAbroadType();
                break;
            case "AddAccountsCurrencies":
                arrayItem = new com.valritix.mbcphone.structures.AdditionalAccountsCurrency();
                break;
            case "CCReason":
                arrayItem = new com.valritix.mbcphone.structures.CorpCardServiceReason();
                break;
            case "MessageType":
                arrayItem = new com.valritix.mbcphone.structures.MessageType();
                break;
            case "DocIdentityProof":
                arrayItem = new com.valritix.mbcphone.structures.IdentityDoc();
                break;
            case "DocResidenceProof":
                final com.valritix.mbcphone.structures.IdentityResidenceDoc identityResidenceDoc = new com.valritix.mbcphone.structures.IdentityResidenceDoc();
                // This type alone gets a preset empty name, so it starts with an empty string
                // rather than its default.
                identityResidenceDoc.name = "";
                arrayItem = identityResidenceDoc;
                break;
            case "IncomeType":
                arrayItem = new com.valritix.mbcphone.structures.IncomeType();
                break;
            case "PayGrndParam":
                arrayItem = new com.valritix.mbcphone.structures.PayGrndParam();
                break;
            case "CorrAccounts":
                arrayItem = new com.valritix.mbcphone.structures.CorrAccount();
                break;
            case "CorpCard":
                arrayItem = new com.valritix.mbcphone.structures.CorpCard();
                break;
            case "AddAccountsTypes":
                arrayItem = new com.valritix.mbcphone.structures.AdditionalAccountsType();
                break;
            case "ContractBindingInfo":
                arrayItem = new com.valritix.mbcphone.structures.ContractBindingInfo();
                break;
            case "ContractorsGroupRequisites":
                arrayItem = new com.valritix.mbcphone.structures.ContractorsGroupRequisites();
                break;
            case "MCC":
                arrayItem = new com.valritix.mbcphone.structures.MccCategory();
                break;
            case "RemoteOfficials":
                arrayItem = new com.valritix.mbcphone.structures.RemoteOfficials();
                break;
            case "Contractors":
                arrayItem = new com.valritix.mbcphone.structures.Contractor();
                break;
            case "GoodsService":
                arrayItem = new com.valritix.mbcphone.structures.Goods();
                break;
            case "subtypePackage":
                arrayItem = new com.valritix.mbcphone.structures.BoxedProductPayType();
                break;
            case "PayOperTypeInt138i":
                arrayItem = new com.valritix.mbcphone.structures.PayOperTypeInt138i();
                break;
            case "PaySendType":
                arrayItem = new com.valritix.mbcphone.structures.PaySendType();
                break;
            case "DeliveryType":
                arrayItem = new com.valritix.mbcphone.structures.DeliveryType();
                break;
            case "PayTypeParam":
                arrayItem = new com.valritix.mbcphone.structures.PayTypeParam();
                break;
            case "PayUrgentType":
                arrayItem = new com.valritix.mbcphone.structures.PayUrgentType();
                break;
            case "Conversation":
                arrayItem = new com.valritix.mbcphone.structures.Conversation();
                break;
            case "NDSCalculationType":
                arrayItem = new com.valritix.mbcphone.structures.NDSCalculationType();
                break;
            case "Country":
                arrayItem = new com.valritix.mbcphone.structures.Country();
                break;
            case "MenuItem":
                arrayItem = new com.valritix.mbcphone.structures.MenuItem();
                break;
            case "CCCardStatus":
                arrayItem = new com.valritix.mbcphone.structures.CorpCardStatus();
                break;
            case "SalaryAccount":
                arrayItem = new com.valritix.mbcphone.structures.SalaryAccount();
                break;
            case "CCCardLimitType":
                arrayItem = new com.valritix.mbcphone.structures.CorpCardLimitType();
                break;
            case "CustomerKPP":
                arrayItem = new com.valritix.mbcphone.structures.CustomerKPP();
                break;
            case "TSP":
                arrayItem = new com.valritix.mbcphone.structures.SalePoint();
                break;
            case "BoxedProductCard":
                arrayItem = new com.valritix.mbcphone.structures.BoxedProductCard();
                break;
            case "ContractSign":
                arrayItem = new com.valritix.mbcphone.structures.ContractSign();
                break;
            case "CCDeliveryType":
                arrayItem = new com.valritix.mbcphone.structures.CorpCardDeliveryType();
                break;
            case "CCCardType":
                arrayItem = new com.valritix.mbcphone.structures.CorpCardType();
                break;
            case "ForgotPassword":
                arrayItem = new com.valritix.mbcphone.structures.ControlQuestions();
                break;
            case "listprop":
                arrayItem = new com.valritix.mbcphone.structures.SpinnerParam();
                break;
            case "Currency":
                arrayItem = new com.valritix.mbcphone.structures.Currency();
                break;
            case "BanksSbp":
                arrayItem = new com.valritix.mbcphone.structures.SbpMemberBank();
                break;
            case "Opf":
                arrayItem = new com.valritix.mbcphone.structures.LegalForm();
                break;
            case "OccDealType":
                arrayItem = new com.valritix.mbcphone.structures.ExchangeDealType();
                break;
            case "BankRu":
                arrayItem = new com.valritix.mbcphone.structures.BankRu();
                break;
            // Unmatched names leave arrayItem null, and the single return below hands that null
            // back, so callers must check it.
            default:
                arrayItem = null;
        }
        return arrayItem;

    }

    /**
     * Returns 3 for a name in largeDictionaries, 2 for one in mediumDictionaries, otherwise 1,
     * including for names listed in neither. The large list is checked first, so a name in both
     * arrays gets 3.
     */
    public static int getDictionaryCategory(final String dictionaryName) {
        // Relies on the static block having sorted the arrays. Example: "Branches" is in
        // largeDictionaries and gives 3; "BankRu" is in the medium and plain lists, and plain is
        // not consulted, so it gives 2; "Unit" is in none and gives 1.
        if (Arrays.binarySearch(largeDictionaries, dictionaryName) >= 0) {
            return 3;
        }
        // Reached only after the large lookup misses, which is what makes the large list win for
        // names listed in both.
        if (Arrays.binarySearch(mediumDictionaries, dictionaryName) >= 0) {
            return 2;
        }
        // Also the result for names that are listed only in plainDictionaries, since that array is
        // never searched here.
        return 1;
    }

    /**
     * Rebuilds sortedFields from the entries of fields that are visible and orders them with
     * orderComparator. The map values must be DictionaryField, or the cast throws
     * ClassCastException. A null fields map throws NullPointerException.
     */
    public final void sortSelectedFields() {
        // A new list is assigned on each call, so a caller still holding the previous list keeps
        // the old contents.
        this.sortedFields = new ArrayList();
        // Iterates the keys and fetches each value again, so the result follows the map's own
        // iteration order before sorting.
        final Set<String> keys = fields.keySet();
        for (final String key : keys) {
            if (((DictionaryField) fields.get(key)).visible) {
                sortedFields.add((DictionaryField) fields.get(key));
            }
        }
        // Collections.sort is stable, so fields that the comparator treats as equal keep the order
        // the map produced them in.
        Collections.sort(sortedFields, orderComparator);
    }

    /**
     * Collects the required fields in map iteration order, with no sorting, unlike
     * sortSelectedFields.
     */
    public final void collectListFields() {
        // Also replaced rather than cleared, so an earlier reference to listFields is left
        // untouched.
        listFields = new ArrayList();
        final Set<String> keys = fields.keySet();
        for (final String key : keys) {
            // Only the required flag counts here; a required field that is not visible still ends
            // up in listFields.
            if (((DictionaryField) fields.get(key)).required) {
                listFields.add((DictionaryField) fields.get(key));
            }
        }
    }

    /**
     * Builds the list lazily. An empty result is rebuilt on every call, because empty is treated
     * the same as not yet built. A list already built is not refreshed when fields changes later.
     */
    public final ArrayList<DictionaryField> getSortedFields() {
        // Example: when no field is visible, sortSelectedFields yields an empty list, so every
        // later call walks and sorts the whole map again.
        if (this.sortedFields == null || sortedFields.size() == 0) {
            sortSelectedFields();
        }
        return this.sortedFields;
    }

    /**
     * Same lazy rule as getSortedFields, applied to the required fields.
     */
    public final ArrayList<DictionaryField> getListFields() {
        // When no field is required, the map is walked again on every call, as with the sorted
        // list.
        if (this.listFields == null || listFields.size() == 0) {
            collectListFields();
        }
        return this.listFields;
    }

    /**
     * True only for an enabled dictionary in the medium category (2).
     */
    public final boolean isServerDictionary() {
        // The && short-circuits: a disabled dictionary returns false without a lookup, but an
        // enabled one with a null dictionaryName makes binarySearch compare a String with null and
        // throw NullPointerException.
        return enabled && getDictionaryCategory(dictionaryName) == 2;
    }
}
