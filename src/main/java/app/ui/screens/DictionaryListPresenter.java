/*
 * Shows a pickable list of dictionary entries inside a fragment and reports the user's choice back
 * through a CallbackDispatcher. draw() inflates the list view and creates an empty adapter.
 * clear() then fills that adapter once, building value/label pairs from the dictionary named by
 * the DictionaryRegistry, from the bank data reached through AppServices, or from the fragment's
 * launch arguments. Each pair becomes a CustomDictionary whose primary flag marks it as selected,
 * preset from the "SelectedValue" or "SelectedValues" argument by comparing labels. draw() must
 * run before clear(), onItemClick() and getSelectedItems(), since all three use the adapter it
 * creates.
 */
package app.ui.screens;

import android.os.Bundle;
import android.util.Pair;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.auth.AppServices;
import app.callbacks.CallbackDispatcher;
import app.document.actions.AccountUtils;
import app.document.actions.DocumentUtils2;
import app.document.actions.StatusHelper;
import app.model.BankData;
import app.model.DictionaryRegistry;
import app.resources.ColorRes;
import app.resources.DimenRes;
import app.resources.Drawables;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.bank.PermissionChecker;
import app.attachment.upload.ResourceStrings;
import app.callbacks.DealItemClickListener;
import app.ui.list.DictionaryAdapter;
import app.util.ThemeUtils;

import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.BaseDictionaryData;
import com.valritix.mbcphone.structures.Branch;
import com.valritix.mbcphone.structures.CustomDictionary;
import com.valritix.mbcphone.structures.Customer;
import com.valritix.mbcphone.structures.OrgProceeds;
import com.valritix.mbcphone.structures.PaymentPeriodicity;
import com.valritix.mbcphone.structures.SimpleDictItem;
import com.valritix.mbcphone.view.DividerDecoration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Acts both as the page view the host screen draws and as the row-click listener the adapter
 * calls. The selection state lives only in the adapter's items, in each CustomDictionary's primary
 * flag.
 */
public class DictionaryListPresenter implements DocumentPageView, DealItemClickListener {

    /**
     * Host fragment. Its arguments carry the selection mode and the preselected values, and its
     * view holds the multiple-selection confirm button that clear() and onItemClick() enable or
     * disable.
     */
    public final Fragment fragment;
    /**
     * Built in the constructor. clear() reads filtering options from its getArguments2() and casts
     * its delegate to BankData to get accounts, customers and branches.
     */
    public final AppServices provider;

    /**
     * Created by draw() and null until then, so any method that touches it needs draw() to have
     * run first.
     */
    public DictionaryAdapter adapter;

    /**
     * Its dictionaryName picks which branch of the switch in clear() builds the entries.
     */
    public final DictionaryRegistry source;
    /**
     * Receives the result in single-selection mode. It may stay null, in which case a tap returns
     * nothing.
     */
    public CallbackDispatcher listener;
    /**
     * Fixed at construction. It decides both how preselection is read in clear() and how
     * onItemClick() handles a tap.
     */
    public final boolean multipleSelection;
    /**
     * Assigned by draw(), which replaces it each time it runs.
     */
    public RecyclerView recyclerView;

    /**
     * Reads the fragment arguments at once, so the fragment must already have an arguments bundle.
     * A missing "IS_MULTIPLE_SELECTION" flag means single selection.
     */
    public DictionaryListPresenter(Fragment fragment, final BankData bankData,
                                   DictionaryRegistry source) {
        this.fragment = fragment;
        this.provider = new AppServices(fragment, bankData, 10);

        this.source = source;
        this.multipleSelection = fragment.getArguments().getBoolean("IS_MULTIPLE_SELECTION",false);
    }

    /**
     * Walks every adapter item, casts it to CustomDictionary and keeps the content-values form of
     * each item whose primary flag is set, in list order. Returns an empty list when nothing is
     * flagged, and onItemClick() uses the size to enable the confirm button.
     */
    public final ArrayList getSelectedItems() {
        ArrayList selectedItems = new ArrayList<>();
        List<BaseDictionaryData> allItems = adapter.getItems();

        for (BaseDictionaryData dictItem : allItems) {
            if(((CustomDictionary) dictItem).primary) {
                selectedItems.add(dictItem.toContentValues2());
            }
        }
        return selectedItems;
    }

    /**
     * Builds a new view, recyclerView and adapter on every call. Entries loaded into an earlier
     * adapter by clear() are not carried over to the new one.
     */
    @Override
    public View draw() {
        View view = fragment.getLayoutInflater().inflate(LayoutIds.swipe_refresh_layout, null);
        // Pull-to-refresh is switched off, so the swipe gesture does nothing on this list.
        view.findViewById(ViewIds.swipeContainer).setEnabled(false);
        recyclerView = view.findViewById(ViewIds.recyclerView);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext());
        recyclerView.setLayoutManager(layoutManager);

