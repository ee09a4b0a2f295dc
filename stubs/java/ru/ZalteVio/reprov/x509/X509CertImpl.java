package ru.ZalteVio.reprov.x509;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.Principal;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * Stand-in for the provider's X.509 certificate: the certificate is parsed by the platform's
 * X.509 certificate factory and the calls are handed on to it.
 */
public class X509CertImpl {
    private final X509Certificate certificate;

    public X509CertImpl(byte[] encoded) throws CertificateException {
        certificate = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(encoded));
    }

    public byte[] getEncoded() throws CertificateException {
        return certificate.getEncoded();
    }

    public BigInteger getSerialNumber() {
        return certificate.getSerialNumber();
    }

    public Principal getSubjectDN() {
        return certificate.getSubjectX500Principal();
    }

    /** Hashes the encoded certificate, so two copies of one certificate hash alike. */
    @Override
    public int hashCode() {
        return certificate.hashCode();
    }
}
