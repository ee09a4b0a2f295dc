/*
 * Sets the tab indicator drawable's horizontal bounds for a move between two tab views, with a
 * progress offset running from 0 to 1. Style 0 stretches the indicator, moving its two edges at
 * different eased rates so the leading edge gets ahead. Any other style fades instead: the
 * indicator stays on the start tab and fades out until the midpoint, then sits on the end tab and
 * fades in.
 */
package app.tabs;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import app.connectivity.ModuleLoader;
import app.motion.MotionMath;

public final class IndicatorAnimation extends ModuleLoader {

    public final int animationStyle;

    public IndicatorAnimation(int animationStyle) {
        super(11, null);
        this.animationStyle = animationStyle;
    }

    @Override
    public final void applyDrawableBounds(TabLayout layout, View startView, View endView,
         float offset, Drawable drawable) {

        switch (animationStyle) {
            case 0:
                RectF startBounds = ModuleLoader.computeViewBounds(layout, startView);
                RectF endBounds = ModuleLoader.computeViewBounds(layout, endView);
                float startFraction;
                float endFraction;
                // Moving right, the right edge leads. At offset 0.5 the angle is pi/4, so
                // endFraction is sin ≈ 0.707 and startFraction is 1 − cos ≈ 0.293, and the right
                // edge has covered more of its distance. Moving left, the roles swap and the left
                // edge leads.
                if (startBounds.left < endBounds.left) {
                    double angle = offset * Math.PI / 2.0;
                    startFraction = (float) (1.0 - Math.cos(angle));
                    endFraction = (float) Math.sin(angle);
                } else {
                    double angle = offset * Math.PI / 2.0;
                    startFraction = (float) Math.sin(angle);
                    endFraction = (float) (1.0 - Math.cos(angle));
                }

                // Only left and right change here; top and bottom are kept from the current
                // bounds, because SlidingIndicator.draw sets them from the gravity.
                drawable.setBounds(MotionMath.lerpInt((int) startBounds.left,
                           startFraction, (int) endBounds.left),
                    drawable.getBounds().top,
                    MotionMath.lerpInt((int) startBounds.right, endFraction, (int) endBounds.right),
                    drawable.getBounds().bottom);
                break;
            default:
                RectF indicatorBounds = ModuleLoader
                        .computeViewBounds(
                        layout, offset < 0.5F ? startView : endView);
                // Below 0.5 the alpha runs from 1 toward 0 over the first half; from 0.5 on it
                // runs from 0 toward 1 over the second half.
                float alpha = offset < 0.5F ?
                        MotionMath.lerpInRange(1.0F, 0.0F, 0.0F, 0.5F, offset)
                        : MotionMath.lerpInRange(0.0F, 1.0F, 0.5F, 1.0F, offset);

                drawable.setBounds((int) indicatorBounds.left, drawable.getBounds().top,
                        (int) indicatorBounds.right, drawable.getBounds().bottom);
                // Scales the 0 to 1 alpha to the drawable's 0 to 255 range.
                drawable.setAlpha((int) (alpha * 255.0F));
        }
    }

}
