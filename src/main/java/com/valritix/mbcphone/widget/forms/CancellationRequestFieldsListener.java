/*
 * Handles events from the fields of a cancellation request form drawn by a RecyclerView whose
 * adapter is a FormAdapter. Each handler reads and writes BaseField entries in the adapter's
 * name-to-field map and then calls notifyDataSetChanged so the list redraws. Picking a type in the
 * CancellableDocumentTypes dictionary clears earlier revoke data, stores the type group in the
 * CancelDocType field's format and shows the number field. Calling the CancellableDocumentList
 * dictionary then opens a ContainerActivity document list for that group, and
 * fillCancelDocumentData copies a chosen document's data into the fields. Date fields use a
 * DatePickerFragment, and checkControls requires the number and date before the form is accepted.
 */
package com.valritix.mbcphone.widget.forms;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.activities.ContainerActivity;
import com.valritix.mbcphone.dialogs.DatePickerFragment;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.BasePayDocument;
import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.widget.fields.model.BaseField;

import app.auth.ui.MenuSection;
import app.attachment.upload.ResourceStrings;
import app.document.actions.DocumentUtils2;
import app.model.BankData;
import app.parse.FragmentStringUtils;
import app.resources.ResourceIds;
import app.util.DialogHelper;
import app.util.FormUtils;
import app.widget.field.DateFieldView;
import app.widget.field.FieldView2;

import listeners.DictionaryListener2;
import listeners.FieldsListener;
import listeners.FieldsListener2;
import listeners.FormAdapter;

import java.util.Map;

/**
 * Слушатель событий на полях формы
 */
public class CancellationRequestFieldsListener implements FieldsListener2, FieldsListener, DictionaryListener2
{
	/**
	 * Keys into the adapter's field map; most methods below dereference the looked-up field at
	 * once, so each named field is expected to exist in the form.
	 */
	private static final String CANCEL_DOCUMENT_NUMBER_FIELD_NAME = "CancelDocNumber";
	private static final String CANCEL_DOCUMENT_DATE_FIELD_NAME = "CancelDocDate";
	private static final String CANCEL_DOCUMENT_AMOUNT_FIELD_NAME = "CancelDocAmount";
	private static final String CANCEL_DOCUMENT_CURR_CODE_FIELD_NAME = "CancelDocCurrCode";
	private static final String CANCEL_DOCUMENT_BANK_RECORD_ID_FIELD_NAME = "CancelDocBankRecordID";
	private static final String CANCEL_DOCUMENT_MANDATORY_FIELDS_FIELD_NAME = "CancelDocMandatoryFields";
	private static final String FROM_WARNING_CARD_FIELD_NAME = "FromWarningCard";
	private static final String BRANCH_BANK_RECORD_ID_FIELD_NAME = "BranchBankRecordID";
	private static final String CUSTOMER_BANK_RECORD_ID_FIELD_NAME = "CustomerBankRecordID";
	private static final String BRANCH_ID_FIELD_NAME = "Branch_ID";
	private static final String CUSTOMER_ID_FIELD_NAME = "Customer_ID";
	private static final String CANCEL_DOCUMENT_TYPE_FIELD_NAME = "CancelDocType";
	private static final String CANCEL_DOCUMENT_IS_TARIFF_FIELD_NAME = "CancelDocTariff";
	private static final String DOCUMENT_NUMBER_FIELD_NAME = "DocumentNumber";
	/**
	 * When a field names this dictionary, onCallDictionary opens a document list activity instead
	 * of a dictionary dialog.
	 */
	private static final String DICTIONARY_NAME_CANCELLABLE_DOCUMENT_LIST = "CancellableDocumentList";

	/**
	 * Supplies both the FormAdapter with the field map and the Context, which is cast to Activity
	 * or AppCompatActivity for dialogs and activity launches.
	 */
	private RecyclerView recyclerView;
	/**
	 * Used only by fillCancelDocumentData to turn branch and customer bank record ids into their
	 * documentId values.
	 */
	private BankData bankData;

    public CancellationRequestFieldsListener(RecyclerView recyclerView, BankData bankData)
    {
        this.recyclerView = recyclerView;
        this.bankData = bankData;
    }

