/*
 * Handles user actions on the mobile acquiring form, mainly for the cashier-set list field.
 * Tapping the list field opens AcquiringCashierFormActivity for a new cashier, and a row's action
 * button opens it with that row's position and cashier. onChangeItem then appends or replaces the
 * item. Deleting goes through a confirmation dialog, and the static onDeleteConfirmed reaches the
 * private handler. After every add, edit or delete the list's searchable flag is recomputed from
 * whether it is empty, and the adapter redraws the field. Tariff data also sets the default of the
 * "FixConcession" field.
 */
package com.valritix.mbcphone.widget.forms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.list.GroupedFieldsAdapter;
import com.valritix.mbcphone.activities.AcquiringCashierFormActivity;
import com.valritix.mbcphone.structures.Acquiring;
import com.valritix.mbcphone.structures.AcquiringCashier;
import com.valritix.mbcphone.widget.fields.model.ArrayListField;
import com.valritix.mbcphone.widget.fields.model.BaseField;
import listeners.DictionaryListener;
import listeners.FormAdapter;
import app.model.BankDetails;
import app.resources.ResourceIds;
import app.util.DialogHelper;
import app.attachment.upload.ResourceStrings;
import app.widget.field.CashierField;

import java.util.List;
import java.util.Map;

public class MobileAcquiringFieldsListener extends AcquiringFieldsListener implements DictionaryListener {
    private static final String CASHIERS_SET_FIELD_NAME = "CashierSets";
    private static final String FIX_CONCESSION_NAME_FIELD_NAME = "FixConcession";
    private static final String OFFER_PERS_TEXT_FIELD_NAME = "offerPersText";

    public MobileAcquiringFieldsListener(RecyclerView recyclerView) {
        super(recyclerView);
    }

    @Override
    public void setupForm() {
        // allows to suppress default actions
    }

    @Override
    public void setupForm(Acquiring doc){
        super.setupForm(doc);

        final RecyclerView recyclerView = this.recyclerView;
        final GroupedFieldsAdapter adapter = (GroupedFieldsAdapter)recyclerView.getAdapter();
        final Map<String, BaseField> formMeta = adapter.allFields;

        // Requires "CashierSets" to hold a non-null List of AcquiringCashier, otherwise this line
        // throws. Only the array's length is used below.
        final AcquiringCashier[] cashiers = ((List<AcquiringCashier>) doc.getMetaField("CashierSets").value).toArray(new AcquiringCashier[]{});
        final BaseField cashierSetsField = formMeta.get(CASHIERS_SET_FIELD_NAME);

        // The cashier list is mandatory (searchable, what the validator reads) only while it has no
        // entries; the same rule is reapplied after every add, edit or delete. Its enabled flag
        // (required) keeps the add row for more cashiers.
        cashierSetsField.searchable = cashiers.length == 0;

        setupOfferField(doc, formMeta, "AgreementPersFlagText", OFFER_PERS_TEXT_FIELD_NAME, ResourceIds.acquiringPersOfferText, ResourceIds.acquiringPersOfferTitle);
    }

    @Override
    public void onClick(View v) {
        final RecyclerView recyclerView = this.recyclerView;
        // Only a CashierField starts the cashier form; any other view goes to the base listener.
        if (v instanceof CashierField){
            final Intent cashierFormIntent = new Intent(recyclerView.getContext(), AcquiringCashierFormActivity.class);
            // The host activity's own intent extras are copied so the cashier form gets the same
            // context. Adding and editing both use request code 76.
            cashierFormIntent.putExtras(((Activity)recyclerView.getContext()).getIntent().getExtras());
            ((Activity)recyclerView.getContext()).startActivityForResult(cashierFormIntent, 76);
        } else {
            super.onClick(v);
        }

    }

