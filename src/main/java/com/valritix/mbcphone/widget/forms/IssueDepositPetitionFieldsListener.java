/*
 * Keeps the deposit petition form's fields consistent with each other as the user picks branches,
 * banks and accounts, and toggles the comment and contact-person sections. All state lives in the
 * BaseField objects held by the RecyclerView's GroupedFieldsAdapter, which getField looks up by
 * name. Handlers change each field's defaultValue, alias, visible and range values, then ask the
 * adapter to refresh. setupForm sets the starting visibility and selector text, onCallDictionary
 * opens a dictionary with filter arguments, and onDictionaryClosed passes the chosen item to
 * dictionaryCallback. The source, refund and interest account selectors share one set of routines,
 * and the get...FieldName helpers map each selector to its account, BIC, bank name and
 * another-bank flag fields.
 */
package com.valritix.mbcphone.widget.forms;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.structures.Branch;
import com.valritix.mbcphone.widget.fields.model.BaseField;
import com.valritix.mbcphone.widget.fields.model.Field2;
import com.valritix.mbcphone.widget.fields.model.RangeField;

import app.attachment.upload.ResourceStrings;
import app.document.actions.AccountUtils;
import app.model.BankData;
import app.parse.FragmentStringUtils;
import app.resources.ResourceIds;
import app.ui.list.GroupedFieldsAdapter;
import app.util.DialogHelper;
import app.util.FormUtils;
import app.widget.field.FieldView2;

import listeners.ControllerProvider;
import listeners.DictionaryListener2;
import listeners.FieldsListener;
import listeners.FormFieldListener;

import java.util.ArrayList;
import java.util.List;

public class IssueDepositPetitionFieldsListener implements FormFieldListener, FieldsListener, DictionaryListener2 {
    /**
     * Field names used by several methods are kept as constants here; the other field names are
     * written inline, and each must exist in the adapter or getField throws.
     */
    private static final String REFUND_ACCOUNT_SELECTOR_FIELD_NAME = "RefundAccountSelector";
    private static final String INTEREST_ACCOUNT_SELECTOR_FIELD_NAME = "InterestAccountSelector";
    private static final String SPECIFY_CONTACT_PERSON_FIELD_NAME = "SpecifyContactPerson";
    private static final String ADD_COMMENT_FIELD_NAME = "AddComment";

    private final RecyclerView recyclerView;
    private final BankData bankData;
    /**
     * Bank record ids of the branches the user may choose. They are passed to the Branches
     * dictionary and serve as the fallback branch filter for account selection, and their count
     * decides whether BranchName is collapsible and required.
     */
    private final List<String> allowedBranchesIds;

    public IssueDepositPetitionFieldsListener(RecyclerView recyclerView, BankData bankData,
                                              List<String> allowedBranchesIds) {
        this.recyclerView = recyclerView;
        this.bankData = bankData;
        this.allowedBranchesIds = allowedBranchesIds;
    }

