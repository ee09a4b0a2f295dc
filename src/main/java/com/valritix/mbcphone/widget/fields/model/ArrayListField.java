/*
 * Field whose clones and copies start with a new empty item list rather than the original's items.
 * Both clone and copy call BaseField.copy for the shallow copy of the inherited fields and then
 * replace items, so the copy never shares the source list.
 */
package com.valritix.mbcphone.widget.fields.model;

import java.util.ArrayList;

public final class ArrayListField extends BaseField {

    public ArrayList items;

    @Override
    public final Object clone() {
        ArrayListField field = (ArrayListField)super.copy();
        field.items = new ArrayList();
        return field;
    }

    @Override
    public final BaseField copy() {
        ArrayListField field = (ArrayListField)super.copy();
        field.items = new ArrayList();
        return field;
    }
}
