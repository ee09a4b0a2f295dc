package app.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Attribute text read as numbers, with the caller's fallback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ValueParserTest {

    @Test
    public void unreadableTextGivesTheFallback() {
        assertEquals(-5, ValueParser.parseIntOrDefault(7, "-5"));
        assertEquals(7, ValueParser.parseIntOrDefault(7, null));
        assertEquals(7, ValueParser.parseIntOrDefault(7, "12x"));
        assertEquals(1234.5, ValueParser.parseDoubleOrDefault(0, "1 234.5"), 0);
        assertEquals(-1, ValueParser.parseDoubleOrDefault(-1, "1,5"), 0);
        assertEquals(-1, ValueParser.parseDoubleOrDefault(-1, ""), 0);
    }
}
