/*
 * Drives the fields of a credit petition form whose fields live in a RecyclerView's
 * GroupedFieldsAdapter. setupForm derives visibility, required flags and display text from the
 * CreditOffer, the bank data and the current field values. Dictionary requests are built in
 * onCallDictionary, and the chosen item comes back through onDictionaryClosed into
 * dictionaryCallback, which writes the matching fields. Other-organisation credit-doc blocks and
 * document attachments are added, edited, shared and deleted; deletions only run after a
 * confirmation dialog whose callback reaches the private removers through the static delete
 * methods. Every field is read through getField, which throws for an unknown name, so the adapter
 * must be attached and filled before any of these methods run.
 */
package com.valritix.mbcphone.widget.forms;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.activities.CreditDocsFormActivity;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.Branch;
import com.valritix.mbcphone.structures.CreditDocs;
import com.valritix.mbcphone.structures.CreditDocs.Block;
import com.valritix.mbcphone.structures.CreditOffer;
import com.valritix.mbcphone.structures.CreditOffer.DocsBlock;
import com.valritix.mbcphone.structures.CreditPetitionChangeRequest;
import com.valritix.mbcphone.structures.Customer;
import com.valritix.mbcphone.structures.DocumentAttachment;
import com.valritix.mbcphone.structures.FunctionalitySettings;
import com.valritix.mbcphone.structures.OrgProceeds;
import com.valritix.mbcphone.structures.SimpleDictItem;
import com.valritix.mbcphone.widget.fields.model.BaseField;
import com.valritix.mbcphone.widget.fields.model.DocumentInfo;
import com.valritix.mbcphone.widget.fields.model.Field2;
import com.valritix.mbcphone.widget.fields.model.RangeField;
import com.valritix.mbcphone.widget.fields.model.ReportLine;
import com.valritix.mbcphone.widget.fields.model.SelectionField;
import com.valritix.mbcphone.widget.fields.model.TreeItemsField;
import com.valritix.mbcphone.widget.fields.model.FlagField;

import app.ui.list.GroupedFieldsAdapter;
import app.model.BankData;
import app.model.ConfigKey;
import app.util.DialogHelper;
import app.util.FormUtils;
import listeners.ControllerProvider;
import listeners.DictionaryListener;
import listeners.DictionaryListener2;
import listeners.FieldsListener;
import listeners.FormFieldListener;
import app.resources.ResourceIds;
import app.attachment.upload.ResourceStrings;
import views.ViewFinder;
import app.document.actions.AmountFormat;
import app.document.actions.CurrencyUtils;
import app.document.actions.DocumentUtils2;
import app.widget.field.CreditFilesField;
import app.widget.field.FieldView2;

import app.util.ValueParser;

import java.util.ArrayList;
import java.util.List;

public class IssueCreditPetitionFieldsListener implements FormFieldListener, FieldsListener, DictionaryListener2, DictionaryListener {
	
	// Названия полей

	private static final String ADD_OTHER_CREDIT_ORG_INFO_FIELD_NAME = "AddOtherCreditOrgInfo";
	private static final String AMOUNT_VALUE_TEXT_FIELD_NAME = "AmountValueText";
	private static final String OTHER_CREDIT_ORG_INFO_TEXT_FIELD_NAME = "OtherCreditOrgInfoText";
	private static final String PROCEED_TEXT_FIELD_NAME = "ProceedText";
	private static final String RATE_VALUE_TEXT_FIELD_NAME = "RateValueText";
	private static final String SPECIFY_CONTACT_PERSON_FIELD_NAME = "SpecifyContactPerson";
	private static final String STAGE_FIELD_NAME = "Stage";

	static final String ATTRIBUTES_DATA_GROUP_NAME = "attributesData";

	// значения по умолчанию для ограничений на количество и размер вложений
	static final int DEFAULT_ATTACH_MAX_COUNT = 10;
	/**
	 * 10240 KB is 10 MB per file; the total limit on the next line is twice that.
	 */
	static final int DEFAULT_ATTACH_MAX_SIZE_IN_KB  = 10240;
	static final int DEFAULT_ATTACH_MAX_TOTAL_SIZE_IN_KB = 20480; // 20 Мб

	private final BankData bankData;
	/**
	 * Used three ways: it is the filter for the Branches dictionary, the BranchName field is shown
	 * only when it has more than one entry, and it is the branch filter for the Account dictionary
	 * while no branch is chosen.
	 */
	private final List<String> allowedBranchesIds;
	private final RecyclerView recyclerView;
	private final CreditOffer offer;
	private final CreditPetitionChangeRequest changeRequest;
    //список допустимых типов счета (значение типов определено в FunctionalitySettings)
    private final String[] allowedAccountsTypesNames;
    /**
     * May be null when the setting is absent; setupOtherCreditOrgInfoGroup copies it unchanged
     * into the info field's code.
     */
    private final String otherCreditOrgInfoText;