    /**
     * Applies an item picked in a dictionary to the form, keyed by dictionary name. An unknown
     * dictionary name changes nothing but still refreshes the whole list at the end. fieldName is
     * the field that opened the dictionary and must exist, because getField is called before the
     * switch and throws otherwise.
     */
    private void dictionaryCallback(String dicName, String fieldName, ContentValues itemData) {
        BaseField formField = getField(fieldName);

        switch (dicName) {
            case "Branches":
                // The previous branch id is read before it is overwritten, so the change check
                // below can compare the old and new ids.
                String oldBranchId = getField("BranchBankRecordID").defaultValue;
                String branchId = itemData.getAsString("Value");

                getField("BranchBankRecordID").defaultValue = branchId;
                formField.defaultValue = itemData.getAsString("Description");

                // Only switching away from a branch that was already chosen clears account data;
                // the first choice, with an empty old id, keeps it. Each selector is cleared only
                // when its another-bank flag is not "1", so accounts entered for another bank
                // survive a branch change.
                if (!branchId.equals(oldBranchId) && !TextUtils.isEmpty(oldBranchId)) {
                    if (!"1".equals(getField("SourceBankAnother").defaultValue)) {
                        RangeField rf = (RangeField) getField("Account");

                        rf.defaultValue = "";
                        rf.startValue = "";
                        rf.endValue = "";
                    }

                    if (!"1".equals(getField("RefundBankAnother").defaultValue)) {
                        RangeField rf = (RangeField) getField("RefundAccountSelector");

                        rf.defaultValue = "";
                        rf.startValue = "";
                        // startValue was set to empty on the line above, so these two lines clear
                        // the refund account number and BIC.
                        getField("RefundAccount").defaultValue = rf.startValue;
                        getField("RefundBankBIC").defaultValue = rf.startValue;
                    }

                    if (!"1".equals(getField("InterestBankAnother").defaultValue)) {
                        RangeField rf = (RangeField) getField("InterestAccountSelector");

                        rf.defaultValue = "";
                        rf.startValue = "";
                        getField("InterestAccount").defaultValue = rf.startValue;
                        getField("InterestBankBIC").defaultValue = rf.startValue;
                    }
                }
                break;
            case "BankRu":
                // A null item clears both the BIC and the bank name.
                formField.defaultValue = itemData == null ? "" : itemData.getAsString("BIC");
                formField.alias = itemData == null ? "" : itemData.getAsString("Name");
                // For RefundBankBIC this writes RefundBankName, and for InterestBankBIC it writes
                // InterestBankName.
                getField(getBankNameFieldName(fieldName)).defaultValue = formField.alias;

                if ("RefundBankBIC".equals(fieldName)) {
                    BaseField interestBICField = getField("InterestBankBIC");

                    // Without capitalization the refund bank is copied to the interest bank, but
                    // only while the interest BIC is still empty, so a bank the user already chose
                    // is kept.
                    if (!hasCapitalization() && TextUtils.isEmpty(interestBICField.defaultValue)) {
                        interestBICField.defaultValue = formField.defaultValue;
                        interestBICField.alias = formField.alias;
                        getField("InterestBankName").defaultValue = formField.alias;
                    }
                }
                break;
            case "AccountForInvestment":
                // parseIntOrDefault gives -1 when the value cannot be turned into an id. Negative
                // ids are ignored and leave the form untouched, with no adapter refresh.
                int accountId = app.util.ValueParser.parseIntOrDefault(-1, itemData.getAsString("Value"));

                if (accountId < 0) {
                    return;
                }

                // The flag becomes "1" exactly when AccountUtils.isDefaultAccount accepts the id,
                // which matches the branch that updateAccountData takes for the same id.
                getField(getAnotherBankFieldName(fieldName)).defaultValue =
                        AccountUtils.isDefaultAccount(accountId) ? "1" : "0";

                updateAccountData(fieldName, accountId);
                switch (fieldName) {
                    case "RefundAccountSelector":
                        setupRefundBank();

                        RangeField interestAccountSelectorField =
                                (RangeField) getField("InterestAccountSelector");

                        // The refund account is copied into the interest selector only when there
                        // is no capitalization and that selector has neither a value nor display
                        // text. Otherwise the inner break also skips setupInterestBank.
                        if (hasCapitalization() ||
                                !TextUtils.isEmpty(interestAccountSelectorField.defaultValue) ||
                                !TextUtils.isEmpty(interestAccountSelectorField.startValue)) {
                            break;
                        }

                        updateAccountData(interestAccountSelectorField.name, accountId);
                        getField("InterestBankAnother").defaultValue =
                                AccountUtils.isDefaultAccount(accountId) ? "1" : "0";
                        // fall through
                    case "InterestAccountSelector":
                        // Reached directly for the interest selector and by falling through after
                        // the refund account was copied, so the interest fields' visibility and
                        // text are rebuilt in both cases.
                        setupInterestBank();
                        break;
                }
                break;
        }

        // The whole list is refreshed because one choice can change several fields in different
        // rows.
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Looks a field up by name in the adapter's allFields map. It throws IllegalArgumentException
     * rather than returning null, so a misspelled or absent field name fails at once.
     */
    private BaseField getField(String name) {
        GroupedFieldsAdapter adapter = (GroupedFieldsAdapter) recyclerView.getAdapter();
        BaseField formField = (BaseField) adapter.allFields.get(name);

        if (formField == null) {
            throw new IllegalArgumentException(
                    "Not found form field: " + name);
        }

        return formField;
    }

    private boolean hasCapitalization() {
        // Any value other than "1", including null, counts as no capitalization; callers then hide
        // or skip the interest account fields.
        return "1".equals(getField("Capitalization").defaultValue);
    }

    /**
     * Sets an account selector's display. For another bank it shows the localized inAnotherBank
     * text and drops endValue and minValue. Otherwise it finds the linked account by account
     * number and BIC and fills the selector from it. When either value is empty or no linked
     * account is found, the selector is left unchanged.
     */
    private void setupAccountField(String fieldName, boolean isAnotherBank) {
        RangeField accountField = (RangeField) getField(fieldName);

        if (isAnotherBank) {
            accountField.startValue = ResourceStrings.getString(recyclerView.getContext(), ResourceIds.inAnotherBank);
            accountField.endValue = null;
            accountField.minValue = null;
        } else {
            String accountNumber = getField(getAccountFieldName(fieldName)).defaultValue;
            String bankBic = getField(getBankBicFieldName(fieldName)).defaultValue;

            if (!TextUtils.isEmpty(accountNumber) && !TextUtils.isEmpty(bankBic)) {
                BaseStructure ba = bankData.findLinkedAccount(accountNumber, bankBic);

                if (ba != null) {
                    FormUtils.fillAccountFields(accountField, ba.documentId, false, false);
                }
            }
        }
    }

    private void setupAgreementMore() {
        String agreementType = getField("BankAgreementType").defaultValue;
        String agreementContent = getField("BankAgreementContent").defaultValue;
        // Example: type "URL" with empty content gives false; a non-empty type and non-empty
        // content give true.
        boolean visible = !(TextUtils.isEmpty(agreementType) || TextUtils.isEmpty(agreementContent));

        getField("BankAgreementTerms").visible = visible;
    }

    private void setupBranch() {
        String customerId = getField("CustomerBankRecordID").defaultValue;
        // The branch name is shown only when the customer has more than one account, while
        // collapsible and required depend on how many branches are allowed.
        boolean allowBranchSelection = bankData.findCustomer(customerId).accounts.size() > 1;
        BaseField branchNameField = getField("BranchName");

        branchNameField.collapsible = allowedBranchesIds.size() > 1;
        branchNameField.required = allowedBranchesIds.size() > 1;
        branchNameField.visible = allowBranchSelection;
    }

    private void setupComment() {
        boolean commentAllowed = "1".equals(getField("CommentAllowed").defaultValue);
        BaseField addCommentField = getField(ADD_COMMENT_FIELD_NAME);
        BaseField commentField = getField("Comment");
        // hasComment already includes commentAllowed. With comments allowed and non-empty text,
        // AddComment becomes "1" and Comment is shown; when comments are not allowed, both fields
        // are hidden.
        boolean hasComment = commentAllowed && !TextUtils.isEmpty(commentField.defaultValue);

        addCommentField.defaultValue = (commentAllowed && hasComment) ? "1" : "0";
        addCommentField.visible = commentAllowed;
        commentField.visible = hasComment;
    }

    private void setupContactPersonData() {
        boolean allowContactPerson = "1".equals(getField("SpecifyContactPersonAllowed").defaultValue);
        BaseField specifyContactPersonField = getField(SPECIFY_CONTACT_PERSON_FIELD_NAME);
        BaseField contactPersonNameField = getField("ContactPersonName");
        BaseField contactPersonPhoneField = getField("ContactPersonPhone");
        // Either a name or a phone is enough to open the contact person section; when both are
        // empty, SpecifyContactPerson stays "0".
        boolean hasContactPersonData = allowContactPerson &&
                (!TextUtils.isEmpty(contactPersonNameField.defaultValue) ||
                        !TextUtils.isEmpty(contactPersonPhoneField.defaultValue));

        specifyContactPersonField.visible = allowContactPerson;
        contactPersonNameField.visible = hasContactPersonData;
        contactPersonPhoneField.visible = hasContactPersonData;
        specifyContactPersonField.defaultValue = hasContactPersonData ? "1" : "0";
    }

    private void setupInterestBank() {
        boolean isAnotherBank = "1".equals(getField("InterestBankAnother").defaultValue);

        // With capitalization both interest account inputs are hidden. InterestAccount is shown
        // only for another bank, while the BIC's visibility depends on the flag alone.
        getField(INTEREST_ACCOUNT_SELECTOR_FIELD_NAME).visible = !hasCapitalization();
        getField("InterestAccount").visible = !hasCapitalization() && isAnotherBank;

        BaseField interestBICField = getField("InterestBankBIC");

        interestBICField.visible = isAnotherBank;
        // The BIC field shows the bank name as its alias, taken from InterestBankName, which the
        // BankRu and account handlers fill.
        interestBICField.alias = getField("InterestBankName").defaultValue;

        setupAccountField(INTEREST_ACCOUNT_SELECTOR_FIELD_NAME, isAnotherBank);
    }

    private void setupRefundBank() {
        boolean isAnotherBank = "1".equals(getField("RefundBankAnother").defaultValue);

        getField("RefundAccount").visible = isAnotherBank;
        BaseField refundBICField = getField("RefundBankBIC");
        refundBICField.visible = isAnotherBank;
        refundBICField.alias = getField("RefundBankName").defaultValue;

        setupAccountField(REFUND_ACCOUNT_SELECTOR_FIELD_NAME, isAnotherBank);
    }

    private void setupSourceAccount() {
        boolean isAnotherBank = "1".equals(getField("SourceBankAnother").defaultValue);

        setupAccountField("Account", isAnotherBank);
    }

    /**
     * Copies a chosen account into a selector and its companion fields. For an id accepted by
     * isDefaultAccount it clears the number, BIC and bank name and shows the another-bank text.
     * For a real account it fills the selector through FormUtils and takes the BIC from the branch
     * related to the account's type; for refund and interest it also sets the account number and
     * bank name.
     */
    private void updateAccountData(String accountFieldName, int accountId) {
        BaseField accountField = getField(accountFieldName);
        BaseField bankBicField = getField(getBankBicFieldName(accountFieldName));

        if (AccountUtils.isDefaultAccount(accountId)) {
            accountField.defaultValue = "";
            ((RangeField) accountField).startValue = ResourceStrings.getString(
                    recyclerView.getContext(), ResourceIds.inAnotherBank);
            ((RangeField) accountField).endValue = null;
            ((RangeField) accountField).minValue = null;
            getField(getAccountFieldName(accountFieldName)).defaultValue = "";
            bankBicField.defaultValue = "";
            bankBicField.alias = "";

            // The source account has no bank name field: getBankNameFieldName gives null for BIC,
            // and getField would throw. So the method returns here.
            if ("Account".equals(accountFieldName)) {
                return;
            }

            getField(getBankNameFieldName(bankBicField.name)).defaultValue = "";
        } else {
            RangeField accountSelectorField = (RangeField) accountField;

            FormUtils.fillAccountFields(accountSelectorField, accountId, false, false);

            Account account = bankData.findAccountById(accountId);
            Branch branch = bankData.getRelation(account.accountType).branch;

            // The source selector skips these writes, because its account field is the selector
            // itself and its BIC field has no bank name field.
            if (!"Account".equals(accountFieldName)) {
                getField(getAccountFieldName(accountFieldName)).defaultValue = account.branchName;
                getField(getBankNameFieldName(bankBicField.name)).defaultValue = branch.nameShort;
            }

            bankBicField.defaultValue = branch.bic;

            // Choosing an account while no branch is set also selects that account's branch,
            // filling BranchBankRecordID, BranchName and BIC; a branch that was already chosen is
            // not replaced.
            if (TextUtils.isEmpty(getField("BranchBankRecordID").defaultValue)) {
                getField("BranchBankRecordID").defaultValue = branch.bankRecordId;
                getField("BranchName").defaultValue = branch.nameShort;
                getField("BIC").defaultValue = branch.bic;
            }
        }
    }

    // region Field listeners

    public void onMoreClick() {
        // Opens the bank agreement according to BankAgreementType. FILE asks the edit controller
        // to download the content, TEXT shows the content in an alert dialog, and URL opens it
        // with ACTION_VIEW; any other type does nothing.
        String agreementType = getField("BankAgreementType").defaultValue;
        String agreementContent = getField("BankAgreementContent").defaultValue;

        switch (agreementType) {
            case "FILE":
                // The context must implement ControllerProvider or this cast throws, and the
                // download runs only when the controller is the edit form controller.
                ControllerProvider controllerProvider = (ControllerProvider) recyclerView.getContext();
                IDocumentFormController controller = controllerProvider.getDocumentController();

                if (controller instanceof IssueDepositPetitionEditFormController) {
                    ((IssueDepositPetitionEditFormController) controller).downloadFile(agreementContent);
                }
                break;
            case "TEXT":
                Bundle args = app.util.DialogArgs.create(1, "Title", null);
                DialogHelper.showAlertDialog(
                        recyclerView.getContext(), agreementContent, args, null);
                break;
            case "URL":
                Intent it = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(agreementContent));

                recyclerView.getContext().startActivity(it);
                break;
        }
    }

