/*
 * Adds the cashier-set list to the acquiring edit form. After the base form is built, it gives the
 * list adapter this builder's fields listener. On load, it copies the document's "CashierSets"
 * list into the form field. On save, it writes the field's items back to the document.
 */
package com.valritix.mbcphone.widget.forms;

import android.util.Pair;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.list.GroupedFieldsAdapter;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.widget.fields.model.ArrayListField;
import com.valritix.mbcphone.widget.fields.model.BaseField;
import listeners.FormAdapter;
import app.resources.ViewIds;

import java.util.ArrayList;
import java.util.Map;

public class MobileAcquiringEditFormBuilder extends AcquiringEditFormBuilder<MobileAcquiringFieldsListener>
{
    @Override
    public void buildForm(BaseDocument doc, String title) {
        super.buildForm(doc, title);

        // With no "editForm" groups the method returns early, so the adapter's fieldsListener is
        // never assigned.
        final Pair editForm = doc.getFieldGroups("editForm");
        if (editForm == null) {
            return;
        }

        final RecyclerView recyclerView = formView.findViewById(ViewIds.recyclerView);

        // The cast requires the list's adapter to be a GroupedFieldsAdapter.
        final GroupedFieldsAdapter adapter = (GroupedFieldsAdapter)recyclerView.getAdapter();
        adapter.fieldsListener = fieldsListener;
    }

    @Override
    public void syncFormDataWithStructure(Map<String, BaseField> form, BaseStructure doc) {
        super.syncFormDataWithStructure(form, doc);

        final ArrayListField field = (ArrayListField)form.get("CashierSets");
        final ArrayList items = (ArrayList)doc.getMetaField("CashierSets").value;
        // A null list leaves the field with the items it already had. Otherwise the field holds
        // the very same list object as the document, so edits to field.items change the document's
        // list.
        if (items != null){
            field.items = items;
        }

    }

    @Override
    public void syncStructureWithFormData(BaseStructure doc) {
        super.syncStructureWithFormData(doc);

        final RecyclerView recyclerView = (RecyclerView)formView.findViewById(ViewIds.recyclerView);
        final FormAdapter adapter = (FormAdapter) recyclerView.getAdapter();

        // The field is read from the adapter's current fields, not from the map passed in at load
        // time.
        final ArrayListField cashierSets = (ArrayListField)adapter.getFormFields().get("CashierSets");
        doc.setFieldValue(cashierSets.items,"CashierSets");
    }

    @Override
    public MobileAcquiringFieldsListener createFieldsListener(RecyclerView recyclerView) {
        return new MobileAcquiringFieldsListener(recyclerView);
    }
}
