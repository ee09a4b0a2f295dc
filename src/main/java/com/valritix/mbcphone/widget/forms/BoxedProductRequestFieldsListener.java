/*
 * Backs the editable form of a boxed-product request whose fields live in a RecyclerView adapter
 * that is both a FormAdapter and a GroupedFieldsAdapter. setupForm(document) fills the fields from
 * the loaded request and records which product ids each free card cell accepts. onCallDictionary
 * opens pickers, and for a card cell it hides the products already picked in any cell.
 * onDictionaryClosed writes the chosen item back into fields and refreshes them.
 * setupForm(document) must run before a card picker opens, because the allowed-products map is
 * only filled there.
 */
package com.valritix.mbcphone.widget.forms;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.structures.BaseMetaField;
import com.valritix.mbcphone.structures.BoxedProductCardCell;
import com.valritix.mbcphone.structures.BoxedProductRequest;
import com.valritix.mbcphone.structures.FilterStatement$Statement;
import com.valritix.mbcphone.widget.fields.model.BaseField;

import app.document.actions.AmountFormat;
import app.document.actions.CurrencyUtils;
import app.document.actions.DocumentUtils2;
import app.parse.FragmentStringUtils;
import app.resources.ResourceIds;
import app.attachment.upload.ResourceStrings;
import app.ui.list.GroupedFieldsAdapter;
import app.util.FormUtils;
import app.widget.field.FieldView2;
import app.widget.field.TextWithLinkField;

