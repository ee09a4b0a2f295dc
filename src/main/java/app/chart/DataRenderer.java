/*
 * Abstract base for drawing chart data. It holds the chart animator and three preconfigured
 * Paints, while subclasses implement buffer setup and the Canvas drawing of data, values,
 * highlights and extras.
 */
package app.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.github.mikephil.charting.animation.ChartAnimator;

import app.chartutil.ImageBounds;
import app.chartutil.MemoryInfo;
import app.highlight.FilterChip;
import app.prefs.PrefsHolder;

/**
 * <p>Базовый класс отрисовки данных графика.</p>
 */
public abstract class DataRenderer extends PrefsHolder {

    /** Paint для обводки толщиной 2 */
    public Paint linePaint;

    /** рендеринг значений */
    public final Paint textPaint;

    /** Paint for filled-drawing mode */
    public final Paint fillPaint;

    /** Animator from the chart */
    public final ChartAnimator animator;

    public DataRenderer(final ChartAnimator animator, final ImageBounds viewPortHandler) {
        super(viewPortHandler);
        this.animator = animator;
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        new Paint(Paint.DITHER_FLAG);

        // Value text is drawn centered on its x coordinate in dark gray.
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.rgb(63, 63, 63));
        textPaint.setTextAlign(Paint.Align.CENTER);
        // The size is 9 dp converted to pixels, so text scales with screen density.
        textPaint.setTextSize(MemoryInfo.convertDpToPixel(9f));
        // Stroke-only Paint, 2 pixels wide, in a light orange.
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2f);
        linePaint.setColor(Color.rgb(255, 187, 115));
    }

    /**
     * Renders the highlighted values.
     */
    public abstract void drawHighlighted(Canvas c, final FilterChip[] highlights);

    /** Инициализирует буферы */
    public abstract void initBuffers();

    /**
     * Renders the actual data.
     */
    public abstract void drawData(Canvas c);

    /** рендеринг значений */
    public abstract void drawValues(Canvas paint);

    /**
     * Renders additional content.
     */
    public abstract void drawExtras(Canvas c);

}
