/*
 * Validates the goods item entry form and reacts to its events, working directly on the field map
 * held by the RecyclerView's FormAdapter. setupForm prepares the price currency icon and the NDS
 * fields. onChange dispatches to a handler named in the changed field's hint, dictionary results
 * fill the unit field, and checkControls gathers all input errors into one dialog. onChangeNDSType
 * and the dictionary callback call notifyDataSetChanged after changing the map so the list
 * redraws.
 */
package com.valritix.mbcphone.widget.forms;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.attachment.upload.ResourceStrings;
import app.document.actions.CurrencyUtils;
import app.document.actions.DocumentUtils2;
import app.parse.FragmentStringUtils;
import app.resources.ResourceIds;
import app.util.DialogHelper;
import app.util.FormUtils;
import app.widget.field.DictionaryField2;
import app.widget.field.FieldView;
import app.widget.field.FieldView2;
import listeners.ControlsValidator;
import listeners.DictionaryListener2;
import listeners.FieldsListener2;
import listeners.FormAdapter;
import listeners.FormFieldListener;

import com.valritix.mbcphone.structures.Currency;
import com.valritix.mbcphone.structures.Goods;
import com.valritix.mbcphone.widget.fields.model.BaseField;

import java.util.Map;

/**
 * Слушатель событий для формы ввода наименований товаров
 */
