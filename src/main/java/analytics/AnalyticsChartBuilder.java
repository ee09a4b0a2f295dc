/*
 * Turns a list of amounts into a two-series bar chart over a date range. The constructor builds
 * one data set per theme colour, each backed by one of the two entry lists the builder keeps.
 * Every buildChart call clears and refills those same lists, so each build replaces the previous
 * chart inside the shared chartData. buildChart splits the range into daily or monthly slots and
 * places each amount at x = slot × 2. It then pads empty slots with zero bars, rounds the Y
 * maximum, and returns everything in a ChartBundle with DateAxisFormatter and AmountFormatter for
 * labels.
 */
package analytics;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;

import app.document.actions.DateUtils;
import app.model.AmountLimit;
import app.resources.ColorRes;
import app.resources.ResourceIds;
import app.util.ChartUtils;
import app.util.ThemeUtils;

import chartdata.BarChartData;
import chartdata.BarChartDataSet;

import com.github.mikephil.charting.data.BarEntry;

import ordering.FieldOrderComparator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Pattern;

public final class AnalyticsChartBuilder {
    /**
     * The same object is reused across builds; the bundle returned by every buildChart call points
     * at it.
     */
    public final BarChartData chartData;
    public final int negativeColor;
    /**
     * Bars for amounts with scale 0. This list is the backing list of a data set, so it is cleared
     * and refilled, never replaced.
     */
    public final ArrayList negativeEntries;
    /**
     * Bars for amounts with scale 1, kept the same way as negativeEntries.
     */
    public final ArrayList positiveEntries;
    public final int positiveColor;
    /**
     * Largest amount of the last build, rounded to one decimal of its scale; it is 0 until
     * buildChart runs.
     */
    public float axisMax;
    public final AmountFormatter valueFormatter = new AmountFormatter();
    public final int shadowColor;
    /**
     * Re-sorts both entry lists after zero bars have been appended to them.
     */
    public static final FieldOrderComparator entryOrder = new FieldOrderComparator(1);

    public AnalyticsChartBuilder(Context context) {
        shadowColor = ThemeUtils.resolveColor(context, ResourceIds.key_analyticsBarShadowColor, ColorRes.analytics_bar_shadow_color);
        positiveColor = ThemeUtils.resolveColor(context, ResourceIds.key_analyticsBarPositiveColor, ColorRes.analytics_bar_positive_color);
        negativeColor = ThemeUtils.resolveColor(context, ResourceIds.key_analyticsBarNegativeColor, ColorRes.analytics_bar_negative_color);

        axisMax = 0f;
        positiveEntries = new ArrayList();
        negativeEntries = new ArrayList();
        // Maps each bar colour to its entry list. If both colours resolve to the same value, the
        // second put replaces the first, leaving a single data set backed by negativeEntries.
        Map dataset = new HashMap();
        dataset.put(positiveColor, positiveEntries);
        dataset.put(negativeColor, negativeEntries);
        int shadowColor = this.shadowColor;
        Typeface typeface = ChartUtils.robotoTypeface;
        ArrayList dataSets = new ArrayList();
        // Builds, for each colour and list pair, a single-colour data set with no value labels,
        // icons or highlighting.
        for (Map.Entry entry : (Set<Map.Entry>) dataset.entrySet()) {
            List entries = (List) entry.getValue();
            int color = (int) entry.getKey();
            BarChartDataSet barDataSet = new BarChartDataSet(entries);
            barDataSet.highlightColor = Color.rgb(255, 187, 115);
            barDataSet.stackSize = 1;
            barDataSet.barShadowColor = Color.rgb(215, 215, 215);
            barDataSet.barBorderColor = -16777216;
            barDataSet.highlightAlpha = 120;
            barDataSet.stackLabels = new String[]{"Stack"};
            barDataSet.highlightColor = Color.rgb(0, 0, 0);
            for (int i = 0; i < entries.size(); i++)
                ((BarEntry) entries.get(i)).getClass();
            for (int i = 0; i < entries.size(); i++)
                ((BarEntry) entries.get(i)).getClass();
            barDataSet.drawValues = false;
            barDataSet.drawIcons = false;
            barDataSet.highlightEnabled = false;
            if (barDataSet.colors == null)
                barDataSet.colors = new ArrayList();
            barDataSet.colors.clear();
            barDataSet.colors.add(Integer.valueOf(color));
            // The theme shadow colour replaces the fixed grey set earlier in this loop.
            barDataSet.barShadowColor = shadowColor;
            dataSets.add(barDataSet);
        }
        chartData = new BarChartData();
        // Bounds start at the extremes, minus and plus Float.MAX_VALUE, before recalculateBounds
        // runs on the still-empty lists.
        chartData.yMax = -3.4028235E38f;
        chartData.yMin = Float.MAX_VALUE;
        chartData.xMax = -3.4028235E38f;
        chartData.xMin = Float.MAX_VALUE;
        chartData.leftAxisMax = -3.4028235E38f;
        chartData.leftAxisMin = Float.MAX_VALUE;
        chartData.rightAxisMax = -3.4028235E38f;
        chartData.rightAxisMin = Float.MAX_VALUE;
        chartData.dataSets = dataSets;
        chartData.recalculateBounds();
        // Bar width in X units; slots sit 2.0 apart.
        chartData.barWidth = 0.8f;
    }

