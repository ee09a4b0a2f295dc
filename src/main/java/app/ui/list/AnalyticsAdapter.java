/*
 * Feeds an analytics RecyclerView with four kinds of row, chosen by the runtime class of each list
 * item: currency rates, bar-chart bundles, pie-chart amount entries and per-code currency amounts.
 * getItemViewType maps an item to a type number. onCreateViewHolder inflates the matching layout
 * into a holder, and onBindViewHolder casts that holder and item back and pushes their values into
 * text views and MPAndroidChart charts. The colors used while binding are resolved once in
 * onAttachedToRecyclerView and kept in fields, so binding depends on attachment having happened
 * first. Every method branches on variant, and the two branches differ only in the holder classes
 * they create and cast.
 */
package app.ui.list;

import android.view.ViewGroup;
import android.view.LayoutInflater;
import android.widget.TextView;

import analytics.AmountEntry;
import analytics.ChartBundle;
import app.document.actions.CurrencyUtils;
import app.keys.KeyScreenHost;
import app.model.CurrencyAmount;
import app.model.CurrencyRate;
import app.resources.ColorRes;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.util.ChartUtils;
import app.util.ThemeUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import app.graphics.DrawableTint;
import java.util.HashMap;

public final class AnalyticsAdapter extends SectionedListAdapter {
    // Selects which set of view holder classes is used; both variants bind the same data.
    public final int variant;
    /**
     * Colors from ChartUtils.createPieColors, keyed by integer; contractor rows look up their
     * scale here. The field stays null until the adapter is attached to a RecyclerView, so binding
     * a contractor row before that throws.
     */
    public HashMap colorMap;
    /**
     * Tint for contractor rows whose scale has no entry in colorMap; it is taken from the key 5
     * entry of the same map.
     */
    public int defaultTint;
    /**
     * Theme-resolved colors passed to every amount text set by pie and contractor rows; both are
     * filled on attach.
     */
    public int primaryTextColor;
    public int secondaryTextColor;

    /**
     * variant is fixed for the adapter's lifetime; 0 selects the first holder set and any other
     * value selects the second.
     */
    public AnalyticsAdapter(int variant) {
        super(1);
        this.variant = variant;
    }

