/*
 * Maps an X axis value back to a slot in dates and labels it with the day number or the month
 * name, depending on period. Any value that does not land on a slot gets an empty label.
 */
package analytics;

import app.document.actions.DateUtils;
import app.document.actions.DocumentUtils2;

import com.valritix.mbcphone.application.MBSClient;

import formatters.ChartValueFormatter;

import java.util.List;
import java.util.regex.Pattern;

public final class DateAxisFormatter extends ChartValueFormatter {
    public List dates;
    public GroupingPeriod period;

    @Override
    public final String formatAxisLabel(float value) {
        // Only even values are slot positions: 6 maps to slot 3, while 3, 7 or negative values
        // give an empty string.
        boolean isDateGroup = Float.compare(value % 2.0f, 0.0f) == 0;
        List list = dates;
        boolean inRangeOfDateList = isDateGroup && (int) value >= 0 && (int) (value / 2.0f) < list.size();
        if (list.isEmpty() || !inRangeOfDateList)
            return "";
        String[] parts = {"", "", ""};
        Long date = (Long) list.get((int) (value / 2.0f));
        Pattern pattern = DocumentUtils2.voTemplatePattern;
        if (date != null)
            parts = DateUtils.formatWithServerOffset(date, "dd.MM.yyyy").split("\\.");
        switch (period.ordinal()) {
            case 0:
                return parts[0];
            case 1:
                return DocumentUtils2.monthName(MBSClient.instance, Integer.parseInt(parts[1]));
        }
        return "";
    }
}
