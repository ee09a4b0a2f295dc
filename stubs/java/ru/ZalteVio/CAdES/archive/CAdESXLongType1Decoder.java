package ru.ZalteVio.CAdES.archive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.cms.Time;
import org.bouncycastle.asn1.esf.RevocationValues;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.tsp.TimeStampToken;

import ru.ZalteVio.AdES.external.decode.AdESXLongType1AttributeDecoder;
import ru.ZalteVio.CAdES.tools.CAdESUtility;

/**
 * Stand-in for the CAdES library's decoder of a CAdES-X Long type 1 signer (ETSI TS 101 733):
 * the signing time, signer certificate reference, signature time-stamps, certificate and
 * revocation values and complete references are read from the signer's attributes with Bouncy
 * Castle.
 */
public abstract class CAdESXLongType1Decoder implements AdESXLongType1AttributeDecoder {
    protected final SignerInformation signerInformation;
    protected String provider;
    protected AdESXLongType1AttributeDecoder parent;
    private Date signingTime;
    private Object signerCertificateReference;
    private final List<TimeStampToken> signatureTimestamps = new ArrayList<>();
    private final List<Certificate> certificateValues = new ArrayList<>();
    private final List<ASN1Encodable> certificateReferences = new ArrayList<>();
    private final List<ASN1Encodable> revocationReferences = new ArrayList<>();
    private RevocationValues revocationValues;

    protected CAdESXLongType1Decoder(SignerInformation signerInformation) {
        this.signerInformation = signerInformation;
    }

    @Override
    public void decode() {
        AttributeTable signed = signerInformation.getSignedAttributes();
        Attribute time = signed != null ? signed.get(CMSAttributes.signingTime) : null;
        signingTime = time != null ? Time.getInstance(time.getAttrValues().getObjectAt(0)).getDate() : null;
        Attribute certificate = signed != null ? signed.get(PKCSObjectIdentifiers.id_aa_signingCertificateV2) : null;
        if (certificate == null && signed != null) {
            certificate = signed.get(PKCSObjectIdentifiers.id_aa_signingCertificate);
        }
        signerCertificateReference = certificate != null ? certificate.getAttrValues().getObjectAt(0) : null;
        signatureTimestamps.clear();
        extractTimestamps(PKCSObjectIdentifiers.id_aa_signatureTimeStampToken, signatureTimestamps);
        certificateValues.clear();
        for (ASN1Encodable value : values(PKCSObjectIdentifiers.id_aa_ets_certValues)) {
            for (ASN1Encodable c : (org.bouncycastle.asn1.ASN1Sequence) value) {
                certificateValues.add(Certificate.getInstance(c));
            }
        }
        certificateReferences.clear();
        certificateReferences.addAll(values(PKCSObjectIdentifiers.id_aa_ets_certificateRefs));
        revocationReferences.clear();
        revocationReferences.addAll(values(PKCSObjectIdentifiers.id_aa_ets_revocationRefs));
        List<ASN1Encodable> revocations = values(PKCSObjectIdentifiers.id_aa_ets_revocationValues);
        revocationValues = revocations.isEmpty() ? null : RevocationValues.getInstance(revocations.get(0));
    }

    /** Adds the time-stamp tokens of every unsigned attribute of the type, in their order. */
    protected void extractTimestamps(ASN1ObjectIdentifier type, List<TimeStampToken> tokens) {
        AttributeTable unsigned = signerInformation.getUnsignedAttributes();
        if (unsigned == null) {
            return;
        }
        ASN1EncodableVector all = unsigned.getAll(type);
        for (int i = 0; i < all.size(); i++) {
            Attribute attribute = Attribute.getInstance(all.get(i));
            try {
                tokens.add(CAdESUtility.convertAttributeValueToTimestampToken(attribute));
            } catch (Exception e) {
                throw new IllegalArgumentException("Bad time-stamp attribute " + type, e);
            }
        }
    }

    private List<ASN1Encodable> values(ASN1ObjectIdentifier type) {
        List<ASN1Encodable> out = new ArrayList<>();
        AttributeTable unsigned = signerInformation.getUnsignedAttributes();
        if (unsigned != null) {
            ASN1EncodableVector all = unsigned.getAll(type);
            for (int i = 0; i < all.size(); i++) {
                Collections.addAll(out, Attribute.getInstance(all.get(i)).getAttrValues().toArray());
            }
        }
        return out;
    }

    @Override
    public Date getSigningTime() {
        return signingTime;
    }

    @Override
    public Object getSignerCertificateReference() {
        return signerCertificateReference;
    }

    @Override
    public List getSignatureTimestampTokens() {
        return Collections.unmodifiableList(signatureTimestamps);
    }

    @Override
    public Set getExistingCertificateValues() {
        return new HashSet<>(certificateValues);
    }

    @Override
    public List getCertificateValues() {
        return Collections.unmodifiableList(certificateValues);
    }

    @Override
    public List getCompleteCertificateReferences() {
        return Collections.unmodifiableList(certificateReferences);
    }

    @Override
    public List getCompleteRevocationReferences() {
        return Collections.unmodifiableList(revocationReferences);
    }

    @Override
    public RevocationValues getRevocationValues() {
        return revocationValues;
    }

    @Override
    public void setProvider(String provider) {
        this.provider = provider;
    }

    @Override
    public void setParentalDecoder(AdESXLongType1AttributeDecoder parent) {
        this.parent = parent;
    }
}
