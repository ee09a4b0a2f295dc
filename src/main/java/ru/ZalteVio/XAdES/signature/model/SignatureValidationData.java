/*
 * Joins the two extended AdES interfaces into one type, re-declaring their getters for reference
 * lists, value lists, revocation values and signature timestamps.
 */
package ru.ZalteVio.XAdES.signature.model;

import java.util.List;

import org.bouncycastle.asn1.esf.RevocationValues;
import org.bouncycastle.tsp.TimeStampToken;

import ru.ZalteVio.AdES.external.decode.AdESXLongType1AttributeParametersDecoder;
import ru.ZalteVio.AdES.external.signature.AdESTSignatureModel;

public interface SignatureValidationData extends AdESXLongType1AttributeParametersDecoder, AdESTSignatureModel {

    @Override
    List getCompleteCertificateReferences();
    @Override
    List getCompleteRevocationReferences();
    @Override
    List getCertificateValues();
    @Override
    RevocationValues getRevocationValues();
    /**
     * This is the only method not inherited, and unlike the raw lists it is typed as a list of
     * TimeStampToken.
     */
    List<TimeStampToken> getSigAndRefsTimestampTokens();
    @Override
    List getSignatureTimestampTokens();
}
