package app.format;

import android.text.TextUtils;

import app.document.actions.DateUtils;

import java.util.List;

/**
 * Small text builders: dates of a filter period for its chip, worker keys made unique by the
 * time they start, fragment tags, zero-padded numbers.
 */
public final class DateFormatter {

    private DateFormatter() {
    }

    /** A period bound as kept by the date fields (epoch milliseconds as text), shown dd.MM.yyyy. */
    public static String formatDate(String millis) {
        if (TextUtils.isEmpty(millis) || !TextUtils.isDigitsOnly(millis)) {
            return millis;
        }
        return DateUtils.formatDate(Long.parseLong(millis));
    }

    public static String format(String millis) {
        return formatDate(millis);
    }

    public static String formatDateVariant(String millis) {
        return formatDate(millis);
    }

    /**
     * Ends a worker key with the current time, so each start is a request of its own and late
     * replies to an earlier one can be told apart.
     */
    public static String appendTimestamp(StringBuilder key) {
        return key.append(System.currentTimeMillis()).toString();
    }

    public static String buildTag(StringBuilder key) {
        return appendTimestamp(key);
    }

    public static String build(StringBuilder key) {
        return appendTimestamp(key);
    }

    public static String buildString(StringBuilder key) {
        return appendTimestamp(key);
    }

    public static String buildUniqueName(StringBuilder key) {
        return appendTimestamp(key);
    }

    public static String toTag(StringBuilder key) {
        return appendTimestamp(key);
    }

    public static String format(StringBuilder key) {
        return appendTimestamp(key);
    }

    /** The tag a screen's fragment is added under: its class name and the suffix. */
    public static String buildTag(Class<?> type, StringBuilder sb, String suffix) {
        return sb.append(type.getSimpleName()).append(suffix).toString();
    }

    public static String concat(String prefix, int value) {
        return prefix + value;
    }

    /** The n-th element counted from the end (1 = last). */
    public static Object getFromEnd(List<?> list, int n) {
        return list.get(list.size() - n);
    }
}
