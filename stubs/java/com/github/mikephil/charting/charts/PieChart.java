package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import chart.BaseChart;

import chartdata.ChartEntry;

/**
 * Stand-in for MPAndroidChart's PieChart (a JitPack-only library that Maven Central does not
 * serve): draws one slice per value of its data on a Canvas, clockwise from the top, each slice's
 * sweep in proportion to its share of the total, with an optional hole that turns the pie into a
 * ring. Slice labels, centre text, rotation by touch and highlighting are not supported; the
 * callers switch them off.
 */
public class PieChart extends BaseChart {

    private ChartEntry data;
    private boolean drawHole = true;
    private int holeColor = Color.WHITE;
    /** Percent of the pie's radius. */
    private float holeRadius = 50f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path slice = new Path();
    private final RectF outer = new RectF();
    private final RectF inner = new RectF();

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
    }

    /** A null data leaves the chart empty. */
    public void setData(ChartEntry data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    /** Slice labels are not drawn here; callers ask for plain values, never percentages. */
    public void setUsePercentValues(boolean enabled) {
    }

    /** Centre text is not drawn here; callers only ever switch it off. */
    public void setDrawCenterText(boolean enabled) {
    }

    /** Rotation by touch is not supported here; callers only ever switch it off. */
    public void setRotationEnabled(boolean enabled) {
    }

    @Override
    public void refresh() {
        // Slices are measured from the data on each draw, so there is nothing to cache.
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            return;
        }
        float total = 0f;
        for (float value : data.values) {
            total += Math.abs(value);
        }
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = Math.min(width, height) / 2f;
        if (total <= 0f || radius <= 0f) {
            return;
        }
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        float hole = drawHole ? radius * holeRadius / 100f : 0f;
        outer.set(cx - radius, cy - radius, cx + radius, cy + radius);
        inner.set(cx - hole, cy - hole, cx + hole, cy + hole);
        // The Y phase sweeps the whole pie in from nothing.
        float angle = 270f;
        for (int i = 0; i < data.values.size(); i++) {
            // A full circle would read as an empty arc, so one slice stops just short of it.
            float sweep = Math.min(Math.abs(data.values.get(i)) / total * 360f * animator.phaseY, 359.99f);
            slice.reset();
            slice.arcTo(outer, angle, sweep);
            if (hole > 0f) {
                slice.arcTo(inner, angle + sweep, -sweep);
            } else {
                slice.lineTo(cx, cy);
            }
            slice.close();
            paint.setColor(data.colors.isEmpty() ? Color.GRAY : data.colors.get(i % data.colors.size()));
            canvas.drawPath(slice, paint);
            angle += sweep;
        }
        if (hole > 0f && Color.alpha(holeColor) != 0) {
            paint.setColor(holeColor);
            canvas.drawCircle(cx, cy, hole, paint);
        }
    }
}
