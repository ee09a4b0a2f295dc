package ru.ZalteVio.XAdES;

import org.bouncycastle.tsp.TimeStampToken;

/**
 * Stand-in for a XAdES SigAndRefsTimeStamp property (ETSI TS 101 903 7.5.1): its time-stamp
 * token.
 */
public class SigAndRefsTimeStamp extends SignatureTimeStamp {
    public SigAndRefsTimeStamp(TimeStampToken timestampToken) {
        super(timestampToken);
    }
}
