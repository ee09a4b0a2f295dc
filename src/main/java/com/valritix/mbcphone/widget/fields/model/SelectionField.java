/*
 * Selection field holding a list, a multi-select flag, a set of selected keys and a SparseArray of
 * views keyed by int id. The set and the array are created with each instance. A copy made through
 * BaseField.copy still points at the same set and array as the source.
 */
package com.valritix.mbcphone.widget.fields.model;

import android.util.SparseArray;

import java.util.HashSet;
import java.util.List;

public final class SelectionField extends BaseField {
	
	public List list;
	public boolean multiSelect;

	public final HashSet selectedKeys = new HashSet();
    public final SparseArray viewsById = new SparseArray();
}