	/**
	 * Reads the settings from the MBSClient session singleton, so a session with functionality
	 * settings must exist before the form is built.
	 */
	public IssueCreditPetitionFieldsListener(RecyclerView recyclerView,
											 BankData bankData,
			                                 List<String> allowedBranchesIds,
			                                 CreditOffer offer,
			                                 CreditPetitionChangeRequest changeRequest) {
		this.recyclerView = recyclerView;
		this.bankData = bankData;
		this.allowedBranchesIds = allowedBranchesIds;
		this.offer = offer;
		this.changeRequest = changeRequest;

		FunctionalitySettings functionalitySettings =
				MBSClient.instance.sessionManager.getFunctionalitySettings();
		String allowedAccountsTypesNamesStr = functionalitySettings.getSetting("Credits", ConfigKey.CREDITS_ALLOWED_ACCOUNT_TYPES_NAMES.toString());
		// A missing setting becomes an empty string, so the split below yields a single empty
		// element rather than failing.
		if (allowedAccountsTypesNamesStr==null)
			allowedAccountsTypesNamesStr = "";
		// Lower-cased with the app's format locale and split on commas with no trimming; for
		// example "Current, Settlement" gives "current" and " settlement".
		allowedAccountsTypesNames = allowedAccountsTypesNamesStr.toLowerCase(AmountFormat.FORMAT_LOCALE).split(",");

		otherCreditOrgInfoText = functionalitySettings.getSetting("Credits", ConfigKey.CREDITS_OTHER_CREDIT_ORGS_INFO_MESSAGE.toString());
	}

	/**
	 * No field on this form uses a date picker, so date events are ignored.
	 */
	@Override
    public void onCallDatePicker(View view) {
    }

    /**
     * The change handler's name is carried in the field's hint; FormUtils.invokeMethod receives it
     * together with this listener as the target.
     */
    @Override
    public void onChange(View view) {
        BaseField field = ((FieldView2) view).getFormField();
        FormUtils.invokeMethod(this, field.hint);
    }

    /**
     * Same dispatch as onChange, but the click handler's name is kept in the field's label.
     */
    @Override
    public void onClick(View view) {
        BaseField field = ((FieldView2) view).getFormField();
        FormUtils.invokeMethod(this, field.label);
    }

    /**
     * Same dispatch again, with the focus-loss handler's name kept in the field's placeholder.
     */
    @Override
    public void onLostFocus(View view) {
        BaseField field = ((FieldView2) view).getFormField();
        FormUtils.invokeMethod(this, field.placeholder);
    }

    @Override
    public void updateDocumentNumber(String documentNumber) {
    }

	/**
	 * Static entry point that forwards to the private removeCreditDocsBlock; with doDelete false
	 * nothing is removed.
	 */
	public static void deleteCreditDocsBlock(IssueCreditPetitionFieldsListener listener, BaseField field, int position,
											 Bundle params, boolean doDelete) {
		listener.removeCreditDocsBlock(field, position, params, doDelete);
	}

	/**
	 * Static entry point for the private removeAttachment; documentPosition selects the document
	 * and attachmentPosition the file inside it.
	 */
	public static void deleteAttachment(IssueCreditPetitionFieldsListener listener,
										View view,
										int documentPosition,
										int attachmentPosition,
										Bundle params,
										boolean doDelete) {
		listener.removeAttachment(view, documentPosition, attachmentPosition, params, doDelete);
	}

	/**
	 * Проверка, что организационно-правовая форма (ОПФ) разрешена для записи типа кредитных документов:
	 * значение одного из атрибутов записи совпадает (без учета регистра) с ОПФ заемщика
	 * или с ОПФ, указанной в форме. Пустой список атрибутов разрешает любую ОПФ.
	 *
	 * @param customerLegalForm ОПФ заемщика;
	 * @param opfName ОПФ, указанная в форме;
	 * @param attributesOfRecord атрибуты записи типа кредитных документов.
	 * @return true, если ОПФ разрешена, иначе – false.
	 */
	public static boolean checkLegalFormsForCreditDocs(String customerLegalForm, String opfName,
													   List<SimpleDictItem> attributesOfRecord) {
		if (attributesOfRecord.isEmpty())
			return true;
		// An empty customer legal form is skipped, so it can never match an empty attribute value.
		boolean customerLegalFormNotEmpty = !TextUtils.isEmpty(customerLegalForm);
		for (SimpleDictItem attribute : attributesOfRecord) {
			String attributeValue = attribute.value;
			if (attributeValue == null)
				continue;
			// opfName is compared on every pass; equalsIgnoreCase(null) is false, so a null
			// opfName matches nothing. Example: attributes "LLC" and "JSC", customer form "",
			// opfName "llc" gives true.
			if ((customerLegalFormNotEmpty && attributeValue.equalsIgnoreCase(customerLegalForm)) ||
					attributeValue.equalsIgnoreCase(opfName))
				return true;
		}
		return false;
	}

