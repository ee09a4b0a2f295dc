/*
 * Typed timestamp decoder: adds a list of timestamps of type T to the AdES timestamp decoder
 * methods it restates.
 */
package ru.ZalteVio.XAdES.timestamp;

import java.util.Date;
import java.util.List;
import java.util.Set;

import ru.ZalteVio.AdES.external.decode.AdESTAttributeDecoder;

public interface TimestampAttributes<T> extends AdESTAttributeDecoder {
	/**
	 * The element type comes from T, unlike the raw Set and List the other getters return.
	 */
	List<T> getTimestamps();
	@Override
	void decode();

    @Override
    Set getExistingCertificateValues();

	@Override
	List getSignatureTimestampTokens();

    @Override
    Object getSignerCertificateReference();

    @Override
    Date getSigningTime();

    @Override
    void setProvider(String provider);
}
