/*
 * Drives a tariffs screen: it shows a progress dialog, runs a background worker for the current
 * customer's tariff groups, and once the groups arrive reads the customer's contract bindings from
 * the local database and builds a RecyclerView form. The form holds a branch picker, a contract
 * picker, an accounts summary, a row for each tariff group available for the selected contract,
 * and a link row to a tariffs description URL taken from settings. The selected branch and
 * contract ids are shared state. Dictionary choices update them and cause the whole field list to
 * be rebuilt. Clicks on tariff, link and account rows open a tariff form, a browser or an account
 * picker based on that same selection.
 */
package com.valritix.mbcphone.widget.forms;

import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.URLUtil;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.accountdetails.AccountsPickerFragment;
import app.document.actions.AccountUtils;
import app.document.actions.StatusHelper;
import app.ui.list.CheckCounterpartFieldsAdapter;
import app.parse.FragmentStringUtils;
import app.database.BankDatabase;
import app.database.CursorMapper;
import app.format.DateFormatter;
import app.util.DialogHelper;
import app.widget.field.AccountFieldView;
import app.widget.field.DictionaryField2;
import app.widget.field.FieldView2;
import app.widget.field.TariffGroupField;
import app.widget.field.TextWithLinkField;
import app.util.FormUtils;
import app.model.BankData;
import app.model.ConfigKey;
import app.model.FormatType;
import app.request.XmlUtils;
import app.resources.Drawables;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.screens.BaseFragment;
import app.attachment.upload.ResourceStrings;

import com.valritix.mbcphone.activities.TariffFormActivity;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.Branch;
import com.valritix.mbcphone.structures.ContractBindingInfo;
import com.valritix.mbcphone.structures.Customer;
import com.valritix.mbcphone.structures.FilterStatement$Statement;
import com.valritix.mbcphone.structures.Tariff;
import com.valritix.mbcphone.structures.TariffGroup;
import com.valritix.mbcphone.widget.fields.model.BaseField;
import com.valritix.mbcphone.widget.fields.model.Field2;
import com.valritix.mbcphone.widget.fields.model.RangeField;
import com.valritix.mbcphone.widget.fields.model.WidgetType;

import listeners.DictionaryListener2;
import listeners.FieldsListener2;
import listeners.RequestCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.sqlcipher.Cursor;

