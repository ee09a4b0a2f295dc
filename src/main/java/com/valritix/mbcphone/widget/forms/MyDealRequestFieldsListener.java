/*
 * Handles field events for the deal-request form held in a RecyclerView. The RecyclerView's
 * adapter is cast both to FormAdapter, to look fields up by name, and to GroupedFieldsAdapter, to
 * redraw single fields. Changing the business form clears the tax system and switches whether
 * Employee is required, and a dictionary pick writes the tax system code and caption.
 * setupForm(doc) fills the title and terms text, shows the manager contact fields only when the
 * document has them, and keeps the full-terms link in the field's format attribute, which onClick
 * opens in a browser.
 */
package com.valritix.mbcphone.widget.forms;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.URLUtil;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.list.GroupedFieldsAdapter;

import com.valritix.mbcphone.structures.MyDealRequest;
import com.valritix.mbcphone.widget.fields.model.BaseField;

import app.widget.field.DictionaryField2;
import app.widget.field.FieldView2;
import app.widget.field.TextWithLinkField;

import listeners.DictionaryListener2;
import listeners.FieldsListener;
import listeners.FieldsListener2;
import listeners.FormAdapter;

import app.util.FormUtils;
import app.resources.ResourceIds;
import app.attachment.upload.ResourceStrings;

import java.util.Map;

public class MyDealRequestFieldsListener implements FieldsListener2, DictionaryListener2, FieldsListener {
    /**
     * Used as a prefix test, so any link starting with http, including https, is kept unchanged.
     */
    private static final String LINK_HTTP_SCHEME = "http";
    private static final String LINK_HTTP_SCHEME_TEMPLATE = "http://%s";

    // field names
    private static final String DOCUMENT_NUMBER_FIELD_NAME = "DocumentNumber";
    private static final String MANAGER_NAME_FIELD_NAME = "ManagerName";
    private static final String PHONE_FIELD_NAME = "PhoneNumber";
    private static final String EMAIL_FIELD_NAME = "Email";
    private static final String FULL_OFFER_FIELD_NAME = "fullOfferText";
    private static final String TITLE_FIELD_NAME = "formTitle";
    private static final String TAX_DICT_NAME_FIELD_NAME = "taxDict";
    private static final String TAX_SYSTEM_NAME_FIELD_NAME = "TaxactionSystem";
    private static final String EMPLOYEE_FORM_NAME_FIELD_NAME = "Employee";
    private static final String BUSINESS_FORM_NAME_FIELD_NAME = "BusinessForm";

    private final RecyclerView recyclerView;

    public MyDealRequestFieldsListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void setupForm() {
    }

    @Override
    public boolean checkControls() {
        return true;
    }

    @Override
    public void onChange(View view) {
        // Only a BusinessForm change has an effect. It clears the tax system, because a pick made
        // for the old business form no longer applies.
        FieldView2 fieldView = (FieldView2) view;
        if (fieldView.getFormField().name.equals(BUSINESS_FORM_NAME_FIELD_NAME)) {
            setTaxSystemValue("", "");

            Map<String, BaseField> fields = ((FormAdapter) this.recyclerView.getAdapter()).getFields();
            BaseField employeeField = fields.get(EMPLOYEE_FORM_NAME_FIELD_NAME);
            String value = fieldView.getFormField().defaultValue;
            // Example: with PE the Employee field becomes required. With any other value it
            // becomes optional and its value is reset to "0". The field is refreshed either way.
            if ("PE".equals(value)) {
                employeeField.required = true;
            } else {
                employeeField.required = false;
                employeeField.defaultValue = "0";
            }
            ((GroupedFieldsAdapter) this.recyclerView.getAdapter()).refreshField(employeeField);
        }
    }

    private void setTaxSystemValue(String dictCaption, String value) {
        // The code goes into TaxactionSystem and the caption into taxDict. Only taxDict is
        // redrawn, since it is the visible part, and TaxactionSystem just holds the value.
        Map<String, BaseField> fields = ((FormAdapter) this.recyclerView.getAdapter()).getFields();

        final BaseField taxSystemField = fields.get(TAX_SYSTEM_NAME_FIELD_NAME);
        taxSystemField.defaultValue = value;

        final BaseField taxDictField = fields.get(TAX_DICT_NAME_FIELD_NAME);
        taxDictField.defaultValue = dictCaption;
        ((GroupedFieldsAdapter) this.recyclerView.getAdapter()).refreshField(taxDictField);
    }

