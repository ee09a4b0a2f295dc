/*
 * Holds a chart card row, binding its views once and applying the shared pie chart styling when
 * the holder is created rather than on each bind.
 */
package app.ui.list;

import android.view.View;

import app.keys.KeyScreenHost;
import app.util.ChartUtils;

import com.github.mikephil.charting.charts.PieChart;

public final class ChartHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {

    public final KeyScreenHost binding;

    public ChartHolder(View view) {
        super(view);

        binding = KeyScreenHost.bindChartCard(view);
        ChartUtils.stylePieChart((PieChart) binding.second);
    }
}
