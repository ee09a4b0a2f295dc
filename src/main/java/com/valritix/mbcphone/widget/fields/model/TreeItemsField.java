package com.valritix.mbcphone.widget.fields.model;

import java.util.List;

/**
 * Field with a list of tree items, shared by inherited copies.
 */
public final class TreeItemsField extends BaseField {

    public List items;
}
