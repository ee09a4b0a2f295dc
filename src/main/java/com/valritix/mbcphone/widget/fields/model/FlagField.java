/*
 * Field with one extra boolean flag; the inherited shallow copy carries the flag over.
 */
package com.valritix.mbcphone.widget.fields.model;

public final class FlagField extends BaseField {
	
	public boolean flag;
}
