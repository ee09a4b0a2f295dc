/*
 * Builds the edit form for a currency-conversion document. It reads the "editForm" field groups,
 * syncs the field models with the document and connects a RecyclerView to a grouped adapter and a
 * fields listener. The rates list and warning text move between the document fields Rates and
 * RatesWarningText and the items and alias of the Rates group field, in both directions. The
 * action id must be stored before syncing, because in EDIT mode the deal type choices are
 * narrowed.
 */
package com.valritix.mbcphone.widget.forms;

import android.content.Context;
import android.util.Pair;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.widget.fields.model.BaseField;
import com.valritix.mbcphone.widget.fields.model.ChoiceListField;
import com.valritix.mbcphone.widget.fields.model.ItemGroupField;

import listeners.FieldsListener;
import listeners.FormAdapter;
import app.resources.ViewIds;
import app.ui.list.GroupedFieldsAdapter;
import app.util.FormUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.SortedMap;

public class CurConversionEditFormBuilder extends DocumentEditFormBuilder {
    private String actionId;
    private CurConversionFieldsListener fieldsListener;

    @Override
    public void buildForm(BaseDocument document, String actionId) {
        // first holds the sorted group map and second holds the fields keyed by name. With no edit
        // form, the method returns without touching actionId or the view.
        Pair formData = document.getFieldGroups("editForm");

        if (formData == null) {
            return;
        }

        // Assigned before syncFormDataWithStructure, which reads it to decide whether to narrow
        // the deal type list.
        this.actionId = actionId;
        syncFormDataWithStructure((Map) formData.second, document);
        syncGroupData(((SortedMap) formData.first).keySet());

        RecyclerView recyclerView = (RecyclerView) formView.findViewById(ViewIds.recyclerView);
        recyclerView.setHasFixedSize(true);
        Context context = formView.getContext();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        View actionsButton = formView.findViewById(ViewIds.actionsButton);
        fieldsListener = new CurConversionFieldsListener(recyclerView, actionsButton);

        GroupedFieldsAdapter adapter = new GroupedFieldsAdapter();
        adapter.changeListener = fieldsListener;
        adapter.setFields((SortedMap) formData.first, (Map) formData.second);
        recyclerView.setAdapter(adapter);

        fieldsListener.setupForm();
        adapter.refresh();
    }

    @Override
    public boolean isAmountField(BaseField field) {
        return false;
    }

    @Override
    public FieldsListener getFieldsListener() {
        return fieldsListener;
    }

    @Override
    public void syncFormDataWithStructure(Map<String, BaseField> formData, BaseStructure structure) {
        super.syncFormDataWithStructure(formData, structure);

        // A null Rates value becomes a new empty list, so the group field always has a list for
        // the adapter.
        List rates = (List) structure.getMetaField("Rates").value;
        ItemGroupField ratesField = (ItemGroupField) formData.get("Rates");
        ratesField.items = rates == null ? new ArrayList<>() : rates;
        ratesField.alias = FormUtils.toStringOrDefault(structure.getMetaField("RatesWarningText").value, "");

        // In EDIT mode, only the choice whose key matches the stored deal type id is kept. For
        // example, stored "2" with choices "1", "2" and "3" leaves only "2", and a stored id with
        // no match empties the list. Removing through the iterator avoids a
        // ConcurrentModificationException.
        if ("EDIT".equals(actionId)) {
            String dealTypeId = FormUtils.toStringOrDefault(structure.getMetaField("DealTypeId").value, "");
            ChoiceListField dealTypeField = ((ChoiceListField) formData.get("DealTypeId"));
            ListIterator<Pair<String, String>> ir = dealTypeField.items.listIterator();

            while (ir.hasNext()) {
                if (!ir.next().first.equals(dealTypeId)) {
                    ir.remove();
                }
            }
        }
    }

    @Override
    public void syncStructureWithFormData(BaseStructure structure) {
        super.syncStructureWithFormData(structure);

        RecyclerView recyclerView = (RecyclerView) formView.findViewById(ViewIds.recyclerView);
        FormAdapter fieldsAdapter = (FormAdapter) recyclerView.getAdapter();
        ItemGroupField dataField = (ItemGroupField) fieldsAdapter.getFields().get("Rates");
        structure.setFieldValue(dataField.items, "Rates");
        structure.setFieldValue(dataField.alias, "RatesWarningText");
    }
}
