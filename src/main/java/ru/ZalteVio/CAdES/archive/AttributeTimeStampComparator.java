package ru.ZalteVio.CAdES.archive;

import java.io.IOException;
import java.util.Comparator;

import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.tsp.TSPException;
import org.bouncycastle.tsp.TimeStampToken;

import ru.ZalteVio.CAdES.tools.CAdESUtility;

/**
 * Implements {@link Comparator} for {@link org.bouncycastle.asn1.cms.Attribute}
 * that encloses a timestamp token.
 * Such attributes are arranged in the ascending order by means of
 * comparing genTime fields of {@link TSTInfo} immersed into each timestamp
 * token.
 */
final class AttributeTimeStampComparator implements Comparator {

    public AttributeTimeStampComparator() {}

    /**
     * Each call decodes both attributes again, so sorting n attributes parses tokens about n log n
     * times.
     */
    public int compareGenTime(Attribute a1, Attribute a2) {
        try {
            TimeStampToken t1
                    = CAdESUtility.convertAttributeValueToTimestampToken(a1);
            TimeStampToken t2
                    = CAdESUtility.convertAttributeValueToTimestampToken(a2);
            return t1.getTimeStampInfo().getGenTime().compareTo(
                    t2.getTimeStampInfo().getGenTime());
        } catch (IOException e) {
            // Compare cannot throw checked exceptions, so decode failures surface as
            // IllegalStateException and abort the whole sort.
            throw new IllegalStateException(e);
        } catch (TSPException e) {
            throw new IllegalStateException(e);
        } catch (CMSException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public int compare(Object o1, Object o2) {
        // Elements must be Attribute instances holding a timestamp token; anything else throws
        // ClassCastException.
        return compareGenTime((Attribute) o1, (Attribute) o2);
    }

}
