package ru.ZalteVio.CAdES;

import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.esf.RevocationValues;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.tsp.TimeStampToken;

import ru.ZalteVio.CAdES.exception.CAdESException;

/**
 * Stand-in for the CAdES library's interface of a CAdES-T signer (ETSI TS 101 733), with the calls
 * its X-Long type 1 signer answers. No implementation exists here.
 */
public interface CAdESSignerT {
    List<TimeStampToken> getSignatureTimestampTokens();

    List<TimeStampToken> getCAdESCTimestampTokens();

    Set getSignatureCertificates();

    Set getSignatureCRLs();

    List getCertificateValues();

    List getCompleteRevocationReferences();

    List getCompleteCertificateReferences();

    RevocationValues getRevocationValues();

    TimeStampToken getEarliestValidSignatureTimeStampToken();

    void verify(Set anchors, Set crls) throws CAdESException;

    void verify(Set anchors, Set crls, Integer controlTime, boolean condition);

    void verify(Collection anchors, Collection crls, Integer controlTime, boolean condition);

    Collection getCAdESCTimestampTokenList();

    TimeStampToken getCAdESCTimestampToken();

    Collection getSignatureTimestampTokenList();

    TimeStampToken getSignatureTimestampToken();

    void addCountersigner(SignerInformation countersigner);

    CAdESSigner enhance(String provider, String digestOid, List chain, String tsaUrl, Integer signatureType) throws CAdESException;

    CAdESSigner enhance(String provider, String digestOid, List chain, String tsaUrl, Integer signatureType, AttributeTable unsignedAttributes);

    CAdESSigner enhance(String provider, String digestOid, List chain, Set crls, String tsaUrl, Integer signatureType, AttributeTable unsignedAttributes);

    void enhance(String provider, String digestOid, Collection chain, String tsaUrl, Integer signatureType) throws CAdESException;

    void enhance(String provider, String digestOid, Collection chain, String tsaUrl, Integer signatureType, AttributeTable unsignedAttributes) throws CAdESException;

    CAdESSigner[] getCAdESCountersignerInfos();

    Integer getSignatureType();

    X509Certificate getSignerCertificate();

    SignerInformation getSignerInfo();

    AttributeTable getSignerSignedAttributes();

    AttributeTable getSignerUnsignedAttributes();
}
