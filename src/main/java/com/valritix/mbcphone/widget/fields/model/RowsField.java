package com.valritix.mbcphone.widget.fields.model;

import java.util.List;

/**
 * Field holding rows as an items list, shared by shallow copies.
 */
public final class RowsField extends BaseField {

    public List items;
}
