package axis;

import android.graphics.Typeface;

import formatters.ChartValueFormatter;

import metrics.DisplayUtils;

/**
 * Stand-in for MPAndroidChart's axis base (JitPack only), under the package the app uses: the
 * range of a chart axis, the values it puts labels at, and how those labels and lines look.
 */
public abstract class AxisBase {

    public boolean enabled = true;
    public boolean drawAxisLine = true;
    public boolean drawGridLines = true;
    public Typeface typeface;
    public float textSize = DisplayUtils.dpToPx(10f);
    /** The number of labels aimed at; the step is rounded to 1, 2 or 5 times a power of ten. */
    public int labelCount = 6;
    /** With it on, labels are at least one unit apart. */
    public boolean granularityEnabled;
    public boolean customAxisMinimum;
    public boolean customAxisMaximum;
    public float axisMinimum;
    public float axisMaximum;
    public float axisRange;
    /** Values that get a label, from the last calculate(). */
    public float[] entries = new float[0];
    public ChartValueFormatter valueFormatter;

    public void setValueFormatter(ChartValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public void setLabelCount(int count) {
        labelCount = count;
    }

    public void setAxisMaximum(float max) {
        customAxisMaximum = true;
        axisMaximum = max;
        axisRange = Math.abs(max - axisMinimum);
    }

    public String getLabel(float value) {
        return valueFormatter == null ? String.valueOf(value) : valueFormatter.formatAxisLabel(value);
    }

    /** Sets the range from the data bounds, where no custom ends are set, and the label values. */
    public void calculate(float dataMin, float dataMax) {
        float min = customAxisMinimum ? axisMinimum : dataMin;
        float max = customAxisMaximum ? axisMaximum : dataMax;
        if (max <= min) {
            // A flat or inverted range would divide by zero when mapped to pixels.
            max = min + 1f;
        }
        axisMinimum = min;
        axisMaximum = max;
        axisRange = max - min;
        if (labelCount <= 0) {
            entries = new float[0];
            return;
        }
        double step = niceStep(axisRange / labelCount);
        if (granularityEnabled && step < 1) {
            step = 1;
        }
        double first = Math.ceil(min / step) * step;
        int count = 0;
        // The small slack keeps a label on the maximum despite rounding.
        for (double v = first; v <= max + step * 1e-6; v += step) {
            count++;
        }
        entries = new float[count];
        for (int i = 0; i < count; i++) {
            entries[i] = (float) (first + i * step);
        }
    }

    private static double niceStep(double raw) {
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double r = raw / magnitude;
        double nice = r <= 1 ? 1 : r <= 2 ? 2 : r <= 5 ? 5 : 10;
        return nice * magnitude;
    }
}
