package app.format;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A filter period bound shown for its chip. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DateFormatterTest {

    @Test
    public void millisAreShownAsDatesAndOtherTextAsIs() {
        // 22:00 UTC is already the next day in Moscow; a date field's value keeps its UTC day.
        assertEquals("31.01.2024", DateFormatter.formatDate("1706738400000"));
        assertEquals("--", DateFormatter.formatDate("--"));
        assertEquals("", DateFormatter.formatDate(""));
    }
}