    // 2: turnovers, 3: bar chart, 4: pie chart, 5: contractor
    @Override
    public final int getItemViewType(int position) {
        // Both branches classify items the same way with instanceof, and the first match wins in
        // this order: rate, chart bundle, amount entry, currency amount. The number returned must
        // agree with the holder class onCreateViewHolder builds and with the cast in
        // onBindViewHolder, or binding throws ClassCastException.
        switch (variant) {
            case 0: {
                Object item = getItem(position);
                int type;
                if (item instanceof CurrencyRate) {
                    type = 2;
                } else if (item instanceof ChartBundle) {
                    type = 3;
                } else if (item instanceof AmountEntry) {
                    type = 4;
                } else {
                    if (item instanceof CurrencyAmount) {
                        type = 5;
                    } else {
                        // Items of none of the four classes keep the base adapter's type, and
                        // onBindViewHolder binds nothing for such types because its inner switch
                        // has no default.
                        type = super.getItemViewType(position);
                    }
                }
                return type;
            }
            default: {
                Object item = getItem(position);
                int type;
                if (item instanceof CurrencyRate) {
                    type = 2;
                } else if (item instanceof ChartBundle) {
                    type = 3;
                } else if (item instanceof AmountEntry) {
                    type = 4;
                } else {
                    if (item instanceof CurrencyAmount) {
                        type = 5;
                    } else {
                        type = super.getItemViewType(position);
                    }
                }
                return type;
            }
        }
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // RecyclerView calls this on setAdapter, before any bind, so the recycler's context is
        // available for theme lookups. Attaching to another RecyclerView rebuilds the colors from
        // the new context.
        switch (variant) {
            case 0:
                colorMap = ChartUtils.createPieColors(recyclerView.getContext());
                // Unboxes the key 5 entry, so the map returned must hold key 5 or this line throws
                // NullPointerException.
                defaultTint = (int) colorMap.get(5);
                primaryTextColor = ThemeUtils.resolveColor(recyclerView.getContext(), ResourceIds.key_primaryTextColor, ColorRes.primary_text_color);
                secondaryTextColor = ThemeUtils.resolveColor(recyclerView.getContext(), ResourceIds.key_secondaryTextColor, ColorRes.secondary_text_color);
                break;
            default:
                colorMap = ChartUtils.createPieColors(recyclerView.getContext());
                defaultTint = (int) colorMap.get(5);
                primaryTextColor = ThemeUtils.resolveColor(recyclerView.getContext(), ResourceIds.key_primaryTextColor, ColorRes.primary_text_color);
                secondaryTextColor = ThemeUtils.resolveColor(recyclerView.getContext(), ResourceIds.key_secondaryTextColor, ColorRes.secondary_text_color);
                break;
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (variant) {
            case 0: {
                // The type is recomputed from the item rather than read from the holder, so it
                // matches as long as the item at this position has not changed class since the
                // holder was created.
                int viewType = getItemViewType(position);
                switch (viewType) {
                    case 2: {
                        ButtonHolder turnoversHolder = (ButtonHolder) holder;
                        CurrencyRate rate = (CurrencyRate) getItem(position);
                        app.worker.WorkerController binding = turnoversHolder.binding;
                        // Sell rate goes to binding.y with a plus sign and buy rate to binding.z
                        // with a minus sign, both with the rate's currency ISO code.
                        CurrencyUtils.setAmountText((StyledAppCompatTextView) binding.y, rate.sellRate, "+", rate.currency.isoCode);
                        CurrencyUtils.setAmountText((StyledAppCompatTextView) binding.z, rate.buyRate, "-", rate.currency.isoCode);
                        break;
                    }
                    case 3: {
                        // Axes are configured before setData, notifyDataSetChanged then recomputes
                        // the chart from the new data, and the animation starts last. The X axis
                        // takes the bundle's formatter, label count barCount, maximum groupWidth
                        // and rotation from yMin; the left axis takes yFormatter, maximum yMax and
                        // a fixed 8 labels.
                        BarChartViewHolder chartHolder = (BarChartViewHolder) holder;
                        ChartBundle bundle = (ChartBundle) getItem(position);
                        app.keys.KeyTask binding = chartHolder.binding;

                        ((BarChart) binding.y).getXAxis().setValueFormatter(bundle.xFormatter);
                        ((BarChart) binding.y).getXAxis().setLabelCount(bundle.barCount);
                        ((BarChart) binding.y).getXAxis().setAxisMaximum(bundle.groupWidth);
                        ((BarChart) binding.y).getXAxis().setLabelRotationAngle(bundle.yMin);

                        ((BarChart) binding.y).getAxisLeft().setValueFormatter(bundle.yFormatter);
                        ((BarChart) binding.y).getAxisLeft().setAxisMaximum(bundle.yMax);
                        ((BarChart) binding.y).getAxisLeft().setLabelCount(8);

                        ((BarChart) binding.y).setData(bundle.chartData);
                        ((BarChart) binding.y).setMaxVisibleValueCount(bundle.chartData.getEntryCount());
                        ((BarChart) binding.y).notifyDataSetChanged();
                        ChartUtils.animateChart((BarChart) binding.y);
                        break;
                    }
                    case 4: {
                        ChartHolder chartHolder = (ChartHolder) holder;
                        AmountEntry entry = (AmountEntry) getItem(position);
                        KeyScreenHost binding = chartHolder.binding;
                        // Amount text and pie data come from the same entry. The final argument is
                        // 0.75 here against 1.0 for contractor rows, and the text colors are the
                        // ones resolved on attach.
                        CurrencyUtils.setAmountColoredWithSize((TextView) binding.fourth, entry.amount, null, entry.currency.isoCode, primaryTextColor, secondaryTextColor, 0.75f);
                        ((PieChart) binding.second).setData(entry.entry);
                        ChartUtils.animateChart((PieChart) binding.second);
                        break;
                    }
                    case 5: {
                        ProfileHolder contractorHolder = (ProfileHolder) holder;
                        CurrencyAmount amount = (CurrencyAmount) getItem(position);
                        KeyScreenHost binding = contractorHolder.binding;
                        CurrencyUtils.setAmountColoredWithSize((TextView) binding.second, amount.amount, null, amount.currency.isoCode, primaryTextColor, secondaryTextColor, 1.0f);
                        ((StyledAppCompatTextView) binding.third).setText(amount.code);
                        // A scale missing from colorMap falls back to defaultTint. For example, if
                        // the map held keys 2 and 5, scale 2 would use its own entry while scale 9
                        // would get the key 5 color.
                        int color = colorMap.containsKey(amount.scale) ? (int) colorMap.get(amount.scale) : defaultTint;
                        // Tints whatever drawable the image view currently holds; a recycled
                        // holder has its previous tint overwritten on every bind.
                        DrawableTint.setTint(((StyledImageView) binding.fourth).getDrawable(), color);
                        break;
                    }
                }
                break;
            }
            // The casts here must name the holder classes that this variant's onCreateViewHolder
            // branch creates; the binding steps mirror variant 0 and should change together with
            // it.
            default: {
                int viewType = getItemViewType(position);
                switch (viewType) {
                    case 2: {
                        InfoViewHolder2 turnoversHolder = (InfoViewHolder2) holder;
                        CurrencyRate rate = (CurrencyRate) getItem(position);
                        app.worker.WorkerController binding = turnoversHolder.binding;
                        CurrencyUtils.setAmountText((StyledAppCompatTextView) binding.y, rate.sellRate, "+", rate.currency.isoCode);
                        CurrencyUtils.setAmountText((StyledAppCompatTextView) binding.z, rate.buyRate, "-", rate.currency.isoCode);
                        break;
                    }
                    case 3: {
                        ChartViewHolder chartHolder = (ChartViewHolder) holder;
                        ChartBundle bundle = (ChartBundle) getItem(position);
                        app.keys.KeyTask binding = chartHolder.binding;

                        ((BarChart) binding.y).getXAxis().setValueFormatter(bundle.xFormatter);
                        ((BarChart) binding.y).getXAxis().setLabelCount(bundle.barCount);
                        ((BarChart) binding.y).getXAxis().setAxisMaximum(bundle.groupWidth);
                        ((BarChart) binding.y).getXAxis().setLabelRotationAngle(bundle.yMin);

                        ((BarChart) binding.y).getAxisLeft().setValueFormatter(bundle.yFormatter);
                        ((BarChart) binding.y).getAxisLeft().setAxisMaximum(bundle.yMax);
                        ((BarChart) binding.y).getAxisLeft().setLabelCount(8);

                        ((BarChart) binding.y).setData(bundle.chartData);
                        ((BarChart) binding.y).setMaxVisibleValueCount(bundle.chartData.getEntryCount());
                        ((BarChart) binding.y).notifyDataSetChanged();
                        ChartUtils.animateChart((BarChart) binding.y);
                        break;
                    }
                    case 4: {
                        ChartViewHolder2 chartHolder = (ChartViewHolder2) holder;
                        AmountEntry entry = (AmountEntry) getItem(position);
                        KeyScreenHost binding = chartHolder.binding;
                        CurrencyUtils.setAmountColoredWithSize((TextView) binding.fourth, entry.amount, null, entry.currency.isoCode, primaryTextColor, secondaryTextColor, 0.75f);
                        ((PieChart) binding.second).setData(entry.entry);
                        ChartUtils.animateChart((PieChart) binding.second);
                        break;
                    }
                    case 5: {
                        BindingViewHolder2 contractorHolder = (BindingViewHolder2) holder;
                        CurrencyAmount amount = (CurrencyAmount) getItem(position);
                        KeyScreenHost binding = contractorHolder.binding;
                        CurrencyUtils.setAmountColoredWithSize((TextView) binding.second, amount.amount, null, amount.currency.isoCode, primaryTextColor, secondaryTextColor, 1.0f);
                        ((StyledAppCompatTextView) binding.third).setText(amount.code);
                        int color = colorMap.containsKey(amount.scale) ? (int) colorMap.get(amount.scale) : defaultTint;
                        DrawableTint.setTint(((StyledImageView) binding.fourth).getDrawable(), color);
                        break;
                    }
                }
                break;
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each variant inflates the same four layouts with attachToRoot false, which leaves adding
        // the view to RecyclerView itself; only the holder class wrapping the view differs.
        switch (variant) {
            case 0:
                switch (viewType) {
                    case 2: {
                        final var inflater = LayoutInflater.from(parent.getContext());
                        return new ButtonHolder(inflater.inflate(LayoutIds.analytics_turnovers_list_item, parent, false));
                    }
                    case 3: {
                        final var inflater = LayoutInflater.from(parent.getContext());
                        return new BarChartViewHolder(inflater.inflate(LayoutIds.analytics_bar_chart_list_item, parent, false));
                    }
                    case 4: {
                        final var inflater = LayoutInflater.from(parent.getContext());
                        return new ChartHolder(inflater.inflate(LayoutIds.analytics_pie_chart_list_item, parent, false));
                    }
                    // Any type other than 2, 3 or 4 reaches here, including 5 and any type
                    // reported by the base adapter, so all of them get the contractor layout and
                    // holder.
                    default: {
                        final var inflater = LayoutInflater.from(parent.getContext());
                        return new ProfileHolder(inflater.inflate(LayoutIds.analytics_contractor_list_item, parent, false));
                    }
                }
            default:
                switch (viewType) {
                    case 2: {
                        final var inflater = LayoutInflater.from(parent.getContext());
                        return new InfoViewHolder2(inflater.inflate(LayoutIds.analytics_turnovers_list_item, parent, false));
                    }
                    case 3: {
                        final var inflater = LayoutInflater.from(parent.getContext());
                        return new ChartViewHolder(inflater.inflate(LayoutIds.analytics_bar_chart_list_item, parent, false));
                    }
                    case 4: {
                        final var inflater = LayoutInflater.from(parent.getContext());
                        return new ChartViewHolder2(inflater.inflate(LayoutIds.analytics_pie_chart_list_item, parent, false));
                    }
                    // As in variant 0, every remaining type falls through to the contractor
                    // layout.
                    default: {
                        final var inflater = LayoutInflater.from(parent.getContext());
                        return new BindingViewHolder2(inflater.inflate(LayoutIds.analytics_contractor_list_item, parent, false));
                    }
                }
        }
    }
}
