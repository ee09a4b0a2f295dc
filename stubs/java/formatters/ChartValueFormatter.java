package formatters;

import java.text.DecimalFormat;

/**
 * Stand-in for MPAndroidChart's ValueFormatter (JitPack only), under the name the app uses: turns
 * chart values into label text. Axis labels fall back to the value text, which falls back to
 * the number with at most two decimals.
 */
public abstract class ChartValueFormatter {

    private final DecimalFormat number = new DecimalFormat("0.##");

    public String formatValue(float value) {
        return number.format(value);
    }

    public String formatAxisLabel(float value) {
        return formatValue(value);
    }
}
