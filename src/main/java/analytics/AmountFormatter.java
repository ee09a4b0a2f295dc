/*
 * Formats chart Y values as short amounts. Values below a thousand print as they are; larger ones
 * are divided by a thousand or a million and put into a pattern string that is loaded from
 * resources when the class loads. scaleOf picks the scale, and AnalyticsChartBuilder also uses it
 * to round its axis maximum.
 */
package analytics;

import app.attachment.upload.ResourceStrings;
import app.resources.ResourceIds;

import com.valritix.mbcphone.application.MBSClient;

import formatters.ChartValueFormatter;

import java.text.DecimalFormat;

public final class AmountFormatter extends ChartValueFormatter {
    public static final DecimalFormat decimalFormat = new DecimalFormat("#0.0");
    public static final String millionPattern = ResourceStrings.getString(MBSClient.instance, ResourceIds.amountMillionPatternTmpl);
    public static final String thousandPattern = ResourceStrings.getString(MBSClient.instance, ResourceIds.amountThousandPatternTmpl);

    static {
        // No grouping and at most one decimal, which is dropped when zero: 12.0 prints 12 and
        // 12.34 prints 12.3.
        decimalFormat.setGroupingUsed(false);
        decimalFormat.setMinimumFractionDigits(0);
        decimalFormat.setMaximumFractionDigits(1);
    }

    /**
     * Compares the absolute value, so -2500 is THOUSANDS; exactly 1000 is THOUSANDS and 999.9 is
     * LESS_THOUSAND.
     */
    public static AmountScale scaleOf(float amount) {
        if (Float.compare(Math.abs(amount), 1000000.0f) >= 0) {
            return AmountScale.MILLIONS;
        }
        if (Float.compare(Math.abs(amount), 1000.0f) >= 0) {
            return AmountScale.THOUSANDS;
        }
        return AmountScale.LESS_THOUSAND;
    }

    @Override
    public final String formatValue(float value) {
        String amount;
        AmountScale scale = scaleOf(value);
        float divider = 1.0f;
        int ordinal = scale.ordinal();
        // Ordinal 1 is THOUSANDS and 2 is MILLIONS; LESS_THOUSAND keeps divider 1 and gets no
        // pattern. Example: 2500000 becomes 2.5, which is formatted into millionPattern.
        if (ordinal != 1) {
            if (ordinal == 2) {
                divider = 1000000.0f;
            }
        } else {
            divider = 1000.0f;
        }
        amount = decimalFormat.format(value / divider);
        ordinal = scale.ordinal();
        if (ordinal != 1) {
            if (ordinal == 2) {
                amount = String.format(millionPattern, amount);
            }
        } else {
            amount = String.format(thousandPattern, amount);
        }
        return amount;
    }
}
