/*
 * Field that holds items to be checked, plus a checkedByDefault flag that starts true. Clones and
 * copies keep the flag but get a new empty item list instead of the source's items.
 */
package com.valritix.mbcphone.widget.fields.model;

import java.util.ArrayList;

public final class CheckableListField extends BaseField {
	
	public ArrayList items;
	/**
	 * Object.clone carries this flag into copies unchanged.
	 */
	public boolean checkedByDefault = true;

    @Override
    public final Object clone() {
        CheckableListField field = (CheckableListField)super.copy();
        field.items = new ArrayList();
        return field;
    }

    @Override
    public final BaseField copy() {
        CheckableListField field = (CheckableListField)super.copy();
        field.items = new ArrayList();
        return field;
    }
}
