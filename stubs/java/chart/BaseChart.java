package chart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.ChartAnimator;

/**
 * Stand-in for MPAndroidChart's Chart view (JitPack only), under the name the app uses: the base
 * of the bar and pie charts, holding their animator and their legend and description switches.
 */
public abstract class BaseChart extends View {

    public final ChartAnimator animator = new ChartAnimator(this);
    private final ChartComponent description = new ChartComponent();
    private final ChartComponent legend = new ChartComponent();

    public BaseChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChartComponent getDescription() {
        return description;
    }

    public ChartComponent getLegend() {
        return legend;
    }

    /** Tap highlighting is not drawn here; callers only ever switch it off. */
    public void setHighlightPerTapEnabled(boolean enabled) {
    }

    /** Recomputes what is drawn from the current data. */
    public abstract void refresh();

    public void notifyDataSetChanged() {
        refresh();
        invalidate();
    }
}
