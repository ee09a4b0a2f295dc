/*
 * Base for edit forms that copy values between a document structure and a map of field models
 * shown in a RecyclerView. syncFormDataWithStructure runs the per-field sync for default values
 * and choice items, then resolves three label texts per field through getLabelText.
 * syncStructureWithFormData writes the field values back. Both directions, and the choice-list
 * setup, go through formView, so setFormView must be called first.
 */
package com.valritix.mbcphone.widget.forms;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.attachment.upload.ResourceStrings;
import app.document.actions.DocumentUtils2;
import app.model.FormatType;
import app.resources.ViewIds;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BaseMetaField;
import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.widget.fields.model.BaseField;
import com.valritix.mbcphone.widget.fields.model.ChoiceListField;
import com.valritix.mbcphone.widget.fields.model.GroupField;
import app.auth.AppServices;
import app.util.FormUtils;
import listeners.FormAdapter;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public abstract class EditFormBuilder {

    protected View formView;

    public void syncFormDataWithStructure(final Map<String, BaseField> form, final BaseStructure structure) {
        for (BaseField field : form.values()) {
            syncFormFieldWithStructure(field, structure);
            // Each pair is (resource name, current value): a non-empty current value is kept,
            // otherwise the resource name is resolved.
            field.code = getLabelText(field.pattern, field.code);
            field.alias = getLabelText(field.description, field.alias);
            field.dataSource = getLabelText(field.comment, field.dataSource);
        }
    }

    public void syncFormFieldWithStructure(BaseField field, final BaseStructure structure) {
        final ConcurrentHashMap structureFields = structure.metaFields;

        if (field instanceof ChoiceListField) {
            // Choice lists get their entries from AppServices, using the field's value and the
            // form view's context.
            Context ctx = formView.getContext();
            ((ChoiceListField) field).items = AppServices.entriesFor(ctx, field.value);
        }

        // Fields without a meta field of the same name keep their existing defaultValue.
        BaseMetaField metaField = (BaseMetaField) structureFields.get(field.name);
        if (metaField != null) {
            Object defValue = metaField.value;
            String fieldValue = FormUtils.toStringOrDefault(defValue, "");
            // For phone fields, a stored value that is empty or fails the phone pattern becomes
            // "", so an invalid number is never prefilled.
            if (field.layoutParams == FormatType.PHONE) {
                // special case for checking phone number patterns
                if (TextUtils.isEmpty(fieldValue) || !DocumentUtils2.russianPhonePattern.matcher(fieldValue).matches()) {
                    fieldValue = "";
                }
            }
            field.defaultValue = fieldValue;
        }
    }

    public void syncGroupData(final Set<GroupField> groups) {
        for (GroupField group : groups) {
            // Groups with a null name keep their hint unchanged.
            if (group.getName() != null) {
                String label = getLabelText(group.description, group.hint);
                group.hint = label;
            }
        }
    }

    /**
     * Reads the fields back from the adapter attached to the form's RecyclerView, so that adapter
     * must be a FormAdapter. Only visible or multiline fields are written, each under its name,
     * and a null defaultValue is stored as "".
     */
    public void syncStructureWithFormData(final BaseStructure structure) {
        RecyclerView recyclerView = formView.findViewById(ViewIds.recyclerView);
        FormAdapter adapter = (FormAdapter) recyclerView.getAdapter();
        Map form = adapter.getFields();
        for (BaseField field : (Collection<BaseField>) form.values()) {
            if (field.visible || field.multiline) {
                String key = field.name;
                final String defValue = field.defaultValue != null ? field.defaultValue : "";
                structure.setFieldValue(defValue, key);
            }
        }
    }

    /**
     * Resolution order is: origValue if non-empty; else the string resource named mbkResName if
     * one exists; else mbkResName itself; else "". For example, ("label_amount", null) with no
     * such resource returns "label_amount".
     */
    private static String getLabelText(String mbkResName, final String origValue) {
        String value = "";
        if (!TextUtils.isEmpty(origValue)) {
            value = origValue;
        } else if (!TextUtils.isEmpty(mbkResName)) {
            MBSClient client = MBSClient.instance;
            Resources resources = client.getResources();
            int resourceId = resources.getIdentifier(mbkResName, "string", client.getPackageName());
            if (resourceId > 0) {
                value = ResourceStrings.getString(client, resourceId);
            } else {
                value = mbkResName;
            }
        }
        return value;
    }

    public View getFormView() {
        return formView;
    }

    public void setFormView(View formView) {
        this.formView = formView;
    }
}
