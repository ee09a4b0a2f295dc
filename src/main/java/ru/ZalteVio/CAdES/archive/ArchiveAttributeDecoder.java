/*
 * Redeclares the decoding and accessor methods of the extended-long type 1 attribute decoder
 * unchanged, so archive decoders share one contract with it. It adds no methods of its own.
 */
package ru.ZalteVio.CAdES.archive;

import java.util.Date;
import java.util.List;
import java.util.Set;

import org.bouncycastle.asn1.esf.RevocationValues;

import ru.ZalteVio.AdES.external.decode.AdESXLongType1AttributeDecoder;

public interface ArchiveAttributeDecoder extends AdESXLongType1AttributeDecoder {

    @Override
    public void decode();

    @Override
    public List getCompleteCertificateReferences();

    @Override
    public List getCompleteRevocationReferences();

    @Override
    public Set getExistingCertificateValues();

    @Override
    public Object getSignerCertificateReference();

    @Override
    public Date getSigningTime();

    @Override
    public List getCertificateValues();

    @Override
    public RevocationValues getRevocationValues();

    @Override
    public List getSignatureTimestampTokens();

    @Override
    public void setParentalDecoder(AdESXLongType1AttributeDecoder aadecoder);

    @Override
    public void setProvider(String s);

}
