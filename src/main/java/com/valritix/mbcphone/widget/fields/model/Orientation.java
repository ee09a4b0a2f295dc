/*
 * Two-value direction stored on each FieldContainer, where HORIZONTAL is the default.
 */
package com.valritix.mbcphone.widget.fields.model;

public enum Orientation {
    HORIZONTAL,
    VERTICAL
}
