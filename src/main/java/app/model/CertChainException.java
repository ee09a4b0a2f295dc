/*
 * Certificate error whose subclasses must supply the X509 certificate it concerns.
 */
package app.model;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

public abstract class CertChainException extends CertificateException {
    public abstract X509Certificate getCertificate();
}
