/*
 * Base model for one form field: public settings for its name, widget type, labels, value,
 * validation hooks, layout and display flags, plus its links to an owning FieldContainer and
 * GroupField. Those links are set and read through the Field2 methods, which is how FieldContainer
 * manages and re-parents its children. Copies are shallow: copy clones the object and only
 * normalises a null defaultValue. List-bearing subclasses override copy and clone to give the copy
 * a fresh list. notifyChanged passes the field to the attached listener.
 */
package com.valritix.mbcphone.widget.fields.model;

import com.valritix.mbcphone.structures.Tooltip;

import app.model.FormatType;
import app.validation.ErrorSource;
import app.validation.Validator;

public class BaseField implements Cloneable, Field2 {

    public String name;
    public WidgetType type;
    public String aggregateTarget;

    /**
     * Set through setContainer; FieldContainer.clone points each copied child at the new
     * container, while group stays shared with the original.
     */
    public FieldContainer container;
    public GroupField group;

    public String label;
    public String hint;
    public String errorText;
    public String tooltipText;

    public String description;
    public String comment;
    public String alias;

    public String value;
    public String defaultValue;
	public String action;
    public String url;

    public ErrorSource validator;
    /**
     * The only hook notifyChanged calls; validator is not used by any code here.
     */
    public Validator listener;

    public FormatType layoutParams;

    public String code;

	public int position;
	public Integer sortIndex;
	public boolean required;

    public boolean editable;
    public boolean expandable;
    public boolean collapsible;
	/**
	 * Fields start visible and enabled; FieldContainer.countVisible reads visible together with
	 * the HIDDEN widget type.
	 */
	public boolean visible = true;
	public boolean enabled = true;
    public boolean multiline = false;
	public boolean secured = false;
    public boolean changed = false;
    public boolean readOnly;
    public boolean searchable;
    public int lines;
    /** android.text.InputType flags a form built in code asks for; XML forms leave it 0. */
    public int inputType;
    /** Set on fields a form adds in code from the document's data, not read from the form description. */
    public boolean dynamic;
    public int rowCount;
    public String iconName;
    public String valueText;

    public WidgetType type2;
    public String groupName;
	public String dataSource;

    public int priority;
    public int maxLength;
    public String pattern;
    public String hintText;
    public String format;
	public String caption;
    public String placeholder;
    public String iconUrl;
    public String linkText;
    public String color;
    public Tooltip tooltip;
    
    /**
     * Passes this field to listener.validate; when no listener is attached, nothing happens.
     */
    public final void notifyChanged() {
        if (listener != null) {
            listener.validate(this);
        }
    }
    
    @Override
    public final String getName() {
        return name;
    }
    
    @Override
    public final boolean isVisible() {
        return visible;
    }

    @Override
    public final void setContainer(FieldContainer container) {
        this.container = container;
    }

    @Override
    public final GroupField getGroup() {
        return group;
    }

    @Override
    public final FieldContainer getContainer() {
        return container;
    }

    @Override
    public final void setGroup(GroupField group) {
        this.group = group;
    }
    
    @Override
	public Object clone() {
		return copy();
	}

	/**
	 * Object.clone copies every field by reference, so container, group, validator, listener,
	 * tooltip and layoutParams are shared with the source. A null defaultValue becomes "" in the
	 * copy only, and the source keeps its null. If clone throws, the exception is dropped and null
	 * is returned.
	 */
	public BaseField copy() {
		BaseField field = null;
		try {
			field = (BaseField)super.clone();
            field.defaultValue = (defaultValue == null) ? "" : defaultValue;
		}
		catch (Exception e) {
		}
		return field;
	}

}
