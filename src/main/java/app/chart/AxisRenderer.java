/*
 * Computes evenly spaced label values for a chart axis and stores them in the axis object. When
 * the chart is zoomed, computeRange swaps the given bounds for the values visible in the viewport.
 * computeAxisValues then picks a rounded step and fills the entries, entry count and decimal
 * count. With centered labels, it also fills a copy shifted by half a step. The constructor
 * prepares Paints for the grid, the axis line and the labels.
 */
package app.chart;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import app.chartutil.ImageBounds;
import app.chartutil.MemoryInfo;
import app.chartutil.PointFHolder;
import app.filter.AmountRangeCallback;
import app.prefs.PrefsHolder;
import app.ui.binding.ChartMatrixBinding;

/***
 * Класс для построений различных xy, x, y осей на любом графиков
 */
public abstract class AxisRenderer extends PrefsHolder {

    /** Paint для линий сетки */
    public Paint gridPaint;

    /** Paint для линии оси */
    public Paint axisPaint;

    /** Paint для всех labels, таких как значения */
    public Paint labelPaint;

    public final ChartMatrixBinding transformer;

    /** Ось, для которой вычисляются значения */
    public final AmountRangeCallback axis;

    public AxisRenderer(final ImageBounds viewPortHandler, final ChartMatrixBinding transformer,
                        final AmountRangeCallback yAxis) {
        super(viewPortHandler);
        this.transformer = transformer;
        this.axis = yAxis;
        // Without a viewport handler no Paint is created, so all three Paint fields stay null.
        if (viewPortHandler != null) {
            labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            gridPaint = new Paint();
            gridPaint.setColor(Color.GRAY);
            gridPaint.setStrokeWidth(1f);
            gridPaint.setStyle(Paint.Style.STROKE);
            gridPaint.setAlpha(90);
            axisPaint = new Paint();
            axisPaint.setColor(Color.BLACK);
            axisPaint.setStrokeWidth(1f);
            axisPaint.setStyle(Paint.Style.STROKE);
            new Paint(Paint.ANTI_ALIAS_FLAG).setStyle(Paint.Style.STROKE);
        }
    }

    /** Вычисляет значения оси для заданного диапазона; при масштабировании диапазон берётся из видимой области. */
    public void computeRange(float min, float max) {

        ImageBounds viewPortHandler = (ImageBounds)this.bounds;
        // The visible range replaces min and max only when the content area is wider than 10 and
        // the chart is zoomed vertically (scaleY above its minimum, or a minimum above 1).
        if (viewPortHandler != null && viewPortHandler.contentRect.width() > 10f) {
            float scaleY = viewPortHandler.scaleY;
            float minScaleY = viewPortHandler.minScaleY;
            if (scaleY > minScaleY || minScaleY > 1.0F) {
                RectF contentRect = viewPortHandler.contentRect;

                PointFHolder leftTop = (PointFHolder) PointFHolder.pool.get();
                leftTop.x = 0.0;
                leftTop.y = 0.0;
                // The top-left point gives max and the bottom-left gives min, because screen y
                // grows downward. Both holders come from a pool and are recycled after use.
                this.transformer.getValuesByTouchPoint(contentRect.left, contentRect.top, leftTop);

                RectF bottomRect = ((ImageBounds)this.bounds).contentRect;
                PointFHolder leftBottom = (PointFHolder) PointFHolder.pool.get();
                leftBottom.x = 0.0;
                leftBottom.y = 0.0;
                this.transformer.getValuesByTouchPoint(bottomRect.left, bottomRect.bottom, leftBottom);

                min  = (float)leftBottom.y;
                max = (float)leftTop.y;
                PointFHolder.recycleInstance(leftTop);
                PointFHolder.recycleInstance(leftBottom);
            }
        }

        this.computeAxisValues(min, max);
    }

    public void computeAxisValues(final float min, final float max) {
        AmountRangeCallback yAxis = this.axis;
        int labelCount = yAxis.labelCount;
        double range = Math.abs(max - min);

        label90: {
            // A zero label count, a non-positive range or an infinite range empties both arrays
            // and sets the count to 0.
            if (labelCount != 0 && !(range <= 0)) {
                if (!Double.isInfinite(range)) {
                    break label90;
                }
            }

            yAxis.entries = new float[0];
            yAxis.centeredEntries = new float[0];
            yAxis.entryCount = 0;
            return;
        }

        double step = MemoryInfo.roundToNextSignificant(range / labelCount);
        double magnitude = MemoryInfo.roundToNextSignificant(Math.pow(10.0, (int) Math.log10(step)));
        // When the leading digit of step exceeds 5, step rises to the next power of ten. For
        // example, step 70 with magnitude 10 gives 7 > 5, so step becomes 100.
        if ((int) (step / magnitude) > 5) {
            step = Math.floor(10.0 * magnitude);
        }
        int count = yAxis.isCenterAxisLabelsEnabled() ? 1 : 0;

        // first is the smallest multiple of step not below min; for example, min 3 with step 2
        // gives 4.
        double first = step == 0.0 ? 0.0 : Math.ceil(min / step) * step;
        if (yAxis.isCenterAxisLabelsEnabled()) {
            first -= step;
        }

        double last;
        if (step == 0.0) {
            last = 0.0;
        } else {
            last = Math.floor(max / step) * step;
            // Следующее представимое значение double после last
            if (last != Double.POSITIVE_INFINITY) {
                // Moving last up by one ulp keeps a value equal to last inside the counting loop,
                // even if repeated value += step overshoots it slightly; adding 0.0 turns -0.0
                // into 0.0 first.
                double value = last + 0.0;
                last = Double.longBitsToDouble(Double.doubleToRawLongBits(value) + (value >= 0.0 ? 1L : -1L));
            }
        }

        if (step != 0.0) {
            // Example: first 0, last 100 and step 20 count 0, 20, 40, 60, 80, 100, which is six
            // entries.
            for (double value = first; value <= last; value += step) {
                count++;
            }
        }

        yAxis.entryCount = count;
        // The array only grows and never shrinks, so entryCount, not its length, tells how many
        // slots are valid.
        if (yAxis.entries.length < count) {
            yAxis.entries = new float[count];
        }

        for (int i1 = 0; i1 < count; i1++) {
            // Заменяет -0.0 на 0.0
            if (first == 0.0) {
                first = 0.0;
            }

            yAxis.entries[i1] = (float) first;
            first += step;
        }

        if (step < 1) {
            // Example: step 0.25 gives ceil(0.60) = 1 decimal, and step 0.05 gives ceil(1.30) = 2.
            yAxis.decimals = (int) Math.ceil(-Math.log10(step));
        } else {
            yAxis.decimals = 0;
        }

        if (yAxis.isCenterAxisLabelsEnabled()) {
            if (yAxis.centeredEntries.length < count) {
                yAxis.centeredEntries = new float[count];
            }

            // Centered labels sit halfway between entries; with step 20, entries 0, 20, 40 become
            // 10, 30, 50.
            float offset = (float) step / 2.0F;
            for (int i1 = 0; i1 < count; i1++) {
                yAxis.centeredEntries[i1] = yAxis.entries[i1] + offset;
            }
        }


    }

}
