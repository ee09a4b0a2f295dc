/*
 * Defines the XLT1-level signer contract by joining the timestamp signer contract with the
 * validation-data accessors. It re-declares their methods so that callers holding this type see
 * enhancement, verification, and the certificate, revocation and timestamp lookups in one place.
 * Implementations supply all behavior.
 */
package ru.ZalteVio.XAdES;

import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Set;

import org.bouncycastle.asn1.esf.RevocationValues;
import org.bouncycastle.tsp.TimeStampToken;
import org.w3c.dom.Element;

import ru.ZalteVio.XAdES.exception.XAdESException;
import ru.ZalteVio.XAdES.signature.model.SignatureValidationData;

/**
 * XAdES-XLT1.
 */
public interface XAdESSignerXLT1 extends XAdESSignerT, SignatureValidationData {

    /**
     * Returns the base XAdESSigner type rather than this interface. The List and Set parameters
     * are raw, so their element types are not checked at compile time.
     */
    @Override
    XAdESSigner enhance(String TSAAddress, String TSARequestPolicy, List certificateValues, String signatureType, Integer signatureAttribute) throws XAdESException;

    @Override
    XAdESSigner enhance(String TSAAddress, String TSARequestPolicy, List certificateValues, Set certificatesId, String signatureType, Integer signatureAttribute)
            throws XAdESException;

    @Override
    X509Certificate getSignerCertificate();

    @Override
    Set getSignatureCertificates();

    @Override
    Set getSignatureCRLs();

    @Override
    List getSignatureTimestampTokens();

    @Override
    Element getSignatureValue();

    @Override
    List getSigAndRefsTimestampTokens();

    void verify() throws XAdESException;

    @Override
    void verify(Set inCorrectRefs, Set correctRefs) throws XAdESException;

    /**
     * signatureOption is a boxed Integer and can be null, while checkRevocation is primitive and
     * must always be given.
     */
    @Override
    void verify(Set certificates, Set crl, Integer signatureOption, boolean checkRevocation) throws XAdESException;

    @Override
    RevocationValues getRevocationValues();

    @Override
    List getCompleteCertificateReferences();

    @Override
    TimeStampToken getEarliestValidSignatureTimeStampToken();

    @Override
    List getCertificateValues();

    @Override
    List getCompleteRevocationReferences();

    TimeStampToken getEarliestValidSigAndRefsTimeStampToken();

    @Override
    Integer getSignatureType();

    @Override
    Element getSignerInfo();
}