	/**
	 * Writes a chosen dictionary item into the fields tied to that dictionary. It returns early,
	 * without refreshing, when the data, the field name or the dictionary name is missing.
	 */
	private void dictionaryCallback(String dictionaryName, String fieldName, ContentValues data) {
		if (data == null || TextUtils.isEmpty(fieldName) || TextUtils.isEmpty(dictionaryName))
			return;
		BaseField fromField = getField(fieldName);
		switch (dictionaryName) {
			case "Account": {
				// A missing or unparsable account id becomes -1 and ends the callback without a
				// refresh.
				int accountId = ValueParser.parseIntOrDefault(-1, data.getAsString("Value"));
				if (accountId<0)
					return;
				RangeField accountsField = (RangeField) fromField;
				FormUtils.fillAccountFields(accountsField, accountId, false, false);
				Account account = bankData.findAccountById(accountId);
				Branch branch = bankData.getRelation(account.accountType).branch;
				// The branch fields are filled from the account's branch only when no branch is
				// chosen yet, so a branch the user already picked is kept.
				if (TextUtils.isEmpty(getField("BranchBankRecordID").defaultValue)) {
					getField("BranchBankRecordID").defaultValue = branch.bankRecordId;
					getField("BranchName").defaultValue = branch.nameShort;
					getField("BIC").defaultValue = branch.bic;
				}
				break;
			}
			case "Branches": {
				String previousValue = getField("BranchBankRecordID").defaultValue;
				String newValue = data.getAsString("Value");
				getField("BranchBankRecordID").defaultValue = newValue;
				fromField.defaultValue = data.getAsString("Description");
				// The account is cleared only when a previously chosen branch changes to another
				// one. For example, "12" to "15" clears it, while "" to "15" keeps it, because
				// there was no earlier branch.
				if (!newValue.equals(previousValue) && !TextUtils.isEmpty(previousValue)) {
					RangeField accountsField = (RangeField) getField("Account");
					accountsField.defaultValue = "";
					accountsField.startValue = "";
					accountsField.endValue = "";
				}
				break;
			}
			// Both legal-form dictionaries fill OpfId and OpfName, but with different keys:
			// LegalFormsLocal uses Value and Description, while Opf uses BankRecordID and
			// ShortName.
			case "LegalFormsLocal": {
				String code = data.getAsString("Value");
				String name = data.getAsString("Description");
				getField("OpfId").defaultValue = code;
				getField("OpfName").defaultValue = name;
				break;
			}
			case "Opf": {
				String code = data.getAsString("BankRecordID");
				String name = data.getAsString("ShortName");
				getField("OpfId").defaultValue = code;
				getField("OpfName").defaultValue = name;
				break;
			}
			case "CreditGoals": {
				String code = data.getAsString("Value");
				String name = data.getAsString("Description");
				getField("GoalId").defaultValue = code;
				getField("GoalName").defaultValue = name;
				break;
			}
			case "ProvisionsTypes": {
				String code = data.getAsString("Value");
				String name = data.getAsString("Description");
				getField("ProvisionId").defaultValue = code;
				getField("ProvisionName").defaultValue = name;
				break;
			}
			case "Proceeds": {
				String proceedId = data.getAsString("Value");
				if (!TextUtils.isEmpty(proceedId)) {
					// Looks up the chosen proceed in the offer and copies its fields; the first id
					// match wins, and an unknown id leaves every proceed field as it was.
					for (OrgProceeds proceed : offer.orgProceeds) {
						if (proceed.id.equals(proceedId)) {
							getField("ProceedId").defaultValue = proceedId;
							getField("ProceedFrom").defaultValue = proceed.amountFrom;
							getField("ProceedTo").defaultValue = proceed.dateTo;
							getField("ProceedUnit").defaultValue = proceed.comment;
							getField("ProceedText").defaultValue = proceed.getSummary(recyclerView.getContext());
							break;
						}
					}
				}
				break;
			}
			case "DaysOfMonths":
				getField("PaymentDate").defaultValue = data.getAsString("Value");
				break;
			case "Repayments": {
				String code = data.getAsString("Value");
				String name = data.getAsString("Description");
				getField("RepaymentId").defaultValue = code;
				getField("RepaymentName").defaultValue = name;
				break;
			}
		}
		// Refreshes the whole list, because a single choice can change several fields at once.
		recyclerView.getAdapter().notifyDataSetChanged();
	}

