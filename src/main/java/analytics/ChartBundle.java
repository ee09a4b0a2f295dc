/*
 * Carries a built chart to its user: data, slot count, group width, axis limits and both label
 * formatters.
 */
package analytics;

import chartdata.BarChartData;

import formatters.ChartValueFormatter;

public final class ChartBundle {
    public BarChartData chartData;
    public int barCount;
    public float groupWidth;
    public float yMax;
    public float yMin;
    public ChartValueFormatter xFormatter;
    public ChartValueFormatter yFormatter;
}
