/*
 * Builds the credit calculator form for an issue-credit petition. It takes the petition's
 * "calculatorForm" field groups, copies the petition's values into the fields, and shows them in a
 * RecyclerView through a GroupedFieldsAdapter. A CreditCalculatorFieldsListener serves as the
 * adapter's change listener and, through getFieldsListener, as the form's validator.
 */
package com.valritix.mbcphone.widget.forms;

import android.util.Pair;
import java.util.HashMap;
import com.valritix.mbcphone.widget.fields.model.Field2;
import java.util.List;
import com.valritix.mbcphone.widget.fields.model.GroupField;
import java.util.TreeMap;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.structures.CreditOffer;
import com.valritix.mbcphone.structures.IssueCreditPetition;
import com.valritix.mbcphone.widget.fields.model.BaseField;

import app.ui.list.GroupedFieldsAdapter;
import app.document.actions.CurrencyUtils;
import listeners.ControlsValidator;
import app.resources.ViewIds;

import java.util.Map;
import java.util.SortedMap;

public class CreditCalculatorEditFormBuilder extends EditFormBuilder {
    private CreditCalculatorFieldsListener fieldsListener;

    public void buildForm(IssueCreditPetition document, CreditOffer creditOffer, CreditCalculatorFieldsListener.FormFillListener listener) {
        Pair<TreeMap<GroupField, List<Field2>>, HashMap<String, BaseField>> groups = document.getFieldGroups("calculatorForm");
        // Without field groups nothing is built and fieldsListener keeps its previous value, which
        // is null before any build.
        if (groups == null) {
            return;
        }
        final Map<String, BaseField> fields = groups.second;
        syncFormDataWithStructure(fields, document);
        syncGroupData(groups.first.keySet());

        RecyclerView recyclerView = (RecyclerView) formView.findViewById(ViewIds.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(formView.getContext()));

        fieldsListener = new CreditCalculatorFieldsListener(creditOffer, recyclerView, listener);

        GroupedFieldsAdapter adapter = new GroupedFieldsAdapter();
        adapter.changeListener = fieldsListener;
        adapter.setFields(groups.first, fields);
        recyclerView.setAdapter(adapter);

        // Runs last, after the adapter holding the fields is attached to the list.
        fieldsListener.setupForm();
    }

    public ControlsValidator getFieldsListener() {
        return fieldsListener;
    }

    /**
     * After the default sync, the Amount field gets the currency symbol of the petition's
     * CurrencyIsoCode as its icon.
     */
    @Override
    public void syncFormFieldWithStructure(BaseField field, BaseStructure structure) {
        super.syncFormFieldWithStructure(field, structure);

        if ("Amount".equals(field.name)) {
            field.iconName = CurrencyUtils.getCurrencySymbol(((IssueCreditPetition) structure).getStringValue("CurrencyIsoCode"));
        }
    }
}
