/*
 * Static chart helpers. They style a bar chart and a pie chart for a compact display without zoom,
 * scaling or highlighting, animate a chart, and map pie slice indices 1 to 5 to theme colors. Axis
 * settings are written directly into the axis objects' fields, so related values such as the axis
 * range are set alongside them. The Roboto typeface is loaded from assets once, when the class
 * initializes, which requires MBSClient.instance to be set before the class is first used.
 */
package app.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;

import app.resources.ColorRes;
import app.resources.ResourceIds;

import com.valritix.mbcphone.application.MBSClient;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;

import java.util.HashMap;

import metrics.DisplayUtils;
import chart.BaseChart;
import axis.XAxisPosition;
import axis.XAxis;
import axis.YAxis;

public abstract class ChartUtils {

    /**
     * Built during class initialization from the app's assets; if MBSClient.instance is still
     * null, the class fails to initialize.
     */
    public  static final Typeface robotoTypeface = Typeface.createFromAsset(MBSClient.instance.getAssets(), "fonts/roboto_regular.ttf");

    /**
     * Refreshes and invalidates before animating, so the animation plays over current data; both X
     * and Y use the same duration, 2000.
     */
    public static void animateChart(BaseChart chart) {
        chart.refresh();
        chart.invalidate();
        chart.animator.animateXY(2000, 2000);
    }

    public static void styleBarChart(BarChart chart, final int labelCount) {

        XAxis xAxis = chart.getXAxis();
        xAxis.drawAxisLine = true;

        xAxis.typeface = robotoTypeface;
        xAxis.position = XAxisPosition.BOTTOM;
        xAxis.avoidFirstLastClipping = false;
        xAxis.drawGridLines = false;

        xAxis.granularityEnabled = true;
        // Fixes the minimum at 0. Because the field is set directly, the range is recomputed from
        // the current maximum here; a maximum of 12 gives a range of 12.
        xAxis.customAxisMinimum = true;

        int min = 0;
        xAxis.axisMinimum = min;
        xAxis.axisRange = Math.abs(xAxis.axisMaximum - min);

        // 6 dp converted to pixels, so the label size is the same across screen densities.
        xAxis.textSize = DisplayUtils.dpToPx(6f);
        // Both axes get the same label count.
        xAxis.labelCount = labelCount;

        YAxis yAxis = chart.getAxisLeft();

        yAxis.drawGridLines = false;
        yAxis.typeface = robotoTypeface;
        yAxis.customAxisMinimum = true;
        yAxis.axisMinimum = min;
        // Same fixed zero minimum and range recomputation as the X axis.
        yAxis.axisRange = Math.abs(yAxis.axisMaximum - min);

        yAxis.textSize = DisplayUtils.dpToPx(6f);
        yAxis.labelCount = labelCount;

        // Together with the disabled zoom, scaling and highlights below, this leaves the bar chart
        // static.
        chart.setDrawBarShadow(true);

        chart.setPinchZoom(false);
        chart.setScaleEnabled(false);

        chart.setDrawGridBackground(false);

        YAxis rightAxis = chart.getAxisRight();
        // Only the left axis shows values.
        rightAxis.enabled = false;

        chart.getLegend().enabled = false;

        chart.getDescription().enabled = false;

        chart.setHighlightFullBarEnabled(false);
        chart.setHighlightPerDragEnabled(false);
        chart.setHighlightPerTapEnabled(false);

    }

    public static void stylePieChart(PieChart chart) {
        chart.setUsePercentValues(false);

        chart.getDescription().enabled = false;

        chart.setDrawHoleEnabled(true);
        chart.setHoleColor(Color.TRANSPARENT);
        // A large transparent hole at 78 reduces the pie to a thin ring over the background.
        chart.setHoleRadius(78f);
        chart.setDrawCenterText(false);

        chart.setRotationEnabled(false);

        chart.setHighlightPerTapEnabled(false);

        chart.getLegend().enabled = false;

        chart.getDescription().enabled = false;

    }

    /**
     * Keys 1 to 5 match the pie slice indices. Each value comes from ThemeUtils.resolveColor,
     * given a theme key and a fallback color resource.
     */
    public static HashMap createPieColors(Context context) {
        HashMap<Integer, Integer> colors = new HashMap<>();
        colors.put(1, ThemeUtils.resolveColor(context, ResourceIds.key_analyticsPie1Color, ColorRes.analytics_pie_color_1));
        colors.put(2, ThemeUtils.resolveColor(context, ResourceIds.key_analyticsPie2Color, ColorRes.analytics_pie_color_2));
        colors.put(3, ThemeUtils.resolveColor(context, ResourceIds.key_analyticsPie3Color, ColorRes.analytics_pie_color_3));
        colors.put(4, ThemeUtils.resolveColor(context, ResourceIds.key_analyticsPie4Color, ColorRes.analytics_pie_color_4));
        colors.put(5, ThemeUtils.resolveColor(context, ResourceIds.key_analyticsPie5Color, ColorRes.analytics_pie_color_5));
        return colors;
    }

}
