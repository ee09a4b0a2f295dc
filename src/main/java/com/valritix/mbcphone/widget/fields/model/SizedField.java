package com.valritix.mbcphone.widget.fields.model;

/**
 * Field with float width bounds plus title and subtitle text, copied shallowly.
 */
public final class SizedField extends BaseField {
	
	public float minWidth;
    public float maxWidth;

    public String title;
    public String subtitle;
}
