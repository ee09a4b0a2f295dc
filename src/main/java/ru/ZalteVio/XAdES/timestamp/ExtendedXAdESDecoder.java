/*
 * Declares a decoder contract that extends the long-form AdES attribute decoder with two extra
 * accessors, for SigAndRefs time stamps and for time-stamp tokens, and re-declares the inherited
 * methods with unchanged signatures.
 */
package ru.ZalteVio.XAdES.timestamp;

import java.util.Date;
import java.util.List;
import java.util.Set;

import org.bouncycastle.asn1.esf.RevocationValues;
import org.bouncycastle.tsp.TimeStampToken;

import ru.ZalteVio.AdES.external.decode.AdESXLongType1AttributeDecoder;
import ru.ZalteVio.XAdES.SigAndRefsTimeStamp;

/**
 * Декодер, поддерживающий разбор алгоритмов расширенной проверки.
 * 
 */
public interface ExtendedXAdESDecoder extends AdESXLongType1AttributeDecoder {

	/**
	 * Declared only here, so how the list is built and when it is filled are set by each
	 * implementation.
	 */
	public abstract List<SigAndRefsTimeStamp> getSigAndRefsTimeStamps();
	
	public abstract List<TimeStampToken> getTimeStampTokens();
	
	@Override
	public abstract void decode();

	/** 
	* Возвращает параметр атрибута SigningTime.
	* 
	* @return Параметр атрибута SigningTime.
	* 
	 */
	@Override
	public abstract Date getSigningTime();

	@Override
	public abstract Object getSignerCertificateReference();

	/**
	 * The raw List means callers must cast the elements themselves.
	 */
	@Override
	public abstract List getCompleteCertificateReferences();

	@Override
	public abstract List getCompleteRevocationReferences();

	@Override
	public abstract List getSignatureTimestampTokens();

	@Override
	public abstract RevocationValues getRevocationValues();

	@Override
	public abstract Set getExistingCertificateValues();

	@Override
	public abstract List getCertificateValues();

	@Override
	public abstract void setProvider(String privateTimestampProvider);

	/**
	 * The interface keeps no reference of its own to the decoder passed in.
	 */
	@Override
	public abstract void setParentalDecoder(
			AdESXLongType1AttributeDecoder adesXLongType1AttributeDecoder);

}
