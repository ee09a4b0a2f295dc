/*
 * Watches layout changes for one child of a TabView. After each layout pass of the observed view,
 * it asks the TabView to update for that child, but only while the child is visible.
 */
package app.tabs;

import android.view.View;

public final class TabLayoutChangeListener implements View.OnLayoutChangeListener {
    public final TabView tabView;
    public final View child;

    public TabLayoutChangeListener(TabView tabView, View child) {
        this.tabView = tabView;
        this.child = child;
    }

    @Override public final void onLayoutChange(View v, int left, int top, int right,
            int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (child.getVisibility() == View.VISIBLE) {
            tabView.updateChildLayout(child);
        }
    }

}
