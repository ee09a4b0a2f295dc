/*
 * Keeps a card-reissue form's reason, holder-name and delivery fields consistent with each other.
 * All state lives in the field map of the RecyclerView's adapter, so every method needs that
 * adapter to be a FormAdapter, and setupDeliveryPlace also needs it to be a GroupedFieldsAdapter.
 * A dictionary result is written into field defaultValues, the matching setup methods then
 * recompute visibility, and the adapter is notified. Focus loss is routed by reflection to a
 * handler named by the field.
 */
package com.valritix.mbcphone.widget.forms;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.screen.model.docs.bank.Office;
import com.valritix.mbcphone.widget.fields.model.BaseField;
import com.valritix.mbcphone.widget.fields.model.WidgetType;

import app.model.ScreenState;
import app.ui.list.GroupedFieldsAdapter;
import app.util.FormUtils;
import app.widget.field.FieldView2;

import listeners.DictionaryListener2;
import listeners.FieldsListener;
import listeners.FormAdapter;
import listeners.FormFieldListener;

import java.util.Map;

public class ReissueCorpCardPetitionFieldsListener implements FormFieldListener, FieldsListener, DictionaryListener2 {

    private final RecyclerView recyclerView;

    /**
     * Read once, at construction, from the screen state's isReady; when true, setupDeliveryPlace
     * hides both delivery fields whatever is picked later.
     */
    private final boolean isNewIC;
    /**
     * Lazily cached setting; null means not read yet, so a missing setting is fetched again on
     * each call.
     */
    private String corpCardDep;

    public ReissueCorpCardPetitionFieldsListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.isNewIC = ((ScreenState) MBSClient.instance.pushController.screenState).isReady();
    }

    @Override
    public void onChange(View v) {
    }

    @Override
    public void onLostFocus(View v) {
        FieldView2 fieldView = (FieldView2) v;
        // Here the placeholder carries a method name, not a hint: a placeholder of
        // onDeliveryPlaceLostFocus routes to the method of that name below.
        String handlerName = fieldView.getFormField().placeholder;
        // Calls the handler method of this listener that the field names
        FormUtils.invokeMethod(this, handlerName);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onCallDictionary(View v) {
        FieldView2 fieldView = (FieldView2) v;
        // For dictionary fields, value holds the dictionary name, not the user's choice;
        // setupDeliveryPlace switches it between Branches and BranchesMapViewMode.
        String dictionaryName = fieldView.getFormField().value;
        Bundle params = new Bundle();
        // The activity's extras are copied first so the keys put below override any extras with
        // the same name.
        params.putAll(((AppCompatActivity) recyclerView.getContext()).getIntent().getExtras());
        params.putString("DictionaryName", dictionaryName);
        params.putString("CORP_CARD_SERVICE_ACTION", "RERELEASE");
        if ("BranchesMapViewMode".equals(dictionaryName)) {
            // Only the map view gets TYPE; the plain Branches dictionary is opened without it.
            params.putInt("TYPE", Office.TYPE_REISSUE_COR_CARD);
        }
        // Passing this as the listener brings the choice back through onDictionaryClosed.
        FormUtils.showDictionary((AppCompatActivity) recyclerView.getContext(), params, this, fieldView.getFormField());
    }

    @Override
    public void onCallDatePicker(View v) {
    }

    @Override
    public void onClearDate(Bundle data) {
    }

    @Override
    public boolean checkControls() {
        return true;
    }

    @Override
    public void onAfterSync(View view) {
    }

    @Override
    public void onDictionaryClosed(Bundle resultData) {
        // Only a closed dictionary applies its item; a dismissed one leaves every field unchanged.
        onDictionaryItemChosen(resultData);
    }

    @Override
    public void onDictionaryDismissed(Bundle resultData) {
    }

    @Override
    public void onSelectDate(Bundle bundle) {
    }

    @Override
    public void setupForm() {
        // Each step reads only defaultValues already in the field map, and the last one regroups
        // the adapter.
        setupReasonFields();
        setupHolderNameFields();
        setupDeliveryPlace();
    }

    @Override
    public void updateDocumentNumber(String newDocumentNumber) {
    }

    private void onDictionaryItemChosen(Bundle dictionaryResult) {
        String dictionaryName = dictionaryResult.getString("DictionaryName");
        ContentValues dictionaryItem = dictionaryResult.getParcelable("DictionaryItemData");
        dictionaryCallback(dictionaryName, dictionaryItem);
    }

    /**
     * Copies the chosen item's columns into form fields, then reapplies the rules that depend on
     * them; an unknown dictionary name changes no field but still notifies the adapter.
     */
    private void dictionaryCallback(String dictionaryName, ContentValues result) {
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();

        switch (dictionaryName) {
            case "CCReason": {
                String key = result.getAsString("BankRecordID");
                String value = result.getAsString("Name");
                // The item must carry both flags, because getAsBoolean returns a Boolean that is
                // unboxed here.
                boolean isOtherReason = result.getAsBoolean("IsOtherReason");
                boolean isChangeHolderNameReason = result.getAsBoolean("IsChangeHolderNameReason");
                fields.get("ReasonId").defaultValue = key;
                fields.get("ReasonText").defaultValue = value;
                // Flags are kept as "1" or "0" strings because the setup methods test them with
                // "1".equals.
                fields.get("AnotherReason").defaultValue = isOtherReason ? "1" : "0";
                fields.get("IsChangeHolderNameReason").defaultValue = isChangeHolderNameReason ? "1" : "0";
                // Rerun at once so switching from an other-reason to a plain one hides and clears
                // the now unneeded text fields.
                setupReasonFields();
                setupHolderNameFields();
                break;
            }
            case "CCDeliveryType": {
                String key = result.getAsString("BankRecordID");
                String value = result.getAsString("Name");
                boolean isAddressRequired = result.getAsBoolean("IsAddressRequired");
                fields.get("DeliveryId").defaultValue = key;
                fields.get("DeliveryTypeName").defaultValue = value;
                fields.get("IsDeliveryAddressRequired").defaultValue = isAddressRequired ? "1" : "0";
                // Clearing comes before setupDeliveryPlace, so a branch or address from the
                // previous delivery type never carries over, not even when the new type copies
                // DeliveryAddressFull back into DeliveryPlace.
                onDeliveryTypeChanged();
                setupDeliveryPlace();
                break;
            }
            case "Branches":
            case "BranchesMapViewMode": {
                // The two branch dictionaries name their columns differently: Branches gives Value
                // and Description, the map view gives BankRecordID and Name.
                String valueKey = "Branches".equals(dictionaryName) ? "Value" : "BankRecordID";
                String valueView = "Branches".equals(dictionaryName) ? "Description" : "Name";
                fields.get("DeliveryBranchId").defaultValue = result.getAsString(valueKey);
                fields.get("DeliveryPlace").defaultValue = result.getAsString(valueView);
                break;
            }
        }
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Reached by reflection through a field placeholder; it saves the typed address into
     * DeliveryAddressFull, which setupDeliveryPlace later copies back into DeliveryPlace.
     */
    public void onDeliveryPlaceLostFocus() {
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();
        fields.get("DeliveryAddressFull").defaultValue = fields.get("DeliveryPlace").defaultValue;
    }

    private boolean isCorpCardDep() {
        if (corpCardDep == null) {
            corpCardDep = MBSClient
                    .instance
                    .sessionManager
                    .getSettings()
                    .getSetting("CorpCard", "CorpCardDep");
        }
        // Only the exact string "1" counts; null or any other setting gives false.
        return "1".equals(corpCardDep);
    }

    private void onDeliveryTypeChanged() {
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();
        fields.get("DeliveryBranchId").defaultValue = "";
        fields.get("DeliveryAddressFull").defaultValue = "";
        fields.get("DeliveryPlace").defaultValue = "";
    }

    private void setupReasonFields() {
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();
        // A missing or non-"1" flag counts as an ordinary reason.
        boolean anotherReason = "1".equals(fields.get("AnotherReason").defaultValue);
        if (!anotherReason) {
            // Hidden free text is cleared so a stale reason is not kept in the form.
            fields.get("ReasonFullText").defaultValue = "";
        }
        fields.get("ReasonFullText").visible = anotherReason;
    }

    private void setupHolderNameFields() {
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();
        // Same rule as the reason fields: unless the flag is "1", both name fields are hidden and
        // emptied.
        boolean isChangeHolderNameReason = "1".equals(fields.get("IsChangeHolderNameReason").defaultValue);
        if (!isChangeHolderNameReason) {
            fields.get("NewHolderName").defaultValue = "";
            fields.get("NewEmbossedName").defaultValue = "";
        }
        fields.get("NewHolderName").visible = isChangeHolderNameReason;
        fields.get("NewEmbossedName").visible = isChangeHolderNameReason;
    }

    private void setupDeliveryPlace() {
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();
        if (isNewIC) {
            fields.get("DeliveryPlace").visible = false;
            fields.get("DeliveryTypeName").visible = false;
        } else {
            // The place field appears only after a delivery type has been chosen, that is, when
            // DeliveryId is non-empty.
            boolean hasDeliveryType = !TextUtils.isEmpty(fields.get("DeliveryId").defaultValue);
            boolean isAddressRequired = "1".equals(fields.get("IsDeliveryAddressRequired").defaultValue);
            BaseField deliveryPlaceField = fields.get("DeliveryPlace");
            deliveryPlaceField.visible = hasDeliveryType;
            // An address-required type turns the place into a text field and sets readOnly from
            // the same flag; otherwise it becomes a dictionary picker.
            deliveryPlaceField.type = isAddressRequired ? WidgetType.EDIT_TEXT : WidgetType.DICTIONARY;
            deliveryPlaceField.readOnly = isAddressRequired;
            if (isAddressRequired) {
                deliveryPlaceField.defaultValue = fields.get("DeliveryAddressFull").defaultValue;
            } else {
                // This value is the dictionary name that onCallDictionary later opens.
                deliveryPlaceField.value = isCorpCardDep()
                        ? "BranchesMapViewMode"
                        : "Branches";
            }
        }
        ((GroupedFieldsAdapter) recyclerView.getAdapter()).regroup();
    }
}
