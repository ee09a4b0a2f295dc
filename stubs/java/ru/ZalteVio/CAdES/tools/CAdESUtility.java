package ru.ZalteVio.CAdES.tools;

import java.io.IOException;

import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.tsp.TSPException;
import org.bouncycastle.tsp.TimeStampToken;

/**
 * Stand-in for the CAdES library's helpers: the time-stamp token held in a time-stamp attribute,
 * parsed by Bouncy Castle.
 */
public final class CAdESUtility {
    private CAdESUtility() {
    }

    public static TimeStampToken convertAttributeValueToTimestampToken(Attribute attribute)
            throws IOException, TSPException, CMSException {
        ContentInfo content = ContentInfo.getInstance(attribute.getAttrValues().getObjectAt(0));
        return new TimeStampToken(new CMSSignedData(content));
    }
}
