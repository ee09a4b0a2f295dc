/*
 * Common contract that lets FieldContainer hold both BaseField objects and nested FieldContainers,
 * reading their name and visibility and setting their owning container and group.
 */
package com.valritix.mbcphone.widget.fields.model;

public interface Field2 {

    public void setContainer(FieldContainer container);

    public GroupField getGroup();

    public FieldContainer getContainer();

    public void setGroup(GroupField group);
    
    public boolean isVisible();

    public String getName();
}
