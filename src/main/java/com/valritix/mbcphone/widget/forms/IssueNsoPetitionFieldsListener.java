/*
 * Runs the field logic of the NSO petition form by reading and changing the BaseField entries held
 * in the RecyclerView's GroupedFieldsAdapter, each looked up by name through getField. setupForm
 * runs the setup steps once to set visibility, required flags and default values, then regroups
 * the adapter. Change, click and focus-loss events are routed by reflection to the listener method
 * named in the field's hint, label or placeholder. Dictionary picks start in onCallDictionary with
 * filters, return through onDictionaryClosed and are applied in dictionaryCallback. All form state
 * lives in the adapter's fields; the listener itself keeps only the branch and account-type
 * filters.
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

import app.document.actions.AmountFormat;
import app.parse.FragmentStringUtils;
import listeners.ControllerProvider;
import listeners.DictionaryListener2;
import listeners.FieldsListener;
import listeners.FormFieldListener;
import app.model.BankData;
import app.model.ConfigKey;
import app.ui.list.GroupedFieldsAdapter;
import app.util.DialogHelper;
import app.util.FormUtils;
import app.widget.field.FieldView2;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.structures.Branch;
import com.valritix.mbcphone.widget.fields.model.BaseField;
import com.valritix.mbcphone.widget.fields.model.Field2;
import com.valritix.mbcphone.widget.fields.model.RangeField;

import java.util.ArrayList;
import java.util.List;

public class IssueNsoPetitionFieldsListener implements FormFieldListener, FieldsListener, DictionaryListener2 {

	private final RecyclerView recyclerView;
	private final BankData bankData;
	private final List<String> allowedBranchesIds;
	/**
	 * Lowercased, comma-split account types from the settings, for example "Broker,Trust" becomes
	 * ["broker","trust"]; parts are not trimmed, and an empty setting yields the one-element array
	 * [""].
	 */
	private final String[] allowedAccountsTypesNames;

	private static final String ADD_COMMENT_FIELD_NAME = "AddComment";
	private static final String SPECIFY_CONTACT_PERSON_FIELD_NAME = "SpecifyContactPerson";

	public IssueNsoPetitionFieldsListener(RecyclerView recyclerView, BankData bankData, List<String> allowedBranchesIds) {
		this.recyclerView = recyclerView;
		this.bankData = bankData;
		this.allowedBranchesIds = allowedBranchesIds;
		String allowedAccountTypes = MBSClient.instance.sessionManager.getSettings().getSetting("Investments",
				ConfigKey.INVESTMENTS_NSO_ALLOWED_ACCOUNT_TYPES.toString());
		// A missing setting becomes "" so the split below never runs on null.
		if (allowedAccountTypes == null) {
			allowedAccountTypes = "";
		}
		allowedAccountsTypesNames =
				allowedAccountTypes.toLowerCase(AmountFormat.FORMAT_LOCALE).split(",");
	}

	/**
	 * Applies a chosen dictionary item to the field named by alias; an unknown dictionary changes
	 * nothing but still refreshes the adapter.
	 */
	private void dictionaryCallback(String dictionary, String alias, ContentValues cv) {

		BaseField field = getField(alias);
		switch (dictionary) {
			case "Branches": {
				// The old id is read before the overwrite below so that a branch change can be
				// detected.
				String oldBankId = getField("BranchBankRecordID").defaultValue;
				String newBankId = cv.getAsString("Value");
				getField("BranchBankRecordID").defaultValue = newBankId;
				field.defaultValue = cv.getAsString("Description");
				// A different branch invalidates the previously chosen account
				if (!newBankId.equals(oldBankId) && !TextUtils.isEmpty(oldBankId)) {
					RangeField accountField = (RangeField) getField("Account");
					accountField.defaultValue = "";
					accountField.startValue = "";
					accountField.endValue = "";
				}
				break;
			}
			case "AccountForInvestment": {
				// Value carries the account position; anything that parses below zero ends the
				// call early, so the adapter is not refreshed.
				int position = app.util.ValueParser.parseIntOrDefault(-1, cv.getAsString("Value"));
				if (position < 0) {
					return;
				}
				updateAccountData(alias, position);
				break;
			}
		}
		recyclerView.getAdapter().notifyDataSetChanged();
	}

	/**
	 * Throws when the form lacks the name, so every setup step needs every field name it touches
	 * to exist in allFields.
	 */
	private BaseField getField(String fieldName) {
		BaseField field = (BaseField) ((GroupedFieldsAdapter) recyclerView.getAdapter()).allFields.get(fieldName);
		if (field == null) {
			throw new IllegalArgumentException("Not found form field: " + fieldName);
		} else {
			return field;
		}
	}

	/**
	 * The agreement terms can only expand when both a type and content are present, which is what
	 * onMoreClick needs to act on.
	 */
	private void setupAgreementMore() {
		boolean fieldVisible = !TextUtils.isEmpty(getField("BankAgreementType").defaultValue) &&
				!TextUtils.isEmpty(getField("BankAgreementContent").defaultValue);
		getField("BankAgreementTerms").collapsible = fieldVisible;
	}

	/**
	 * Required and collapsible depend on the count of allowed branches, while visibility depends
	 * on how many accounts the customer has. For example, three allowed branches and a customer
	 * with one account give a required but hidden branch field.
	 */
	private void setupBranch() {
		String customerRecordId = getField("CustomerBankRecordID").defaultValue;
		boolean customerHasManyBranches = (bankData.findCustomer(customerRecordId)).accounts.size() > 1;

		BaseField branchNameField = getField("BranchName");
		branchNameField.collapsible = allowedBranchesIds.size() > 1;
		branchNameField.required = allowedBranchesIds.size() > 1;
		branchNameField.visible = customerHasManyBranches;
	}

	/**
	 * Example: CommentAllowed "1" with an empty Comment gives a visible, unchecked AddComment
	 * ("0") and a hidden Comment; any CommentAllowed other than "1" hides both.
	 */
	private void setupComment() {
		boolean commentAllowed = "1".equals(getField("CommentAllowed").defaultValue);
		BaseField addComment = getField(ADD_COMMENT_FIELD_NAME);
		BaseField commentField = getField("Comment");
		boolean enableCommentField = commentAllowed && !(TextUtils.isEmpty(commentField.defaultValue));
		addComment.defaultValue = commentAllowed && enableCommentField ? "1" : "0";
		addComment.visible = commentAllowed;
		commentField.visible = enableCommentField;
	}

	/**
	 * The toggle shows whenever it is allowed; the name and phone fields show, and the toggle is
	 * set to "1", only if at least one of them already has text. For example, a name of "" and a
	 * phone of "123" shows both.
	 */
	private void setupContactPersonData() {
		boolean specifyContactPersonAllowed = "1".equals(getField("SpecifyContactPersonAllowed").defaultValue);
		BaseField specifyContactPerson = getField(SPECIFY_CONTACT_PERSON_FIELD_NAME);
		BaseField contactPersonNameField = getField("ContactPersonName");
		BaseField contactPersonPhoneField = getField("ContactPersonPhone");
		specifyContactPerson.visible = specifyContactPersonAllowed;
		boolean enableCommentField = specifyContactPersonAllowed && (!(TextUtils.isEmpty(contactPersonNameField.defaultValue) && TextUtils.isEmpty(contactPersonPhoneField.defaultValue)));
		contactPersonNameField.visible = enableCommentField;
		contactPersonPhoneField.visible = enableCommentField;
		specifyContactPerson.defaultValue = enableCommentField ? "1" : "0";
	}

	/**
	 * With both an account number and a BIC, the linked account found in BankData refills the
	 * Account range field; if either is empty or no account is found, the field stays as it is.
	 */
	private void setupSourceAccount() {
		RangeField accountField = (RangeField) getField("Account");
		String accountNumber = getField("Account").defaultValue;
		String bankBic = getField("BIC").defaultValue;

		if (TextUtils.isEmpty(accountNumber) || TextUtils.isEmpty(bankBic)) {
			return;
		}

		BaseStructure baseAccount = bankData.findLinkedAccount(accountNumber, bankBic);
		if (baseAccount != null) {
			FormUtils.fillAccountFields(accountField, baseAccount.documentId, false, false);
		}
	}

	/**
	 * position is the dictionary's account id; it fills the Account field and always sets BIC from
	 * the account's branch, and it adopts that branch's id and name only when no branch was chosen
	 * yet.
	 */
	private void updateAccountData(String alias, int position) {
		BaseField field = getField(alias);
		BaseField bicField = getField("BIC");

		FormUtils.fillAccountFields(((RangeField) field), position, false, false);

		Account account = bankData.findAccountById(position);

		int accountType = account.accountType;
		Branch branch = bankData.getRelation(accountType).branch;

		bicField.defaultValue = branch.bic;
		if (TextUtils.isEmpty(getField("BranchBankRecordID").defaultValue)) {
			getField("BranchBankRecordID").defaultValue = branch.bankRecordId;
			getField("BranchName").defaultValue = branch.nameShort;
			getField("BIC").defaultValue = branch.bic;
		}
	}

	/**
	 * Turning the comment off clears its text, so a hidden comment is not kept. The adapter is
	 * regrouped for the new visibility before the Comment row is refreshed.
	 */
	public void onAddCommentChange() {
		boolean addComment = "1".equals(getField(ADD_COMMENT_FIELD_NAME).defaultValue);
		BaseField commentField = getField("Comment");
		if (!addComment) {
			commentField.defaultValue = "";
		}
		commentField.visible = addComment;
		((GroupedFieldsAdapter) recyclerView.getAdapter()).regroup();
		notifyFieldChanged(commentField);
	}

	@Override
	public boolean checkControls() {
		return true;
	}

	@Override
	public void onAfterSync(View view) {

	}

	@Override
	public void onCallDatePicker(View view) {

	}

	/**
	 * The field's value holds the dictionary name. Branch lookups are limited to the allowed
	 * branch ids, and account lookups are filtered by the form's currency, the allowed account
	 * types, a fixed status, the branch and the same bank only.
	 */
	@Override
	public void onCallDictionary(View view) {

		FieldView2 fv = (FieldView2) view;
		BaseField field = fv.getFormField();

		String dictionaryName = field.value;
		Bundle b = FragmentStringUtils.bundleOfPairs("DictionaryName", dictionaryName, "FieldName", field.name);

		if ("Branches".equals(dictionaryName)) {
			b.putStringArrayList("BankRecordIDs", new ArrayList<>(allowedBranchesIds));
		} else if ("AccountForInvestment".equals(dictionaryName)) {
			String currCode = getField("CurrCodeISO").defaultValue;
			String branchId = getField("BranchBankRecordID").defaultValue;
			ArrayList<String> branchIds = new ArrayList<>();
			// With no branch chosen yet, accounts from every allowed branch are offered; otherwise
			// only the chosen branch's accounts are offered.
			if (TextUtils.isEmpty(branchId)) {
				branchIds.addAll(allowedBranchesIds);
			} else {
				branchIds.add(branchId);
			}
			b.putStringArray("CurrenciesCodes", new String[]{ currCode });
			b.putStringArray("ACCOUNTS_TYPES_NAMES", allowedAccountsTypesNames);
			b.putIntArray("Statuses", new int[]{ 1 });
			b.putStringArrayList("BRANCHES_IDS_WITH_NSO_LICENSE", branchIds);
			b.putBoolean("ShowToAnotherBank", false);
		}

		FormUtils.showDictionary((AppCompatActivity) recyclerView.getContext(), b, this, field);

	}

	@Override
	public void onChange(View view) {

		FieldView2 fv = (FieldView2) view;
		BaseField field = fv.getFormField();

		// The field names the listener method to invoke
		FormUtils.invokeMethod(this, field.hint);

	}

	@Override
	public void onClearDate(Bundle bundle) {

	}

	@Override
	public void onClick(View view) {

		FieldView2 fv = (FieldView2) view;
		BaseField field = fv.getFormField();

		FormUtils.invokeMethod(this, field.label);
	}

	/**
	 * The row is refreshed even when the dictionary closed without a choice; item data is applied
	 * only if the bundle carries it.
	 */
	@Override
	public void onDictionaryClosed(Bundle b) {

		BaseField field = getField(b.getString("FieldName"));

		if (b.containsKey("DictionaryItemData")) {
			onDictionaryItemChosen(b);
		}
		notifyFieldChanged(field);
	}

	@Override
	public void onDictionaryDismissed(Bundle bundle) {

	}

	@Override
	public void onLostFocus(View view) {

		FieldView2 fv = (FieldView2) view;
		BaseField field = fv.getFormField();

		FormUtils.invokeMethod(this, field.placeholder);
	}

	/**
	 * Acts on the agreement content by its type: FILE downloads only if the host's controller is
	 * an IssueNsoPetitionEditFormController, URL opens an ACTION_VIEW intent, TEXT shows an alert,
	 * and any other type does nothing.
	 */
	public void onMoreClick() {
		String bankAgreementType = getField("BankAgreementType").defaultValue;
		String bankAgreementContent = getField("BankAgreementContent").defaultValue;
		switch (bankAgreementType) {
			case "FILE":
				IDocumentFormController documentFormController = ((ControllerProvider) recyclerView.getContext()).getDocumentController();
				if (documentFormController instanceof IssueNsoPetitionEditFormController) {
					((IssueNsoPetitionEditFormController) documentFormController).downloadFile(bankAgreementContent);
				}
				break;
			case "URL":
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(bankAgreementContent));
				recyclerView.getContext().startActivity(browserIntent);
				break;
			case "TEXT":
				Bundle bundle = app.util.DialogArgs.create(1, "Title", null);
				DialogHelper.showAlertDialog(recyclerView.getContext(), bankAgreementContent, bundle, null);
				break;
		}
	}

	@Override
	public void onSelectDate(Bundle bundle) {

	}

	/**
	 * Regrouping comes last, so the groups reflect the visibility set by every step before it.
	 */
	@Override
	public void setupForm() {
		setupBranch();
		setupSourceAccount();
		setupComment();
		setupContactPersonData();
		setupAgreementMore();
		((GroupedFieldsAdapter) recyclerView.getAdapter()).regroup();
	}

	@Override
	public void updateDocumentNumber(String number) {

	}

	/**
	 * Turning the toggle off clears both name and phone before hiding them; both rows are
	 * refreshed after the regroup.
	 */
	public void onSpecifyContactPersonChange() {
		boolean specifyContactPerson = "1".equals(getField(SPECIFY_CONTACT_PERSON_FIELD_NAME).defaultValue);
		BaseField contactPersonName = getField("ContactPersonName");
		BaseField contactPersonPhone = getField("ContactPersonPhone");
		if (!specifyContactPerson) {
			contactPersonName.defaultValue = "";
			contactPersonPhone.defaultValue = "";
		}
		contactPersonName.visible = specifyContactPerson;
		contactPersonPhone.visible = specifyContactPerson;

		((GroupedFieldsAdapter) recyclerView.getAdapter()).regroup();
		notifyFieldChanged(contactPersonName);
		notifyFieldChanged(contactPersonPhone);
	}

	private void notifyFieldChanged(Field2 field) {
		((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField(field);
	}

	/**
	 * A missing DictionaryName becomes "", which matches no case in dictionaryCallback, whereas a
	 * null would make its string switch throw.
	 */
	private void onDictionaryItemChosen(Bundle bundle) {
		dictionaryCallback(bundle.getString("DictionaryName", ""), bundle.getString("FieldName"), (ContentValues) bundle.getParcelable("DictionaryItemData"));
	}
}