    public void onAddCommentChange() {
        boolean addComment = "1".equals(getField(ADD_COMMENT_FIELD_NAME).defaultValue);
        BaseField commentField = getField("Comment");

        // Unchecking clears the text, so no hidden text is left in the field.
        if (!addComment) {
            commentField.defaultValue = "";
        }

        commentField.visible = addComment;
        ((GroupedFieldsAdapter) recyclerView.getAdapter()).regroup();
        // The adapter is regrouped after the visibility flag changes, and then the comment row is
        // refreshed.
        notifyFieldChanged(commentField);
    }

    public void onRefundAccountLostFocus() {
        // Если проценты не капитализируются и счет для выплаты процентов не заполнен,
        // предзаполняем его значением счета для возврата
        BaseField accountForInterest = getField("InterestAccount");

        if (!hasCapitalization() && TextUtils.isEmpty(accountForInterest.defaultValue)) {
            accountForInterest.defaultValue = getField("RefundAccount").defaultValue;
            notifyFieldChanged(accountForInterest);
        }
    }

    public void onSpecifyContactPersonChange() {
        boolean allowContactData = "1".equals(getField(SPECIFY_CONTACT_PERSON_FIELD_NAME).defaultValue);
        BaseField contactPersonNameField = getField("ContactPersonName");
        BaseField contactPersonPhoneField = getField("ContactPersonPhone");

        // Turning the option off clears the name and phone; setupContactPersonData would otherwise
        // reopen the section from leftover values.
        if (!allowContactData) {
            contactPersonNameField.defaultValue = "";
            contactPersonPhoneField.defaultValue = "";
        }

        contactPersonNameField.visible = allowContactData;
        contactPersonPhoneField.visible = allowContactData;
        ((GroupedFieldsAdapter) recyclerView.getAdapter()).regroup();
        notifyFieldChanged(contactPersonNameField);
        notifyFieldChanged(contactPersonPhoneField);
    }

