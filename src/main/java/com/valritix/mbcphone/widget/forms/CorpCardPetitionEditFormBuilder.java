/*
 * Builds the edit form of a corporate card petition inside the form view's RecyclerView. It reads
 * the document's "editForm" field groups and syncs the form data and group data with them. It then
 * fills a GroupedFieldsAdapter with the groups and attaches a fields listener chosen by document
 * type. The listener is the adapter's change listener and prepares the form before the adapter
 * regroups.
 */
package com.valritix.mbcphone.widget.forms;

import android.util.Pair;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.list.GroupedFieldsAdapter;
import listeners.FieldsListener;
import listeners.FieldsListener2;
import app.resources.ViewIds;

import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.widget.fields.model.BaseField;

import java.util.Map;
import java.util.SortedMap;

public class CorpCardPetitionEditFormBuilder extends DocumentEditFormBuilder {
    private FieldsListener2 fieldsListener;

    @Override
    public void buildForm(BaseDocument document, String formType) {
        Pair groups = document.getFieldGroups("editForm");

        // A document with no "editForm" groups leaves the view as it is.
        if (groups == null) return;

        // groups.first is the sorted map of groups and groups.second the field map; both are
        // synced before the adapter receives them.
        syncFormDataWithStructure((Map) groups.second, document);
        syncGroupData(((SortedMap) groups.first).keySet());

        RecyclerView recyclerView = formView.findViewById(ViewIds.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(formView.getContext()));

        // Kept in a field so getFieldsListener can return the same listener the adapter notifies.
        fieldsListener = createFieldsListener(document.getDocumentType(), recyclerView);

        GroupedFieldsAdapter adapter = new GroupedFieldsAdapter();
        adapter.changeListener = fieldsListener;
        adapter.setFields((SortedMap) groups.first, (Map) groups.second);

        recyclerView.setAdapter(adapter);

        ((FieldsListener) fieldsListener).setupForm();
        // Regrouping comes after the listener's setupForm, once the adapter is attached and holds
        // the fields.
        adapter.regroup();
    }

    /**
     * Any type other than the four listed gives a null listener.
     */
    private FieldsListener2 createFieldsListener(String formId, RecyclerView recyclerView) {
        switch (formId) {
            case "CorpCardReissue": {
                return new ReissueCorpCardPetitionFieldsListener(recyclerView);
            }
            case "CorpCardBlock": {
                return new BlockCorpCardPetitionFieldsListener(recyclerView);
            }
            case "CorpCardUnblock": {
                return new UnblockCorpCardPetitionFieldsListener(recyclerView);
            }
            case "CorpCardAbroadOperReq": {
                return new UsingAbroadCorpCardPetitionFieldsListener(recyclerView);
            }
        }

        return null;
    }

    @Override
    public FieldsListener getFieldsListener() {
        return (FieldsListener) fieldsListener;
    }

    @Override
    public boolean isAmountField(BaseField field) {
        return false;
    }
}
