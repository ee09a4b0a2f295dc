package ru.ZalteVio.CAdES.archive;

import java.util.Comparator;

/**
 * Stand-in for a part of the GOST crypto provider (not served by any registry).
 * <p>
 * The orders of time-stamps: tokens and time-stamp attributes by their genTime, earliest first.
 */
final class TimestampComparators {
    static final Comparator TIMESTAMP_TOKEN_COMPARATOR = new TimeStampTokenComparator();
    static final Comparator ATTRIBUTE_TIMESTAMP_COMPARATOR = new AttributeTimeStampComparator();

    private TimestampComparators() {
    }
}