    /**
     * Получить фрагмент документов, среди которых осуществляется выбор документа
     * на основании которого создаётся заявление на отзыв
     * @param docType Тип отзываемого документа
     * @return фрагмент документов
     */
    private MenuSection getDocsListTargetFragment(final String docType)
    {
        // docType must not be null, since a switch on a null String throws NullPointerException.
        switch (docType) {
            case "PaymentOrder":
            // Warning-card recalls pick from the same payments list as payment orders.
            case "WarningCard":
                return MenuSection.PAYMENTS;
            case "CurTransfer":
                return MenuSection.CUR_TRANSFERS;
            case "OnlineCurConv":
                return MenuSection.CUR_CONVERSIONS;
            case "NewDepositPetition":
            case "ReferenceRequest":
            case "AdditionalAcc":
            case "TariffConnection":
            case "ServiceConnection":
            case "MinBalance":
            case "OneTimeService":
            case "CreditApplication":
            case "CorpCardNew":
            case "CorpCardReissue":
            case "CorpCardAbroadOperReq":
            case "CorpCardBlock":
            case "CorpCardUnblock":
                return MenuSection.MY_DOCUMENTS_FOR_REVOKE;
            default:
                // Unknown types give null, and onCallDictionary then opens nothing.
                return null;
        }
    }

    /**
     * Является ли документ платежом в статусе "В очереди"
     */
	public static boolean isPaymentInStatusQueued(final BaseDocument document)
	{
		// A null document gives false; both the PaymentOrder type and status code 45 are required.
		return document != null && "PaymentOrder".equals(document.getDocumentType()) &&
			document.status == 45;
	}

    @Override
    public void onClick(final View view) {}

	@Override
	public void onChange(final View view) {}

    @Override
	public void onCallDictionary(final View view)
    {
		// The view must be a FieldView2; the field's value holds the dictionary name, not user
		// data.
		BaseField field = ((FieldView2) view).getFormField();
		String dictionaryName = field.value;
		if (DICTIONARY_NAME_CANCELLABLE_DOCUMENT_LIST.equals(dictionaryName))
		{
			Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();
            BaseField isTariffField = fields.get(CANCEL_DOCUMENT_IS_TARIFF_FIELD_NAME);
            // The tariff flag is "1" for TariffConnection, "0" for ServiceConnection and ""
            // otherwise, as set by onDictionaryClosed and setupDataForRevoke.
            String isTariff = isTariffField.defaultValue;
			BaseField docTypeField = fields.get(CANCEL_DOCUMENT_TYPE_FIELD_NAME);
			// The group in format stores TariffConnection as ServiceConnection, so the flag
			// restores it: format "ServiceConnection" with flag "1" gives "TariffConnection",
			// still mapped to MY_DOCUMENTS_FOR_REVOKE.
			String parentDocType = docTypeField.format;
            if ("1".equals(isTariff))
            {
                parentDocType = "TariffConnection";
            }

			MenuSection targetFragment = getDocsListTargetFragment(parentDocType);
			if (targetFragment != null)
			{
                Intent intent = new Intent(view.getContext(), ContainerActivity.class);
			    intent.putExtra("TARGET_FRAGMENT", targetFragment);
			    // Only the payments list is asked to filter accounts.
			    if (targetFragment == MenuSection.PAYMENTS)
				    intent.putExtra("NeedFilterAccounts", true);
			    intent.putExtra("CategoryName", "FOR_REVOKE");
			    intent.putExtra("ActionID", "REVOKE");
                intent.putExtra("DocumentType", parentDocType);

                ((Activity) (recyclerView.getContext())).startActivityForResult(intent, 1);
			}
		} else {
			// Any other dictionary opens as a dialog with this listener, so its result returns
			// through onDictionaryClosed.
			Bundle dictionaryArgs = FragmentStringUtils.bundleOf("DictionaryName", dictionaryName);
			FormUtils.showDictionary((AppCompatActivity) recyclerView.getContext(), dictionaryArgs, this, field);
		}
	}

	@Override
	public void onCallDatePicker(final View view)
    {
		BaseField formField = ((DateFieldView) view).getFormField();
		Bundle datePickerArgs = new Bundle();
		// A stored value must parse as a long or Long.valueOf throws NumberFormatException; a null
		// or empty value opens the picker with no preset date.
		if (!TextUtils.isEmpty(formField.defaultValue)) datePickerArgs.putLong("Date", Long.valueOf(formField.defaultValue));
		// The field name travels to the picker and back in the result bundle, so onSelectDate and
		// onClearDate know which field to update.
		datePickerArgs.putString("FieldName", formField.name);
		DatePickerFragment datePickerFragment = new DatePickerFragment();
		datePickerFragment.setArguments(datePickerArgs);
		datePickerFragment.listener = CancellationRequestFieldsListener.this;
		datePickerFragment.show(((AppCompatActivity) recyclerView.getContext()).getSupportFragmentManager(), "datePicker");
	}

