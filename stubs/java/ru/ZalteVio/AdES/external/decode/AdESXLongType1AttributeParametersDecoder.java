package ru.ZalteVio.AdES.external.decode;

import java.util.List;

import org.bouncycastle.asn1.esf.RevocationValues;

/**
 * Stand-in for the AdES library's view of the X-Long type 1 validation data of a signature:
 * certificate and revocation values and their complete references.
 */
public interface AdESXLongType1AttributeParametersDecoder {
    List getCertificateValues();

    List getCompleteCertificateReferences();

    List getCompleteRevocationReferences();

    RevocationValues getRevocationValues();
}
