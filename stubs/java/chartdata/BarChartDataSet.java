package chartdata;

import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

/**
 * Stand-in for MPAndroidChart's BarDataSet (JitPack only), under the name the app uses: a list of
 * bars drawn in one color, with the bounds of its values. The list is the caller's own, which it
 * may refill; recalculate() then refreshes the bounds.
 */
public class BarChartDataSet {

    public final List entries;
    /** Used in turn, bar by bar. */
    public List<Integer> colors;
    public int barShadowColor;
    public boolean drawValues = true;
    // Set by callers; this stand-in draws no icons, stacks, bar borders or highlights.
    public boolean drawIcons;
    public boolean highlightEnabled;
    public int highlightColor;
    public int highlightAlpha;
    public int barBorderColor;
    public int stackSize;
    public String[] stackLabels;

    public float xMin;
    public float xMax;
    public float yMin;
    public float yMax;

    public BarChartDataSet(List entries) {
        this.entries = entries;
        recalculate();
    }

    public void recalculate() {
        xMin = Float.MAX_VALUE;
        xMax = -Float.MAX_VALUE;
        yMin = Float.MAX_VALUE;
        yMax = -Float.MAX_VALUE;
        for (Object o : entries) {
            BarEntry e = (BarEntry) o;
            xMin = Math.min(xMin, e.x);
            xMax = Math.max(xMax, e.x);
            yMin = Math.min(yMin, e.y);
            yMax = Math.max(yMax, e.y);
        }
    }
}
