package ru.ZalteVio.JCP.ASN.CertificateExtensions;

/**
 * Subject key identifier extension value: a {@link KeyIdentifier}.
 */
public class SubjectKeyIdentifier extends KeyIdentifier {

    public SubjectKeyIdentifier() {
    }
}
