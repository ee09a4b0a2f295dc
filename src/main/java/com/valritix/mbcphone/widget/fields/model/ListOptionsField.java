/*
 * Field with an option list; the list reference is shared by copies made through BaseField.copy.
 */
package com.valritix.mbcphone.widget.fields.model;

import java.util.List;

public final class ListOptionsField extends BaseField {

    public List items;
}