        int dividerColor = ThemeUtils.resolveColor(recyclerView.getContext(),
                ResourceIds.key_dividerColor, ColorRes.lightGreyBlue);
        DividerDecoration.Builder builder = new DividerDecoration.Builder(recyclerView.getContext());
        builder.spacing = DimenRes.medium_horizontal_margin;
        builder.drawableRes = Drawables.divider;
        builder.tintColor = dividerColor;
        builder.insetEnd = builder.insetStart = DimenRes.page_side_margin;
        builder.drawLast = true;
        DividerDecoration itemDecoration = builder.build();
        recyclerView.addItemDecoration(itemDecoration);

        adapter = new DictionaryAdapter(source);
        // Registering the presenter here sends row taps to onItemClick() with the tapped position.
        adapter.clickListener4 = this;
        recyclerView.setAdapter(adapter);
        // Starts the adapter with an empty list. getItemCount() is then zero, so the next clear()
        // call performs the load.
        adapter.appendItems(new ArrayList<>());
        return view;
    }

    /**
     * Fills the adapter with entries. Each switch case yields pairs whose first is the value
     * handed back to the caller and whose second is the label shown and used for preselection
     * matching. Cases that expect items in the launch arguments throw IllegalArgumentException
     * when the bundle, the key or the stored list is missing.
     */
    @Override
    public void clear() {
        // draw() starts the adapter empty, so this guard lets the first call load the entries.
        // Every later call does nothing until draw() creates a new adapter.
        if(adapter.getItemCount() > 0)
            return;

        ArrayList<Pair<String, String>> dictionaryList = null;
        switch (source.dictionaryName) {

            // плоский список
            case "Account":
            {
                // Параметры фильтрации
                Bundle launchParameters = provider.getArguments2();
                // Accounts are first narrowed by DocumentUtils2 using the same launch parameters,
                // and the license flags below filter them further.
                ArrayList<Account> accounts = DocumentUtils2.filterAccounts((BankData) provider.delegate, launchParameters);

                // Each flag defaults to false both when the bundle is absent and when its key is
                // missing. With all of them false, every account DocumentUtils2 returned is
                // listed.
                boolean onlyAccountsWithLicenseDocFlow = launchParameters != null ?
                        launchParameters.getBoolean("onlyAccountsWithLicenseDocFlow", false)
                        : false;
                boolean onlyAccountsWithLicenseCurTransfer = launchParameters != null ?
                        launchParameters.getBoolean("onlyAccountsWithLicenseCurTransfer", false)
                        : false;
                boolean onlyAccountsWithLicenseSbp = launchParameters != null ?
                        launchParameters.getBoolean("onlyAccountsWithLicenseSbp", false)
                        : false;
                boolean onlyAccountsWithLicenseSbpQr = launchParameters != null ?
                        launchParameters.getBoolean("onlyAccountsWithLicenseSbpQr", false)
                        : false;
                boolean showNotSpecified = launchParameters != null ?
                        launchParameters.getBoolean("SHOW_ITEM_NOT_SPECIFIED", false)
                        : false;
                boolean showAll = launchParameters != null ?
                        launchParameters.getBoolean("ShowItemAll", false)
                        : false;
                PermissionChecker permissionChecker = PermissionChecker.getInstance();

                dictionaryList = new ArrayList<>();

                // An account is dropped as soon as any enabled license check fails. The
                // document-flow check needs both the advanced permission and canUseDocFlow. Each
                // SBP check passes if either the plain or the B2B permission holds.
                for(Account account : accounts) {
                    if((onlyAccountsWithLicenseDocFlow
                            && !(permissionChecker.canUseAdvancedFor(account.accountNumber, account.accountOwner)
                            && permissionChecker.canUseDocFlow(account))
                    ))
                        continue; // нет лицензии

                    if((onlyAccountsWithLicenseCurTransfer
                            && !permissionChecker.canUseCurTransfer(account)
                    ))
                        continue; // нет лицензии

                    if((onlyAccountsWithLicenseSbp
                            && !(permissionChecker.canUseSbpPaymentFor(account.accountNumber, account.accountOwner)
                            || permissionChecker.canUseSbpPaymentB2bFor(account.accountNumber, account.accountOwner))
                    ))
                        continue; // нет лицензии

                    if((onlyAccountsWithLicenseSbpQr
                            && !(permissionChecker.canUseSbpQrFor(account.accountNumber, account.accountOwner)
                            || permissionChecker.canUseSbpQrB2bFor(account.accountNumber, account.accountOwner))
                    ))
                        continue; // нет лицензии

                    // The value is the account's documentId as text. The label is branchName
                    // shortened by AccountUtils.
                    dictionaryList.add(new Pair<>(String.valueOf(account.documentId),
                            AccountUtils.shortenNumber(account.branchName, false)));


                }

                // Both optional rows are inserted at index 0 with value "0". If both flags are
                // set, the "all accounts" row ends up first and the "not specified" row second,
                // because the later insert pushes the earlier one down. Example: accounts A and B
                // with both flags give [all, not specified, A, B].
                if(showNotSpecified)
                    dictionaryList.add(0, Pair.create(String.valueOf(0), DocumentUtils2.getAccountSourceLabel("Account")));

                if(showAll)
                    dictionaryList.add(0, Pair.create(String.valueOf(0), ResourceStrings.getString(fragment.getContext(), ResourceIds.onAllAccounts)));
                break;
            }
            case "Companies":
            {
                // Параметры фильтрации
                final Bundle launchParameters = provider.getArguments2();
                // False unless the bundle exists and holds the key.
                boolean onlyCustomersWithLicensePay = launchParameters != null &&
                        launchParameters.containsKey("OnlyCustomersWithLicensePay") ?
                        launchParameters.getBoolean("OnlyCustomersWithLicensePay", false)
                        : false;

                dictionaryList = new ArrayList<>();

                for (Customer customer : ((BankData) provider.delegate).customers) {
                    // When the flag is true the loop skips every customer, so the list comes out
                    // empty. When it is false, every customer is listed by bankRecordId and
                    // shortName with no other filtering.
                    if (onlyCustomersWithLicensePay) {
                        continue;
                    }
                    dictionaryList.add(
                            new Pair<>(
                                customer.bankRecordId,
                                customer.shortName
                            )
                    );
                }
                break;
            }
            case "Branches": {
                Bundle launchParameters = provider.getArguments2();
                // Branch filtering is left entirely to DocumentUtils2. The loop only maps each
                // branch to its record id and short name.
                List<Branch> branches = DocumentUtils2.filterBranches((BankData) provider.delegate, launchParameters);

                dictionaryList = new ArrayList<>();

                for(Branch branch : branches) {
                    dictionaryList.add(new Pair<>(branch.bankRecordId, branch.nameShort));
                }

                break;
            }
            case "YesNo": {
                Bundle launchParameters = provider.getArguments2();
                // Here SHOW_ITEM_NOT_SPECIFIED adds a leading row whose value is the empty string
                // and whose label comes from DocumentUtils2 for "YesNo". Yes maps to "1" and no to
                // "0".
                boolean showAll = launchParameters != null ?
                        launchParameters.getBoolean("SHOW_ITEM_NOT_SPECIFIED", false)
                        : false;

                dictionaryList = new ArrayList<>();
                String labelYes = ResourceStrings.getString(fragment.getContext(), ResourceIds.dictItemYes);
                String labelNo = ResourceStrings.getString(fragment.getContext(), ResourceIds.dictItemNo);

                dictionaryList.add(new Pair<>("1", labelYes));
                dictionaryList.add(new Pair<>("0", labelNo));

                if (showAll) {
                    String allItemsLabel = DocumentUtils2.getAccountSourceLabel("YesNo");
                    dictionaryList.add(0, new Pair<>("", allItemsLabel));
                }

                break;
            }
            case "Proceeds": {
                Bundle launchParameters = provider.getArguments2();
                // Items must arrive as a parcelable list under DICTIONARY_ITEMS. A missing key and
                // a key whose list reads back as null both end in the same exception.
                if (launchParameters == null || !launchParameters.containsKey("DICTIONARY_ITEMS")) {
                    throw new IllegalArgumentException("OrgProceeds dictionary expected items as ParcelableArrayList!");
                }
                final ArrayList<OrgProceeds> proceedsDictItems =
                        launchParameters.getParcelableArrayList("DICTIONARY_ITEMS");
                if (proceedsDictItems == null) {
                    throw new IllegalArgumentException("OrgProceeds dictionary expected items as ParcelableArrayList!");
                }
                boolean showAllItems = launchParameters.getBoolean("ShowItemAll", false);

                dictionaryList = new ArrayList<>(proceedsDictItems.size());
                for (OrgProceeds item : proceedsDictItems) {
                    dictionaryList.add(Pair.create(item.id, item.getSummary(fragment.getContext())));
                }
                // The "all" row here has a null value, while YesNo and FilingsTypes use the empty
                // string for their extra row.
                if (showAllItems)
                    dictionaryList.add(0, Pair.create(null, ResourceStrings.getString(fragment.getContext(), ResourceIds.allLabel)));

                break;
            }
            case "LocalCurrency": {
                Bundle launchParameters = provider.getArguments2();
                List<String> currencies = null;
                if (launchParameters != null && launchParameters.containsKey("DICTIONARY_ITEMS")) {
                    currencies = launchParameters.getStringArrayList("DICTIONARY_ITEMS");
                }
                if (currencies == null) {
                    throw new IllegalArgumentException("LocalCurrency dictionary expected items as String's ArrayList!");
                }
                // launchParameters cannot be null at this point, because a null bundle leaves
                // currencies null and throws above.
                boolean showAllItems = launchParameters.getBoolean("ShowItemAll", false);

                // The capacity counts the optional "all" row: three currencies with the flag set
                // give 4. Each currency code serves as both value and label.
                dictionaryList = new ArrayList<>(showAllItems ? currencies.size() + 1 : currencies.size());

                for (String currencyCode : currencies) {
                    dictionaryList.add(Pair.create(currencyCode, currencyCode));
                }


                if(showAllItems)
                    dictionaryList.add(0, Pair.create(null, ResourceStrings.getString(fragment.getContext(), ResourceIds.allLabel)));

                break;
            }

            case "FilingsTypes": {
                final Bundle launchParameters = provider.getArguments2();

                // A missing bundle or key gives an empty list, or only the "all" row when that
                // flag is set. This case does not throw.
                String[] filingTypes = launchParameters != null ?
                        launchParameters.getStringArray("FilingsTypes")
                        : null;
                boolean showAll = launchParameters != null ?
                        launchParameters.getBoolean("ShowItemAll", false)
                        : false;

                dictionaryList = new ArrayList<>();

                if (filingTypes != null) {
                    for (String filingType : filingTypes) {
                        // The value is the raw type string, and the label comes from
                        // DocumentUtils2.filingTypeName.
                        dictionaryList.add(Pair.create(filingType, DocumentUtils2.filingTypeName(fragment.getContext(), filingType)));
                    }
                }

                if (showAll)
                    dictionaryList.add(0, Pair.create("", ResourceStrings.getString(fragment.getContext(), ResourceIds.allLabel)));

                break;
            }
            // Five dictionary names share one path. Their items arrive as SimpleDictItem objects
            // under DICTIONARY_ITEMS, and each item's key becomes the value and its value the
            // label.
            case "LegalFormsLocal":
            case "CreditGoals":
            case "FileFormat":
            case "TimeTermUnit":
            case "ProvisionsTypes": {
                final Bundle launchParameter = provider.getArguments2();
                if (launchParameter == null || !launchParameter.containsKey("DICTIONARY_ITEMS")) {
                    throw new IllegalArgumentException("SimpleDictItems dictionary expected items as ParcelableArrayList!");
                }
                final ArrayList<SimpleDictItem> itemsList =
                        launchParameter.getParcelableArrayList("DICTIONARY_ITEMS");
                if (itemsList == null) {
                    throw new IllegalArgumentException("SimpleDictItems dictionary expected items as ParcelableArrayList!");
                }
                boolean showAllItems = launchParameter.getBoolean("ShowItemAll", false);

                dictionaryList = new ArrayList<>(itemsList.size());
                for (SimpleDictItem item : itemsList) {
                    dictionaryList.add(Pair.create(item.key, item.value));
                }
                if (showAllItems)
                    dictionaryList.add(0, Pair.create(null, ResourceStrings.getString(fragment.getContext(), ResourceIds.allLabel)));

                break;
            }
            // Uses the same mapping and the same null-valued "all" row as the shared
            // SimpleDictItem case above, under its own case label.
            case "Repayments": {
                final Bundle launchParameters = provider.getArguments2();
                if (launchParameters == null || !launchParameters.containsKey("DICTIONARY_ITEMS")) {
                    throw new IllegalArgumentException("SimpleDictItems dictionary expected items as ParcelableArrayList!");
                }
                final ArrayList<SimpleDictItem> itemsList =
                        launchParameters.getParcelableArrayList("DICTIONARY_ITEMS");
                if (itemsList == null) {
                    throw new IllegalArgumentException("SimpleDictItems dictionary expected items as ParcelableArrayList!");
                }
                boolean allowChooseAllItems = launchParameters.getBoolean("ShowItemAll", false);

                dictionaryList = new ArrayList<>(itemsList.size());
                for (SimpleDictItem item : itemsList) {
                    dictionaryList.add(Pair.create(item.key, item.value));
                }
                if (allowChooseAllItems)
                    dictionaryList.add(0, Pair.create(null, ResourceStrings.getString(fragment.getContext(), ResourceIds.allLabel)));

                break;
            }

            // This dictionary offers no "all" row. Each item maps periodCode to the value and
            // periodDescription to the label.
            case "PaymentPeriodicity": {
                final Bundle launchParameters = provider.getArguments2();
                if (launchParameters == null || !launchParameters.containsKey("DICTIONARY_ITEMS")) {
                    throw new IllegalArgumentException("PaymentPeriodicity dictionary expected items as ParcelableArrayList!");
                }
                final ArrayList<PaymentPeriodicity> itemsList =
                        launchParameters.getParcelableArrayList("DICTIONARY_ITEMS");
                if (itemsList == null) {
                    throw new IllegalArgumentException("PaymentPeriodicity dictionary expected items as ParcelableArrayList!");
                }

                dictionaryList = new ArrayList<>(itemsList.size());
                for (PaymentPeriodicity item : itemsList) {
                    dictionaryList.add(Pair.create(item.periodCode, item.periodDescription));
                }

                break;
            }

            case "SbpDocTypes": {
                final Bundle launchParameters = provider.getArguments2();
                if (launchParameters == null || !launchParameters.containsKey("DocumentTypes")) {
                    throw new IllegalArgumentException("DocumentTypes expected items as StringArray!");
                }
                String[] documentTypes = launchParameters.getStringArray("DocumentTypes");
                if (documentTypes == null) {
                    throw new IllegalArgumentException("DocumentTypes expected items as StringArray!");
                }

                // The "all" row, valued DOCUMENT_TYPE_ALL, is added ahead of the types only when
                // at least two are given. Example: ["a","b"] gives three rows, and ["a"] gives
                // one.
                dictionaryList = new ArrayList<>();

                // пункт "все" нужен только при выборе из нескольких типов
                if (documentTypes.length > 1)
                    dictionaryList.add(0, Pair.create("DOCUMENT_TYPE_ALL", ResourceStrings.getString(fragment.getContext(), ResourceIds.allLabel)));

                for (String documentType : documentTypes) {
                    dictionaryList.add(Pair.create(documentType, DocumentUtils2.getFastPaymentTypeName(fragment.getContext(), documentType)));
                }

                break;
            }

            case "QrCodeTypes": {
                final Bundle launchParameters = provider.getArguments2();
                boolean showAll = launchParameters != null ?
                        launchParameters.getBoolean("ShowItemAll", false)
                        : false;

                dictionaryList = new ArrayList<>();
                // Fixed codes with labels from resources. The optional "all" row has a null value.
                dictionaryList.add(Pair.create("01", ResourceStrings.getString(fragment.getContext(), ResourceIds.qrStatic)));
                dictionaryList.add(Pair.create("02", ResourceStrings.getString(fragment.getContext(), ResourceIds.qrDynamic)));

                if (showAll)
                    dictionaryList.add(0, Pair.create(null, ResourceStrings.getString(fragment.getContext(), ResourceIds.allLabel)));

                break;
            }

            case "QrCodeB2BTypes": {
                final Bundle launchParameters = provider.getArguments2();
                boolean showAll = launchParameters != null ?
                        launchParameters.getBoolean("ShowItemAll", false)
                        : false;

                dictionaryList = new ArrayList<>();
                // The B2B and C2B variants use "0" as the value of their "all" row, not null.
                dictionaryList.add(Pair.create("03", ResourceStrings.getString(fragment.getContext(), ResourceIds.qrMultiB2B)));
                dictionaryList.add(Pair.create("04", ResourceStrings.getString(fragment.getContext(), ResourceIds.qrSingleB2B)));

                if (showAll)
                    dictionaryList.add(0, Pair.create("0", ResourceStrings.getString(fragment.getContext(), ResourceIds.allLabel)));

                break;
            }

            case "QrCodeC2BTypes": {
                final Bundle launchParameters = provider.getArguments2();
                boolean showAll = launchParameters != null ?
                        launchParameters.getBoolean("ShowItemAll", false)
                        : false;

                dictionaryList = new ArrayList<>();
                dictionaryList.add(Pair.create("01", ResourceStrings.getString(fragment.getContext(), ResourceIds.qrMultiC2B)));
                dictionaryList.add(Pair.create("02", ResourceStrings.getString(fragment.getContext(), ResourceIds.qrSingleC2B)));

                if (showAll)
                    dictionaryList.add(0, Pair.create("0", ResourceStrings.getString(fragment.getContext(), ResourceIds.allLabel)));

                break;
            }

            case "QrCodeMultiSingle": {
                // The null-valued "all" row is always present here and always first. No launch
                // flag controls it.
                dictionaryList = new ArrayList<>();
                dictionaryList.add(Pair.create(null, ResourceStrings.getString(fragment.getContext(), ResourceIds.allLabel)));
                dictionaryList.add(Pair.create("1", ResourceStrings.getString(fragment.getContext(), ResourceIds.qrMulti)));
                dictionaryList.add(Pair.create("2", ResourceStrings.getString(fragment.getContext(), ResourceIds.qrSingle)));
                break;
            }

            case "SbpTypeOper": {
                final Bundle launchParameters = provider.getArguments2();
                // Unlike the other cases, these flags default to true. With no bundle, or with the
                // keys absent, all four rows are shown. The values are "0" for all and "1" for
                // B2B, and "2" and "3" appear together under the B2C flag.
                boolean showAll = launchParameters == null
                        || launchParameters.getBoolean("ShowItemAll", true);
                boolean showB2B = launchParameters == null
                        || launchParameters.getBoolean("SHOW_ITEM_B2B", true);
                boolean showB2C = launchParameters == null
                        || launchParameters.getBoolean("SHOW_ITEM_B2C", true);
                dictionaryList = new ArrayList<>();

                if (showAll)
                    dictionaryList.add(0, Pair.create(String.valueOf(0), ResourceStrings.getString(fragment.getContext(), ResourceIds.allLabel)));

                if (showB2B)
                    dictionaryList.add(Pair.create(String.valueOf(1), ResourceStrings.getString(fragment.getContext(), ResourceIds.typeB2B)));

                if (showB2C) {
                    dictionaryList.add(Pair.create(String.valueOf(2), ResourceStrings.getString(fragment.getContext(), ResourceIds.typeOperB2C)));
                    dictionaryList.add(Pair.create(String.valueOf(3), ResourceStrings.getString(fragment.getContext(), ResourceIds.typeOperCashback)));
                }

                break;
            }

            case "Gender": {
                dictionaryList = new ArrayList<>(2);
                // Both the value and the label come from string resources, so the value handed
                // back depends on those resources rather than on a fixed code.
                dictionaryList.add(Pair.create(ResourceStrings.getString(fragment.getContext(), ResourceIds.genderF), ResourceStrings.getString(fragment.getContext(), ResourceIds.genderFemale)));
                dictionaryList.add(Pair.create(ResourceStrings.getString(fragment.getContext(), ResourceIds.genderM), ResourceStrings.getString(fragment.getContext(), ResourceIds.genderMale)));
                break;
            }

            case "TaxSystem": {
                // This dictionary needs launch parameters. A missing BUSINESS_FORM counts as not
                // "PE". With "PE" four options are listed; otherwise only the first two.
                final boolean isIp = provider.getArguments2().getString("BUSINESS_FORM", "").equals("PE");
                dictionaryList = new ArrayList<>(isIp ? 4 : 2);
                dictionaryList.add(new Pair<>("SIMPLIFIED", ResourceStrings.getString(fragment.getContext(), ResourceIds.taxSystemSimplified)));
                dictionaryList.add(new Pair<>("GENERAL", ResourceStrings.getString(fragment.getContext(), ResourceIds.taxSystemGeneral)));
                if (isIp) {
                    dictionaryList.add(new Pair<>("SIMPLIFIED_PLUS_PATENT", ResourceStrings.getString(fragment.getContext(), ResourceIds.taxSystemSimplifiedPlusPatent)));
                    dictionaryList.add(new Pair<>("GENERAL_PLUS_PATENT", ResourceStrings.getString(fragment.getContext(), ResourceIds.taxSystemGeneralPlusPatent)));
                }
                break;
            }
            case "OperationModes": {
                final Bundle launchParameters = provider.getArguments2();
                // The order follows AppServices.operationModes, not the passed list. Passed modes
                // that are not in the supported list are ignored, and matching is on each pair's
                // first element.
                List<String> availableOperationModes = launchParameters.getStringArrayList("OPERATION_MODES");
                dictionaryList = new ArrayList<>(5);
                ArrayList<Pair<String, String>> supportedOperationModes = AppServices.operationModes(fragment.getContext());
                for (Pair<String, String> operationMode :supportedOperationModes) {
                    if(availableOperationModes.contains(operationMode.first))
                        dictionaryList.add(operationMode);
                }
                break;
            }

            case "CorpCardKind": {
                dictionaryList = new ArrayList<>(2);
                dictionaryList.add(Pair.create("0", ResourceStrings.getString(fragment.getContext(), ResourceIds.mainCard)));
                dictionaryList.add(Pair.create("1", ResourceStrings.getString(fragment.getContext(), ResourceIds.additionalCard)));
                break;
            }

            case "AccountForInvestment": {
                Bundle launchParameters = provider.getArguments2();
                // The customer id comes from CustomerBankRecordId when it is given, and from
                // AccountUtils' current customer otherwise.
                String customerBankRecordId = launchParameters != null ?
                        launchParameters.getString("CustomerBankRecordId", null)
                        : null;
                if (customerBankRecordId == null)
                    customerBankRecordId = AccountUtils.getCurrentCustomerId();

                String[] allowedCurrencies = null;
                String[] accountTypes = null;
                List<String> branches = null;
                boolean allowToAnotherBank = false;
                int[] accountStatuses = null;
                boolean isDeposit = true;
                if (launchParameters != null) {
                    allowedCurrencies = launchParameters.getStringArray("CurrenciesCodes");
                    accountTypes = launchParameters.getStringArray("ACCOUNTS_TYPES_NAMES");
                    allowToAnotherBank = launchParameters.getBoolean("ShowToAnotherBank", false);

                    // Arrays.binarySearch below only gives defined results on sorted arrays. That
                    // is why accountTypes and accountStatuses are both sorted before the loop.
                    if (accountTypes != null)
                        Arrays.sort(accountTypes); // сортировка обязательна
                    // The deposit-license list wins when both keys are present. Only the NSO key
                    // switches the permission check from deposit to NSO.
                    if(launchParameters.containsKey("BRANCHES_IDS_WITH_DEPOSIT_LICENSE")) {
                        branches = launchParameters.getStringArrayList("BRANCHES_IDS_WITH_DEPOSIT_LICENSE");
                    } else if(launchParameters.containsKey("BRANCHES_IDS_WITH_NSO_LICENSE")) {
                        branches = launchParameters.getStringArrayList("BRANCHES_IDS_WITH_NSO_LICENSE");
                        isDeposit = false;
                    } else {
                        branches = null;
                    }

                    accountStatuses = launchParameters.getIntArray("Statuses");
                    if (accountStatuses != null)
                        Arrays.sort(accountStatuses); // сортировка обязательна
                }

                // Without a non-empty branch list this dictionary throws. That includes the case
                // where there are no launch parameters at all.
                if(branches == null
                        || branches.isEmpty())
                    throw new IllegalArgumentException("AccountsForInvestment dictionary expected target branches ids!");

                // Accounts come from BankData, narrowed by customer and allowed currencies. The
                // remaining tests run in the loop below.
                ArrayList<Account> accounts = ((BankData) provider.delegate).getFilteredAccounts(customerBankRecordId,
                        allowedCurrencies, null, null);

                dictionaryList = new ArrayList<>(accounts.size());
                for (Account account : accounts) {
                    // A null currency code becomes "". It can then only match if accountTypes
                    // contains an empty string.
                    String lowerCurrencyCode = account.currencyCode != null ? account.currencyCode.toLowerCase() : "";
                    PermissionChecker permissionChecker = PermissionChecker.getInstance();
                    boolean isUsable = isDeposit ?
                            permissionChecker.canUseDepositFor(customerBankRecordId, account.accountOwner)
                            : permissionChecker.canUseNsoFor(customerBankRecordId, account.accountOwner);
                    boolean isInBranches = branches.contains(account.accountOwner);
                    // An account is kept only when all four tests pass. Its lowercased currency
                    // code must be in accountTypes (or no types were given), and its accountState
                    // in accountStatuses (or none were given). The deposit or NSO permission must
                    // hold for its owner, and the owner must be a target branch. binarySearch
                    // returns a non-negative index on a hit, hence the > -1 test. For statuses
                    // sorted to [2, 5], state 5 gives 1 and is kept, while state 3 gives -2 and is
                    // dropped.
                    if ( ((accountTypes == null) || (Arrays.binarySearch(accountTypes, lowerCurrencyCode) > -1))
                            && ((accountStatuses == null|| Arrays.binarySearch(accountStatuses, account.accountState) > -1))
                            && isUsable
                            && isInBranches
                    ) {
                        dictionaryList.add(new Pair<>(String.valueOf(account.documentId), AccountUtils.shortenNumber(account.branchName, false)));
                    }
                }

                // The "another bank" row, valued "0", goes last, after all matching accounts.
                if (allowToAnotherBank)
                    dictionaryList.add(Pair.create(String.valueOf(0), ResourceStrings.getString(fragment.getContext(), ResourceIds.inAnotherBank)));

                break;
            }
            case "DocumentsTypes": {
                final Bundle launchParameters = provider.getArguments2();
                if (launchParameters == null || !launchParameters.containsKey("DICTIONARY_ITEMS")) {
                    throw new IllegalArgumentException("DocumentsTypes dictionary expected items as String's Array!");
                }
                String[] items = launchParameters.getStringArray("DICTIONARY_ITEMS");
                if (items == null) {
                    throw new IllegalArgumentException("DocumentsTypes dictionary expected items as String's Array!");
                }
                boolean showAllItems = launchParameters.getBoolean("ShowItemAll", false);

                // Labelling and the optional "all" row are left to AppServices.createLabeledPairs,
                // which receives the flag as is.
                dictionaryList = AppServices.createLabeledPairs(fragment.getContext(),
                        items,
                        showAllItems);

                break;
            }
            case "Statuses": {
                final Bundle launchParameters = provider.getArguments2();
                if (launchParameters == null || !launchParameters.containsKey("DICTIONARY_ITEMS")) {
                    throw new IllegalArgumentException("Statuses dictionary expected items as Integer's ArrayList!");
                }
                final ArrayList<Integer> itemsList =
                        launchParameters.getIntegerArrayList("DICTIONARY_ITEMS");
                if (itemsList == null) {
                    throw new IllegalArgumentException("Statuses dictionary expected items as Integer's ArrayList!");
                }
                // May be null when DocumentType is absent. It is passed as is to StatusHelper
                // along with each code, and each code's text form is the value.
                final String documentType = launchParameters.getString("DocumentType");

                dictionaryList = new ArrayList<>(itemsList.size());
                for (Integer stateCode : itemsList) {
                    dictionaryList.add(new Pair<>(String.valueOf(stateCode), StatusHelper.getStatusLabel(stateCode.intValue(), documentType)));
                }
                break;
            }
            case "Categories": {
                final Bundle launchParameter = provider.getArguments2();
                if (launchParameter == null || !launchParameter.containsKey("DICTIONARY_ITEMS")) {
                    throw new IllegalArgumentException("Categories dictionary expected items as String's ArrayList!");
                }
                final List<String> categories = launchParameter.getStringArrayList("DICTIONARY_ITEMS");
                if (categories == null) {
                    throw new IllegalArgumentException("Categories dictionary expected items as String's ArrayList!");
                }
                dictionaryList = new ArrayList<>(categories.size());

                for (String category : categories) {
                    // Each category string is the value, and its label comes from
                    // DocumentUtils2.getStatusLabel.
                    dictionaryList.add(Pair.create(category, DocumentUtils2.getStatusLabel(fragment.getContext(), category)));
                }

                break;
            }
            default: {
                // Any dictionary name not matched above is resolved by AppServices from the name
                // alone, without launch parameters.
                dictionaryList = AppServices.entriesFor(fragment.getContext(), source.dictionaryName);
                break;
            }
        }

        // A null list skips the whole fill step, leaving the adapter empty and the confirm button
        // as it was.
        if(dictionaryList != null) {
            final boolean multiple = multipleSelection;
            // In multiple mode only SelectedValues is checked, and in single mode only
            // SelectedValue; the other key is ignored.
            final boolean selectedValueLaunched = multiple ? fragment.getArguments().containsKey("SelectedValues") : fragment.getArguments().containsKey("SelectedValue");

            // корректное создание массива для множественного выбора
            // и для одновременного заполнения
            ArrayList<BaseDictionaryData> dictionary = new ArrayList<>();
            // Every pair becomes a fresh CustomDictionary, keeping the value in value and the
            // label in description.
            for(Pair<String, String> item : dictionaryList) {
                CustomDictionary dictionaryData = new CustomDictionary();
                dictionaryData.value = item.first;
                dictionaryData.description = item.second;

                dictionary.add(dictionaryData);
            }

            if(selectedValueLaunched) {
                List<String> selectedValues = null;
                if(multiple) {
                    List<String> selectedValueString = fragment.getArguments().getStringArrayList("SelectedValues");
                    selectedValues = new ArrayList<>();
                    for (String selectedValue : selectedValueString) {
                        // Preselected strings are normalised by lowercasing and removing all
                        // whitespace, the same transform applied to labels below. Example: "Main
                        // Card" becomes "maincard".
                        selectedValues.add(selectedValue.toLowerCase().replaceAll("\\s", ""));
                    }
                } else {
                    // Single mode still produces a one-element list, so the matching loop below
                    // handles both modes the same way.
                    selectedValues = Collections.singletonList(fragment.getArguments().getString("SelectedValue").toLowerCase().replaceAll("\\s", ""));
                }

                for(BaseDictionaryData item : dictionary) {
                    CustomDictionary d = (CustomDictionary) item;
                    // Matching is by label, not by value: an item is flagged when its normalised
                    // description equals any normalised preselected string. Items with duplicate
                    // labels are all flagged. Every item's flag is overwritten here with true or
                    // false.
                    d.primary = (selectedValues.indexOf(d.description.toLowerCase().replaceAll("\\s", "")) >= 0);
                }
            }
            // Called only on a first load, because the guard at the top of clear() stops later
            // calls before they reach this point.
            this.adapter.appendItems(dictionary);

            // The confirm button is enabled only when a preselection argument was supplied,
            // whether or not any label matched. Later taps in multiple mode recompute it, and this
            // line needs the fragment's view to exist.
            this.fragment.getView().findViewById(ViewIds.select_multiple_items_btn).setEnabled(selectedValueLaunched);
        }
    }

    /**
     * Replaces any earlier listener. Passing null makes single-selection taps do nothing.
     */
    @Override
    public final void setListener(final CallbackDispatcher listener) {
        this.listener = listener;
    }

    /**
     * In multiple mode a tap flips the item's flag, redraws the whole list and enables the confirm
     * button only while at least one item is flagged. In single mode a tap returns the result at
     * once through the listener.
     */
    @Override
    public void onItemClick(int itemPosition) {
        CustomDictionary dictionaryData = (CustomDictionary)this.adapter.getItem(itemPosition);
        if(multipleSelection) {
            dictionaryData.primary = !dictionaryData.primary;
            this.adapter.notifyDataSetChanged();
            this.fragment.getView().findViewById(ViewIds.select_multiple_items_btn).setEnabled(getSelectedItems().size() > 0);
        } else {
            if (this.listener != null) {
                Bundle data = new Bundle();
                // Copying the launch arguments first puts the original options in the result next
                // to the chosen item. An argument already named DictionaryItemData is overwritten
                // by the item's content values.
                data.putAll(fragment.getArguments());
                data.putParcelable("DictionaryItemData", dictionaryData.toContentValues2());
                listener.finishWithResult(data);
            }

        }
    }


}
