package app.document.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.TimeZone;

import org.junit.Test;

/** Dates kept as UTC midnights and bank moments shown in Moscow time. */
public class DateUtilsTest {

    @Test
    public void datesAreUtcDaysAndMomentsAreMoscowTime() {
        TimeZone saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/Los_Angeles"));
        try {
            long day = DateUtils.toUtcMillis(2024, 0, 31);
            assertEquals("31.01.2024", DateUtils.formatDate(day));
            assertEquals(day, (long) DateUtils.parseToMillis("31.01.2024", "dd.MM.yyyy"));

            long lateEvening = day + (21 * 60 + 30) * 60_000L;
            assertEquals("31.01.2024", DateUtils.formatDate(lateEvening));
            assertEquals("01.02.2024 00:30", DateUtils.formatMoscowDateTimeOrDash(lateEvening));
            assertEquals("--:--", DateUtils.formatMoscowTimeOrDash(null));
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void dayDifferencesCountWholeDaysAcrossTheEpoch() {
        long lastOf1969 = DateUtils.toUtcMillis(1969, 11, 31);
        long noonOfNewYear = DateUtils.toUtcMillis(1970, 0, 1) + 12 * 3_600_000L;
        assertEquals(1, DateUtils.getDaysBetween(lastOf1969 + 3_600_000L, noonOfNewYear));
        assertEquals(-1, DateUtils.getCalendarFieldDiff(lastOf1969, noonOfNewYear));
        assertEquals(0, DateUtils.getCalendarFieldDiff(noonOfNewYear, noonOfNewYear - 12 * 3_600_000L));
    }

    @Test
    public void onlyRealDatesAreValid() {
        assertTrue(DateUtils.isValidDate("29.02.2024"));
        assertFalse(DateUtils.isValidDate("29.02.2023"));
        assertFalse(DateUtils.isValidDate("1.2.2024"));
        assertFalse(DateUtils.isValidDate("1.01.20245"));
        assertNull(DateUtils.parseToMillis("31.13.2024", "dd.MM.yyyy"));
        assertTrue(DateUtils.DATE_FULL_PATTERN.matcher("12.0").matches());
        assertFalse(DateUtils.DATE_FULL_PATTERN.matcher("123").matches());
    }
}
