package app.screens;

import app.ui.tabs.TabSelectedListener;

/**
 * Stores a tab index and an owner object for tab selection callbacks.
 */
public final class TabClickListener implements TabSelectedListener {

    public final int tabIndex;
    public final Object tabOwner;

    public TabClickListener(int index, Object owner) {
        this.tabIndex = index;
        this.tabOwner = owner;
    }
}