	private BaseField getField(String name) {
		// Looks the name up in the adapter's allFields map; an unknown name throws instead of
		// returning null.
		BaseField field = (BaseField) ((GroupedFieldsAdapter) recyclerView.getAdapter()).allFields.get(name);
		if (field == null)
			throw new IllegalArgumentException("Not found form field: " + name);
		return field;
	}

	/**
	 * Before a credit-doc block is removed, each local file recorded under FilePath in its blocks'
	 * attachments is deleted; attachments with an empty path are skipped.
	 */
	private void removeCreditDocsBlock(BaseField field, int position, Bundle params, boolean doDelete) {
		if (doDelete) {
			SelectionField selectionField = (SelectionField) field;
			CreditDocs creditDocs = (CreditDocs) selectionField.list.get(position);
			List<Block> blocksList = (List<Block>) creditDocs.getMetaField("BlocksList").value;
			if (blocksList != null) {
				for (CreditDocs.Block block : blocksList) {
					if (block.attachments != null) {
						for (DocumentAttachment attachment : block.attachments) {
							String fileName = FormUtils.toStringOrDefault(attachment.getMetaField("FilePath").value, "");
							if (!TextUtils.isEmpty(fileName))
								ViewFinder.deleteFile(fileName);
						}
					}
				}
			}
			selectionField.list.remove(position);
			notifyFieldChanged(field);
		}
	}

	/**
	 * The local path of the attachment is read from the ReportLine's kind, and the file is deleted
	 * before the entry leaves the list.
	 */
	private void removeAttachment(View view, int documentPosition, int attachmentPosition, Bundle params,
								  boolean doDelete) {
		if (doDelete) {
			TreeItemsField field = (TreeItemsField) ((CreditFilesField) view).getFormField();
			DocumentInfo docInfo = (DocumentInfo) field.items.get(documentPosition);
			String filePath = ((ReportLine) docInfo.attachments.get(attachmentPosition)).kind;
			if (!TextUtils.isEmpty(filePath))
				ViewFinder.deleteFile(filePath);
			docInfo.attachments.remove(attachmentPosition);
			notifyFieldChanged(field);
		}
	}

	/**
	 * Builds the display text as the formatted amount, a space, then the currency symbol, falling
	 * back to the ISO code when no symbol is known. An unparsable Amount is shown as 0.0.
	 */
	private void setupAmount() {
		String currencyCode = getField("CurrencyIsoCode").defaultValue;
		String currencyCodeOrName = CurrencyUtils.getCurrencySymbol(currencyCode);

		if (currencyCodeOrName==null)
			currencyCodeOrName = currencyCode;
		BaseField amountValueTextField = getField(AMOUNT_VALUE_TEXT_FIELD_NAME);
		String amountValueText = String.format("%s %s",
		        AmountFormat.formatAmount(
		                ValueParser.parseDoubleOrDefault(0.0, getField("Amount").defaultValue),
		                null, -1, -1),
				currencyCodeOrName);
		amountValueTextField.defaultValue = amountValueText;
	}

	/**
	 * The "specify contact person" flag is derived from the stored data. It becomes "1", and both
	 * fields are shown, when either the name or the phone is non-empty; for example, an empty name
	 * with a filled phone still gives "1".
	 */
	private void setupContactPersonData() {
		BaseField contactPersonName = getField("ContactPersonName");
		BaseField contactPersonPhone = getField("ContactPersonPhone");
		boolean fillingAllowed = !TextUtils.isEmpty(contactPersonName.defaultValue)
		                            || !TextUtils.isEmpty(contactPersonPhone.defaultValue);
		getField(SPECIFY_CONTACT_PERSON_FIELD_NAME).defaultValue = fillingAllowed?"1":"0";
		contactPersonName.visible = fillingAllowed;
		contactPersonPhone.visible = fillingAllowed;
	}

	private void setupCreditGoal() {
		BaseField creditGoalName = getField("GoalName");
		// The goal is required only when the offer's insuranceRequired is false and there is more
		// than one purpose to choose from.
		creditGoalName.required = !offer.insuranceRequired && offer.purposes.size() > 1;
	}

