/*
 * Re-declares five methods of the extended timestamp-data interface, with getDigest declared to
 * throw XAdESException, so callers of it through this type must handle that exception.
 */
package ru.ZalteVio.XAdES.timestamp.imprint;

import ru.ZalteVio.AdES.external.timestamp.data.TSPData;
import ru.ZalteVio.XAdES.exception.XAdESException;

public interface TimestampImprintData extends TSPData {

    @Override
    public byte[] getDigest() throws XAdESException;

    @Override
    public void validateImprint(byte[] signature);

    @Override
    public void setDigestAlgorithm(String digestAlgorithm);
    
    @Override
    public String getProvider();

    @Override
    public void setProvider(String provider);
}
