/*
 * Declares a decoder for XAdES long-form attributes: it takes attributes in a map keyed by
 * AttributeId, and returns certificate values, complete certificate and revocation references, and
 * revocation values. It also combines the parent-decoder and provider setters from the interfaces
 * it extends.
 */
package ru.ZalteVio.XAdES.decoder;

import java.util.List;
import java.util.TreeMap;

import org.bouncycastle.asn1.esf.RevocationValues;

import ru.ZalteVio.AdES.external.decode.AdESXLongType1AttributeDecoder;
import ru.ZalteVio.AdES.external.decode.AdESXLongType1AttributeParametersDecoder;
import ru.ZalteVio.AdES.external.decode.ParentalDecoder;
import ru.ZalteVio.AdES.tools.ProviderUtility;
import ru.ZalteVio.XAdES.AttributeId;

public interface XAdESLongAttributes extends AdESXLongType1AttributeParametersDecoder, ParentalDecoder, ProviderUtility {
	/**
	 * The attributes come in a TreeMap, so they are ordered by AttributeId, not by the order they
	 * were put in.
	 */
	void putAttributes(TreeMap<AttributeId, Object> attributes);
	@Override
	List getCertificateValues();
	@Override
	List getCompleteCertificateReferences();
	@Override
	List getCompleteRevocationReferences();
	@Override
	RevocationValues getRevocationValues();
	@Override
	void setParentalDecoder(AdESXLongType1AttributeDecoder parent);
	@Override
	void setProvider(String provider);
}
