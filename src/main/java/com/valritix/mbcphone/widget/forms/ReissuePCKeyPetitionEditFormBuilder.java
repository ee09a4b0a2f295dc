/*
 * Builds the edit form for the PC key reissue petition. It takes the document's editForm field
 * groups, syncs field and group data with the document, then shows them in a vertical RecyclerView
 * through a GroupedFieldsAdapter. A ReissuePCKeyPetitionFieldsListener is created for that view
 * and set as the adapter's change listener.
 */
package com.valritix.mbcphone.widget.forms;

import android.util.Pair;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.widget.fields.model.BaseField;
import com.valritix.mbcphone.widget.fields.model.Field2;
import com.valritix.mbcphone.widget.fields.model.GroupField;

import app.resources.ViewIds;
import app.ui.list.GroupedFieldsAdapter;

import listeners.FieldsListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class ReissuePCKeyPetitionEditFormBuilder extends DocumentEditFormBuilder {

    /**
     * Null until buildForm succeeds, so getFieldsListener returns null before then.
     */
    private ReissuePCKeyPetitionFieldsListener fieldsListener;

    @Override
    public boolean isAmountField(BaseField f) {
        return false;
    }

    @Override
    public FieldsListener getFieldsListener() {
        return fieldsListener;
    }

    @Override
    public void buildForm(BaseDocument baseDocument, String fieldsKey) {
        Pair<TreeMap<GroupField, List<Field2>>, HashMap<String, BaseField>> fieldsForGroupsAndPositions =
                baseDocument.getFieldGroups("editForm");
        if (fieldsForGroupsAndPositions == null) {
            // Without editForm groups the form stays empty and no listener is created.
            return;
        }
        Map<String, BaseField> fields = fieldsForGroupsAndPositions.second;
        // Syncing happens before the adapter receives the fields, so the first bind already shows
        // document data.
        syncFormDataWithStructure(fields, baseDocument);
        syncGroupData(fieldsForGroupsAndPositions.first.keySet());
        RecyclerView recyclerView = formView.findViewById(ViewIds.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(formView.getContext()));
        fieldsListener = new ReissuePCKeyPetitionFieldsListener(recyclerView);
        GroupedFieldsAdapter adapter = new GroupedFieldsAdapter();
        adapter.changeListener = fieldsListener;
        // The first map orders each group's fields by GroupField; the second looks fields up by
        // name.
        adapter.setFields(fieldsForGroupsAndPositions.first, fieldsForGroupsAndPositions.second);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
}
