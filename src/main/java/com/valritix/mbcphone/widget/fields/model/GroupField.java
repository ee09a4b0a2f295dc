package com.valritix.mbcphone.widget.fields.model;

/**
 * Copyable section header that fields point to; name and description are fixed once built, while
 * hint, expansion state and position may change.
 */
public class GroupField implements Cloneable {

    public final String name;
    public final String description;
    public String hint;

    public boolean expanded = true;
    public boolean collapsed = false;
    /** Whether the user may fold the section; forms built in code set it on their titled sections. */
    public boolean collapsible = true;
    public int position;

    @Override
    public final GroupField clone() {
        GroupField field = null;
        try {
            field = (GroupField)super.clone();
        }
        catch (Exception e) {
        }
        return field;
    }


    public GroupField(int position, String name, String description) {
        this.position = position;
        this.name = name;
        this.description = description;
    }

    public String getName() {
        return name;
    }
}
