/*
 * Holder whose item view is itself a BarChart. It wraps the chart in a KeyTask binding and styles
 * it once, with a label color taken from the theme or, failing that, from a color resource.
 */
package app.ui.list;

import android.content.Context;
import android.view.View;

import com.github.mikephil.charting.charts.BarChart;

import app.resources.ColorRes;
import app.resources.ResourceIds;
import app.util.ChartUtils;
import app.util.ThemeUtils;

public final class BarChartViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public final app.keys.KeyTask binding;

    public BarChartViewHolder(View view) {
        super(view);
        binding = new app.keys.KeyTask(14, (BarChart) view, (BarChart) view);

        final Context context = view.getContext();
        int labelColor = ThemeUtils.resolveColor(context, ResourceIds.key_analyticsBarLabelColor, ColorRes.analytics_bar_label_color);
        // Styling runs once per holder, not on each bind, so it covers every item later shown in
        // this chart.
        ChartUtils.styleBarChart((BarChart) binding.y, labelColor);
    }
}