	/**
	 * Configures the OpfName field from the customer and the offer. Its value holds the dictionary
	 * name that onCallDictionary later opens.
	 */
	private void setupLegalForm() {
		String customerId = getField("CustomerBankRecordID").defaultValue;
		Customer customer = bankData.findCustomer(customerId);
		boolean willHaveLegalForms = offer.ranges.size() > 1;
		// The customer found by CustomerBankRecordID is used directly; a non-empty propertyType
		// hides the OpfName field.
		boolean legalFormsFilled = !TextUtils.isEmpty(customer.propertyType);
		BaseField legalFormOfCredit = getField("OpfName");
		legalFormOfCredit.visible = !legalFormsFilled;
		// For example, with collateralRequired false, three ranges and a filled customer form, the
		// field is required but hidden, and it opens LegalFormsLocal.
		legalFormOfCredit.required = !offer.collateralRequired && (willHaveLegalForms || !legalFormsFilled);
		legalFormOfCredit.value = willHaveLegalForms ? "LegalFormsLocal" : "Opf";
	}

	private void setupOtherCreditOrgInfoGroup() {
		BaseField infoField = getField(OTHER_CREDIT_ORG_INFO_TEXT_FIELD_NAME);
		infoField.code = otherCreditOrgInfoText;
		// The group starts expanded when the offer's partialRepayment is set. The add button below
		// is shown only when there is no change request.
		infoField.group.expanded = offer.partialRepayment;
		FlagField addOtherCreditOrgInfoField = (FlagField) getField(ADD_OTHER_CREDIT_ORG_INFO_FIELD_NAME);
		addOtherCreditOrgInfoField.flag = true;
		addOtherCreditOrgInfoField.visible = changeRequest == null;
	}

	private void setupProceeds() {
		BaseField proceedText = getField(PROCEED_TEXT_FIELD_NAME);
		// Shown when the offer has any proceeds; required only when it is not guaranteed and there
		// is more than one proceed.
		proceedText.visible = offer.orgProceeds.size() > 0;
		proceedText.required = !offer.guaranteed && offer.orgProceeds.size() > 1;
		String proceedIdStr = getField("ProceedId").defaultValue;
		if (!TextUtils.isEmpty(proceedIdStr)) {
			// The loop does not break, so when ids repeat, the last matching proceed supplies the
			// summary (dictionaryCallback takes the first).
			for (OrgProceeds orgProceeds : offer.orgProceeds) {
				if (proceedIdStr.equals(orgProceeds.id))
					proceedText.defaultValue = orgProceeds.getSummary(recyclerView.getContext());
			}
		}
	}

	private void setupProvisionType() {
		BaseField provisionType = getField("ProvisionName");
		// Required only when the rate is not variable and more than one method exists.
		provisionType.required = !offer.variableRate && offer.methods.size() > 1;
	}

	/**
	 * Sets the rate field's title and value. The title depends on IndRate being "1"; the value
	 * prefers RateText and otherwise formats Rate with a percent sign, so Rate "12.5" with an
	 * empty RateText shows "12.5%".
	 */
	private void setupRate() {
		boolean individualRate = "1".equals(getField("IndRate").defaultValue);
		int titleMessageId = individualRate ? ResourceIds.individualRate : ResourceIds.rate;

		BaseField rateValue = getField(RATE_VALUE_TEXT_FIELD_NAME);
		String rate = getField("Rate").defaultValue;
		String rateText = getField("RateText").defaultValue;

		String title = ResourceStrings.getString(recyclerView.getContext(), titleMessageId);
		String value = TextUtils.isEmpty(rateText) ? String.format(AmountFormat.FORMAT_LOCALE, "%s%%", rate) : rateText;

		rateValue.code = title;
		rateValue.defaultValue = value;
	}

	/**
	 * Appends a file record to one document of the financial or common documents list.
	 * attachmentsListName must name an existing field, or getField throws; other list names and
	 * out-of-range docPos values are ignored without a refresh.
	 */
	public void addAttachment(String fileName, String fileID, double size,
							  String filePath, String attachmentsListName, int docPos) {
		BaseField field = getField(attachmentsListName);
		if ("FinancialDocumentsBlocksList".equals(attachmentsListName)
				|| "CommonDocumentsBlocksList".equals(attachmentsListName)) {
			TreeItemsField docsField = (TreeItemsField) field;
			if (docPos >= 0 && docPos < docsField.items.size()) {
				DocumentInfo docInfo = (DocumentInfo) docsField.items.get(docPos);
				ReportLine attachment = new ReportLine(fileName, fileID, size, filePath);
				// A document may have no list yet, so one is created on its first attachment.
				if (docInfo.attachments == null)
					docInfo.attachments = new ArrayList<>();
				docInfo.attachments.add(attachment);
				notifyFieldChanged(field);
			}
		}
	}

