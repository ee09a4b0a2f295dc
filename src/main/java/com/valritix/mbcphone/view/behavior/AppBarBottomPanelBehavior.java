/*
 * Hides the attached view once any AppBarLayout in the CoordinatorLayout is collapsed by a quarter
 * of its scroll range and shows it again below that. panelVisible ensures visibility changes only
 * when that threshold is crossed.
 */
package com.valritix.mbcphone.view.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;



import views.ViewFinder;

public class AppBarBottomPanelBehavior extends CoordinatorLayout.Behavior<View> {

    public boolean panelVisible = true;

    public AppBarBottomPanelBehavior() {}

    public AppBarBottomPanelBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return (dependency instanceof AppBarLayout);
    }

    @Override
    public final boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        final AppBarLayout appBarLayout = (AppBarLayout) dependency;
        int scrollRange = appBarLayout.getTotalScrollRange();
        // The app bar's Y is negative while collapsing, so its absolute value over the scroll
        // range is the collapsed fraction: range 400 and Y -100 give 0.25, which hides the panel.
        float appBarY = Math.abs(dependency.getY());
        float percent = appBarY /scrollRange;
        if (percent >= 0.25F) {
            if (panelVisible) {
                panelVisible = false;
                ViewFinder.setViewVisibility(child, View.GONE);
            }
        } else {
            if (!panelVisible) {
                panelVisible = true;
                ViewFinder.setViewVisibility(child, View.VISIBLE);
            }
        }
        return true;
    }

}
