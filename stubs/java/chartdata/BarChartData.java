package chartdata;

import java.util.List;

/**
 * Stand-in for MPAndroidChart's BarData (JitPack only), under the name the app uses: the data sets
 * of a bar chart, the bar width in X units, and the bounds over all sets. Every set is drawn
 * against the left axis; the right axis mirrors it.
 */
public class BarChartData {

    public List dataSets;
    public float barWidth = 0.85f;

    public float xMin;
    public float xMax;
    public float yMin;
    public float yMax;
    public float leftAxisMin;
    public float leftAxisMax;
    public float rightAxisMin;
    public float rightAxisMax;

    public BarChartDataSet getDataSetByIndex(int index) {
        return (BarChartDataSet) dataSets.get(index);
    }

    public int getEntryCount() {
        int count = 0;
        for (Object set : dataSets) {
            count += ((BarChartDataSet) set).entries.size();
        }
        return count;
    }

    public void recalculateBounds() {
        xMin = Float.MAX_VALUE;
        xMax = -Float.MAX_VALUE;
        yMin = Float.MAX_VALUE;
        yMax = -Float.MAX_VALUE;
        for (Object o : dataSets) {
            BarChartDataSet set = (BarChartDataSet) o;
            set.recalculate();
            if (set.entries.isEmpty()) {
                continue;
            }
            xMin = Math.min(xMin, set.xMin);
            xMax = Math.max(xMax, set.xMax);
            yMin = Math.min(yMin, set.yMin);
            yMax = Math.max(yMax, set.yMax);
        }
        // Without entries the bounds stay inverted; an empty chart spans zero instead.
        if (xMin > xMax) {
            xMin = xMax = yMin = yMax = 0f;
        }
        leftAxisMin = rightAxisMin = yMin;
        leftAxisMax = rightAxisMax = yMax;
    }
}
