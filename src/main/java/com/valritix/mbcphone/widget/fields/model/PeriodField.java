/*
 * Field for a date range, with optional preset choices. It always starts collapsible. Its copies
 * rebuild the start and end parts from their values alone and leave the presets set shared.
 */
package com.valritix.mbcphone.widget.fields.model;

import java.util.HashSet;

public final class PeriodField extends BaseField {

    public HashSet presets; // set<DatePreset>
    public PeriodField$StartDateField startField;
    public PeriodField$EndDateField endField;

    public PeriodField() {
        // Overrides BaseField's default of false.
        collapsible = true;
    }

    @Override
    public final Object clone() {
        PeriodField field = (PeriodField)super.copy();
        // New parts are built from value only, so the copy's displayValue is null; both startField
        // and endField must be set before cloning.
        field.startField = new PeriodField$StartDateField(startField.value);
        field.endField = new PeriodField$EndDateField(endField.value);
        return field;
    }

    @Override
    public final BaseField copy() {
        PeriodField field = (PeriodField)super.copy();
        // Same rebuild as clone: the copy gets fresh parts with null display text, while presets
        // still points at the source's set.
        field.startField = new PeriodField$StartDateField(startField.value);
        field.endField = new PeriodField$EndDateField(endField.value);
        return field;
    }

    /**
     * Creates the set on first use. Adding the same DatePreset twice keeps one entry, since enum
     * constants are unique.
     */
    public final void addDatePreset(DatePreset preset) {
        if (presets == null) {
            presets = new HashSet();
        }
        presets.add(preset);
    }
}