import listeners.DictionaryListener2;
import listeners.FieldsListener;
import listeners.FieldsListener2;
import listeners.FormAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BoxedProductRequestFieldsListener implements FieldsListener, FieldsListener2, DictionaryListener2 {

    private static final String LINK_HTTP_SCHEME = "http";

    private static final String LINK_HTTP_SCHEME_TEMPLATE = LINK_HTTP_SCHEME + "://%s";

    private static final String ACCEPT_CONDITIONS_FIELD_NAME = "AcceptConditions";
    private static final String CARDS_HINT_FIELD_NAME = "cardsHint";
    private static final String CHANGE_DATE_NOTIF_FIELD_NAME = "ChangeDateNotif";
    private static final String COST_INTERNAL_VALUE_FIELD_NAME = "PackCost";
    private static final String COST_FORMATTED_VALUE_FIELD_NAME = "cost";
    private static final String SUB_TYPE_ID_FIELD_NAME = "NewPackSubtypeId";
    private static final String SUB_TYPE_NAME_FIELD_NAME = "NewPackSubtypeName";
    private static final String DOCUMENT_NUMBER_FIELD_NAME = "DocumentNumber";

    private final RecyclerView recyclerView;
    /**
     * Keyed by each free cell's inner id, which is also the name of that cell's form field; the
     * value lists the product ids that cell may take.
     */
    private final Map<String, List<String>> allowedProducts;


    /**
     * The casts elsewhere require the view's context to be an AppCompatActivity and its adapter to
     * be both a FormAdapter and a GroupedFieldsAdapter.
     */
    public BoxedProductRequestFieldsListener(final RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        allowedProducts = new HashMap<>();
    }

    @Override
    public void setupForm() {
    }


    @Override
    public void onSelectDate(Bundle args) {
    }

    @Override
    public void onClearDate(Bundle args) {
    }

    @Override
    public void onCallDatePicker(View v) {
    }

    @Override
    public boolean checkControls() {
        // No validation is done, so the form always passes this check.
        return true;
    }


    @Override
    public void onCallDictionary(View view) {
        FieldView2 fieldView = (FieldView2) view;
        BaseField formField = fieldView.getFormField();

        // The field's value holds the dictionary name to open, not user data.
        String name = formField.value;
        Bundle args = FragmentStringUtils.bundleOf("DictionaryName", name);

        // Card cells are filtered so one product cannot go into two cells.
        if ("BoxedProductCard".equals(name)) {
            List<String> selectedProducts = getPickedProducts();
            List<String> remainingProducts = new ArrayList<>();

            // Requires setupForm(document) to have stored this field's name as a cell id.
            List<String> allowed = allowedProducts.get(formField.name);
            for (String item : allowed) {
                if (!selectedProducts.contains(item)) {
                    remainingProducts.add(item);
                }
            }

            FilterStatement$Statement filter;
            // Example: the cell allows [A, B, C] and the cells hold A and B, so C alone is
            // offered. The picked list also includes this cell's own current product. If nothing
            // remains, the filter gets an empty value instead of a list.
            if (remainingProducts.isEmpty()) {
                filter = new FilterStatement$Statement("ProductId", "");
            } else {
                filter = new FilterStatement$Statement("ProductId", (ArrayList<String>) remainingProducts);
            }

            ArrayList<FilterStatement$Statement> filters = new ArrayList<>(1);
            filters.add(filter);

            // Offers a "not specified" entry so a cell can be cleared.
            args.putBoolean("SHOW_ITEM_NOT_SPECIFIED", true);
            args.putString("FieldName", formField.name);
            args.putParcelableArrayList("Filter", filters);
        }
        // The package this request connects, by which the bank gives its ways of payment (subtypePackage).
        args.putString("PackageId", ((AppCompatActivity) recyclerView.getContext()).getIntent().getStringExtra("PackageId"));

        //noinspection ConstantConditions
        FormUtils.showDictionary((AppCompatActivity) recyclerView.getContext(),
                args, this, formField);
    }

    @Override
    public void onChange(View v) {
    }


    @Override
    public void onClick(View view) {
        if (view instanceof TextWithLinkField) {
            TextWithLinkField tf = (TextWithLinkField) view;
            // Only the terms-of-acceptance field opens a link; other link fields are ignored.
            if (!ACCEPT_CONDITIONS_FIELD_NAME.equals(tf.getFormField().name)) {
                return;
            }
            String url = tf.getFormField().format;
            // "https" also starts with "http" and is kept as is. A URL that is still invalid after
            // prefixing is silently not opened.
            if (!url.startsWith(LINK_HTTP_SCHEME)) {
                url = String.format(LINK_HTTP_SCHEME_TEMPLATE, url);
            }
            if (URLUtil.isValidUrl(url)) {
                Intent iWeb = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                view.getContext().startActivity(iWeb);
            }
        }
    }

    @Override
    public void onDictionaryClosed(Bundle result) {
        //noinspection ConstantConditions
        Map<String, BaseField> pageFields = ((FormAdapter) recyclerView.getAdapter()).getFields();
        String name = result.getString("DictionaryName");

        // A package subtype pick stores its record id and name and recomputes the cost. Only the
        // name field is refreshed here; the id field is redrawn when the cost is refreshed or on a
        // later full redraw.
        if ("subtypePackage".equals(name)) {
            ContentValues data = result.getParcelable("DictionaryItemData");
            String boxedProductRecordId = data.getAsString("BankRecordID");
            String boxedProductName = data.getAsString("Name");
            double cost = data.getAsDouble("Cost");

            BaseField boxedProductTypeIdField = pageFields.get(SUB_TYPE_ID_FIELD_NAME);
            boxedProductTypeIdField.defaultValue = boxedProductRecordId;

            BaseField boxedProductTypeNameField = pageFields.get(SUB_TYPE_NAME_FIELD_NAME);
            boxedProductTypeNameField.defaultValue = boxedProductName;

            ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField(boxedProductTypeNameField);

            setupCost(cost);
        } else if ("BoxedProductCard".equals(name)) {
            // For a card pick, alias holds the full name and defaultValue holds the spaced link
            // number. format holds the record id, which getPickedProducts later compares against
            // the allowed ids.
            ContentValues data = result.getParcelable("DictionaryItemData");
            String fName = result.getString("FieldName");
            BaseField field = pageFields.get(fName);
            field.alias = data.getAsString("FullName");
            field.defaultValue = DocumentUtils2.formatWithSpaces(data.getAsString("LinkNumber"));
            field.format = data.getAsString("BankRecordID");

            ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField(field);
        }
    }

    @Override
    public void onDictionaryDismissed(Bundle result) {
    }

    @Override
    public void updateDocumentNumber(String documentNumber) {
        @SuppressWarnings("ConstantConditions")
        Map<String, BaseField> pageFields = ((FormAdapter) recyclerView.getAdapter()).getFields();
        BaseField field = pageFields.get(DOCUMENT_NUMBER_FIELD_NAME);
        // The whole list is redrawn, not just the one field.
        field.defaultValue = documentNumber;
        recyclerView.getAdapter().notifyDataSetChanged();
    }


    /**
     * Fills cost, the notice, the hint, the cell map and the terms link, then redraws everything
     * once at the end.
     */
    public void setupForm(BoxedProductRequest document) {
        Map<String, BaseField> pageFields = ((FormAdapter) recyclerView.getAdapter()).getFields();

        // A missing cost becomes 0.0, which setupCost shows as an empty formatted cost.
        double boxedProductCost = document.getMetaField(COST_INTERNAL_VALUE_FIELD_NAME).getDoubleOrDefault(0.0);
        setupCost(boxedProductCost);

        String changeDateNotif = document.getStringValue(CHANGE_DATE_NOTIF_FIELD_NAME);
        // The change-date notice field shows only when the request carries non-empty text for it.
        boolean visible = !TextUtils.isEmpty(changeDateNotif);
        BaseField count = pageFields.get(CHANGE_DATE_NOTIF_FIELD_NAME);
        count.visible = visible;

        BaseField emptySlotsHint = pageFields.get(CARDS_HINT_FIELD_NAME);
        emptySlotsHint.defaultValue = document.getStringValue("CardsHint");

        BaseMetaField boxedProductCardsField = document.getMetaField("FreeCells");
        List<BoxedProductCardCell> cells = (List<BoxedProductCardCell>) boxedProductCardsField.value;
        // HashMap.put keeps the last list if two cells share an id.
        for (BoxedProductCardCell cell : cells) {
            ArrayList<String> allowedProducts = cell.allowedProducts;
            this.allowedProducts.put(cell.cellInnerId, allowedProducts);
        }

        BaseField tf = pageFields.get("AcceptConditions");
        tf.defaultValue = ResourceStrings.getString(recyclerView.getContext(), ResourceIds.acceptingOperation);
        // format holds the terms link that onClick opens.
        tf.format = document.getStringValue("TermsLink");

        recyclerView.getAdapter().notifyDataSetChanged();
    }


    /**
     * Collects the format value of every cell field, picked or not, including the one being
     * edited.
     */
    private List<String> getPickedProducts() {
        ArrayList<String> selectedProducts = new ArrayList<>();
        //noinspection ConstantConditions
        Map<String, BaseField> pageFields = ((FormAdapter) recyclerView.getAdapter()).getFields();
        Set<String> allowedProducts = this.allowedProducts.keySet();
        for (String id : allowedProducts) {
            BaseField field = pageFields.get(id);
            selectedProducts.add(field.format);
        }
        return selectedProducts;
    }

    private void setupCost(double cost) {
        @SuppressWarnings("ConstantConditions")
        Map<String, BaseField> pageFields = ((FormAdapter) recyclerView.getAdapter()).getFields();

        BaseField costPureField = pageFields.get(COST_INTERNAL_VALUE_FIELD_NAME);
        // The raw field holds the plain double text, for example 1500.0 gives "1500.0".
        costPureField.defaultValue = String.valueOf(cost);

        BaseField costFormattedField = pageFields.get(COST_FORMATTED_VALUE_FIELD_NAME);
        String currency = CurrencyUtils.getCurrencySymbol("RUB");
        String costString = AmountFormat.formatAmount(cost, null, -1, -1);

        // Example: 1500.0 becomes the formatted amount, a space, then the rouble symbol. Zero or a
        // negative cost clears the text instead.
        costFormattedField.defaultValue = cost > 0 ? String.format("%s %s", costString, currency) : "";
        ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField(costFormattedField);
    }
}
