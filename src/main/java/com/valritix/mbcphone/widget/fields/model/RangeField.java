/*
 * Field with a start and end value, min and max bounds as strings, and its own enabled2 flag
 * separate from the inherited enabled.
 */
package com.valritix.mbcphone.widget.fields.model;

public final class RangeField extends BaseField {

    public boolean enabled2;
    public String startValue;
    public String endValue;

    public String minValue;
    public String maxValue;
}