    public void setupForm(MyDealRequest doc) {
        // Fields are looked up by name without null checks, so every name used here must exist in
        // the adapter's field map.
        Map<String, BaseField> fields = ((FormAdapter) this.recyclerView.getAdapter()).getFields();

        fields.get(TITLE_FIELD_NAME).defaultValue = ResourceStrings.getString(this.recyclerView.getContext(), ResourceIds.myDealConnectingTo);
        // Each contact field is shown only when the document holds a non-null string under the
        // same name.
        fields.get(MANAGER_NAME_FIELD_NAME).visible = (doc.getStringOrDefault(MANAGER_NAME_FIELD_NAME, null) != null);
        fields.get(PHONE_FIELD_NAME).visible = (doc.getStringOrDefault(PHONE_FIELD_NAME, null) != null);
        fields.get(EMAIL_FIELD_NAME).visible = (doc.getStringOrDefault(EMAIL_FIELD_NAME, null) != null);

        fields.get(FULL_OFFER_FIELD_NAME).defaultValue = ResourceStrings.getString(this.recyclerView.getContext(), ResourceIds.fullTermsDescription);
        // The format attribute carries the terms link for onClick. A missing link becomes an empty
        // string.
        fields.get(FULL_OFFER_FIELD_NAME).format = doc.getStringOrDefault("FullTermsLink", "");
    }

    @Override
    public void onCallDictionary(View view) {
        Map<String, BaseField> fields = ((FormAdapter) this.recyclerView.getAdapter()).getFields();

        Bundle params = new Bundle();

        FieldView2 dictLabel = (DictionaryField2) view;
        // The dictionary name is taken from the tapped field's value. The current BusinessForm
        // value is sent with the request, and this listener receives the close result.
        final String dictName = dictLabel.getFormField().value;

        final String businessForm = fields.get(BUSINESS_FORM_NAME_FIELD_NAME).defaultValue;

        params.putString("DictionaryName", dictName);
        params.putString("BUSINESS_FORM", businessForm);

        FormUtils.showDictionary((AppCompatActivity) this.recyclerView.getContext(), params, this, dictLabel.getFormField());
    }

    @Override
    public void onSelectDate(Bundle data) {

    }

    @Override
    public void onDictionaryClosed(Bundle data) {
        // Если выбор был сделан... (пришло значение)
        if (data.containsKey("DictionaryItemData")) {
            ContentValues dict = data.getParcelable("DictionaryItemData");
            // A closing event without an item, or with a null one, leaves the tax fields
            // unchanged.
            if(dict == null)
                return;
            setTaxSystemValue(dict.getAsString("Description"), dict.getAsString("Value"));
        }
    }

    @Override
    public void onDictionaryDismissed(Bundle bundle) {

    }

    @Override
    public void onCallDatePicker(View view) {

    }

    @Override
    public void onClearDate(Bundle data) {

    }

    @Override
    public void onClick(View view) {
        if (view instanceof TextWithLinkField) {
            FieldView2 field = (TextWithLinkField) view;
            if (FULL_OFFER_FIELD_NAME.equals(field.getFormField().name)) {
                String linkValue = field.getFormField().format;
                if(!linkValue.startsWith(LINK_HTTP_SCHEME))
                    linkValue = String.format(LINK_HTTP_SCHEME_TEMPLATE, linkValue);
                if (URLUtil.isValidUrl(linkValue)) {
                    Intent urlIntent = new Intent( Intent.ACTION_VIEW, Uri.parse(linkValue));
                    view.getContext().startActivity(urlIntent);
                }
            }
        }
    }

    @Override
    public void updateDocumentNumber(String docNumber) {
        Map<String, BaseField> fields = ((FormAdapter) this.recyclerView.getAdapter()).getFields();

        final BaseField field = fields.get(DOCUMENT_NUMBER_FIELD_NAME);
        // The number is written into the field model, and the whole list is then rebound so the
        // new value shows.
        field.defaultValue = docNumber;

        this.recyclerView.getAdapter().notifyDataSetChanged();
    }
}