    /**
     * Maps a selector name to the field that holds its account number. Any unrecognized name falls
     * back to the source account's field, and the next two helpers do the same for their fields.
     */
    private String getAccountFieldName(String listFieldName) {
        switch (listFieldName) {
            case "Account":
                return "Account";
            case REFUND_ACCOUNT_SELECTOR_FIELD_NAME:
                return "RefundAccount";
            case INTEREST_ACCOUNT_SELECTOR_FIELD_NAME:
                return "InterestAccount";
        }

        return "Account";
    }

    private String getAnotherBankFieldName(String listFieldName) {
        switch (listFieldName) {
            case "Account":
                return "SourceBankAnother";
            case REFUND_ACCOUNT_SELECTOR_FIELD_NAME:
                return "RefundBankAnother";
            case INTEREST_ACCOUNT_SELECTOR_FIELD_NAME:
                return "InterestBankAnother";
        }

        return "SourceBankAnother";
    }

    private String getBankBicFieldName(String listFieldName) {
        switch (listFieldName) {
            case "Account":
                return "BIC";
            case REFUND_ACCOUNT_SELECTOR_FIELD_NAME:
                return "RefundBankBIC";
            case INTEREST_ACCOUNT_SELECTOR_FIELD_NAME:
                return "InterestBankBIC";
        }

        return "BIC";
    }

