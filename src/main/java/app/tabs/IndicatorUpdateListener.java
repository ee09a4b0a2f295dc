/*
 * Feeds each animation frame's fraction, from 0 to 1, to the sliding indicator, together with the
 * start and end tab views captured at construction. This lets the indicator redraw between those
 * two tabs.
 */
package app.tabs;

import android.animation.ValueAnimator;
import android.view.View;

public final class IndicatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final View endView;
    public final SlidingIndicator indicator;
    public final View startView;

    public IndicatorUpdateListener(SlidingIndicator indicator, View startView, View endView) {
        this.indicator = indicator;
        this.startView = startView;
        this.endView = endView;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
       indicator.applyOffset(startView, endView, animation.getAnimatedFraction());
    }
}
