/*
 * Field with a choice list. Its clone and copy both use BaseField.copy and then assign a new empty
 * ArrayList, whatever List type the source held.
 */
package com.valritix.mbcphone.widget.fields.model;

import java.util.ArrayList;
import java.util.List;

public final class ChoiceListField extends BaseField {

    public List items;

    @Override
    public final Object clone() {
        ChoiceListField field = (ChoiceListField)super.copy();
        field.items = new ArrayList();
        return field;
    }

    @Override
    public final BaseField copy() {
        ChoiceListField field = (ChoiceListField)super.copy();
        field.items = new ArrayList();
        return field;
    }
}
