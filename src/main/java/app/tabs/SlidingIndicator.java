/*
 * Holds the tab views and draws the selection indicator, a drawable owned by the TabLayout, behind
 * them. Horizontal placement comes from updateDrawableBounds when a tab is settled, or from the
 * layout's IndicatorAnimation while moving between tabs. Vertical placement is set in draw from
 * the indicator gravity. animateIndicatorTo runs a ValueAnimator whose IndicatorUpdateListener
 * calls applyOffset on each frame, and onLayout either retargets a running move or snaps the
 * bounds. onMeasure may give all tabs equal widths, or switch the gravity when they do not fit.
 */
package app.tabs;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import app.connectivity.ModuleLoader;
import app.convert.CustomFieldParser;
import app.graphics.DrawableTint;
import app.listeners.AnimatorCallbacks;
import app.motion.MotionMath;
import app.view.ViewInvalidator;

public final class SlidingIndicator extends LinearLayout {

    /**
     * The selected child index. It stays -1 until set, and getChildAt(-1) returns null.
     */
    public int selectedPosition;
    public float offset;
    public final TabLayout tabLayout;
    public static final int DEFAULT_POSITION = 0;
    /**
     * Created on each animated move and kept so onLayout can tell whether a move is still running.
     */
    public ValueAnimator animator;

    public SlidingIndicator(TabLayout tabLayout, Context context) {
        super(context);
        this.selectedPosition = -1;
        this.tabLayout = tabLayout;
        // A LinearLayout without a background skips drawing by default; clearing the flag makes
        // draw run so the indicator gets painted.
        this.setWillNotDraw(false);
    }

    /**
     * Snaps the indicator's horizontal span to the selected child and keeps the current top and
     * bottom.
     */
    public final void updateDrawableBounds() {
        View selectedTitle = this.getChildAt(this.selectedPosition);
        RectF indicatorBounds = ModuleLoader.computeViewBounds(tabLayout, selectedTitle);

        tabLayout.indicatorDrawable.setBounds((int) indicatorBounds.left,
                tabLayout.indicatorDrawable.getBounds().top,
                (int) indicatorBounds.right, tabLayout.indicatorDrawable.getBounds().bottom);
    }

    public final void setIndicatorHeight(int height) {
        Rect bounds = this.tabLayout.indicatorDrawable.getBounds();
        // Top 0 and bottom equal to height make getBounds().height() in draw return the new
        // height, and requestLayout applies it.
        this.tabLayout.indicatorDrawable.setBounds(bounds.left, 0, bounds.right, height);
        this.requestLayout();
    }

    public final void applyOffset(View startTitle, View endTitle, float fraction) {
        // A null or unmeasured start tab gives nothing to interpolate from. The indicator is then
        // parked at left = right = -1, a zero width that draw skips.
        if (startTitle != null && startTitle.getWidth() > 0) {
            this.tabLayout.indicatorAnimation.applyDrawableBounds(
                    this.tabLayout, startTitle, endTitle, fraction, this.tabLayout.indicatorDrawable);

        } else {
            Drawable drawable = this.tabLayout.indicatorDrawable;

            drawable.setBounds(-1, drawable.getBounds().top, -1,
                    this.tabLayout.indicatorDrawable.getBounds().bottom);
        }
        // Redraws on the next animation frame, since this runs from animator callbacks.
        ViewInvalidator.postInvalidateOnAnimation(this);
    }

    public final void animateIndicatorTo(int newPosition, int duration, boolean animating) {
        View startView = this.getChildAt(this.selectedPosition);
        View endView = this.getChildAt(newPosition);
        // With no child at the target index, the bounds just snap to the current selection.
        if (endView == null) {
          updateDrawableBounds();
        } else {
          IndicatorUpdateListener updateListener = new IndicatorUpdateListener(this, startView, endView);
          // When animating, a new animator runs from 0 to 1 over duration milliseconds and carries
          // AnimatorCallbacks with the new position. Otherwise the running animator keeps its
          // timing and only its update listener is replaced, and duration is ignored, which is why
          // onLayout passes -1.
          if (animating) {
              this.animator = new ValueAnimator();
              this.animator.setInterpolator(MotionMath.DEFAULT_INTERPOLATOR);
              this.animator.setDuration((long) duration);
              this.animator.setFloatValues(0.0F, 1.0F);
              this.animator.addUpdateListener(updateListener);
              this.animator.addListener(new AnimatorCallbacks(newPosition, 2, this));
              this.animator.start();
          } else {
              this.animator.removeAllUpdateListeners();
              this.animator.addUpdateListener(updateListener);
          }
        }
    }

