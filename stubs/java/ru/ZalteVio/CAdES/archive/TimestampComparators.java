package ru.ZalteVio.CAdES.archive;

import java.util.Comparator;

/**
 * Stand-in for a part of the GOST crypto provider (not served by any registry).
 * <p>
 * The order of time-stamp tokens: by their genTime, earliest first.
 */
final class TimestampComparators {
    static final Comparator TIMESTAMP_TOKEN_COMPARATOR = new TimeStampTokenComparator();

    private TimestampComparators() {
    }
}
