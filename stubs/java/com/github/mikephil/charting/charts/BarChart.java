package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import axis.AxisBase;
import axis.XAxis;
import axis.XAxisPosition;
import axis.YAxis;

import chart.BaseChart;

import chartdata.BarChartData;
import chartdata.BarChartDataSet;

import com.github.mikephil.charting.data.BarEntry;

import metrics.DisplayUtils;

/**
 * Stand-in for MPAndroidChart's BarChart (a JitPack-only library that Maven Central does not
 * serve): draws the bars of its data on a Canvas between an X axis and a left (and optionally
 * right) Y axis, with grid lines, bar shadows and value labels as switched on. Zoom, drag and
 * highlight gestures are not supported; the callers switch them off.
 */
public class BarChart extends BaseChart {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private BarChartData data;
    private int maxVisibleValueCount = 100;
    private boolean drawBarShadow;
    private boolean drawGridBackground = true;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF content = new RectF();
    private final RectF bar = new RectF();
    private final float spacing = DisplayUtils.dpToPx(4f);

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setData(BarChartData data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /** Value labels are drawn only while the chart holds fewer entries than this. */
    public void setMaxVisibleValueCount(int count) {
        maxVisibleValueCount = count;
    }

    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    /** Zooming is not supported here; callers only ever switch it off. */
    public void setPinchZoom(boolean enabled) {
    }

    /** Zooming is not supported here; callers only ever switch it off. */
    public void setScaleEnabled(boolean enabled) {
    }

    /** Highlighting is not drawn here; callers only ever switch it off. */
    public void setHighlightFullBarEnabled(boolean enabled) {
    }

    /** Highlighting is not drawn here; callers only ever switch it off. */
    public void setHighlightPerDragEnabled(boolean enabled) {
    }

    @Override
    public void refresh() {
        if (data == null) {
            return;
        }
        data.recalculateBounds();
        float half = data.barWidth / 2f;
        xAxis.calculate(data.xMin - half, data.xMax + half);
        // Bars grow from zero, so zero is always inside the value range.
        axisLeft.calculate(Math.min(0f, data.leftAxisMin), Math.max(0f, data.leftAxisMax));
        axisRight.calculate(Math.min(0f, data.rightAxisMin), Math.max(0f, data.rightAxisMax));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.dataSets == null) {
            return;
        }
        float left = getPaddingLeft() + spacing + labelWidth(axisLeft);
        float right = getWidth() - getPaddingRight() - spacing - labelWidth(axisRight);
        float xLabels = xAxis.enabled ? xLabelHeight() + spacing : 0f;
        boolean xBottom = xAxis.position == XAxisPosition.BOTTOM;
        content.set(left, getPaddingTop() + spacing + (xBottom ? 0f : xLabels),
                right, getHeight() - getPaddingBottom() - spacing - (xBottom ? xLabels : 0f));
        if (content.width() <= 0 || content.height() <= 0) {
            return;
        }
        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, paint);
        }
        drawGrid(canvas);
        drawBars(canvas);
        drawXAxis(canvas, xBottom);
        drawYAxis(canvas, axisLeft, true);
        drawYAxis(canvas, axisRight, false);
    }

    private float toPixelX(float x) {
        return content.left + (x - xAxis.axisMinimum) / xAxis.axisRange * content.width();
    }

    private float toPixelY(float y) {
        return content.bottom - (y - axisLeft.axisMinimum) / axisLeft.axisRange * content.height();
    }

    private void useText(AxisBase axis) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.DKGRAY);
        paint.setTypeface(axis.typeface);
        paint.setTextSize(axis.textSize);
    }

    private float labelWidth(YAxis axis) {
        if (!axis.enabled) {
            return 0f;
        }
        useText(axis);
        float width = 0f;
        for (float value : axis.entries) {
            width = Math.max(width, paint.measureText(axis.getLabel(value)));
        }
        return width + spacing;
    }

    private float textHeight(AxisBase axis) {
        useText(axis);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        return metrics.descent - metrics.ascent;
    }

    /** Height of the X label band: the widest label turned by the rotation angle. */
    private float xLabelHeight() {
        float height = textHeight(xAxis);
        float width = 0f;
        for (float value : xAxis.entries) {
            width = Math.max(width, paint.measureText(xAxis.getLabel(value)));
        }
        double angle = Math.toRadians(xAxis.labelRotationAngle);
        return (float) (Math.abs(width * Math.sin(angle)) + Math.abs(height * Math.cos(angle)));
    }

    private void drawGrid(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1f);
        paint.setColor(Color.LTGRAY);
        if (xAxis.enabled && xAxis.drawGridLines) {
            for (float value : xAxis.entries) {
                float x = toPixelX(value);
                canvas.drawLine(x, content.top, x, content.bottom, paint);
            }
        }
        if (axisLeft.enabled && axisLeft.drawGridLines) {
            for (float value : axisLeft.entries) {
                float y = toPixelY(value);
                canvas.drawLine(content.left, y, content.right, y, paint);
            }
        }
    }

    private void drawBars(Canvas canvas) {
        float half = data.barWidth / 2f;
        float zero = toPixelY(0f);
        boolean values = data.getEntryCount() < maxVisibleValueCount;
        canvas.save();
        canvas.clipRect(content);
        if (drawBarShadow) {
            paint.setStyle(Paint.Style.FILL);
            for (Object o : data.dataSets) {
                BarChartDataSet set = (BarChartDataSet) o;
                paint.setColor(set.barShadowColor);
                for (Object e : set.entries) {
                    float x = ((BarEntry) e).x;
                    canvas.drawRect(toPixelX(x - half), content.top, toPixelX(x + half), content.bottom, paint);
                }
            }
        }
        for (Object o : data.dataSets) {
            BarChartDataSet set = (BarChartDataSet) o;
            // The X phase reveals the bars from left to right in list order.
            int shown = (int) Math.ceil(set.entries.size() * animator.phaseX);
            for (int i = 0; i < shown; i++) {
                BarEntry e = (BarEntry) set.entries.get(i);
                float top = toPixelY(e.y * animator.phaseY);
                bar.set(toPixelX(e.x - half), Math.min(top, zero), toPixelX(e.x + half), Math.max(top, zero));
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.colors == null || set.colors.isEmpty()
                        ? Color.GRAY : set.colors.get(i % set.colors.size()));
                canvas.drawRect(bar, paint);
                if (values && set.drawValues) {
                    useText(axisLeft);
                    paint.setTextAlign(Paint.Align.CENTER);
                    String text = axisLeft.valueFormatter == null
                            ? String.valueOf(e.y) : axisLeft.valueFormatter.formatValue(e.y);
                    canvas.drawText(text, bar.centerX(), bar.top - spacing, paint);
                    paint.setTextAlign(Paint.Align.LEFT);
                }
            }
        }
        canvas.restore();
    }

    private void drawXAxis(Canvas canvas, boolean bottom) {
        if (!xAxis.enabled) {
            return;
        }
        float edge = bottom ? content.bottom : content.top;
        if (xAxis.drawAxisLine) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.GRAY);
            canvas.drawLine(content.left, edge, content.right, edge, paint);
        }
        float band = xLabelHeight();
        useText(xAxis);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Each label is centred in the label band, then turned about that centre.
        float centerY = bottom ? edge + spacing + band / 2f : edge - spacing - band / 2f;
        double angle = Math.toRadians(xAxis.labelRotationAngle);
        for (float value : xAxis.entries) {
            String text = xAxis.getLabel(value);
            float x = toPixelX(value);
            if (xAxis.avoidFirstLastClipping) {
                float w = (float) (Math.abs(paint.measureText(text) * Math.cos(angle))
                        + Math.abs(textHeight(xAxis) * Math.sin(angle))) / 2f;
                x = Math.max(content.left + w, Math.min(content.right - w, x));
            }
            canvas.save();
            canvas.rotate(-xAxis.labelRotationAngle, x, centerY);
            canvas.drawText(text, x, centerY - (metrics.ascent + metrics.descent) / 2f, paint);
            canvas.restore();
        }
        paint.setTextAlign(Paint.Align.LEFT);
    }

    private void drawYAxis(Canvas canvas, YAxis axis, boolean leftSide) {
        if (!axis.enabled) {
            return;
        }
        float edge = leftSide ? content.left : content.right;
        if (axis.drawAxisLine) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.GRAY);
            canvas.drawLine(edge, content.top, edge, content.bottom, paint);
        }
        useText(axis);
        paint.setTextAlign(leftSide ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float x = leftSide ? edge - spacing : edge + spacing;
        Paint.FontMetrics metrics = paint.getFontMetrics();
        for (float value : axis.entries) {
            // Each axis maps its own range onto the content height.
            float y = content.bottom - (value - axis.axisMinimum) / axis.axisRange * content.height();
            canvas.drawText(axis.getLabel(value), x, y - (metrics.ascent + metrics.descent) / 2f, paint);
        }
        paint.setTextAlign(Paint.Align.LEFT);
    }
}
