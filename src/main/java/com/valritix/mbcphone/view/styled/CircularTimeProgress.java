package com.valritix.mbcphone.view.styled;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.resources.ColorRes;
import app.resources.ResourceIds;
import app.util.ThemeUtils;

/**
 * Countdown of a one-time code's lifetime: a ring whose arc shows the seconds left out of the
 * total, shrinking clockwise from the top to nothing when the code expires.
 */
public class CircularTimeProgress extends View {

    private int totalSeconds;
    private float progress;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public CircularTimeProgress(Context context) {
        this(context, null);
    }

    public CircularTimeProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 3 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(ThemeUtils.resolveColor(context, ResourceIds.key_progressBarSecondColor, ColorRes.progress_bar_container_bg_color));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(ThemeUtils.resolveColor(context, ResourceIds.key_progressBarFirstColor, ColorRes.progress_bar_color));
    }

    public void setTotalSeconds(int seconds) {
        totalSeconds = seconds;
        invalidate();
    }

    /** The seconds left. */
    public void setProgress(float seconds) {
        progress = seconds;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = trackPaint.getStrokeWidth();
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        bounds.set(left + inset, top + inset, left + size - inset, top + size - inset);
        canvas.drawOval(bounds, trackPaint);
        if (totalSeconds > 0 && progress > 0) {
            float sweep = 360f * Math.min(progress, totalSeconds) / totalSeconds;
            canvas.drawArc(bounds, -90f, sweep, false, arcPaint);
        }
    }
}