	/**
	 * Opens CreditDocsFormActivity to edit the tapped other-organisation block. Its position
	 * travels with it so the result can replace that entry, and the change request is passed as
	 * VALIDATION_RESULT.
	 */
	@Override
	public void onActionButtonClick(View view, int position) {
		FieldView2 fieldView = (FieldView2) view;
		BaseField field = fieldView.getFormField();
		if ("OtherCreditOrgBlocksList".equals(field.name)) {
			SelectionField selectionField = (SelectionField) field;
			CreditDocs document = (CreditDocs) selectionField.list.get(position);
			Intent intent = new Intent(recyclerView.getContext(), CreditDocsFormActivity.class);
			intent.putExtra("DATA", document);
			intent.putExtra("CreditOffer", offer);
			intent.putExtra("Position", position);
			intent.putExtra("VALIDATION_RESULT", changeRequest);
			((Activity) recyclerView.getContext()).startActivityForResult(intent, 2);
		}
	}

	@Override
	public void onAfterSync(View view) {

	}

	/**
	 * The field's value holds the dictionary name. Offer-backed dictionaries get their items
	 * packed into the bundle, the branch and account dictionaries get filters, and any other name
	 * sends only the dictionary and field names.
	 */
	@Override
	public void onCallDictionary(View view) {
		FieldView2 fieldView = (FieldView2) view;
		BaseField field = fieldView.getFormField();
		String dictionaryName = field.value;
		String fieldName = field.name;
		Bundle dictionaryContent = new Bundle();
		dictionaryContent.putString("DictionaryName", dictionaryName);
		dictionaryContent.putString("FieldName", fieldName);
		List<? extends Parcelable> simpleDictItems;
		switch (dictionaryName) {
			case "CreditGoals":
				simpleDictItems = offer.purposes;
				addSimpleDictItemsToParams(simpleDictItems, dictionaryContent);
				break;
			case "Proceeds":
				simpleDictItems = offer.orgProceeds;
				addSimpleDictItemsToParams(simpleDictItems, dictionaryContent);
				break;
			case "LegalFormsLocal":
				simpleDictItems = offer.ranges;
				addSimpleDictItemsToParams(simpleDictItems, dictionaryContent);
				break;
			case "ProvisionsTypes":
				simpleDictItems = offer.methods;
				addSimpleDictItemsToParams(simpleDictItems, dictionaryContent);
				break;
			case "Branches":
				ArrayList<String> branchesBankRecordsIds = new ArrayList<>(allowedBranchesIds);
				dictionaryContent.putStringArrayList("BankRecordIDs", branchesBankRecordsIds);
				break;
			case "Account": {
				String currencyCode = getField("CurrencyIsoCode").defaultValue;
				String branchBankRecordId = getField("BranchBankRecordID").defaultValue;
				// The account list is limited to the chosen branch, or to all allowed branches
				// while none is chosen, and always to the form's single currency.
				String[] branchesIds = TextUtils.isEmpty(branchBankRecordId) ? allowedBranchesIds.toArray(new String[0]) :
								new String[]{branchBankRecordId};
				String customerBankRecordId = getField("CustomerBankRecordID").defaultValue;
				dictionaryContent.putString("CustomerBankRecordId", customerBankRecordId);
				dictionaryContent.putStringArray("CurrenciesCodes", new String[] {currencyCode});
				dictionaryContent.putStringArray("ACCOUNTS_TYPES_NAMES", allowedAccountsTypesNames);
				dictionaryContent.putStringArray("BRANCHES_IDS", branchesIds);
				break;
			}
		}
		FormUtils.showDictionary((AppCompatActivity) recyclerView.getContext(), dictionaryContent, this, field);
	}

	@Override
	public void onClearDate(Bundle params) {

	}

