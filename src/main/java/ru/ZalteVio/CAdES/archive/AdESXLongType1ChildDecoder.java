/*
 * Declares the contract for a decoder of AdES X-Long Type 1 attributes that can be nested under a
 * parent decoder. Every method listed carries @Override, so each restates an operation of the
 * extended interface rather than adding a new one.
 */
package ru.ZalteVio.CAdES.archive;

import java.util.Date;
import java.util.List;
import java.util.Set;

import org.bouncycastle.asn1.esf.RevocationValues;

import ru.ZalteVio.AdES.external.decode.AdESXLongType1AttributeDecoder;

/**
 * Интерфейс декодера AdESXLongType1 с возможностью вложенности.
 */
public interface AdESXLongType1ChildDecoder extends
	ru.ZalteVio.AdES.external.decode.AdESXLongType1AttributeDecoder
{

    @Override
    public void setParentalDecoder(
	    AdESXLongType1AttributeDecoder parentalDecoder);

    @Override
    public void

	    setProvider(
	    		String provider);

    @Override
    public void decode();

    /**
     * Raw List type, so callers must cast each element themselves.
     */
    @Override
    public List getCertificateValues();

    @Override
    public List getCompleteCertificateReferences();

    @Override
    public List getCompleteRevocationReferences();

    @Override
    public Set getExistingCertificateValues();

    /**
     * Returns the BouncyCastle ASN.1 revocation values structure.
     */
    @Override
    public RevocationValues getRevocationValues();

    @Override
    public List getSignatureTimestampTokens();

    @Override
    public Object getSignerCertificateReference();

    @Override
    public Date getSigningTime();

}
