/*
 * Field with an items list that the inherited shallow copy shares with the source.
 */
package com.valritix.mbcphone.widget.fields.model;

import java.util.List;

public final class ItemGroupField extends BaseField {

    public List items;
}