	/**
	 * Starts a new other-organisation record: type "3" with both "has account" and "has credit"
	 * set to 1. It is prefilled with one block for each offer doc block whose legal-form
	 * attributes allow the customer's form or the form entered.
	 */
	public void onAddOtherCreditOrgInfoClick() {
		CreditDocs document = new CreditDocs();
		document.setFieldValue("3", "Type");
		document.setFieldValue(1, "HasAccountInOtherCreditOrg");
		document.setFieldValue(1, "HasCreditInOtherCreditOrg");
		// When the offer has no attached docs, BlocksList is not set at all. The activity is
		// started without a Position extra.
		if (!offer.attachedDocs.isEmpty()) {
			List<Block> blocks = new ArrayList<>(offer.attachedDocs.values().size());
			String legalForm = getField("CustomerBankRecordID").defaultValue;
			Customer customer = bankData.findCustomer(legalForm);
			String opfName = getField("OpfName").defaultValue;
			for (DocsBlock docsBlock : offer.attachedDocs.values()) {
				if (checkLegalFormsForCreditDocs(customer.propertyType, opfName, docsBlock.items)) {
					Block block = new Block();
					block.title = docsBlock.id;
					block.description = docsBlock.name;
					blocks.add(block);
				}
			}
			document.setFieldValue(blocks, "BlocksList");
		}
		Intent intent = new Intent(recyclerView.getContext(), CreditDocsFormActivity.class);
		intent.putExtra("DATA", document);
		intent.putExtra("CreditOffer", offer);
		((Activity) recyclerView.getContext()).startActivityForResult(intent, 2);
	}

	@Override
	public void onChangeItem(Bundle params) {
		// A position of -1 appends the returned document; any other position replaces the entry at
		// that index.
		int position = params.getInt("Position");
		SelectionField selectionField = (SelectionField) getField("OtherCreditOrgBlocksList");
		if (selectionField.list == null)
			selectionField.list = new ArrayList<>();
		CreditDocs document = params.getParcelable("DATA");
		if (position == -1)
			selectionField.list.add(document);
		else
			selectionField.list.set(position, document);
		notifyFieldChanged(selectionField);
	}

	/**
	 * Only the other-organisation list asks for confirmation here; the block is removed later
	 * through the dialog callback, not in this method.
	 */
	@Override
	public void onDeleteButtonClick(View view, int position) {
		FieldView2 fieldView = (FieldView2) view;
		BaseField field = fieldView.getFormField();
		if ("OtherCreditOrgBlocksList".equals(field.name)) {
			Bundle params = new Bundle();
			params.putString("Text", ResourceStrings.getString(recyclerView.getContext(), ResourceIds.deleteDataAboutCreditOrgConfirmText));
			DialogHelper.showMessageDialog(
					(AppCompatActivity) recyclerView.getContext(),
					null,
					params, new FieldsDispatchCallback(this, field, position, 3));
		}
	}

	/**
	 * Refreshes the field even when the dictionary closed without a choice, that is, when
	 * DictionaryItemData is absent.
	 */
	@Override
	public void onDictionaryClosed(Bundle data) {
		String fieldName = data.getString("FieldName");
		BaseField field = getField(fieldName);
		if (data.containsKey("DictionaryItemData"))
			onDictionaryItemChosen(data);
		notifyFieldChanged(field);
	}

	@Override
	public void onDictionaryDismissed(Bundle params) {
	}

	/**
	 * Reacts to the contact-person flag. Turning it off hides both fields and clears their values;
	 * regroup runs before the refreshes because the set of visible fields has changed.
	 */
	public void onSpecifyContactPersonChange() {
		BaseField field = getField(SPECIFY_CONTACT_PERSON_FIELD_NAME);
		boolean fillingAllowed =
				"1".equals(field.defaultValue);
		BaseField contactPersonName = getField("ContactPersonName");
		BaseField contactPersonPhone = getField("ContactPersonPhone");
		contactPersonName.visible = fillingAllowed;
		contactPersonPhone.visible = fillingAllowed;
		if (!fillingAllowed) {
			contactPersonName.defaultValue = "";
			contactPersonPhone.defaultValue = "";
		}
		((GroupedFieldsAdapter) recyclerView.getAdapter()).regroup();
		notifyFieldChanged(contactPersonName);
		notifyFieldChanged(contactPersonPhone);
	}

	@Override
	public void onSelectDate(Bundle params) {

	}

	/**
	 * Recomputes every derived field from the offer and the current values. regroup runs last so
	 * that all visibility changes made by the setup steps take effect together.
	 */
	@Override
	public void setupForm() {
		BaseField stageField = getField(STAGE_FIELD_NAME);
        stageField.defaultValue = ResourceStrings.getString(recyclerView.getContext(), ResourceIds.fillingBorrowerProfiles);
		getField("BranchName").visible = allowedBranchesIds.size() > 1;
		setupAmount();
		BaseField periodField = getField("Period");
		String periodTypeCode = getField("PeriodUnit").defaultValue;
		// The period field's code receives the readable name of the term unit taken from
		// PeriodUnit.
		String periodText = CreditOffer.RateScale.getTermUnitName(recyclerView.getContext(), periodTypeCode, true);
		periodField.code = periodText;
		setupRate();
		setupCreditGoal();
		setupLegalForm();
		setupProceeds();
		setupProvisionType();
		setupOtherCreditOrgInfoGroup();
		setupContactPersonData();
		((GroupedFieldsAdapter) recyclerView.getAdapter()).regroup();
	}