	@Override
    public void setupForm() {}

	@Override
	public void onSelectDate(final Bundle dateBundle)
    {
		String fieldName = dateBundle.getString("FieldName");
		long date = dateBundle.getLong("Date");
		// Names missing from the map are ignored here, unlike most other handlers.
		BaseField field = ((FormAdapter) recyclerView.getAdapter()).getFields().get(fieldName);
		if (field != null)
        {
			// Stored as a decimal string so onCallDatePicker can parse it back;
			// fillCancelDocumentData stores documentDate the same way.
			field.defaultValue = String.valueOf(date);
			recyclerView.getAdapter().notifyDataSetChanged();
		}
	}

	@Override
	public void onClearDate(final Bundle dateBundle)
    {
		String fieldName = dateBundle.getString("FieldName");
		BaseField field = ((FormAdapter) recyclerView.getAdapter()).getFields().get(fieldName);
		if (field != null)
        {
			// Null rather than "", so the picker reopens with no date; checkControls treats both
			// as empty.
			field.defaultValue = null;
			recyclerView.getAdapter().notifyDataSetChanged();
		}
	}

    /**
     * Обработка закрытия справочника
     * @param dictionaryResultBundle пакет аргументов
     */
    @Override
	public void onDictionaryClosed(final Bundle dictionaryResultBundle)
    {
		Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();
		String dictionaryName = dictionaryResultBundle.getString("DictionaryName");
		// recordData is read only in the CancellableDocumentTypes branch.
		@SuppressWarnings("ConstantConditions")
		ContentValues recordData = dictionaryResultBundle.getParcelable("DictionaryItemData");
		switch (dictionaryName)
        {
			case "CancellableDocumentTypes":
			    // Data of any document picked for the old type is cleared first; this also clears
			    // the tariff flag, which is set again below.
			    resetDataForRevoke();

				BaseField cancelDocTypeField = fields.get(CANCEL_DOCUMENT_TYPE_FIELD_NAME);
				String cancelDocType = recordData.getAsString("Value");
                String cancelDocTariff = "";
                // Example: picking TariffConnection sets the flag to "1" and the group to
                // "ServiceConnection"; picking PaymentOrder leaves the flag "" and the group
                // "PaymentOrder".
                if ("TariffConnection".equals(cancelDocType)) cancelDocTariff = "1";
                else if ("ServiceConnection".equals(cancelDocType)) cancelDocTariff = "0";
				cancelDocTypeField.format = "TariffConnection".equals(cancelDocType) ? "ServiceConnection" : cancelDocType;  // идентификатор группы документов
				// The visible text is the record's Description, while its Value code goes into
				// format.
				cancelDocTypeField.defaultValue = recordData.getAsString("Description");
                fields.get(CANCEL_DOCUMENT_IS_TARIFF_FIELD_NAME).defaultValue = cancelDocTariff;

                fields.get(CANCEL_DOCUMENT_NUMBER_FIELD_NAME).visible = true;  // заявления на отзыв доступны к заполнению только после указания типа документа
				break;
		}
		// Redraws for every dictionary, including names with no case in the switch.
		recyclerView.getAdapter().notifyDataSetChanged();
	}

	@Override
	public void onDictionaryDismissed(final Bundle dictionaryResultBundle) {}

	/**
	 * Установить номер заявления на отзыв
	 */
	@Override
	public void updateDocumentNumber(final String newDocNumber)
    {
		((BaseField) ((FormAdapter) recyclerView.getAdapter()).getFields().get(DOCUMENT_NUMBER_FIELD_NAME)).defaultValue =
			newDocNumber;
		recyclerView.getAdapter().notifyDataSetChanged();
	}

