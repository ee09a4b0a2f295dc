package ru.ZalteVio.XAdES;

import org.bouncycastle.tsp.TimeStampToken;

/**
 * Stand-in for a XAdES SignatureTimeStamp property (ETSI TS 101 903 7.3): its time-stamp token.
 */
public class SignatureTimeStamp {
    private final TimeStampToken timestampToken;

    public SignatureTimeStamp(TimeStampToken timestampToken) {
        this.timestampToken = timestampToken;
    }

    public TimeStampToken getTimestampToken() {
        return timestampToken;
    }
}