    /**
     * from and to are optional epoch-millisecond strings, and amounts holds AmountLimit items. A
     * non-empty string that is not a number makes Long.parseLong throw NumberFormatException.
     */
    public final ChartBundle buildChart(String from, String to, List amounts) {
        long startMillis;
        if (!TextUtils.isEmpty(from)) {
            startMillis = Long.parseLong(from);
        } else {
            Pattern pattern = DateUtils.DATE_FULL_PATTERN;
            Calendar calendar = Calendar.getInstance();
            // The default start is today in the local calendar minus one year plus one day (field
            // 1 is YEAR, 5 is DAY_OF_MONTH). It is passed to toUtcMillis as year, zero-based month
            // and day.
            calendar.add(1, -1);
            calendar.add(5, 1);
            startMillis = DateUtils.toUtcMillis(calendar.get(1), calendar.get(2), calendar.get(5));
        }
        long endMillis;
        if (!TextUtils.isEmpty(to)) {
            endMillis = Long.parseLong(to);
        } else {
            endMillis = DateUtils.getTodayMillis();
        }
        // A range of 31 days or fewer gives one slot per day; a longer range gives one slot per
        // month.
        boolean shortRange = DateUtils.getDaysBetween(startMillis, endMillis) <= 31;
        ArrayList dates = new ArrayList();
        if (!shortRange) {
            Calendar startCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            startCalendar.setTimeInMillis(startMillis);
            // The first monthly slot is the last day of the start month (getActualMaximum of
            // DAY_OF_MONTH), not the start instant itself.
            long monthEnd = DateUtils.toUtcMillis(startCalendar.get(1), startCalendar.get(2), startCalendar.getActualMaximum(5));
            Calendar monthCursor = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            monthCursor.setTimeInMillis(monthEnd);
            ArrayList monthDates = new ArrayList();
            // Adds month-end slots while that month lies before the end month. A start in one
            // month with an end three months later in the same year adds three month-ends, then
            // the end itself, for four slots in all.
            while (true) {
                Calendar current = Calendar.getInstance();
                current.setTimeInMillis(monthEnd);
                Calendar end = Calendar.getInstance();
                end.setTimeInMillis(endMillis);
                int currentField;
                int endField;
                // Years are compared first. Within the same year, an equal month (field 2) stops
                // the loop at once; otherwise the months are compared.
                if (current.get(1) != end.get(1)) {
                    currentField = current.get(1);
                    endField = end.get(1);
                } else {
                    if (current.get(2) == end.get(2)) {
                        break;
                    }
                    currentField = current.get(2);
                    endField = end.get(2);
                }
                if (currentField - endField >= 0) {
                    break;
                }
                monthDates.add(Long.valueOf(monthEnd));
                // The cursor moves on by one month, and only its year and month are read. Calendar
                // clamping the day, such as a 31st rolling into a 30-day month, therefore does not
                // shift the slots.
                monthCursor.add(2, 1);
                long timeInMillis = monthCursor.getTimeInMillis();
                Calendar nextMonth = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                nextMonth.setTimeInMillis(timeInMillis);
                monthEnd = DateUtils.toUtcMillis(nextMonth.get(1), nextMonth.get(2), nextMonth.getActualMaximum(5));
            }
            // The last monthly slot is the exact end instant, not a month end.
            monthDates.add(Long.valueOf(endMillis));
            dates = monthDates;
        } else {
            Calendar day = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            day.setTimeInMillis(startMillis);
            // Adds each UTC day, starting at the start instant, for as long as
            // getCalendarFieldDiff against the end is not positive.
            while (DateUtils.getCalendarFieldDiff(day.getTimeInMillis(), endMillis) <= 0) {
                dates.add(Long.valueOf(day.getTimeInMillis()));
                day.add(5, 1);
            }
        }
        // Clearing the lists that the data sets hold drops the bars of the previous build.
        positiveEntries.clear();
        negativeEntries.clear();
        int timeOffset = DateUtils.getServerTimeOffset();
        ArrayList negativeIndexes = new ArrayList();
        ArrayList positiveIndexes = new ArrayList();
        float maxAmount = 0.0f;
        Iterator it = amounts.iterator();
        while (it.hasNext()) {
            AmountLimit amountLimit = (AmountLimit) it.next();
            // An amount counts only if its timestamp plus the server offset equals a slot value
            // exactly; otherwise indexOf returns -1 and the amount is skipped.
            int index = dates.indexOf(amountLimit.timestamp + timeOffset);
            if (index >= 0) {
                float value = Double.valueOf(amountLimit.amount).floatValue();
                // maxAmount starts at 0 and takes amounts of every scale, so it is never negative.
                maxAmount = Math.max(maxAmount, value);
                // Scale 0 goes to the negative series and scale 1 to the positive one; any other
                // scale only affects maxAmount.
                switch (amountLimit.scale) {
                    case 0:
                        // Slot index 3 becomes x = 6; DateAxisFormatter halves even x values back
                        // into slot indexes.
                        negativeEntries.add(new BarEntry(index * 2.0f, value));
                        negativeIndexes.add(Integer.valueOf(index));
                        break;
                    case 1:
                        positiveEntries.add(new BarEntry(index * 2.0f, value));
                        positiveIndexes.add(Integer.valueOf(index));
                        break;
                }
            }
        }
        // Runs when either series lacks a bar for some slot: every slot without its own entry gets
        // a zero bar, so both series cover all slots. Two amounts in the same slot both stay.
        if (dates.size() != negativeEntries.size() || dates.size() != positiveEntries.size()) {
            for (int i = 0; i < dates.size(); i++) {
                if (negativeIndexes.indexOf(i) < 0) {
                    negativeEntries.add(new BarEntry(i * 2.0f, 0f));
                }
                if (positiveIndexes.indexOf(i) < 0) {
                    positiveEntries.add(new BarEntry(i * 2.0f, 0f));
                }
            }
            // Padding appends at the end of the lists, so both are re-sorted with entryOrder.
            Collections.sort(negativeEntries, entryOrder);
            Collections.sort(positiveEntries, entryOrder);
        }

        float divider = 1.0f;
        // Ordinal 1 is THOUSANDS and 2 is MILLIONS; below a thousand the divider stays 1.
        switch (AmountFormatter.scaleOf(maxAmount).ordinal()) {
            case 1:
                divider = 1000.0f;
                break;
            case 2:
                divider = 1000000.0f;
                break;
        }
        // Rounds the maximum to one decimal in its scale: 12345 gives 12.345, then 123.45, rounded
        // to 123, then 12.3, then 12300.
        axisMax = (float) Math.round(maxAmount / divider * 10.0f) / 10.0f * divider;
        // Each data set recalculates from its refilled list before the chart bounds are reset to
        // the extremes and recomputed.
        for (int i = 0; i < chartData.dataSets.size(); i++)
            ((BarChartDataSet) chartData.getDataSetByIndex(i)).recalculate();
        chartData.yMax = -3.4028235E38f;
        chartData.yMin = Float.MAX_VALUE;
        chartData.xMax = -3.4028235E38f;
        chartData.xMin = Float.MAX_VALUE;
        chartData.leftAxisMax = -3.4028235E38f;
        chartData.leftAxisMin = Float.MAX_VALUE;
        chartData.rightAxisMax = -3.4028235E38f;
        chartData.rightAxisMin = Float.MAX_VALUE;
        chartData.recalculateBounds();
        GroupingPeriod groupingPeriod;
        if (shortRange)
            groupingPeriod = GroupingPeriod.DAY;
        else
            groupingPeriod = GroupingPeriod.MONTH;
        // The formatter gets the same slot list and a period that matches the slot kind, so X
        // value k × 2 is labelled as slot k.
        DateAxisFormatter dateFormatter = new DateAxisFormatter();
        dateFormatter.period = groupingPeriod;
        dateFormatter.dates = dates;

        ChartBundle bundle = new ChartBundle();
        bundle.chartData = chartData;
        bundle.xFormatter = dateFormatter;
        bundle.yFormatter = valueFormatter;
        bundle.barCount = dates.size();
        // Covers all slots at 2.0 X units each; for example, 12 monthly slots give 24.
        bundle.groupWidth = dates.size() * 2.0f;
        // This is the rounded axisMax, which can be just below the true maximum, such as 12300 for
        // 12345.
        bundle.yMax = axisMax;
        // Month names are drawn turned by 45 degrees on the X axis, day numbers upright.
        float yMin = 45.0f;
        if (shortRange)
            yMin = 0.0f;
        bundle.yMin = yMin;
        return bundle;
    }
}
