package com.valritix.mbcphone.widget.fields.model;

import java.util.List;

public final class TableField extends BaseField {
	
	/**
	 * Rows list shared between a table field and its copies.
	 */
	public List rows;
}
