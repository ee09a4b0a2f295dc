package com.github.mikephil.charting.animation;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * Stand-in for MPAndroidChart's ChartAnimator (a JitPack-only library that Maven Central does not
 * serve): runs the X and Y phases of a chart from 0 to 1 and redraws the chart on each frame, so
 * that the chart grows its data in.
 */
public class ChartAnimator {

    private final View chart;

    /** Share of the entries drawn, 0 to 1. */
    public float phaseX = 1f;

    /** Share of each value's height (or a pie's sweep) drawn, 0 to 1. */
    public float phaseY = 1f;

    public ChartAnimator(View chart) {
        this.chart = chart;
    }

    /** Durations in milliseconds. */
    public void animateXY(int durationX, int durationY) {
        ValueAnimator x = ValueAnimator.ofFloat(0f, 1f);
        x.setDuration(durationX);
        x.addUpdateListener(animation -> {
            phaseX = (float) animation.getAnimatedValue();
            chart.invalidate();
        });
        ValueAnimator y = ValueAnimator.ofFloat(0f, 1f);
        y.setDuration(durationY);
        y.addUpdateListener(animation -> {
            phaseY = (float) animation.getAnimatedValue();
            chart.invalidate();
        });
        x.start();
        y.start();
    }
}
