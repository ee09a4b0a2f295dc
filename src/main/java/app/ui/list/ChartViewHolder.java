/*
 * Wraps a bar chart row. The root view itself must be a BarChart, and it is styled once, with a
 * theme-resolved label colour, when the holder is created.
 */
package app.ui.list;

import android.content.Context;
import android.view.View;

import app.resources.ColorRes;
import app.resources.ResourceIds;
import app.util.ChartUtils;
import app.util.ThemeUtils;

import com.github.mikephil.charting.charts.BarChart;

public final class ChartViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public final app.keys.KeyTask binding;
    public ChartViewHolder(View view) {
        super(view);
        BarChart chart = (BarChart) view;
        this.binding = new app.keys.KeyTask(14, chart, chart);
        Context ctx = view.getContext();
        int color = ThemeUtils.resolveColor(ctx, ResourceIds.key_analyticsBarLabelColor, ColorRes.analytics_bar_label_color);
        // binding.y is the chart passed in above, so this styles the same view that was cast from
        // the root.
        ChartUtils.styleBarChart((BarChart) this.binding.y, color);
    }
}
