/*
 * Slides a BottomNavigationView out of view when nested content scrolls forward (positive dy) and
 * back in when it scrolls backward, by following vertical nested scrolls in a CoordinatorLayout.
 */
package com.valritix.mbcphone.view.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.bottomnavigation.BottomNavigationView;



public class BottomNavigationBehavior extends CoordinatorLayout.Behavior<View> {

    public BottomNavigationBehavior() {}

    public BottomNavigationBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes, int type) {
        BottomNavigationView bottomPanelView = (BottomNavigationView) child;
        // Only vertical nested scrolls are followed; the child must be a BottomNavigationView or the
        // cast fails.
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL ? true : false;
    }

    @Override
    public final void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dx, int dy, int[] consumed, int type) {
        BottomNavigationView bottomPanelView = (BottomNavigationView) child;
        // Translation is clamped to 0..height: height 56, translation 50 and dy 20 give 56, fully
        // hidden; dy -60 from there gives 0. consumed is left untouched, so the scrolling view
        // still receives the full scroll.
        float nextTranslationY = Math.max(0.0f, Math.min(bottomPanelView.getHeight(), bottomPanelView.getTranslationY() + dy));
        bottomPanelView.setTranslationY(nextTranslationY);
    }

}
