/*
 * Sorts the entries of an XML Signature X509Data element by runtime type into separate fields,
 * once, in the constructor, and exposes them as a key selector result whose key is the public key
 * of the certificate found. There are no setters, and the getters return the stored objects
 * themselves, including the byte array and the list.
 */
package ru.ZalteVio.XAdES.tools;

import java.security.Key;
import java.security.cert.Certificate;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.xml.crypto.KeySelectorResult;
import javax.xml.crypto.XMLStructure;
import javax.xml.crypto.dsig.keyinfo.X509Data;
import javax.xml.crypto.dsig.keyinfo.X509IssuerSerial;

public class X509KeyInfoSelectorResult implements KeySelectorResult {
    private List<XMLStructure> structures;
    private X509IssuerSerial   issuerSerial;
    private X509Certificate    certificate;
    private X509CRL            crl;
    private String             subjectName;
    private byte[]             subjectKeyId;

    /**
     * When several entries share a type, the later one overwrites the earlier, so only the last of
     * each kind is kept. Any other entry is cast to XMLStructure, which throws ClassCastException
     * if it is not one.
     */
    public X509KeyInfoSelectorResult(X509Data x509Data) {
        List content = x509Data.getContent();
        this.structures = new ArrayList<>(content.size());

        for (Object obj : content) {
            if (obj instanceof X509IssuerSerial) {
                this.issuerSerial = (X509IssuerSerial) obj;
            } else if (obj instanceof X509Certificate) {
                this.certificate = (X509Certificate) obj;
            } else if (obj instanceof X509CRL) {
                this.crl = (X509CRL) obj;
            } else if (obj instanceof String) {
                this.subjectName = (String) obj;
            } else if (obj instanceof byte[]) {
                this.subjectKeyId = (byte[]) obj;
            } else {
                this.structures.add((XMLStructure) obj);
            }
        }
    }

    public X509IssuerSerial getIssuerSerial() {
        return issuerSerial;
    }

    public X509Certificate getCertificate() {
        return certificate;
    }

    public X509CRL getCrl() {
        return crl;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public byte[] getSubjectKeyId() {
        return subjectKeyId;
    }

    public List<XMLStructure> getOtherContent() {
        return structures;
    }

    @Override
    public Key getKey() {
        Certificate cert = this.certificate;
        // Returns null when the X509Data held no certificate, even if it carried an issuer-serial,
        // subject name or key id.
        if (cert != null) {
            return cert.getPublicKey();
        }

        return null;
    }
}
