/*
 * Builds the market registration edit form as a grouped RecyclerView list and maps the document's
 * block list to and from the form's tree field. buildForm takes the "editForm" field groups from
 * the document, syncs them with the document's values, then wires a
 * MarketRegistrationFieldsListener into a GroupedFieldsAdapter. syncFormDataWithStructure turns
 * each Block into a DocumentInfo item, and syncStructureWithFormData turns the adapter's items
 * back into Blocks, so the latter works only after buildForm has attached the adapter.
 */
package com.valritix.mbcphone.widget.forms;

import com.valritix.mbcphone.widget.fields.model.Field2;
import com.valritix.mbcphone.widget.fields.model.GroupField;
import java.util.HashMap;
import java.util.TreeMap;
import android.content.Context;
import android.util.Pair;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.ViewIds;
import app.ui.list.GroupedFieldsAdapter;
import app.widget.mapping.FieldModelMapper;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.structures.MarketRegistration;
import com.valritix.mbcphone.widget.fields.model.BaseField;
import com.valritix.mbcphone.widget.fields.model.DocumentInfo;
import com.valritix.mbcphone.widget.fields.model.TreeItemsField;
import listeners.FieldsListener;
import listeners.FormAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

public class MarketRegistrationEditFormBuilder extends DocumentEditFormBuilder {

    /**
     * Created anew on each buildForm that finds field groups; until then it is null, which is what
     * getFieldsListener returns.
     */
    private MarketRegistrationFieldsListener fieldsListener;

    @Override
    public void buildForm(BaseDocument structure, String mode) {
        Pair<TreeMap<GroupField, List<Field2>>, HashMap<String, BaseField>> formData =structure.getFieldGroups("editForm");
        // Without field groups the form is left unbuilt, with no adapter or listener set.
        if (formData == null) {
            return;
        }

        // Field values and group data are synced before the adapter receives the fields, so the
        // first rendering shows the document's values.
        syncFormDataWithStructure(formData.second, structure);
        syncGroupData(formData.first.keySet());

        RecyclerView recyclerView = formView.findViewById(ViewIds.recyclerView);
        recyclerView.setHasFixedSize(true);
        Context context = formView.getContext();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        // The same listener is installed as both the adapter's change listener and its fields
        // listener, and it receives the form mode.
        fieldsListener = new MarketRegistrationFieldsListener(recyclerView, mode);
        GroupedFieldsAdapter adapter = new GroupedFieldsAdapter();
        adapter.changeListener = fieldsListener;
        adapter.fieldsListener = fieldsListener;
        adapter.setFields(formData.first, formData.second);

        recyclerView.setAdapter(adapter);
        // setupForm runs once the adapter is attached and holds its fields, and refresh follows
        // it.
        fieldsListener.setupForm();
        adapter.refresh();
    }

    @Override
    public boolean isAmountField(BaseField field) {
        // No field of this form is treated as an amount field.
        return false;
    }

    @Override
    public FieldsListener getFieldsListener() {
        return fieldsListener;
    }

    @Override
    public void syncFormDataWithStructure(Map<String, BaseField> fields, BaseStructure structure) {
        super.syncFormDataWithStructure(fields, structure);

        // Acts only when the form defines a BlocksList field; otherwise just the base sync
        // applies.
        TreeItemsField docsField = (TreeItemsField) fields.get("BlocksList");
        if (docsField != null) {
            List<MarketRegistration.Block> structureBlocks =
                    (List<MarketRegistration.Block>) structure.getMetaField("BlocksList").value;
            // A null block list still yields an empty items list, replacing any items the field
            // held.
            int count = structureBlocks != null ? structureBlocks.size() : 0;
            List<DocumentInfo> items = new ArrayList<>(count);
            if (structureBlocks != null && !structureBlocks.isEmpty()) {
                for (MarketRegistration.Block structureItem : structureBlocks) {
                    DocumentInfo itemModel = new DocumentInfo();
                    // Mapping is blockId to name, title to code, order to position, and
                    // syncStructureWithFormData reverses it. Example: block "B1", title
                    // "Passport", order 2 becomes an item with name "B1", code "Passport",
                    // position 2.
                    itemModel.name = structureItem.blockId;
                    itemModel.code = structureItem.title;
                    itemModel.required = structureItem.required;
                    itemModel.position = structureItem.order;
                    itemModel.attachments = FieldModelMapper.toAttachmentModels(structureItem.attachments);
                    // Every item starts unlocked, whatever the block held.
                    itemModel.locked = false;
                    items.add(itemModel);
                }
            }
            docsField.items = items;
        }
    }

    @Override
    public void syncStructureWithFormData(BaseStructure structure) {
        super.syncStructureWithFormData(structure);

        // Reads fields from the adapter currently attached, so buildForm must have run and that
        // adapter must be a FormAdapter.
        RecyclerView recyclerView = formView.findViewById(ViewIds.recyclerView);
        FormAdapter adapter = (FormAdapter) recyclerView.getAdapter();
        Map<String, BaseField> formFields = adapter.getFields();

        TreeItemsField paymentsField = (TreeItemsField) formFields.get("BlocksList");
        // Without a BlocksList field the document's block list is not written here.
        if (paymentsField != null) {
            List<DocumentInfo> items = paymentsField.items;
            // Null or empty items still write an empty block list, clearing the blocks the
            // document held.
            int count = items != null ? items.size() : 0;
            List<MarketRegistration.Block> paymentsForStructure = new ArrayList<>(count);
            if (items != null && !items.isEmpty()) {
                for (DocumentInfo paymentModel : items) {
                    MarketRegistration.Block structureItem = new MarketRegistration.Block();
                    structureItem.blockId = paymentModel.name;
                    structureItem.title = paymentModel.code;
                    structureItem.required = paymentModel.required;
                    structureItem.order = paymentModel.position;
                    structureItem.attachments = FieldModelMapper.toAttachments(paymentModel.attachments);
                    paymentsForStructure.add(structureItem);
                }
            }
            structure.setFieldValue(paymentsForStructure, "BlocksList");
        }
    }

}
