/*
 * Extends the generic form sync with per-document tooltips and validation messages.
 * syncFormDataWithStructure loads the Tooltip rows for the structure's document type into the
 * shared tooltips map, then delegates to the base loop. That loop calls back into
 * syncFormFieldWithStructure for each field, and the override reads the map to set link text,
 * length limit, the searchable flag and the tooltip itself. syncFormDataWithValidationResult
 * separately attaches a message-and-level validator to each field named in a validation result.
 * Subclasses supply the amount-field test, the listener and the form building.
 */
package com.valritix.mbcphone.widget.forms;

import android.text.TextUtils;
import android.util.Log;

import app.database.BankDatabase;
import app.database.CursorMapper;
import app.document.actions.CurrencyUtils;
import app.network.RequestQueue;
import app.model.ClientDocument;
import app.model.DataBundle;
import app.model.DocumentHolder;
import app.validation.ErrorLevel;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.structures.Currency;
import com.valritix.mbcphone.structures.Tooltip;
import com.valritix.mbcphone.widget.fields.model.BaseField;
import listeners.FieldsListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sqlcipher.Cursor;

public abstract class DocumentEditFormBuilder extends EditFormBuilder {
    /**
     * Keyed by tooltip field name. It is null when the last load found no rows or failed, and a
     * null map turns off all tooltip handling in syncFormFieldWithStructure.
     */
    protected Map<String, Tooltip> tooltips;

    public abstract boolean isAmountField(BaseField field);

    public abstract FieldsListener getFieldsListener();

    public abstract void buildForm(BaseDocument document, String operation);

    /**
     * Always shows the RUR currency symbol as the field icon, whatever currency the document
     * itself uses.
     */
    public void setupAmountField(BaseField field) {
        String currencyCode = Currency.RUR.isoCode;
        field.iconName = CurrencyUtils.getCurrencySymbol(currencyCode);
    }

    @Override
    public void syncFormDataWithStructure(Map<String, BaseField> form, BaseStructure structure) {
        BankDatabase mapper = MBSClient.instance.encryptedDatabase;
        String documentName = structure.getDocumentType();
        Map<String, Tooltip> tooltipMap = null;
        Cursor cursor = null;
        try {
            cursor = mapper.db.rawQuery("SELECT * FROM Tooltip WHERE DocumentName = ?",
                    new String[] { documentName });
            // Zero rows leave the map null rather than empty, so fields then keep whatever tooltip
            // settings they already had.
            if (cursor.getCount() > 0) {
                tooltipMap = new HashMap<>();
                while (cursor.moveToNext()) {
                    Tooltip tm = (Tooltip) CursorMapper.readDictionaryData(cursor, "Tooltip");
                    tooltipMap.put(tm.fieldName, tm);
                }
            }
        } catch (Exception e) {
            // A failed query is only logged; the form still syncs, just without tooltips.
            Log.e("DocumentEditFormBuilder", "Failed to load tooltips for " + documentName, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Must be assigned before the super call, because the base loop invokes the overridden
        // syncFormFieldWithStructure, which reads this map.
        this.tooltips = tooltipMap;
        super.syncFormDataWithStructure(form, structure);
    }

    public void syncFormDataWithValidationResult(Map<String, BaseField> form,
                                                 DataBundle validationResult) {
        // The index maps a field name to a map keyed by level; entries whose names are absent from
        // the form are skipped.
        for (Map.Entry entry : (Set<Map.Entry>) validationResult.index.entrySet()) {
            final BaseField field = form.get(entry.getKey());
            if (field == null) continue;
            Map mapVal = (Map) entry.getValue();
            // ERROR wins over WARN: a field with both shows only its error messages, and a field
            // with neither key is treated as WARN.
            ClientDocument level = mapVal.containsKey(ClientDocument.ERROR) ?
                    ClientDocument.ERROR : ClientDocument.WARN;
            List<DocumentHolder> holders = (List<DocumentHolder>) ((Map) entry.getValue()).get(level);
            // Holder names are joined with newlines, e.g. holders named "Required" and "Too long"
            // give "Required\nToo long".
            StringBuilder sb = new StringBuilder();
            for (DocumentHolder holder : holders) {
                if (sb.length() > 0) {
                    sb.append("\n");
                }
                sb.append(holder.name);
            }
            ErrorLevel err = (level == ClientDocument.ERROR) ? ErrorLevel.ERROR : ErrorLevel.WARNING;
            field.validator = new RequestQueue(sb.toString(), err);
        }
    }

    @Override
    public void syncFormFieldWithStructure(final BaseField field, final BaseStructure structure) {
        if (isAmountField(field)) {
            setupAmountField(field);
        }
        if (tooltips != null) {
            // The tooltip is looked up by valueText when it is set, otherwise by the field name.
            String fieldKey = TextUtils.isEmpty(field.valueText) ? field.name : field.valueText;
            Tooltip fieldTooltip = tooltips.get(fieldKey);
            if (fieldTooltip != null) {
                field.linkText = fieldTooltip.tooltipText;
                int maxLength = fieldTooltip.maxLength;
                // A non-positive maxLength leaves the field's own limit in place; likewise a null
                // isRequired leaves searchable untouched.
                if (maxLength > 0) {
                    field.maxLength = maxLength;
                }
                Boolean isRequired = fieldTooltip.isRequired;
                if (isRequired != null){
                    field.searchable = isRequired;
                }
            }
            // Assigned even when null, so a field with no matching row loses any tooltip left from
            // an earlier sync.
            field.tooltip = fieldTooltip;
        }
        // The base sync runs after the amount and tooltip setup, and the outer base loop then
        // resolves the label texts.
        super.syncFormFieldWithStructure(field, structure);
    }
}
