/*
 * Builds the deposit calculator form of an issue-deposit petition as a RecyclerView of grouped
 * fields. buildForm takes the petition's calculatorForm groups and fields and syncs the field
 * values from the petition. It then gives the groups and fields to an adapter whose change
 * listener is a DepositCalculatorFieldsListener tied to the investment offer, and starts that
 * listener. Field syncing also sets the Amount field's icon to the symbol of the petition's
 * CurrCodeISO.
 */
package com.valritix.mbcphone.widget.forms;

import android.content.Context;
import android.util.Pair;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.structures.InvestmentOffer;
import com.valritix.mbcphone.structures.IssueDepositPetition;
import com.valritix.mbcphone.widget.fields.model.BaseField;

import app.ui.list.GroupedFieldsAdapter;
import app.document.actions.CurrencyUtils;
import listeners.ControlsValidator;
import app.resources.ViewIds;

import java.util.Map;
import java.util.SortedMap;

/**
 * Строитель формы калькулятора.
 */
public class DepositCalculatorEditFormBuilder extends EditFormBuilder {
    /**
     * Stays null until buildForm gets field groups. getFieldsListener exposes it as a
     * ControlsValidator.
     */
    private DepositCalculatorFieldsListener fieldsListener;

    public void buildForm(IssueDepositPetition petition, InvestmentOffer investmentOffer) {

        Pair formRowsAndFields = petition.getFieldGroups("calculatorForm");
        // With no calculatorForm groups, no form is built and fieldsListener stays null.
        if (formRowsAndFields == null) {
            return;
        }

        // As the casts show, first is a sorted map of groups and second is a map of fields. Values
        // are synced before the adapter is created, so the adapter starts with the petition's
        // data.
        syncFormDataWithStructure((Map) formRowsAndFields.second, petition);

        syncGroupData(((SortedMap) formRowsAndFields.first).keySet());

        final RecyclerView view = (RecyclerView) formView.findViewById(ViewIds.recyclerView);
        view.setHasFixedSize(true);
        Context context = formView.getContext();
        view.setLayoutManager(new LinearLayoutManager(context));
        fieldsListener = new DepositCalculatorFieldsListener(investmentOffer, view);
        GroupedFieldsAdapter adapter = new GroupedFieldsAdapter();
        adapter.changeListener = fieldsListener;
        adapter.setFields((SortedMap) formRowsAndFields.first, (Map) formRowsAndFields.second);
        view.setAdapter(adapter);
        // setupForm runs last, after the adapter and its change listener are attached to the view.
        fieldsListener.setupForm();
    }

    public ControlsValidator getFieldsListener() {
        return fieldsListener;
    }

    @Override
    public void syncFormFieldWithStructure(BaseField field, BaseStructure structure) {
        // The base sync runs first. Only a field named exactly Amount then gets the currency
        // symbol icon.
        super.syncFormFieldWithStructure(field, structure);
        if ("Amount".equals(field.name)) {
            String code = ((IssueDepositPetition) structure).getStringValue("CurrCodeISO");
            field.iconName = CurrencyUtils.getCurrencySymbol(code);
        }
    }
}
