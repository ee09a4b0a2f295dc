package com.github.mikephil.charting.data;

/**
 * Stand-in for MPAndroidChart's BarEntry (a JitPack-only library that Maven Central does not
 * serve): one bar, its position on the X axis and its value.
 */
public class BarEntry {

    public final float x;
    public final float y;

    public BarEntry(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