public class TariffsViewFormController implements FieldsListener2,
        RequestCallback,
        DictionaryListener2 {

    /**
     * These names are the keys that adapter.fieldsMap is looked up by; the branch and contract
     * names are read back in setupForm and onAccountClick.
     */
    private static final String BRANCH_FIELD_NAME = "Company";
    private static final String CONTRACT_FIELD_NAME = "Contract";
    private static final String ACCOUNTS_FIELD_NAME = "Accounts";
    private static final String TARIFFS_INFO_FIELD_NAME = "TariffsInfo";
    private static final String EMPTY_TEXT_FIELD_NAME = "EmptyText";
    /**
     * This is a prefix test, so a URL starting with https also passes and is left without an added
     * prefix.
     */
    private static final String LINK_HTTP_SCHEME = "http";
    private static final String LINK_HTTP_SCHEME_TEMPLATE = "http://%s";

    private final BaseFragment fragment;
    private final BankData bankData;

    private CheckCounterpartFieldsAdapter adapter;

    /**
     * Null means buildFieldsList falls back to the first branch entry and the first contract of
     * that branch; buildFieldsList then writes the chosen ids back into these fields.
     */
    private String selectedBranchBankRecordId;
    private String selectedContractBankRecordId;
    /**
     * Filled in onRequestDone before the first buildFieldsList; every later branch or contract
     * lookup filters this list instead of querying the database again.
     */
    private List<ContractBindingInfo> allContracts;
    private ArrayList<TariffGroup> tariffGroups;
    /**
     * May be empty; onLinkClick rewrites it in place with an http prefix, so the prefix is added
     * at most once.
     */
    private String tariffsInfoUrl = "";

    public TariffsViewFormController(BaseFragment fragment){
        this.fragment = fragment;
        bankData = (BankData) MBSClient.instance.pushController.bankData;

        // The screen's arguments may name a branch to preselect; a missing key leaves the
        // selection null.
        String branchBankRecordId = fragment.getArguments().getString("BranchBankRecordId");
        selectedBranchBankRecordId = branchBankRecordId;

        // An absent setting becomes an empty string, which sets the info row's collapsible flag to
        // false in buildFieldsList.
        tariffsInfoUrl = FormUtils.toStringOrDefault(MBSClient.instance.sessionManager.getSettings().getSetting("Tariffs", ConfigKey.TARIFFS_DESCRIPTION_URL.toString()), "");
    }

    /**
     * The progress dialog stays up until onRequestDone or onRequestFailed dismisses it.
     */
    public void setup(){
        showProgress();
        loadTariffs();
    }

    private void loadTariffs() {
        final String workerId = XmlUtils.appendSuffix(new StringBuilder("com.valritix.mbcphone.threads.worker.TariffsDataWorker."));
        Bundle extras = new Bundle();
        extras.putString("CustomerBankRecordId", AccountUtils.getCurrentCustomerId());
        // The root view is tagged with the worker id and with this controller, which implements
        // RequestCallback; the two callbacks below handle the outcome.
        fragment.rootView.setTag(workerId);
        fragment.rootView.setTag(ViewIds.PresenterObjectTag, this);
        MBSClient.instance.pushController.runWorker(fragment, workerId, bankData, 172, extras);
    }

    private void setupForm() {
        // With no tariff groups, no adapter is created and only the empty text is shown.
        if (tariffGroups.isEmpty()) {
            showEmpty();
            return;
        }

        RecyclerView recyclerView = (RecyclerView) fragment.rootView.findViewById(ViewIds.recyclerView);
        adapter = new CheckCounterpartFieldsAdapter();
        // The controller is the adapter's fields source, so field views reach this controller's
        // onClick and onCallDictionary.
        adapter.fieldsSource = this;
        adapter.setItems2(buildFieldsList());
        adapter.notifyDataSetChanged();
        recyclerView.setAdapter(adapter);

        // buildFieldsList gives the branch and contract fields the same branchVisible flag, so the
        // title and subtitle show exactly when the customer has more than one contract or more
        // than one branch entry.
        boolean visible = ((BaseField) adapter.fieldsMap.get(BRANCH_FIELD_NAME)).visible
                || ((BaseField) adapter.fieldsMap.get(CONTRACT_FIELD_NAME)).visible;
        fragment.rootView.findViewById(ViewIds.formTitle).setVisibility(visible ? View.VISIBLE : View.GONE);
        fragment.rootView.findViewById(ViewIds.formSubtitle).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void showEmpty() {
        View empty = fragment.rootView.findViewById(ViewIds.empty_text);
        empty.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCallDictionary(View view) {
        FieldView2 fieldView = (DictionaryField2) view;
        String dictionaryName = fieldView.getFormField().value;
        Bundle extras = FragmentStringUtils.bundleOf("DictionaryName", dictionaryName);

        // Only the contract dictionary is filtered, to the selected branch and the current
        // customer; the branch dictionary opens unfiltered.
        if ("ContractBindingInfo".equals(dictionaryName)) {
            FilterStatement$Statement branchBankRecordIdStatement =
                    new FilterStatement$Statement("BranchBankRecordID", selectedBranchBankRecordId);
            FilterStatement$Statement customerBankRecordIdStatement =
                    new FilterStatement$Statement("CustomerBankRecordID", AccountUtils.getCurrentCustomerId());
            ArrayList<FilterStatement$Statement> filterStatements = new ArrayList<>(2);
            filterStatements.add(branchBankRecordIdStatement);
            filterStatements.add(customerBankRecordIdStatement);
            extras.putParcelableArrayList("Filter", filterStatements);
        }
        FormUtils.showDictionaryFromFragment(fragment, extras, this, fieldView.getFormField());
    }

    @Override
    public void onCallDatePicker(View view) {

    }

    @Override
    public void onClearDate(Bundle bundle) {

    }

    @Override
    public void onSelectDate(Bundle bundle) {

    }

    @Override
    public void onChange(View view) {

    }

    @Override
    public void onRequestDone(Bundle bundle, Object responseObject) {
        // The response is cast to the tariff group list without a check; contracts must be loaded
        // before setupForm because buildFieldsList filters them.
        tariffGroups = (ArrayList<TariffGroup>) responseObject;
        allContracts = getContractsForCurrentCustomer();
        hideProgress();
        setupForm();
    }

    @Override
    public void onRequestFailed(Bundle bundle, String s, String s1) {
        // On failure the form is never built, so adapter stays null and only the empty text shows.
        hideProgress();
        showEmpty();
    }

    private void hideProgress() {
        DialogHelper.dismissDefaultDialog((AppCompatActivity) fragment.getActivity());
    }

    private void showProgress() {
        DialogHelper.showDefaultTextDialog((AppCompatActivity) fragment.getActivity());
    }

    private List<ContractBindingInfo> getContractsForCurrentCustomer(){
        BankDatabase database = MBSClient.instance.database;
        String[] selectionArgs = {AccountUtils.getCurrentCustomerId()};
        List<ContractBindingInfo> contractBindingInfoList = new ArrayList<>();
        // try-with-resources closes the cursor on both success and error, and the customer id is
        // bound as a query parameter.
        try (Cursor cursor = database.db.rawQuery("SELECT * FROM ContractBindingInfo WHERE CustomerBankRecordID = ? ", selectionArgs)) {
            while (cursor.moveToNext()) {
                contractBindingInfoList.add((ContractBindingInfo) CursorMapper.readDictionaryData(cursor, "ContractBindingInfo"));
            }
        } catch (Exception e) {
            // a failed query keeps the contracts read so far
        }
        return contractBindingInfoList;
    }

    @Override
    public void onDictionaryDismissed(Bundle bundle) {

    }

    @Override
    public void onDictionaryClosed(Bundle bundle) {
        String dictionaryName = bundle.getString("DictionaryName");
        if (dictionaryName == null){
            return;
        }
        ContentValues data = bundle.getParcelable("DictionaryItemData");
        // Only contract and branch choices change state; other dictionaries, and a closed
        // dictionary with no item data, leave the form as it was.
        switch (dictionaryName) {
            case "ContractBindingInfo": {
                if (data == null) {
                    return;
                }
                selectedContractBankRecordId = data.getAsString("BankRecordID");
                break;
            }
            case "Branches": {
                if (data == null) {
                    return;
                }
                String branchId = data.getAsString("Value");
                // A branch with none of the customer's contracts is refused and the previous
                // selection kept, because buildFieldsList takes the branch's first contract. A
                // null value skips this check and clears the branch, so the rebuild falls back to
                // the first branch entry.
                if (branchId != null && getContractsByBranchId(branchId).isEmpty()) {
                    return;
                }
                selectedBranchBankRecordId = branchId;
                // The old contract belongs to another branch and getSelectedContract would not
                // find it, so it is cleared and the rebuild picks the new branch's first contract.
                selectedContractBankRecordId = null;
                break;
            }
            default: {
                return;
            }
        }

        // The whole field list is rebuilt from the new selection rather than patching single
        // fields.
        adapter.setItems2(buildFieldsList());
        adapter.notifyDataSetChanged();

    }

    /**
     * Builds the fields in a fixed order: branch, contract, accounts, available tariff groups, an
     * empty-text row when no group was added, then the info link. It also resolves and stores the
     * selected branch and contract ids, so the click handlers see the same selection.
     */
    private List<Field2> buildFieldsList() {
        List<Field2> fields = new ArrayList<>();
        Customer customer = bankData.findCustomer(AccountUtils.getCurrentCustomerId());

        // Entries of customer.accounts serve as branches here. Example: two entries and one
        // contract make branchVisible true and the branch field required; one entry and one
        // contract make it false, hiding the branch, contract and accounts rows.
        boolean isContractAtBranchActive = customer.accounts.size() > 1;
        boolean branchVisible = allContracts.size() > 1 || isContractAtBranchActive;

        Branch branch;
        if(selectedBranchBankRecordId != null) {
            branch = bankData.findBranch(selectedBranchBankRecordId);
        }else {
            branch = (Branch) customer.accounts.get(0);
        }
        List<ContractBindingInfo> contracts = getContractsByBranchId(branch.bankRecordId);

        selectedBranchBankRecordId = branch.bankRecordId;
        BaseField branchField = new BaseField();
        branchField.name = BRANCH_FIELD_NAME;
        branchField.code = ResourceStrings.getString(fragment.getContext(), ResourceIds.tariffsBranch);
        branchField.required = isContractAtBranchActive;
        branchField.searchable = false;
        branchField.readOnly = false;
        branchField.layoutParams = FormatType.STRING;
        branchField.type = WidgetType.DICTIONARY;
        branchField.collapsible = isContractAtBranchActive;
        branchField.visible = branchVisible;
        branchField.value = "Branches";
        branchField.defaultValue = branch.nameShort;
        fields.add(branchField);

        ContractBindingInfo contract;
        // A previously chosen contract is looked up by id within the selected branch; otherwise
        // the branch's first contract is taken.
        if (selectedContractBankRecordId != null) {
            contract = getSelectedContract();
        } else {
            contract = contracts.get(0);
        }
        selectedContractBankRecordId = contract.bankRecordId;

        // Example: a branch with three contracts makes the contract field required and
        // collapsible; with a single contract it is neither.
        boolean isContractActive = contracts.size() > 1;

        BaseField contractField = new BaseField();
        contractField.name = CONTRACT_FIELD_NAME;
        contractField.code = ResourceStrings.getString(fragment.getContext(), ResourceIds.tariffsContract);
        contractField.required = isContractActive;
        contractField.searchable = false;
        contractField.layoutParams = FormatType.STRING;
        contractField.collapsible = isContractActive;
        contractField.visible = branchVisible;
        contractField.type = WidgetType.DICTIONARY;
        contractField.value = "ContractBindingInfo";
        contractField.defaultValue = contract.getDescription();
        fields.add(contractField);

        // Accounts are those whose accountStatus equals the selected contract id; the three cases
        // below give a single-account summary, a clickable many-accounts row, or an empty text.
        List<Account> accounts = getSelectedContractAccounts();
        RangeField accountsField = new RangeField();
        accountsField.name = ACCOUNTS_FIELD_NAME;

        // A single account is shown in place as branch name, description and currency ISO code,
        // with no icon.
        if (accounts.size() == 1){
            Account account = accounts.get(0);
            accountsField.defaultValue = account.branchName;
            accountsField.startValue = account.description;
            accountsField.maxValue = account.currency.isoCode;
            accountsField.iconName = "";
        } else if (accounts.size() > 1) {
            accountsField.startValue = ResourceStrings.getString(fragment.getContext(), ResourceIds.tariffsAccountMany);
            accountsField.iconName = "ic_view_doc";
            // The same onClick label is set on the tariff and link rows, which onClick dispatches
            // by view class.
            accountsField.label = "onClick";
        } else {
            accountsField.startValue = ResourceStrings.getString(fragment.getContext(), ResourceIds.tariffsAccountEmpty);
            accountsField.iconName = "";
        }

        accountsField.code = ResourceStrings.getString(fragment.getContext(), ResourceIds.tariffsAccount);
        accountsField.layoutParams = FormatType.STRING;
        accountsField.required = true;
        accountsField.searchable = false;
        accountsField.visible = branchVisible;
        accountsField.enabled2 = true;
        accountsField.type = WidgetType.SELECT_ACCOUNT;
        fields.add(accountsField);

        for (TariffGroup tariffGroup : tariffGroups) {
            if (!isAvailableTariffGroup(tariffGroup)) {
                continue;
            }

            BaseField tariffField = new BaseField();
            // The group id becomes the field name, which onTariffClick passes on as the record id
            // to open.
            tariffField.name = tariffGroup.groupId;
            tariffField.type = WidgetType.TARIFF;
            tariffField.code = tariffGroup.groupName;
            tariffField.defaultValue = tariffGroup.groupCode;

            ArrayList<Integer> statuses = new ArrayList<>(tariffGroup.items.size());
            for (Tariff tariff : (ArrayList<Tariff>) tariffGroup.items) {
                int classifyStatus = tariff.classify(contract);
                statuses.add(classifyStatus);
            }

            // The group's status is the highest of its tariffs' statuses for the selected
            // contract. The list is never empty, since isAvailableTariffGroup only passes groups
            // with a tariff. Example: -1, 2, 0 give 2, the in-progress text and icon; all -1 leave
            // both unset.
            int status = Collections.max(statuses);
            if (status != -1) {
                tariffField.dataSource = StatusHelper.getTariffStatusText(status).toString();

                Resources resources = fragment.getContext().getResources();
                int rId;
                // Statuses 0 and 1 share the waiting icon; tooltipText stores the icon's resource
                // entry name, not its id.
                switch (status) {
                    case 0:
                    case 1:
                        rId = Drawables.ic_tariff_waiting;
                        break;
                    case 2:
                        rId = Drawables.ic_tariff_progress;
                        break;
                    case 3:
                        rId = Drawables.ic_tariff_connected;
                        break;
                    default:
                        rId = -1;
                        break;
                }
                tariffField.tooltipText = resources.getResourceEntryName(rId);
            }

            tariffField.hint = tariffGroup.note;
            tariffField.label = "onClick";

            fields.add(tariffField);
        }

        // the accounts field is still the last one when no tariff group was added
        Object fromView = DateFormatter.getFromEnd(fields, 1);
        if (fromView instanceof RangeField){
            BaseField emptyField = new BaseField();
            emptyField.name = EMPTY_TEXT_FIELD_NAME;
            emptyField.defaultValue = ResourceStrings.getString(fragment.getContext(), ResourceIds.tariffsEmpty);
            emptyField.required = true;
            emptyField.type = WidgetType.TEXT;
            emptyField.layoutParams = FormatType.BOLD_HEADER;
            fields.add(emptyField);
        }

        BaseField infoField = new BaseField();
        infoField.name = TARIFFS_INFO_FIELD_NAME;
        infoField.linkText = ResourceStrings.getString(fragment.getContext(), ResourceIds.tariffsInfoLink);
        infoField.type = WidgetType.TEXT_WITH_LINK;
        infoField.label = "onClick";
        infoField.required = true;
        infoField.collapsible = !tariffsInfoUrl.isEmpty();
        fields.add(infoField);

        return fields;
    }

    /**
     * Exact match on the branch id, which must be non-null; onDictionaryClosed checks this before
     * calling. Returns a new list, which is empty when the branch has no contracts.
     */
    private List<ContractBindingInfo> getContractsByBranchId(String branchId) {
        List<ContractBindingInfo> contracts = new ArrayList<>();
        for (ContractBindingInfo contract: allContracts){
            if (branchId.equals(contract.branchBankRecordId)){
                contracts.add(contract);
            }
        }
        return contracts;
    }

    /**
     * Both the contract id and the branch id must match, so a contract from another branch yields
     * null; both selected ids must be non-null.
     */
    private ContractBindingInfo getSelectedContract() {
        for (ContractBindingInfo contract: allContracts){
            if (selectedContractBankRecordId.equals(contract.bankRecordId) &&
                    selectedBranchBankRecordId.equals(contract.branchBankRecordId)){
                return contract;
            }
        }
        return null;
    }

    /**
     * Takes the customer's accounts filtered with the int array {0} and keeps, in order, those
     * whose accountStatus equals the selected contract id; the contract id must be non-null.
     */
    private List<Account> getSelectedContractAccounts() {
        List<Account> accounts = new ArrayList<>();
        ArrayList<Account> filteredAccounts = (ArrayList<Account>) bankData
                .getFilteredAccounts(AccountUtils.getCurrentCustomerId(), null, new int[]{0}, null);
        for (Account account: filteredAccounts){
            if (selectedContractBankRecordId.equals(account.accountStatus)){
                accounts.add(account);
            }
        }
        return accounts;
    }

    /**
     * A group is available when any of its tariffs has no document types or lists the selected
     * contract's branch id. Example: tariffs with types [A] and [] make the group available for
     * any branch because of the second; a group with no tariffs is never available.
     */
    private boolean isAvailableTariffGroup(TariffGroup tariffGroup) {
        ContractBindingInfo selectedContract = getSelectedContract();
        for (Tariff tariff: (ArrayList<Tariff>) tariffGroup.items){
            if (tariff.documentTypes.size() != 0){
                if (!tariff.documentTypes.contains(selectedContract.branchBankRecordId)){
                    continue;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        // Views of any other class are ignored.
        if (view instanceof TariffGroupField) {
            onTariffClick((TariffGroupField) view);
        } else if(view instanceof TextWithLinkField){
            onLinkClick((TextWithLinkField)view);
        } else if(view instanceof AccountFieldView){
            onAccountClick((AccountFieldView)view);
        }
    }

    private void onAccountClick(AccountFieldView view) {
        String fieldName = view.getFormField().name;
        if ("Accounts".equals(fieldName)){
            // The title uses the contract description and the subtitle the branch short name from
            // the last built fields, while the account list is computed again from the current
            // selection.
            String title = ResourceStrings.getFormattedString(fragment.getContext(), ResourceIds.tariffsAccountContract,
                    ((BaseField) adapter.fieldsMap.get(CONTRACT_FIELD_NAME)).defaultValue);
            String subTitle = ((BaseField) adapter.fieldsMap.get(BRANCH_FIELD_NAME)).defaultValue;
            openAccountDialog(title, subTitle, getSelectedContractAccounts());
        }
    }

    private void onLinkClick(TextWithLinkField view) {
        String fieldName = view.getFormField().name;
        if ("TariffsInfo".equals(fieldName)){

            if (!tariffsInfoUrl.startsWith(LINK_HTTP_SCHEME)){
                tariffsInfoUrl = String.format(LINK_HTTP_SCHEME_TEMPLATE, tariffsInfoUrl);
            }

            if(URLUtil.isValidUrl(tariffsInfoUrl)){
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(tariffsInfoUrl));
                fragment.getContext().startActivity(intent);
            }
        }
    }

    private void onTariffClick(TariffGroupField view) {
        String bankRecordId = view.getFormField().name;
        openTariffViewForm(bankRecordId);
    }

    private void openTariffViewForm(String bankRecordId) {
        // The tariff form receives the clicked group id, every loaded group and the selected
        // contract, which is null if the stored ids no longer match a contract.
        Intent intent = new Intent(fragment.getContext(), TariffFormActivity.class);
        intent.putExtra("BankRecordID", bankRecordId);
        intent.putExtra("TariffGroups", tariffGroups);
        intent.putExtra("Contract", getSelectedContract());
        fragment.getContext().startActivity(intent);
    }

    private void openAccountDialog(String title, String subTitle, List<Account> accounts) {
        // The picker receives the accounts' documentId values in list order rather than the
        // account objects.
        int[] accountsIds = new int[accounts.size()];
        for (int i = 0; i < accounts.size(); i++) {
            accountsIds[i] = accounts.get(i).documentId;
        }

        Bundle extras = FragmentStringUtils.bundleOfPairs("Title", title, "SubTitle", subTitle);
        extras.putIntArray("AccountsIds", accountsIds);

        AccountsPickerFragment dialogFragment = new AccountsPickerFragment();
        dialogFragment.setArguments(extras);
        dialogFragment.show(fragment.getFragmentManager(), AccountsPickerFragment.TAG);
    }
}
