/*
 * Builds the NSO calculator form from the petition's "calculatorForm" field groups. The groups are
 * shown in the form view's RecyclerView through a GroupedFieldsAdapter, with an
 * NsoCalculatorFieldsListener as the change listener. Field values are synced from the document
 * before the adapter gets the fields. Amount also gets the symbol of the document's currency.
 */
package com.valritix.mbcphone.widget.forms;

import com.valritix.mbcphone.widget.fields.model.Field2;
import com.valritix.mbcphone.widget.fields.model.GroupField;
import java.util.HashMap;
import java.util.TreeMap;
import android.util.Pair;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.list.GroupedFieldsAdapter;

import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.structures.InvestmentOffer;
import com.valritix.mbcphone.structures.IssueNsoPetition;
import com.valritix.mbcphone.widget.fields.model.BaseField;

import listeners.ControlsValidator;
import app.resources.ViewIds;
import app.document.actions.CurrencyUtils;

import java.util.List;
import java.util.Map;
import java.util.SortedMap;

public class NsoCalculatorEditFormBuilder extends EditFormBuilder {
    private NsoCalculatorFieldsListener fieldsListener;

    public void buildForm(final IssueNsoPetition doc, InvestmentOffer investmentOffer) {
        // The pair holds the ordered groups with their fields first, and a name-to-field map
        // second.
        Pair<TreeMap<GroupField, List<Field2>>, HashMap<String, BaseField>> structure =doc.getFieldGroups("calculatorForm");
        if (structure == null)
            return; // некорректные данные

        // Values are copied into the fields and groups before the adapter is built, so the first
        // bind already shows document data. If the structure is null, nothing is built and the
        // listener keeps its previous value.
        syncFormDataWithStructure(structure.second, doc);

        syncGroupData(structure.first.keySet());

        RecyclerView rv = (RecyclerView) this.formView.findViewById(ViewIds.recyclerView);

        rv.setHasFixedSize(true);
        this.formView.getContext();

        rv.setLayoutManager(new LinearLayoutManager(this.formView.getContext()));

        // The listener must exist before being attached as changeListener. Its setupForm runs only
        // after setAdapter, so it can reach the adapter through the RecyclerView.
        this.fieldsListener = new NsoCalculatorFieldsListener(investmentOffer, rv);

        GroupedFieldsAdapter adapter = new GroupedFieldsAdapter();
        adapter.changeListener = this.fieldsListener;
        adapter.setFields(structure.first, structure.second);

        rv.setAdapter(adapter);

        this.fieldsListener.setupForm();
    }

    public ControlsValidator getFieldsListener() {
        return this.fieldsListener;
    }

    @Override
    public void syncFormFieldWithStructure(BaseField formField, BaseStructure strField) {
        super.syncFormFieldWithStructure(formField, strField);

        // Для валюты выбираем картинку иконки.
        if ("Amount".equals(formField.name)) {
            final IssueNsoPetition document = (IssueNsoPetition) strField;
            formField.iconName = CurrencyUtils.getCurrencySymbol(document.getStringValue("CurrCodeISO"));
        }
    }
}