public class GoodsFieldsListener implements
        FieldsListener2, FormFieldListener, ControlsValidator, DictionaryListener2 {
    /**
     * Its adapter must be a FormAdapter, since every method reads the fields from it, and its
     * context is used as the activity for dialogs.
     */
    private RecyclerView recyclerView;

    /**
     * Keys into the adapter's field map; "Name" is also the key read from a chosen dictionary
     * item.
     */
    private static final String UNIT_FIELD_NAME = "Units";
    private static final String NDS_TYPE_FIELD_NAME = "NdsType";
    private static final String NDS_PERCENT_FIELD_NAME = "Nds";
    private static final String PRICE_PER_UNIT_FIELD_NAME = "Price";
    private static final String NAME_FIELD_NAME = "Name";

    public GoodsFieldsListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Checks the name, the price and NDS in turn and joins all messages with line breaks. For
     * example, an empty name and a price of "0" give two lines in one dialog, and the method
     * returns false.
     */
    @Override
    public boolean checkControls() {
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();

        StringBuilder errorMsg = new StringBuilder();

        if (TextUtils.isEmpty(fields.get(NAME_FIELD_NAME).defaultValue)) {
            errorMsg.append(ResourceStrings.getString(recyclerView.getContext(), ResourceIds.goodsNameNotSpecified));
        }

        // The price counts as missing when it is zero or, through the 0 default passed here, when
        // it cannot be read as a number.
        if (FormUtils.objectToDouble(fields.get(PRICE_PER_UNIT_FIELD_NAME).defaultValue, 0d).equals(0d)) {
            if (errorMsg.length()>0) {
                errorMsg.append("\n");
            }
            errorMsg.append(ResourceStrings.getString(recyclerView.getContext(), ResourceIds.goodsPriceNotSpecified));
        }

        // With "otherNds" the user types the rate, so a zero rate is an error; for the preset
        // types only an empty rate value is an error.
        boolean isOtherNds = "otherNds".equals(fields.get(NDS_TYPE_FIELD_NAME).defaultValue);
        BaseField ndsField = fields.get(NDS_PERCENT_FIELD_NAME);
        if (isOtherNds) {
            if (Double.compare(FormUtils.objectToDouble(ndsField.defaultValue, 0d), 0d) == 0) {
                if (errorMsg.length()>0) {
                    errorMsg.append("\n");
                }
                errorMsg.append(ResourceStrings.getString(recyclerView.getContext(), ResourceIds.warningNdsEmpty));
            }
        } else {
            if (TextUtils.isEmpty(ndsField.defaultValue)) {
                if (errorMsg.length()>0) {
                    errorMsg.append("\n");
                }
                errorMsg.append(ResourceStrings.getString(recyclerView.getContext(), ResourceIds.goodsNdsNotSpecified));
            }
        }

        if (errorMsg.length()>0) {
            DialogHelper.showInfo((AppCompatActivity) recyclerView.getContext(), errorMsg.toString());
            return false;
        }

        return true;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCallDictionary(View v) {
        // The field's value holds the name of the dictionary to open, and the chosen item comes
        // back through onDictionaryClosed.
        final DictionaryField2 field = (DictionaryField2)v;

        Bundle args = FragmentStringUtils.bundleOf("DictionaryName", field.getFormField().value);

        FormUtils.showDictionary((AppCompatActivity) recyclerView.getContext(), args, this, field.getFormField());
    }

    @Override
    public void onSelectDate(Bundle view) {

    }

    @Override
    public void onClearDate(Bundle field) {

    }

    @Override
    public void onCallDatePicker(View v) {

    }

    @Override
    public void onAfterSync(View v) {
        final FieldView2 field = (FieldView2) v;
        // Only the NDS percent field is reformatted when it syncs or loses focus.
        if (NDS_PERCENT_FIELD_NAME.equals(field.getFormField().name)) {
            FormUtils.applyFormattedText((FieldView) field);
        }
    }

    @Override
    public void onLostFocus(View v) {
        final FieldView2 field = (FieldView2) v;
        if (NDS_PERCENT_FIELD_NAME.equals(field.getFormField().name)) {
            FormUtils.applyFormattedText((FieldView) field);
        }
    }

    @Override
    public void onChange(View v) {
        FieldView2 fieldView = (FieldView2) v;
        // Calls the method of this listener named by the field's hint; for example, a hint of
        // onChangeNDSType calls that method.
        FormUtils.invokeMethod(this, fieldView.getFormField().hint);
    }

    public void onChangeNDSType() {
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();
        // A missing NdsType becomes "noNds". The percent field then gets that type's rate from
        // Goods.getNdsRate and is shown only for "otherNds", where the user enters the rate.
        String ndsTypeCode = FormUtils.toStringOrDefault(fields.get(NDS_TYPE_FIELD_NAME).defaultValue, "noNds");
        fields.get(NDS_TYPE_FIELD_NAME).defaultValue = ndsTypeCode;
        fields.get(NDS_PERCENT_FIELD_NAME).defaultValue = String.valueOf(Goods.getNdsRate(ndsTypeCode));
        fields.get(NDS_PERCENT_FIELD_NAME).visible = "otherNds".equals(ndsTypeCode);

        recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void setupForm() {
        // The price field's icon shows the currency symbol CurrencyUtils maps for RUR, or the ISO
        // code itself when there is none.
        String codeIsoCurrency = Currency.RUR.isoCode;
        String mappedIsoCode = CurrencyUtils.getCurrencySymbol(codeIsoCurrency);
        if (mappedIsoCode != null) {
            codeIsoCurrency = mappedIsoCode;
        }

        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();
        BaseField ndsTypeField = fields.get(NDS_TYPE_FIELD_NAME);
        // Unless hasMatchingAccount accepts the NdsType default and value, the type falls back to
        // "otherNds", which also makes the percent field visible.
        boolean showDefaultRate = DocumentUtils2.hasMatchingAccount(ndsTypeField.defaultValue, ndsTypeField.value);
        ndsTypeField.defaultValue = showDefaultRate ? ndsTypeField.defaultValue : "otherNds";
        fields.get(PRICE_PER_UNIT_FIELD_NAME).iconName = codeIsoCurrency;
        fields.get(NDS_PERCENT_FIELD_NAME).visible = "otherNds".equals(ndsTypeField.defaultValue);
    }

    //  DictionaryListener2

    @Override
    public void onDictionaryClosed(Bundle result) {
        // Only a close with a choice is handled; a dismissed dictionary leaves the fields
        // unchanged.
        onDictionaryItemChosen(result);
    }

    @Override
    public void onDictionaryDismissed(Bundle result) {

    }

    private void onDictionaryItemChosen(Bundle bundle) {
        String dictionaryName = bundle.getString("DictionaryName");
        ContentValues data = bundle.getParcelable("DictionaryItemData");
        dictionaryCallback(dictionaryName, data);
    }

    private void dictionaryCallback(final String dictionaryName, final ContentValues data) {
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();

        // Only the "Unit" dictionary is handled, and its item's Name becomes the Units field
        // value; any other dictionary only causes a redraw.
        switch (dictionaryName) {
            case "Unit" :
                fields.get(UNIT_FIELD_NAME).defaultValue = data.getAsString(NAME_FIELD_NAME);
                break;
        }

        recyclerView.getAdapter().notifyDataSetChanged();
    }
}
