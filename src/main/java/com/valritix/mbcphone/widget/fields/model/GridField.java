/*
 * Field with a rows list; inherited copies share the same rows list object.
 */
package com.valritix.mbcphone.widget.fields.model;

import java.util.List;

public final class GridField extends BaseField {

    public List rows;
}
