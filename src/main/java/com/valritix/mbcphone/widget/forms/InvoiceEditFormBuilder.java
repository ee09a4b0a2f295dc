/*
 * Base for invoice edit forms that draws the document's "editForm" field groups in a RecyclerView.
 * The groups come as a Pair: first, a sorted map of groups, and second, the fields by name. Fields
 * are synced from the document, then shown through a GroupedFieldsAdapter, with a subclass-made
 * InvoiceFieldsListener handling both changes and field events. The "Products" list field is
 * copied into the form on load and written back to the document on save.
 */
package com.valritix.mbcphone.widget.forms;

import android.util.Pair;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.BaseStructure;

import java.util.ArrayList;
import java.util.Map;
import java.util.SortedMap;

import app.ui.list.GroupedFieldsAdapter;
import com.valritix.mbcphone.widget.fields.model.BaseField;
import com.valritix.mbcphone.widget.fields.model.CheckableListField;
import app.model.BankData;
import app.resources.ViewIds;
import listeners.FormAdapter;

public abstract class InvoiceEditFormBuilder extends DocumentEditFormBuilder {

    protected BankData bankData;

    public InvoiceEditFormBuilder(BankData bankData) {
        this.bankData = bankData;
    }

    public abstract InvoiceFieldsListener createFieldsListener(RecyclerView recyclerView);

    @Override
    public void buildForm(BaseDocument document, String formId) {
        Pair formData = document.getFieldGroups("editForm");
        // A document without an "editForm" group set draws nothing.
        if (formData == null) return;
        syncFormDataWithStructure((Map) formData.second, document);
        syncGroupData(((SortedMap) formData.first).keySet());
        // Рисовать поля и группы
        final RecyclerView list = formView.findViewById(ViewIds.recyclerView);
        list.setHasFixedSize(true);
        list.setLayoutManager(new LinearLayoutManager(formView.getContext()));
        // The subclass listener is given the list before the adapter exists, and then serves as
        // both the change listener and the fields listener.
        final InvoiceFieldsListener fieldsListener = createFieldsListener(list);
        GroupedFieldsAdapter adapter = new GroupedFieldsAdapter();
        adapter.changeListener = fieldsListener;
        adapter.fieldsListener = fieldsListener;
        adapter.setFields((SortedMap) formData.first, (Map) formData.second);
        list.setAdapter(adapter);
        // The listener setup calls run after the adapter holds the fields, and the final
        // notifyDataSetChanged redraws the list with whatever they changed.
        fieldsListener.setupNDS();
        fieldsListener.savePayerINN();
        fieldsListener.setupLegalAddressVisibility();
        fieldsListener.setupTemplateName();
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean isAmountField(BaseField field) {
        // Only the DocSum field is treated as an amount.
        return "DocSum".equals(field.name);
    }

    @Override
    public void syncFormDataWithStructure(Map<String, BaseField> formData, BaseStructure document) {
        super.syncFormDataWithStructure(formData, document);
        // Доп. обработка позиций счета
        CheckableListField products = (CheckableListField) formData.get("Products");
        final ArrayList documentProducts = (ArrayList) document.getMetaField("Products").value;
        // A null product list in the document leaves the field's current items, while
        // checkedByDefault is set in either case.
        if (documentProducts != null) {
            products.items = documentProducts;
        }
        products.checkedByDefault = true;
    }

    @Override
    public void syncStructureWithFormData(BaseStructure document) {
        super.syncStructureWithFormData(document);
        // Доп. обработка позиций счета
        final RecyclerView list = formView.findViewById(ViewIds.recyclerView);
        final FormAdapter adapter = (FormAdapter) list.getAdapter();
        CheckableListField products = (CheckableListField) adapter.getAllFields().get("Products");
        document.setFieldValue(products.items, "Products");
    }

}
