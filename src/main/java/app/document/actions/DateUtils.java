package app.document.actions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

/**
 * Dates as the app keeps them. A date alone (document dates, date fields, the picker) is the
 * UTC midnight of that day in milliseconds, so it shows the same day in every time zone. Moments
 * the bank records (operation times, QR expiry) are shown in the server's time, Moscow time.
 */
public final class DateUtils {

    /** A complete date as typed into a field: dd.MM.yyyy. */
    public static final Pattern DATE_FULL_PATTERN = Pattern.compile("^(\\d{0,2}|\\d{2}\\.\\d{0,2}|\\d{2}\\.\\d{2}\\.\\d{0,4})$");
    /** A month as typed into a field: MM.yyyy. */
    public static final Pattern DATE_LOOSE_PATTERN = Pattern.compile("^(\\d{0,2}|\\d{2}\\.\\d{0,4})$");

    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");
    private static final TimeZone SERVER = TimeZone.getTimeZone("Europe/Moscow");
    private static final long DAY = TimeUnit.DAYS.toMillis(1);

    private DateUtils() {
    }

    private static String format(long millis, String pattern, TimeZone zone) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setTimeZone(zone);
        return format.format(millis);
    }

    /** The date as dd.MM.yyyy; empty for none. */
    public static String formatDate(Long date) {
        return date == null ? "" : format(date, "dd.MM.yyyy", UTC);
    }

    public static String formatDateOrDash(Long date) {
        return date == null ? "--.--.----" : formatDate(date);
    }

    /** A moment on this device's clock, as dd.MM.yyyy HH:mm:ss. */
    public static String formatDateTimeOrDash(Long millis) {
        return millis == null ? "--.--.---- --:--:--" : format(millis, "dd.MM.yyyy HH:mm:ss", TimeZone.getDefault());
    }

    /** A moment the bank recorded, in the server's time, with the given pattern. */
    public static String formatMoscow(long millis, String pattern) {
        return format(millis, pattern, SERVER);
    }

    public static String formatWithServerOffset(Long millis, String pattern) {
        return formatMoscow(millis, pattern);
    }

    public static String formatMoscowDateOrDash(Long millis) {
        return millis == null ? "--.--.----" : formatMoscow(millis, "dd.MM.yyyy");
    }

    public static String formatMoscowTimeOrDash(Long millis) {
        return millis == null ? "--:--" : formatMoscow(millis, "HH:mm");
    }

    public static String formatMoscowDateTimeOrDash(Long millis) {
        return millis == null ? "--.--.---- --:--" : formatMoscow(millis, "dd.MM.yyyy HH:mm");
    }

    /** The day as the app keeps dates; month counts from 0 as in Calendar. */
    public static long toUtcMillis(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance(UTC);
        calendar.clear();
        calendar.set(year, month, day);
        return calendar.getTimeInMillis();
    }

    /** Today on this device, as the app keeps dates. */
    public static long getTodayMillis() {
        Calendar now = Calendar.getInstance();
        return toUtcMillis(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
    }

    /** Today on the server's clock, as the app keeps dates. */
    public static Long getServerDayStartMillis() {
        Calendar now = Calendar.getInstance(SERVER);
        return toUtcMillis(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
    }

    /** How far the server's clock is ahead of this device's, in milliseconds. */
    public static int getServerTimeOffset() {
        long now = System.currentTimeMillis();
        return SERVER.getOffset(now) - TimeZone.getDefault().getOffset(now);
    }

    /** Days from the first date to the second. */
    public static long getDaysBetween(long start, Long end) {
        return Math.floorDiv(end, DAY) - Math.floorDiv(start, DAY);
    }

    /** Above 0 when the first day is later than the second, 0 on the same day, below 0 when earlier. */
    public static int getCalendarFieldDiff(long first, long second) {
        return (int) (Math.floorDiv(first, DAY) - Math.floorDiv(second, DAY));
    }

    /** The text parsed with the pattern, as the app keeps dates; null when it is no such date. */
    public static Long parseToMillis(String text, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setTimeZone(UTC);
        format.setLenient(false);
        try {
            return format.parse(text).getTime();
        } catch (ParseException | RuntimeException e) {
            return null;
        }
    }

    /** A real calendar date written dd.MM.yyyy. */
    public static boolean isValidDate(String text) {
        return text != null && text.matches("\\d{2}\\.\\d{2}\\.\\d{4}") && parseToMillis(text, "dd.MM.yyyy") != null;
    }
}