	/**
	 * Заполнить поля заявления на отзыв данными выбранного документа
	 */
    public void fillCancelDocumentData(final Bundle fragmentBundle)
    {
		// cancelDocument must not be null, since its fields are read below whenever the
		// warning-card case does not apply.
		BaseDocument cancelDocument = fragmentBundle.getParcelable("CancelDocument");
		String dataForRevoke = fragmentBundle.getString("DATA_FOR_REVOKE");
		String revokeDocumentId = fragmentBundle.getString("REVOKE_DOCUMENT_ID");
		// The warning-card case needs a queued payment plus a non-empty REVOKE_DOCUMENT_ID; then
		// that id is the revoked record, otherwise the document's own bankRecordId is used.
		boolean cancelPayDocFromWarningCard = isPaymentInStatusQueued(cancelDocument) &&
			!TextUtils.isEmpty(revokeDocumentId);
		if (!cancelPayDocFromWarningCard) revokeDocumentId = cancelDocument.bankRecordId;

		Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();

		((BaseField) fields.get(CANCEL_DOCUMENT_NUMBER_FIELD_NAME)).defaultValue =
			cancelDocument.documentNumber;
		((BaseField) fields.get(CANCEL_DOCUMENT_DATE_FIELD_NAME)).defaultValue =
			String.valueOf(cancelDocument.documentDate);
		// Documents that are not BasePayDocument leave amount and currency empty.
		Double cancelDocAmount = null;
		String cancelDocCurCode = "";
		if (cancelDocument instanceof BasePayDocument) {
            BasePayDocument payDocument = (BasePayDocument) cancelDocument;
            cancelDocAmount = DocumentUtils2.getDocumentAmount(payDocument);
            cancelDocCurCode = DocumentUtils2.getDocumentCurrency(payDocument);
        }
        ((BaseField) fields.get(CANCEL_DOCUMENT_AMOUNT_FIELD_NAME)).defaultValue =
			cancelDocAmount != null ? String.valueOf(cancelDocAmount) : "";
		((BaseField) fields.get(CANCEL_DOCUMENT_CURR_CODE_FIELD_NAME)).defaultValue = cancelDocCurCode;
		((BaseField) fields.get(CANCEL_DOCUMENT_BANK_RECORD_ID_FIELD_NAME)).defaultValue = revokeDocumentId;
		((BaseField) fields.get(CANCEL_DOCUMENT_MANDATORY_FIELDS_FIELD_NAME)).defaultValue = dataForRevoke;
		((BaseField) fields.get(FROM_WARNING_CARD_FIELD_NAME)).visible = cancelPayDocFromWarningCard;
		// Switching the group to WarningCard keeps getDocsListTargetFragment on the payments list
		// and lets setupDataForRevoke show the warning-card field.
		if (cancelPayDocFromWarningCard)
        {
			((BaseField) fields.get(CANCEL_DOCUMENT_TYPE_FIELD_NAME)).format = "WarningCard";
		}
		((BaseField) fields.get(BRANCH_BANK_RECORD_ID_FIELD_NAME)).defaultValue =
			cancelDocument.branchBankRecordId;
		((BaseField) fields.get(CUSTOMER_BANK_RECORD_ID_FIELD_NAME)).defaultValue =
			cancelDocument.customerBankRecordId;

        // Either lookup may find nothing; the matching ID field is then set to "".
        BaseStructure branchDict = bankData.findBranch(cancelDocument.branchBankRecordId);
        BaseStructure orgDict = bankData.findCustomer(cancelDocument.customerBankRecordId);

		((BaseField) fields.get(BRANCH_ID_FIELD_NAME)).defaultValue =
			branchDict != null ? String.valueOf(branchDict.documentId) : "";
		((BaseField) fields.get(CUSTOMER_ID_FIELD_NAME)).defaultValue =
			orgDict != null ? String.valueOf(orgDict.documentId) : "";

		recyclerView.getAdapter().notifyDataSetChanged();
	}

	/**
	 * Сбросить значения полей с данными отзываемого документа
	 */
	public void resetDataForRevoke()
    {
		// Clears values only; the CancelDocType field, the number field's visibility and the
		// warning-card field are left as they are.
		Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();

		((BaseField) fields.get(CANCEL_DOCUMENT_NUMBER_FIELD_NAME)).defaultValue = "";
		((BaseField) fields.get(CANCEL_DOCUMENT_DATE_FIELD_NAME)).defaultValue = "";
		((BaseField) fields.get(CANCEL_DOCUMENT_AMOUNT_FIELD_NAME)).defaultValue = "";
		((BaseField) fields.get(CANCEL_DOCUMENT_CURR_CODE_FIELD_NAME)).defaultValue = "";
		((BaseField) fields.get(CANCEL_DOCUMENT_BANK_RECORD_ID_FIELD_NAME)).defaultValue = "";
		((BaseField) fields.get(CANCEL_DOCUMENT_MANDATORY_FIELDS_FIELD_NAME)).defaultValue = "";
		((BaseField) fields.get(BRANCH_BANK_RECORD_ID_FIELD_NAME)).defaultValue = "";
		((BaseField) fields.get(CUSTOMER_BANK_RECORD_ID_FIELD_NAME)).defaultValue = "";
		((BaseField) fields.get(BRANCH_ID_FIELD_NAME)).defaultValue = "";
		((BaseField) fields.get(CUSTOMER_ID_FIELD_NAME)).defaultValue = "";
		((BaseField) fields.get(CANCEL_DOCUMENT_IS_TARIFF_FIELD_NAME)).defaultValue = "";

		recyclerView.getAdapter().notifyDataSetChanged();
	}

