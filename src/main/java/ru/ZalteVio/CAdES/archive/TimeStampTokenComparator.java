package ru.ZalteVio.CAdES.archive;

import java.util.Comparator;

import org.bouncycastle.tsp.TimeStampToken;

/**
 * Implements {@link Comparator} for {@link TimeStampToken}.
 * Timestamp tokens are arranged in the ascending order by means of
 * comparing genTime fields of {@link TSTInfo} immersed into each timestamp
 * token.
 */
final class TimeStampTokenComparator implements Comparator {

    public TimeStampTokenComparator() {}

    /**
     * Orders tokens by genTime, earliest first; equal times compare as 0, so sort order among them
     * is kept as given.
     */
    public int compareGenTime(TimeStampToken t1, TimeStampToken t2) {
        return t1.getTimeStampInfo().getGenTime().compareTo(
                t2.getTimeStampInfo().getGenTime());
    }

    @Override
    public int compare(Object o1, Object o2) {
        // Any element that is not a TimeStampToken throws ClassCastException.
        return compareGenTime((TimeStampToken) o1, (TimeStampToken) o2);
    }

}