    /**
     * Only the refund and interest BIC fields have bank name fields; any other name, including
     * BIC, yields null.
     */
    private String getBankNameFieldName(String bicFieldName) {
        if ("RefundBankBIC".equals(bicFieldName)) {
            return "RefundBankName";
        }

        if ("InterestBankBIC".equals(bicFieldName)) {
            return "InterestBankName";
        }

        return null;
    }

    private void notifyFieldChanged(Field2 field) {
        ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField(field);
    }

    private void onDictionaryItemChosen(Bundle arguments) {
        // The empty default keeps dictionaryCallback's string switch from receiving null, which
        // would throw NullPointerException.
        String dictionaryName = arguments.getString("DictionaryName", "");
        String fieldName = arguments.getString("FieldName");

        dictionaryCallback(dictionaryName, fieldName, arguments.getParcelable("DictionaryItemData"));
    }

    // endregion Field listeners

    // region FormListener

    @Override
    public boolean checkControls() {
        // No extra validation is done here, so the form always passes this check.
        return true;
    }

    @Override
    public void onCallDatePicker(View view) {
        // Nothing
    }

    @Override
    public void onCallDictionary(View view) {
        // The field's value names the dictionary to open, and the field's name is passed along so
        // the result can be routed back to it.
        BaseField formField = ((FieldView2) view).getFormField();
        String dictionaryName = formField.value;
        Bundle dictionaryArguments = FragmentStringUtils.bundleOfPairs(
                "DictionaryName", dictionaryName, "FieldName", formField.name);

        if ("Branches".equals(dictionaryName)) {
            // A copy of the allowed list goes into the bundle, not the list itself.
            dictionaryArguments.putStringArrayList("BankRecordIDs", new ArrayList<>(allowedBranchesIds));
        } else if ("AccountForInvestment".equals(dictionaryName)) {
            String depositCurrencyCode = getField("CurrCodeISO").defaultValue;
            String depositBranchBankRecordId = getField("BranchBankRecordID").defaultValue;
            ArrayList<String> allInvestBranchesIds = new ArrayList<>();

            // Example: with no branch chosen and allowed ids "A" and "B", both are passed; once a
            // branch is chosen, only its id is passed, which limits accounts to that branch.
            if (TextUtils.isEmpty(depositBranchBankRecordId)) {
                allInvestBranchesIds.addAll(allowedBranchesIds);
            } else {
                allInvestBranchesIds.add(depositBranchBankRecordId);
            }

            // Accounts are filtered by the deposit's currency code and the single account type
            // name given here, and ShowToAnotherBank is set only for this dictionary.
            dictionaryArguments.putStringArray("CurrenciesCodes", new String[]{ depositCurrencyCode });
            dictionaryArguments.putStringArray("ACCOUNTS_TYPES_NAMES", new String[]{"р/с"});
            dictionaryArguments.putStringArrayList("BRANCHES_IDS_WITH_DEPOSIT_LICENSE", allInvestBranchesIds);
            dictionaryArguments.putBoolean("ShowToAnotherBank", true);
        }

        // The RecyclerView's context must be an AppCompatActivity for this cast, and this listener
        // is passed as the receiver of the dictionary's callbacks.
        FormUtils.showDictionary((AppCompatActivity) recyclerView.getContext(), dictionaryArguments, this, formField);
    }