    @Override
    public final void draw(Canvas canvas) {
        int top;
        int bottom;
        int indicatorHeight = this.tabLayout.indicatorDrawable.getBounds().height();
        // A negative bound height falls back to the drawable's intrinsic height.
        if (indicatorHeight < 0) {
            indicatorHeight = this.tabLayout.indicatorDrawable.getIntrinsicHeight();
        }

        // Gravity 0 puts the indicator on the bottom edge, 1 centres it, 2 puts it at the top, 3
        // fills the whole height, and any other value gives zero height. Example: a view height of
        // 48 and an indicator of 4 with gravity 1 give top 22 and bottom 26.
        int tabIndicatorGravity = this.tabLayout.indicatorGravity;
        if (tabIndicatorGravity != 0) {
            if (tabIndicatorGravity == 1) {
                top = (this.getHeight() - indicatorHeight) / 2;
                bottom = (this.getHeight() + indicatorHeight) / 2;
            } else if (tabIndicatorGravity != 2) {
                if (tabIndicatorGravity != 3) {
                    top = 0;
                    bottom = 0;
                } else {
                    top = 0;
                    bottom = this.getHeight();
                }
            } else {
                top = 0;
                bottom = indicatorHeight;
            }
        } else {
            top = this.getHeight() - indicatorHeight;
            bottom = this.getHeight();
        }

        // A width of zero or less skips the indicator, which covers the -1/-1 parking bounds from
        // applyOffset.
        if (this.tabLayout.indicatorDrawable.getBounds().width() > 0) {
            Rect littleRect = this.tabLayout.indicatorDrawable.getBounds();

            this.tabLayout.indicatorDrawable.setBounds(
                    littleRect.left, top, littleRect.right, bottom);

            Drawable tabIndicator = this.tabLayout.indicatorDrawable;
            // A tint colour of 0 clears any tint, so the drawable's own colours show.
            if (this.tabLayout.indicatorTintColor != 0) {
                DrawableTint.setTint(tabIndicator, this.tabLayout.indicatorTintColor);
            } else {
                DrawableTint.setTintList(tabIndicator, null);
            }

            tabIndicator.draw(canvas);
        }

        // Called after the indicator so the tab children paint over it.
        super.draw(canvas);
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Child positions may have moved. A running move is retargeted without restarting, with
        // both start and end taken from the child at selectedPosition; otherwise the bounds snap
        // to the selected child.
        if (this.animator != null && this.animator.isRunning()) {
            this.animateIndicatorTo(this.selectedPosition, -1, false);
        } else {
            this.updateDrawableBounds();
        }

    }

    @Override
    public final void onRtlPropertiesChanged(int layoutDirection) {
        super.onRtlPropertiesChanged(layoutDirection);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only an exact width gives a fixed space to share among the tabs.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            int count;
            boolean remeasure = false;
            TabLayout tabLayout;
            // Adjusts only when tabGravity is 1 or tabMode is 2; otherwise the first measure
            // stands.
            if (this.tabLayout.tabGravity != 1
                    && this.tabLayout.tabMode != 2) {
                return;
            }

            count = this.getChildCount();
            int largestTabWidth = 0;

            // Hidden tabs are left out when finding the widest tab.
            for (int index = 0; index < count; ++index) {
                View child = this.getChildAt(index);
                if (child.getVisibility() == View.VISIBLE) {
                    largestTabWidth = Math.max(largestTabWidth, child.getMeasuredWidth());
                }
            }

            // With no measured visible tab, the first pass stands.
            if (largestTabWidth <= 0) {
                return;
            }

            int gutter = (int) CustomFieldParser.dpToPx(this.getContext(), 16);
            // Example with count 4, a widest tab of 80 and a gutter of 16 px: 4 × 80 = 320 fits
            // when the measured width is at least 352, so every tab is set to width 80 and weight
            // 0.
            if (largestTabWidth * count
                    <= this.getMeasuredWidth() - gutter * 2) {

                for (int index = 0; index < count; ++index) {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)
                            this.getChildAt(index).getLayoutParams();
                    // Only changed params call for a second measure pass.
                    if (lp.width != largestTabWidth || lp.weight != 0.0F) {
                        lp.width = largestTabWidth;
                        lp.weight = 0.0F;
                        remeasure = true;
                    }
                }
            } else {
                // The tabs do not fit, so the gravity is reset to 0 and the tab views are updated
                // before measuring again.
                this.tabLayout.tabGravity = 0;

                tabLayout = this.tabLayout;
                tabLayout.updateTabViews(false);
                remeasure = true;
            }

            if (remeasure) {
                // The second pass makes the new params or gravity take effect.
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }

    }
}
