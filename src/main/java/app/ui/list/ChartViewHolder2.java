/*
 * Binds a chart card through KeyScreenHost.bindChartCard and then applies the shared ChartUtils
 * pie styling. The binding's second view must be a PieChart, or the constructor throws
 * ClassCastException.
 */
package app.ui.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.PieChart;

import app.keys.KeyScreenHost;
import app.util.ChartUtils;

/** Pie-chart card holder with shared chart styling. */
public final class ChartViewHolder2 extends RecyclerView.ViewHolder {
    public final KeyScreenHost binding;

    public ChartViewHolder2(View itemView) {
        super(itemView);
        binding = KeyScreenHost.bindChartCard(itemView);
        ChartUtils.stylePieChart((PieChart) binding.second);
    }
}