    @Override
    public void onSelectDate(Bundle arguments) {
        // Nothing
    }

    @Override
    public void onDictionaryClosed(Bundle arguments) {
        // The field is looked up before the item is applied, so an unknown FieldName throws before
        // any change is made.
        BaseField formField = getField(arguments.getString("FieldName"));

        // Closing without DictionaryItemData only refreshes the field.
        if (arguments.containsKey("DictionaryItemData")) {
            onDictionaryItemChosen(arguments);
        }

        notifyFieldChanged(formField);
    }

    @Override
    public void onDictionaryDismissed(Bundle arguments) {
        // Nothing
    }

    @Override
    public void onClearDate(Bundle arguments) {
        // Nothing
    }

    // endregion FormListener

    // region FieldsListener

    @Override
    public void setupForm() {
        // Recomputes visibility and display text from the current field values; the handlers above
        // later change the same state piece by piece.
        setupBranch();
        setupSourceAccount();
        setupRefundBank();
        setupInterestBank();
        setupComment();
        setupContactPersonData();
        setupAgreementMore();
    }

    @Override
    public void updateDocumentNumber(String documentNumber) {
        // Nothing
    }

    // endregion FieldsListener

    // region FormFieldListener

    @Override
    public void onClick(View fieldView) {
        // Events are routed by strings stored on the field: label for clicks, hint for changes and
        // placeholder for lost focus, with this listener as the target. The public handlers, such
        // as onMoreClick, are not called from elsewhere in this class.
        FormUtils.invokeMethod(this, ((FieldView2) fieldView).getFormField().label);
    }

    @Override
    public void onChange(View fieldView) {
        FormUtils.invokeMethod(this, ((FieldView2) fieldView).getFormField().hint);
    }

    @Override
    public void onLostFocus(View fieldView) {
        FormUtils.invokeMethod(this, ((FieldView2) fieldView).getFormField().placeholder);
    }

    @Override
    public void onAfterSync(View fieldView) {
        // Nothing
    }

    // endregion FormFieldListener
}
