/*
 * Builds the deal request edit form on the first call and only refreshes it on later calls. The
 * first successful call loads the "editForm" groups, syncs them with the document, and sets up the
 * RecyclerView with a new listener and GroupedFieldsAdapter. Every call then runs the listener's
 * setupForm and redraws the whole list. getFieldsListener returns null until a build succeeds.
 */
package com.valritix.mbcphone.widget.forms;

import android.util.Pair;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.list.GroupedFieldsAdapter;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.MyDealRequest;
import com.valritix.mbcphone.widget.fields.model.BaseField;
import listeners.FieldsListener;
import app.resources.ViewIds;

import java.util.Map;
import java.util.SortedMap;

public class MyDealRequestEditFormBuilder extends DocumentEditFormBuilder {
    private MyDealRequestFieldsListener fieldsListener;

    @Override
    public void buildForm(BaseDocument doc, String title) {
        final RecyclerView recyclerView = this.formView.findViewById(ViewIds.recyclerView);
        // The listener also marks whether the form is built. If "editForm" is missing the method
        // returns with it still null, so the next call tries again.
        if (fieldsListener == null) {
            final Pair editForm = doc.getFieldGroups("editForm");
            if (editForm == null) {
                return;
            }

            // Syncing happens before the adapter receives the fields, so the first display shows
            // the document's values.
            syncFormDataWithStructure((Map) editForm.second, doc);
            syncGroupData(((SortedMap) editForm.first).keySet());

            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(formView.getContext()));

            fieldsListener = new MyDealRequestFieldsListener(recyclerView);

            final GroupedFieldsAdapter adapter = new GroupedFieldsAdapter();
            adapter.changeListener = fieldsListener;
            adapter.setFields((SortedMap) editForm.first, (Map) editForm.second);
            recyclerView.setAdapter(adapter);
        }
        // This runs on every call, so doc must always be a MyDealRequest.
        fieldsListener.setupForm((MyDealRequest) doc);
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public boolean isAmountField(BaseField field) {
        // No field on this form is treated as an amount.
        return false;
    }

    @Override
    public FieldsListener getFieldsListener() {
        return fieldsListener;
    }
}