    /**
	 * Настраивает данные для отзыва (какой документ будет отозван).
	 *
	 * @param setMandatory Надо ли сделать обязательным выбор документа для отзыва
	 */
	public void setupDataForRevoke(final boolean setMandatory)
    {
		Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();

		// Example: with setMandatory true and three types the type field becomes required; with
		// one type it is filled, locked and not required.
		String[] defaultDocumentTypes = DocumentUtils2.getDefaultDocTypes();
		// With zero types there is no auto-fill and docType stays whatever format already holds.
		boolean hasSeveralDocTypes = (defaultDocumentTypes.length > 1);

		// Если выбор документа для отзыва обязателен и допустимых типов документов несколько,
		// то обязателен и выбор типа документа
		boolean setDocTypeRequired = setMandatory && hasSeveralDocTypes;

		// Тип отзываемого документа
		BaseField cancelDocTypeField = (BaseField) fields.get(CANCEL_DOCUMENT_TYPE_FIELD_NAME);
		String docType = cancelDocTypeField.format;

        if (defaultDocumentTypes.length == 1)
		{
			// если список содержит только один тип документа, то заполним данные для отзыва автоматически
			docType = defaultDocumentTypes[0];
            String cancelDocTariff = "";
            if ("TariffConnection".equals(docType)) cancelDocTariff = "1";
            else if ("ServiceConnection".equals(docType)) cancelDocTariff = "0";
            fields.get(CANCEL_DOCUMENT_IS_TARIFF_FIELD_NAME).defaultValue = cancelDocTariff;
			// The shown title comes from getDocumentFullTitle here, while the dictionary path uses
			// the record's Description.
			cancelDocTypeField.defaultValue = DocumentUtils2.getDocumentFullTitle(recyclerView.getContext(), docType);
			cancelDocTypeField.format = "TariffConnection".equals(docType) ? "ServiceConnection" : docType;
            cancelDocTypeField.editable = false;  // он всего один, поле блокируем
		}

		cancelDocTypeField.required = setDocTypeRequired;

		// Номер отзываемого документа
        BaseField cancelDocNo = (BaseField) fields.get(CANCEL_DOCUMENT_NUMBER_FIELD_NAME);
        // The number field appears only once a type is known, matching onDictionaryClosed.
        cancelDocNo.visible = !TextUtils.isEmpty(docType);
		cancelDocNo.required = setMandatory;

		// Признак отзыва документа из картотеки
        boolean cancelDocFromWarningCard = "WarningCard".equals(docType);
        BaseField fromWarningCard = (BaseField) fields.get(FROM_WARNING_CARD_FIELD_NAME);
        // The warning-card field shows a fixed resource text as its value; only its visibility
        // depends on the type.
        fromWarningCard.defaultValue = ResourceStrings.getString(recyclerView.getContext(), ResourceIds.recallFromWarningCard);
        fromWarningCard.visible = cancelDocFromWarningCard;

        recyclerView.getAdapter().notifyDataSetChanged();
	}

	/**
	 * Проверка корректности заполнения контролов
	 */
	@Override
	public boolean checkControls()
	{
        // Only the cancelled document's number and date are checked.
        Map<String, BaseField> mapNamed = ((FormAdapter) recyclerView.getAdapter()).getFields();
        
        StringBuilder warningMessage = new StringBuilder();

        if (TextUtils.isEmpty(mapNamed.get(CANCEL_DOCUMENT_NUMBER_FIELD_NAME).defaultValue))
		{
		    warningMessage.append(ResourceStrings.getString(recyclerView.getContext(), ResourceIds.warningCancellationRequestNumber));
		}

        if (TextUtils.isEmpty(mapNamed.get(CANCEL_DOCUMENT_DATE_FIELD_NAME).defaultValue))
		{
		    // Joins the two warnings with a newline so both fit in one dialog.
		    if (warningMessage.length() > 0) {
                warningMessage.append("\n");
            }
		    warningMessage.append(ResourceStrings.getString(recyclerView.getContext(), ResourceIds.warningCancellationRequestDate));
		}

        if (warningMessage.length() > 0)
		{
            DialogHelper.showInfo((AppCompatActivity) recyclerView.getContext(), warningMessage.toString());
            // Returns false after showing every missing item in a single info dialog.
            return false;
		}
        return true;
	}
}
