package ru.ZalteVio.XAdES;

import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Set;

import org.bouncycastle.tsp.TimeStampToken;
import org.w3c.dom.Element;

import ru.ZalteVio.XAdES.exception.XAdESException;

/**
 * Stand-in for the XAdES library's interface of a XAdES-T signer (ETSI TS 101 903), with the
 * calls its X-Long type 1 signer answers. No implementation exists here.
 */
public interface XAdESSignerT {
    XAdESSigner enhance(String tsaAddress, String tsaRequestPolicy, List certificateValues, String signatureType,
                        Integer signatureAttribute) throws XAdESException;

    XAdESSigner enhance(String tsaAddress, String tsaRequestPolicy, List certificateValues, Set certificatesId,
                        String signatureType, Integer signatureAttribute) throws XAdESException;

    X509Certificate getSignerCertificate();

    Set getSignatureCertificates();

    Set getSignatureCRLs();

    List getSignatureTimestampTokens();

    Element getSignatureValue();

    List getSigAndRefsTimestampTokens();

    void verify(Set certificates, Set crls) throws XAdESException;

    void verify(Set certificates, Set crls, Integer signatureOption, boolean checkRevocation) throws XAdESException;

    TimeStampToken getEarliestValidSignatureTimeStampToken();

    Integer getSignatureType();

    Element getSignerInfo();
}
