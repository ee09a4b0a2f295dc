/*
 * Named node of the field tree. It holds an ordered list of Field2 children, each either a
 * BaseField or another FieldContainer, plus its own parent, group, visibility and orientation.
 * Callers add children, count the visible ones, or look a field up by name among direct children.
 * clone makes a deep copy of the subtree.
 */
package com.valritix.mbcphone.widget.fields.model;

import java.util.ArrayList;

public final class FieldContainer implements Cloneable, Field2 {

    public final String name;

    public FieldContainer parent;
	public GroupField group;

	public boolean visible = true;
	public Orientation orientation = Orientation.HORIZONTAL;
    /**
     * Raw list; every element is cast to Field2, and clone needs each one to be a FieldContainer
     * or a BaseField.
     */
    public ArrayList children = new ArrayList();

    public FieldContainer(String name) {
        this.name = name;
    }

    /**
     * Skips an object already in the list, compared by equals through indexOf, so adding it twice
     * keeps one entry. It does not call setContainer on the child.
     */
    public final void addChild(Field2 child) {
        if (children.indexOf(child) < 0) {
            children.add(child);
        }
    }
    
    /**
     * Counts visible children, but a BaseField of type HIDDEN does not count even when visible.
     * Example: a visible TEXT, an invisible EDIT_TEXT and a visible HIDDEN give 1.
     */
    public final int countVisible() {
		int count = 0;
        for (Object obj : children) {
            Field2 child = (Field2)obj;
			if (child.isVisible() && 
				!((child instanceof BaseField) && ((BaseField)child).type == WidgetType.HIDDEN)) {
				count++;
			}
        }
        return count;
    }
    
    /**
     * Searches direct children only, so fields inside nested containers are not found. Returns the
     * first BaseField whose name equals the argument, or null.
     */
    public final BaseField findChild(String name) {
        for (Object obj : children) {
            Field2 child = (Field2)obj;
			if (child instanceof BaseField) {
                if (child.getName().equals(name)) {
					return (BaseField)child;
				}
			}
        }
        return null;
    }
    
    @Override
	public final FieldContainer clone() {
        FieldContainer container = null;
        try {
        	container = (FieldContainer)super.clone();
        	ArrayList fields = container.children;        	
        	container.children = new ArrayList();
			for (Object obj : fields) {
                Field2 child = (Field2)obj;
                Field2 copy;
                if (child instanceof FieldContainer) {
                    copy = ((FieldContainer)child).clone();
                }
                else {
                    // Any child that is not a FieldContainer is cast to BaseField here; any other
                    // Field2 makes the cast fail, and the catch below rethrows that.
                    copy = ((BaseField)child).copy();
                }
                // Re-parents the copy, because BaseField.copy keeps the old container reference.
                copy.setContainer(container);
                container.children.add(copy);
            }
        }
        catch (Exception e) {
            // Any failure, including a failed cast, is rethrown unchecked, so clone never returns
            // null.
            throw new IllegalStateException(e);
        }
        return container;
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
        this.parent = container;
    }

    @Override
    public final GroupField getGroup() {
        return group;
    }

    @Override
    public final FieldContainer getContainer() {
        return parent;
    }

    @Override
    public final void setGroup(GroupField group) {
        this.group = group;
    }
}