    @Override
    public void onActionButtonClick(View v, int position) {
        final RecyclerView recyclerView = this.recyclerView;
        final ArrayListField field = (ArrayListField) ((CashierField) v).getFormField();
        // position must be a valid index into the field's items.
        final AcquiringCashier item = (AcquiringCashier) field.items.get(position);
        final Intent cashierFormIntent = new Intent(recyclerView.getContext(), AcquiringCashierFormActivity.class);
        // The presence of "Position" is what onChangeItem uses to tell an edit from an add.
        cashierFormIntent.putExtra("Position", position);
        cashierFormIntent.putExtra("DATA", item);
        // The host extras are merged after "Position" and "DATA", so any host keys with the same
        // names replace the values set above.
        cashierFormIntent.putExtras(((Activity) recyclerView.getContext()).getIntent().getExtras());
        ((Activity) recyclerView.getContext()).startActivityForResult(cashierFormIntent, 76);
    }

    /**
     * The Bundle overloads of the action and delete buttons do nothing.
     */
    @Override public void onActionButtonClick(View v, int position, Bundle args) {}

    @Override
    public void onDeleteButtonClick(View v, int position) {
        final RecyclerView recyclerView = this.recyclerView;
        final Bundle bundle = new Bundle();
        bundle.putString("Text", ResourceStrings.getString(recyclerView.getContext(), ResourceIds.deleteGoodsConfirmText));
        // The position is captured when the dialog is shown. The callback carries this listener,
        // the view, that position and the code 4.
        DialogHelper.showMessageDialog((AppCompatActivity) recyclerView.getContext(), null, bundle, new FieldsDispatchCallback(this, v, position, 4));
    }

    @Override public void onDeleteButtonClick(View v, int position, Bundle args) {}

    private void handleDeleteConfirmed(View v, int position, Bundle args, boolean accepted) {
        // If the dialog is declined, nothing changes.
        if (accepted) {
            final RecyclerView recyclerView = this.recyclerView;
            final ArrayListField field = (ArrayListField) ((CashierField) v).getFormField();
            // Removing shifts later rows down. For example, deleting position 1 of [A, B, C]
            // leaves [A, C]. When the last item goes, searchable becomes true and the list is
            // mandatory again.
            field.items.remove(position);
            field.searchable = field.items.isEmpty();

            final GroupedFieldsAdapter adapter = (GroupedFieldsAdapter)recyclerView.getAdapter();
            adapter.refreshField(field);
        }
    }
    /**
     * A static entry point that forwards to the private handler for the listener the dialog
     * callback captured.
     */
    public static void onDeleteConfirmed(MobileAcquiringFieldsListener listener, View v, int position, Bundle args, boolean accepted) {
        listener.handleDeleteConfirmed(v, position, args, accepted);
    }

    @Override
    public void onChangeItem(Bundle args) {
        // Without "Position" the cashier is appended. With "Position" = 2, item 2 is replaced, and
        // set throws if the index is out of range.
        final boolean isNew = !args.containsKey("Position");

        final GroupedFieldsAdapter adapter = (GroupedFieldsAdapter)recyclerView.getAdapter();
        final ArrayListField field = (ArrayListField)((FormAdapter)adapter).getFormFields().get(CASHIERS_SET_FIELD_NAME);
        final AcquiringCashier cashier = (AcquiringCashier) args.getParcelable("DATA");
        if (isNew) {
            field.items.add(cashier);
        } else {
            final int position = args.getInt("Position");
            field.items.set(position, cashier);
        }
        // After an add the list cannot be empty, so the flag becomes false. An edit keeps the size
        // unchanged.
        field.searchable = field.items.isEmpty();
        adapter.refreshField(field);
    }

    /**
     * The dictionary-dismissed and after-sync hooks do nothing here.
     */
    @Override public void onDictionaryDismissed(Bundle args) {}

    @Override public void onAfterSync(View v) {}

    @Override
    public void handleTariffData(BankDetails bankDetails) {
        super.handleTariffData(bankDetails);

        final RecyclerView recyclerView = this.recyclerView;
        final GroupedFieldsAdapter adapter = (GroupedFieldsAdapter)recyclerView.getAdapter();
        final BaseField field = ((FormAdapter)adapter).getFormFields().get(FIX_CONCESSION_NAME_FIELD_NAME);
        // The bank account from the tariff data becomes the fixed concession field's default. The
        // refresh then redraws that field.
        field.defaultValue = bankDetails.bankAccount;

        adapter.refreshField(field);
    }

}
