/*
 * Abstract certificate failure type, catchable as CertificateException and
 * GeneralSecurityException.
 */
package app.model;

import java.security.cert.CertificateException;

public abstract class CertificateError extends CertificateException {
}
