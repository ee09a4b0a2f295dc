package ru.ZalteVio.AdES.external.timestamp.data;

import ru.ZalteVio.AdES.exception.AdESException;

/**
 * Stand-in for the AdES library's time-stamp imprint data: the digest to be time-stamped and its
 * check against a time-stamp's imprint.
 */
public interface TSPData {
    byte[] getDigest() throws AdESException;

    void validateImprint(byte[] imprint) throws AdESException;

    void setDigestAlgorithm(String digestAlgorithm);

    String getProvider();

    void setProvider(String provider);
}
