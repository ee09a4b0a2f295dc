/*
 * Carries the display and format metadata of one dictionary field: its format type, length, label,
 * and its required, visibility and read-only settings.
 */
package com.valritix.mbcphone.structures;

import app.model.FormatType;

public class DictionaryField extends BaseAbstractField
{
    public FormatType   type;
    public int          length;
    public String       label;
    public boolean      required;
    public boolean      visible;
    public int          visibilityCode;
    public boolean      readOnly;
}
