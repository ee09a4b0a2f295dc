/*
 * Key and value pair fixed at construction, with mutable enabled and selected flags; a new pair
 * starts enabled and not selected.
 */
package com.valritix.mbcphone.widget.fields.model;

public final class NamedValue {

	public final String key;
	public final String value;
	public boolean enabled;
	public boolean selected;

	public NamedValue(String key, String value) {
		this.key = key;
		this.value = value;
		enabled = true;
	}
}