	/**
	 * Always returns true; no cross-field validation is done at this level.
	 */
	@Override
	public boolean checkControls() {
		return true;
	}

	/**
	 * Asks for confirmation before deleting one attachment. A missing Position defaults to -1 and
	 * cancels the request; the attachment index and the document position are both handed to the
	 * dialog callback.
	 */
	@Override
	public void onDeleteButtonClick(View view, int position, Bundle params) {
		int attachmentPosition = params.getInt("Position", -1);
		if (attachmentPosition < 0)
			return;

		params.putString("Text", ResourceStrings.getString(recyclerView.getContext(), ResourceIds.deleteAttachmentConfirmText));
		DialogHelper.showMessageDialog(
				(AppCompatActivity) recyclerView.getContext(), null, params,
				new ConfirmDialogFieldsCallback(
						attachmentPosition, position,
						2,
						view, this));
	}

	@Override
	public void onActionButtonClick(View view, int position, Bundle params) {
		FieldView2 fieldView = (FieldView2) view;
		BaseField field = fieldView.getFormField();
		// The hosting activity must implement ControllerProvider and supply an
		// IssueCreditPetitionEditFormController; otherwise this cast fails.
		IssueCreditPetitionEditFormController controller
				= (IssueCreditPetitionEditFormController) ((ControllerProvider) recyclerView.getContext()).getController();
		if ("OtherCreditOrgBlocksList".equals(field.name)) {
			// Shares an attachment of an other-organisation block, with the template flag always
			// false.
			DocumentAttachment attachment = params.getParcelable("DATA");
			if (attachment != null) {
				String filePath = FormUtils.toStringOrDefault(attachment.getMetaField("FilePath").value, null);
				String bankRecordId = FormUtils.toStringOrDefault(attachment.getMetaField("AttachmentID").value, null);
				String fileName = FormUtils.toStringOrDefault(attachment.getMetaField("FileName").value, null);
				controller.shareAttachment(filePath, bankRecordId, fileName, false);
			}
		} else if ("FinancialDocumentsBlocksList".equals(field.name)
				|| "CommonDocumentsBlocksList".equals(field.name)) {
			String actionId = params.getString("ActionID");
			if ("DOWNLOAD".equals(actionId)) {
				String filePath = params.getString("SavePath", null);
				String bankRecordId = params.getString("BankRecordID", null);
				String fileName = params.getString("Name", null);
				boolean isForm = params.getBoolean("IsTemplate", false);
				controller.shareAttachment(filePath, bankRecordId, fileName, isForm);
			} else if ("ADD".equals(actionId)) {
				// Before the chooser opens, the current count and summed size of the document's
				// attachments are passed along, so the controller can enforce the limits; a null
				// list counts as zero files.
				TreeItemsField docsField = (TreeItemsField) field;
				DocumentInfo docInfo = (DocumentInfo) docsField.items.get(position);
				double totalAttachmentsSize = DocumentUtils2.sumFieldAmounts(docInfo.attachments);
				int attachmentsCount = docInfo.attachments != null ? docInfo.attachments.size() : 0;
				controller.openAttachmentChooserIfAllowed(field.name, position, attachmentsCount,
						totalAttachmentsSize, docInfo.timestamp);
			}
		}
	}

	/**
	 * Copies the items into an ArrayList because the Bundle stores parcelable lists only in that
	 * type. A null or empty list throws, so an offer without items for that dictionary cannot open
	 * it.
	 */
	private void addSimpleDictItemsToParams(List<? extends Parcelable> simpleDictItems, Bundle dictionaryContent) {
		if (simpleDictItems == null || simpleDictItems.isEmpty()) {
			throw new IllegalStateException("No data for dictionary!");
		} else {
			dictionaryContent.putParcelableArrayList("DICTIONARY_ITEMS", new ArrayList<>(simpleDictItems));
		}
	}

	/**
	 * Redraws only the one field through the adapter, instead of the whole list.
	 */
	private void notifyFieldChanged(Field2 field) {
		((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField(field);
	}

	private void onDictionaryItemChosen(Bundle data) {
		// A missing DictionaryName defaults to "", which makes dictionaryCallback return without
		// changing anything.
		String dictionaryName = data.getString("DictionaryName", "");
		String fieldName = data.getString("FieldName");
		ContentValues values = data.getParcelable("DictionaryItemData");
		dictionaryCallback(dictionaryName, fieldName, values);
	}
}
